/*
 * Holds a HotRoleFragment for the "typeid" extra and passes it the trimmed keyword when search is
 * tapped.
 */
package cn.lorvaria.jxonlineassist;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.jxonlineassist.fragment.HotRoleFragment;
import cn.lorvaria.jxonlineassist.util.ToastUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 搜索: finds the articles of one typeid by keyword.
 */
public class SearchPage extends BaseActivity {

	private EditText etSearch;
	/**
	 * The same instance added in onCreate, kept so the search button can send keywords to it.
	 */
	private HotRoleFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		etSearch = (EditText) findViewById(R.id.et_search);
		fragment = new HotRoleFragment();
		Bundle bundle = new Bundle();
		// A missing typeid becomes 0.
		bundle.putInt("typeid", getIntent().getIntExtra("typeid", 0));
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or space-only input is refused with a toast, and the fragment is left as
				// it was.
				String keyword = etSearch.getText().toString().trim();
				if (keyword.length() == 0) {
					ToastUtils.show(SearchPage.this, "请输入关键字");
				} else {
					fragment.setParams(keyword);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchPage");
		MobclickAgent.onPause(this);
	}
}
