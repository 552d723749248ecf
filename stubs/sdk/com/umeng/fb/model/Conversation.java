/*
 * Stand-in for the Umeng feedback SDK's conversation (com.umeng.fb.model), which is not served by
 * any package registry. The replies stay in the app: a sync hands on the user's replies not yet
 * sent and the developers' replies not yet received.
 */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replyList);

		void onReceiveDevReply(List<DevReply> replyList);
	}

	private final List<Reply> replyList = new ArrayList<Reply>();

	public synchronized void addUserReply(String content) {
		replyList.add(new Reply(content));
	}

	/** All replies of the conversation, the user's and the developers', in order. */
	public List<Reply> getReplyList() {
		return replyList;
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		List<DevReply> received = new ArrayList<DevReply>();
		synchronized (this) {
			for (Reply reply : replyList) {
				if (!reply.synced) {
					reply.synced = true;
					if (reply instanceof DevReply) {
						received.add((DevReply) reply);
					} else {
						sent.add(reply);
					}
				}
			}
		}
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(received);
	}
}
