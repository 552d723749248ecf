/*
 * Logs a throwable with its message and stack trace under one shared tag.
 */
package cn.lorvaria.jxonlineassist.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "jxonlineassist";

	public static void error(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}
}
