/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which is not served by any
 * package registry. The update service is not rebuilt: the check reports itself done at once.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.util.Log;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		Log.d("BDAutoUpdateSDK", "update check for " + context.getPackageName());
		callback.onCheckComplete();
	}
}
