/*
 * Stand-in for the Umeng feedback SDK's reply (com.umeng.fb.model), which is not served by any
 * package registry: one message of the conversation, sent by the user.
 */
package com.umeng.fb.model;

public class Reply {
	private final String content;
	/** True once a sync has handed this reply on. */
	boolean synced;

	public Reply(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
