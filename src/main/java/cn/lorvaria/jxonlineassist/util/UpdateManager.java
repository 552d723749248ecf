/*
 * A single shared instance requests version info from the given address and compares its
 * versionCode with the installed one on the main thread. A higher code opens a dialog showing
 * versionName and updateLog, with a button that opens downloadUrl. Otherwise, and on network
 * errors, a toast appears only when showMsg is true. Both Volley callbacks go through post, so all
 * dialog and toast work runs on the main looper.
 */
package cn.lorvaria.jxonlineassist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import cn.lorvaria.jxonlineassist.MainApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 检查更新: asks the update address for the newest version and offers it when it is newer than
 * this one.
 */
public class UpdateManager {
	private static final UpdateManager instance = new UpdateManager();
	private final MessageHandler messageHandler = new MessageHandler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		return instance;
	}

	/**
	 * @param showMsg 是否提示已是最新版本或网络错误
	 */
	public void checkAppUpdate(final Context context, final boolean showMsg, String url) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// A missing versionCode reads as 0 and so never offers an update.
								// If the installed code cannot be read it counts as 0, so any
								// positive remote code offers one.
								if (response.optInt("versionCode") > currentVersionCode(context)) {
									showUpdateDialog(context, response);
								} else if (showMsg) {
									ToastUtils.show(context, "已经是最新版本");
								}
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								if (showMsg) {
									ToastUtils.show(context, "网络连接失败，请检查网络是否正常");
								}
							}
						});
					}
				});
		// Caching is off so each check sees the server's current answer.
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	private void post(MessageHandler.HandlerMission mission) {
		Message message = Message.obtain();
		message.obj = mission;
		messageHandler.sendMessage(message);
	}

	private int currentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e);
			return 0;
		}
	}

	private void showUpdateDialog(final Context context, JSONObject info) {
		final String downloadUrl = info.optString("downloadUrl");
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.optString("versionName"))
				.setMessage(info.optString("updateLog"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW on the address lets the system choose an app to open it,
						// such as a browser.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
