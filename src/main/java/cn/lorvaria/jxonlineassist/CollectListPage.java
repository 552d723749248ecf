/*
 * Lists the favourites that the article detail page keeps in shared preferences, rebuilding the
 * list from storage on every resume. Tapping a row opens that article's detail page with its aid,
 * title and picture.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.adapter.TongYongListAdapter;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;
import cn.lorvaria.jxonlineassist.util.AppManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏: the kept articles, newest first.
 */
public class CollectListPage extends Activity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRaiders data = (NewsRaiders) listView.getItemAtPosition(position);
				// Passes the three extras that NewsDetailActivity reads in onCreate: aid as an
				// int, and title and litpic as strings.
				Intent intent = new Intent(CollectListPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each return, since the detail page may have changed the favourites.
		JSONArray collect = NewsDetailActivity.readCollect(this);
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		for (int i = 0; i < collect.length(); i++) {
			// Each stored entry carries the aid, title and litpic written by
			// NewsDetailActivity.toggleCollect, newest first because that method puts additions at
			// the front. A missing litpic becomes null rather than an empty string.
			JSONObject item = collect.optJSONObject(i);
			list.add(new NewsRaiders(item.optInt("aid"), item.optString("title"), item.optString("title"),
					item.optString("litpic", null)));
		}
		// A fresh adapter is set each time, so the list shows empty when nothing is stored, since
		// readCollect falls back to an empty array.
		listView.setAdapter(new TongYongListAdapter(this, list));
		MobclickAgent.onPageStart("CollectListPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
