/*
 * Posts one delayed runnable on a main-looper handler; the runnable starts MainPage and finishes
 * this page, and onDestroy removes it.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

/**
 * 启动页: shows the start screen, then opens the main page after about two seconds.
 */
public class StartPage extends Activity {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable jump = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(StartPage.this, MainPage.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		// If the user leaves with back before the 2000 ms delay ends, the page is destroyed and
		// onDestroy cancels the jump.
		handler.postDelayed(jump, 2000);
	}

	@Override
	protected void onDestroy() {
		// Without this removal, the jump could still fire after the page is gone and open MainPage
		// anyway.
		handler.removeCallbacks(jump);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartPage");
		MobclickAgent.onPause(this);
	}
}
