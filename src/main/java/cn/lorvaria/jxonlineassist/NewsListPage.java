/*
 * Hosts a HotRoleFragment for the int "typeid" extra, under a title bar taken from the "title"
 * extra.
 */
package cn.lorvaria.jxonlineassist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.fragment.HotRoleFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 资讯列表: the articles of one typeid under a title bar.
 */
public class NewsListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_page);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_title)).setText(extras.getString("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Adds the fragment only on a fresh start. After recreation the fragment manager restores
		// the fragment it had, and adding again would put a second copy in the container.
		if (savedInstanceState == null) {
			HotRoleFragment fragment = new HotRoleFragment();
			Bundle bundle = new Bundle();
			// typeid must be passed as an int extra here; a missing one gives 0.
			bundle.putInt("typeid", extras.getInt("typeid"));
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
	}
}
