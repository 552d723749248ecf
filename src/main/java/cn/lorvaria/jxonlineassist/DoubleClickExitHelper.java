package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击退出: the first back press asks for a second one, a second within 2 seconds finishes the page.
 */
public class DoubleClickExitHelper {
	private static final long EXIT_INTERVAL = 2000;
	private final Activity activity;
	private long lastPress;

	public DoubleClickExitHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Uptime never jumps with the wall clock, so changing the time cannot stretch or shorten
		// the window.
		long now = SystemClock.uptimeMillis();
		// A lastPress of 0 means no earlier press. Presses at 5000 and 6500 ms are 1500 apart,
		// under 2000, so the page finishes.
		if (lastPress != 0 && now - lastPress < EXIT_INTERVAL) {
			activity.finish();
		} else {
			lastPress = now;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		// Every back press is consumed; other keys return false and keep their default handling.
		return true;
	}
}
