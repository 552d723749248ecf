/*
 * Lists the gifts the saved user has claimed, each shown as its title over its gift code. The uid
 * stored in shared preferences goes into one uncached GET. The response is turned into text rows,
 * and the adapter is set through a MessageHandler mission on the main looper. Network errors go to
 * NetErrorToast.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.util.AppManager;
import cn.lorvaria.jxonlineassist.util.MessageHandler;
import cn.lorvaria.jxonlineassist.util.NetErrorToast;
import cn.lorvaria.jxonlineassist.util.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的礼包: the logged-in user's gifts with their codes.
 */
public class MyGiftActivity extends Activity {

	private ListView listView;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		// Bound to the main looper, so each mission sent through it runs on the main thread, where
		// the list view is touched.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		((TextView) findViewById(R.id.tv_title)).setText("我的礼包");
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reads the uid saved under "uid"; when none is stored the value is -1, and it is sent as
		// is.
		initData(getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE).getInt("uid", -1));
		AppManager.getAppManager().addActivity(this);
	}

	private void initData(int uid) {
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Gift&a=my&uid=" + uid;
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final List<String> rows = new ArrayList<String>();
						JSONArray data = response.optJSONArray("data");
						// A missing or non-array "data" field leaves rows empty, which the mission
						// then reports with a toast.
						for (int i = 0; data != null && i < data.length(); i++) {
							JSONObject gift = data.optJSONObject(i);
							// Each row is two lines: a title "Starter" with code "X1" gives
							// "Starter\n礼包码：X1".
							rows.add(gift.optString("title") + "\n礼包码：" + gift.optString("code"));
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// The adapter is still set when rows is empty, leaving a blank
								// list under the toast.
								if (rows.isEmpty()) {
									ToastUtils.show(MyGiftActivity.this, "您还没有领取礼包");
								}
								listView.setAdapter(new ArrayAdapter<String>(MyGiftActivity.this,
										android.R.layout.simple_list_item_1, rows));
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new NetErrorToast(MyGiftActivity.this));
		// Caching is off, so each visit asks the server again and a gift claimed elsewhere in the
		// app shows up.
		jor.setShouldCache(false);
		MainApplication.queue.add(jor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGiftActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyGiftActivity");
		MobclickAgent.onPause(this);
	}
}
