/*
 * Shows the app name and installed version under a title bar with a back button. The page
 * registers with the shared activity manager on create and leaves it on destroy, and reports its
 * page timing to the analytics agent on resume and pause.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.util.AppManager;
import cn.lorvaria.jxonlineassist.util.LogUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.tv_title)).setText("关于我们");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stays empty when the package lookup fails, so the text then ends with "版本 " and no
		// number after it.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e);
		}
		((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + "\n版本 " + versionName);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls pair up by name, so the name here must match the one used in
		// onPause.
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}
}
