/*
 * Shows one article by aid. The title passed in is shown at once; the fetched article then
 * supplies the body for the WebView and the video sources for the video page. Favourites are
 * stored in shared preferences under "collect" as the text of a JSON array of {aid, title, litpic}
 * objects, newest first. readCollect is also used by CollectListPage, and toggleCollect rewrites
 * the whole array. The static videoList hands the videos of whichever article loaded last to
 * VidoListActivity.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情: the article's title and body, its videos, and the favourites button.
 */
public class NewsDetailActivity extends Activity {

	/** The video addresses of the article shown last, in the order of its body. */
	public static List<String> videoList = new ArrayList<String>();
	/**
	 * Matches a double-quoted src that follows whitespace inside a video tag: <video controls
	 * src="a.mp4"> yields a.mp4. Single-quoted or unquoted src values are not matched.
	 */
	private static final Pattern VIDEO = Pattern.compile("<video[^>]*\\ssrc=\"([^\"]+)\"");

	private MessageHandler messageHandler;
	private SharedPreferences preferences;
	private int aid;
	private String title;
	private String litpic;
	private TextView tvArticleTitle;
	private WebView webView;
	private Button btnVideo;
	private Button btnCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		preferences = getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE);
		Bundle extras = getIntent().getExtras();
		aid = extras.getInt("aid");
		title = extras.getString("title");
		litpic = extras.getString("litpic");
		((TextView) findViewById(R.id.tv_title)).setText("文章详情");
		tvArticleTitle = (TextView) findViewById(R.id.tv_article_title);
		tvArticleTitle.setText(title);
		webView = (WebView) findViewById(R.id.webview);
		btnVideo = (Button) findViewById(R.id.btn_video);
		btnCollect = (Button) findViewById(R.id.btn_collect);
		// The button label reflects whether this aid is already stored, before any network answer
		// arrives.
		btnCollect.setText(indexOfCollect(readCollect(this), aid) >= 0 ? "取消收藏" : "收藏");
		initClick();
		initData();
		AppManager.getAppManager().addActivity(this);
	}

	private void initClick() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The video page reads the static videoList, which showArticle fills.
				startActivity(new Intent(NewsDetailActivity.this, VidoListActivity.class));
			}
		});
		btnCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCollect();
			}
		});
	}

	private void initData() {
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=show&aid=" + aid;
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								showArticle(response);
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new NetErrorToast(NewsDetailActivity.this));
		MainApplication.queue.add(jor);
	}

	private void showArticle(JSONObject article) {
		// Keeps the values from the extras when the answer lacks title or litpic, so a favourite
		// saved later uses the server's values when present.
		title = article.optString("title", title);
		litpic = article.optString("litpic", litpic);
		tvArticleTitle.setText(title);
		String body = article.optString("body");
		List<String> videos = new ArrayList<String>();
		Matcher matcher = VIDEO.matcher(body);
		while (matcher.find()) {
			videos.add(matcher.group(1));
		}
		// Replaced wholesale rather than appended to, so it holds only this article's videos.
		videoList = videos;
		btnVideo.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
		webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
	}

	/** Adds the article to the favourites, newest first, or takes it out again. */
	private void toggleCollect() {
		JSONArray collect = readCollect(this);
		int index = indexOfCollect(collect, aid);
		JSONArray updated = new JSONArray();
		try {
			// When the article is not stored yet, the new entry goes first, which gives the
			// newest-first order.
			if (index < 0) {
				updated.put(new JSONObject().put("aid", aid).put("title", title).put("litpic", litpic));
			}
			// Copies the old entries, skipping the one at index when removing. Removing index 1
			// from [A,B,C] gives [A,C]; adding D to [A,B] gives [D,A,B].
			for (int i = 0; i < collect.length(); i++) {
				if (i != index) {
					updated.put(collect.get(i));
				}
			}
		} catch (JSONException e) {
			// On a JSON error nothing is saved, and the button and toast stay unchanged.
			return;
		}
		// commit writes synchronously, so CollectListPage's onResume reads the new array when the
		// user returns.
		preferences.edit().putString("collect", updated.toString()).commit();
		// index still holds the state from before the toggle, so -1 here means the article was
		// just added.
		btnCollect.setText(index < 0 ? "取消收藏" : "收藏");
		ToastUtils.show(this, index < 0 ? "收藏成功" : "已取消收藏");
	}

	/** The favourites, newest first. */
	static JSONArray readCollect(Context context) {
		// A missing key defaults to "[]", and text that fails to parse yields an empty array, so
		// callers always get an array.
		String collect = context.getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE).getString("collect", "[]");
		try {
			return new JSONArray(collect);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static int indexOfCollect(JSONArray collect, int aid) {
		for (int i = 0; i < collect.length(); i++) {
			// Entries that are not objects are skipped; the first object with a matching aid wins,
			// and -1 means none matched.
			if (collect.optJSONObject(i) != null && collect.optJSONObject(i).optInt("aid") == aid) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
	}
}
