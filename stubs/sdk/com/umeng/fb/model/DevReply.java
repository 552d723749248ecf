/*
 * Stand-in for the Umeng feedback SDK's developer reply (com.umeng.fb.model), which is not served
 * by any package registry: one message of the conversation, sent by the developers.
 */
package com.umeng.fb.model;

public class DevReply extends Reply {

	public DevReply(String content) {
		super(content);
	}
}
