/*
 * Shows a title bar over a ViewPager whose pages come from PagerSlidingTabAdvancedAdapter.
 */
package cn.lorvaria.jxonlineassist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.adapter.PagerSlidingTabAdvancedAdapter;

import com.umeng.analytics.MobclickAgent;

/**
 * 职业玩法: one tab of articles per class.
 */
public class ZYWFPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zywf);
		((TextView) findViewById(R.id.tv_title)).setText("职业玩法");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter is given the support fragment manager, which requires this page to be a
		// FragmentActivity, as BaseActivity is.
		pager.setAdapter(new PagerSlidingTabAdvancedAdapter(getSupportFragmentManager()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ZYWFPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZYWFPage");
		MobclickAgent.onPause(this);
	}
}
