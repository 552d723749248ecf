package cn.lorvaria.jxonlineassist;

import android.os.Bundle;

/**
 * 游戏推荐 (lenovo channel): the web page of recommended games.
 */
public class PhoneassistCollection extends GGWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras must be set before super.onCreate, which reads them.
		getIntent().putExtra("webtitle", "游戏推荐");
		getIntent().putExtra("weburl", getString(R.string.gameurl));
		super.onCreate(savedInstanceState);
	}
}
