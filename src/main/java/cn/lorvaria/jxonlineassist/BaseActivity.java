/*
 * Registers each fragment-hosting page with the shared activity manager when it is created and
 * removes it when it is destroyed, so subclasses only need to call super.
 */
package cn.lorvaria.jxonlineassist;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.jxonlineassist.util.AppManager;

/**
 * Pages that hold support fragments extend this activity.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
