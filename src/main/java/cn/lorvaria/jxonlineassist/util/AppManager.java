package cn.lorvaria.jxonlineassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面管理: keeps the open pages in order.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	/**
	 * Pages stay referenced here until finishActivity removes them; LoginActivity does this in
	 * onDestroy.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Takes the page off the stack and finishes it if it is still open. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// finish() is skipped for a page that is already finishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
