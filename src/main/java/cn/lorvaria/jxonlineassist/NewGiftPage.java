/*
 * Lists the gifts with how many of each remain. Tapping a gift claims it for the saved user, or
 * opens the login page when no uid is stored. Both the list and the claim go through request,
 * which runs an uncached GET and hands the answer to a listener on the main thread via the
 * MessageHandler. After any claim answer the list is fetched again, so the remaining counts
 * refresh.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.usemanager.LoginActivity;
import cn.lorvaria.jxonlineassist.util.AppManager;
import cn.lorvaria.jxonlineassist.util.MessageHandler;
import cn.lorvaria.jxonlineassist.util.NetErrorToast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包领取: the gifts and how many are left; a tapped gift is claimed for the logged-in user.
 */
public class NewGiftPage extends Activity {
	/**
	 * Base query; each call appends "&a=" with its action and that action's parameters.
	 */
	private static final String API = "http://zhushouapi.lorvaria.cn/index.php?m=Gift";

	private ListView listView;
	/**
	 * The last fetched gift array, kept so that a tapped row's position maps to the id of the same
	 * gift. It starts empty and is replaced on every list answer.
	 */
	private JSONArray gifts = new JSONArray();
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		((TextView) findViewById(R.id.tv_title)).setText("礼包领取");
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
				// -1 is the default when no uid has been saved, which sends the user to log in
				// instead.
				int uid = getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE).getInt("uid", -1);
				if (uid == -1) {
					startActivity(new Intent(NewGiftPage.this, LoginActivity.class));
				} else {
					// Rows are built from gifts in the same order, so the tapped index picks that
					// row's gift.
					getGift(gifts.optJSONObject(position).optInt("id"), uid);
				}
			}
		});
		initData();
		AppManager.getAppManager().addActivity(this);
	}

	private void initData() {
		request(API + "&a=lists", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				// A missing "data" array becomes an empty one, which clears the list.
				gifts = data != null ? data : new JSONArray();
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < gifts.length(); i++) {
					JSONObject gift = gifts.optJSONObject(i);
					// A gift with remain 5 reads as "Title（剩余5）"; a missing remain shows as 0.
					rows.add(gift.optString("title") + "（剩余" + gift.optInt("remain") + "）");
				}
				listView.setAdapter(new ArrayAdapter<String>(NewGiftPage.this, android.R.layout.simple_list_item_1, rows));
			}
		});
	}

	private void getGift(int id, int uid) {
		request(API + "&a=get&id=" + id + "&uid=" + uid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject answer) {
				// A status of 1 shows the returned code. Any other status, including a missing one
				// read as 0, shows the server's msg.
				String text = answer.optInt("status") == 1 ? "礼包码：" + answer.optString("code") : answer.optString("msg");
				new AlertDialog.Builder(NewGiftPage.this).setTitle("领取礼包").setMessage(text)
						.setPositiveButton("确定", null).show();
				initData();
			}
		});
	}

	/** Fetches url and hands the answer to onAnswer on the main thread. */
	private void request(String url, final Response.Listener<JSONObject> onAnswer) {
		// Failed requests go to NetErrorToast and never reach onAnswer.
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								onAnswer.onResponse(response);
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new NetErrorToast(NewGiftPage.this));
		// Caching is off, so a refreshed list carries the server's current counts.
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
		MobclickAgent.onPageStart("NewGiftPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewGiftPage");
		MobclickAgent.onPause(this);
	}
}
