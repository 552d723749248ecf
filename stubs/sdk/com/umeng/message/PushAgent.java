/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which is not served by any package
 * registry. It only logs that the app started; no push channel is opened.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		Log.d("PushAgent", "onAppStart " + context.getPackageName());
	}
}
