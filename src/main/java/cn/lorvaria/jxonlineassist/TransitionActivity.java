/*
 * Shows the transition layout and at once starts StartPage with FLAG_ACTIVITY_CLEAR_TOP and a
 * custom animation, then finishes itself.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TransitionActivity extends Activity {
	private boolean isgoing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		getImageAdForNet();
	}

	private void getImageAdForNet() {

		jump();

	}

	/**
	 * Description: 跳转主页面
	 */
	private void jump() {
		// isgoing lets the jump run at most once, and onDestroy clears it so nothing starts after
		// destruction.
		if (isgoing) {
			isgoing = false;
			Intent newIntent = new Intent(TransitionActivity.this,
					StartPage.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			overridePendingTransition(R.anim.show, R.anim.exit);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isgoing = false;
	}

}
