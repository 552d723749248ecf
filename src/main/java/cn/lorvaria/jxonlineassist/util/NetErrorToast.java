/*
 * A Volley error listener that ignores the error's details and shows one fixed network failure
 * toast. It posts the toast through a main-looper MessageHandler so the toast is made on the main
 * thread.
 */
package cn.lorvaria.jxonlineassist.util;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed request tells the user so, on the main thread.
 */
public class NetErrorToast implements Response.ErrorListener {
	private final Context context;
	/**
	 * Each instance makes its own handler on the main looper.
	 */
	private final MessageHandler messageHandler = new MessageHandler(Looper.getMainLooper());

	public NetErrorToast(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				ToastUtils.show(context, "网络连接失败，请检查网络是否正常");
			}
		};
		messageHandler.sendMessage(message);
	}
}
