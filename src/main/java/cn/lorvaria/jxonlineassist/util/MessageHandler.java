package cn.lorvaria.jxonlineassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the HandlerMission carried by each message on this handler's looper, so that network
 * callbacks can hand their view work to the main thread.
 */
public class MessageHandler extends Handler {

	public interface HandlerMission {
		void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// A message with no HandlerMission is ignored, so its what code does nothing here.
		if (msg.obj instanceof HandlerMission) {
			((HandlerMission) msg.obj).exec();
		}
	}
}
