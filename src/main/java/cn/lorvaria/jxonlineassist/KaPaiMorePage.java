/*
 * Shows the card list for one type in a fragment container, titled by the "title" extra.
 */
package cn.lorvaria.jxonlineassist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.fragment.KZFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 卡牌图鉴: the cards of one typeid, given as "typeid=N", under a title bar.
 */
public class KaPaiMorePage extends BaseActivity {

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
		// The "typeid" extra is a string such as "typeid=12", and only the part after the first
		// '=' is parsed, giving 12. With no '=', indexOf returns -1 and substring starts at 0, so
		// the whole string is parsed. A non-numeric remainder throws NumberFormatException.
		String typeid = extras.getString("typeid");
		int id = Integer.parseInt(typeid.substring(typeid.indexOf('=') + 1));
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new KZFragment(id)).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaPaiMorePage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KaPaiMorePage");
		MobclickAgent.onPause(this);
	}
}
