/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which is not served by any package registry.
 * The feedback service is not rebuilt: the conversation is kept in the app, one per application.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

import java.util.Map;
import java.util.WeakHashMap;

public class FeedbackAgent {
	private static final Map<Context, Conversation> conversations = new WeakHashMap<Context, Conversation>();
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public Conversation getDefaultConversation() {
		synchronized (conversations) {
			Conversation conversation = conversations.get(context);
			if (conversation == null) {
				conversation = new Conversation();
				conversations.put(context, conversation);
			}
			return conversation;
		}
	}
}
