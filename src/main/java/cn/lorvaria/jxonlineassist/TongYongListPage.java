/*
 * Shows a paged grid of NewsRaiders items of one type, with the type id and header title taken
 * from the launching intent's "sid" and "title" extras. initData fetches page 1 with Volley, and
 * setAdapter fills tongyongList and builds the adapter. Scrolling to the last cell fetches later
 * pages into the same list, and typing in the search box clears the list and starts again from
 * page 1 with the encoded keyword. The isStatus, next and pageNo fields are shared by these paths,
 * and each UI update is queued as a HandlerMission on a handler bound to the main looper.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.adapter.TongYongListAdapter;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;
import cn.lorvaria.jxonlineassist.util.AppManager;
import cn.lorvaria.jxonlineassist.util.MessageHandler;
import cn.lorvaria.jxonlineassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TongYongListPage extends Activity {

	private GridView gridView;
	private List<NewsRaiders> tongyongList;
	private TongYongListAdapter tongyongAdapter;
	// 加载更多按钮
	private RelativeLayout loadMoreView;
	/**
	 * Lets only one next-page request run at a time: cleared when a page request starts, set again
	 * once its items are added or it fails, and reset by initData.
	 */
	private boolean isStatus = true;
	// 是否还有下一页
	private boolean next = true;
	// 当前第几页
	private int pageNo = 1;

	private RequestQueue mQueue;
	private Handler messageHandler;
	private RelativeLayout noResult;
	private View loadingTishi;
	private ImageView ivBack;
	// 搜索
	private EditText et_search;
	private String keyword = "";

	/**
	 * Sent as typeid in every list request; stays 0 when the intent has no extras.
	 */
	private int sid;
	
	private String title;
	
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tongyong_list);
		// Built on the main looper, so the HandlerMissions sent here touch views on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		tongyongList = new ArrayList<NewsRaiders>();

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			sid = bundle.getInt("sid");
			title=bundle.getString("title");
		}
	

		initView();

		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// getCount() is above zero only after setAdapter has attached tongyongAdapter, so
				// the notify below always has an adapter. Example: 20 items loaded, last visible
				// position 19, next true and no request running, so page 2 is requested.
				if (view.getCount() > 0 && view.getLastVisiblePosition() == (view.getCount() - 1)
						&& isStatus && next) {
					isStatus = false;
					pageNo++;
					// Reads the keyword field, already URL-encoded by the search watcher, so later
					// pages stay inside the current search.
					final String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid="+sid+"&page="
							+ pageNo + "&keyword=" + keyword;

					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {

									try {

										// If the "next" key is missing, the stack trace is printed
										// and next keeps its previous value.
										next = response.getBoolean("next");

									} catch (JSONException e) {

										e.printStackTrace();
									}

									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {

										@Override
										public void exec() {

											tongyongList
													.addAll(NetAddress.getTujianData(response));

											if (!next) {
												loadMoreView
														.setVisibility(View.GONE);
											}

											tongyongAdapter
													.notifyDataSetChanged();
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError error) {
									// the next scroll asks for the failed page again
									pageNo--;
									isStatus = true;
									errorLogView();
								}
							}) {

						@Override
						public RetryPolicy getRetryPolicy() {
							// Starts with a 2 s timeout and retries up to 10 times; the 1.0
							// multiplier doubles the timeout on each retry (2 s, 4 s, 8 s ...).
							return new DefaultRetryPolicy(
									2 * 1000, 10, 1.0f);
						}
					};
					// Tagged with the activity so that initData's cancelAll(this) drops this
					// request when a new search starts.
					jor.setTag(TongYongListPage.this);

					// 设置是否需要缓存
					jor.setShouldCache(true);
					// 将请求放入请求队列中
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Description: 初始化控件
	 */
	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
	}

	/**
	 * Called from both error listeners.
	 */
	public void errorLogView() {

		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				// items already listed stay in view when a later page fails
				if (tongyongList.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		// 返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard the search box may have opened before the activity
				// closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘  
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped cell's item supplies the aid and title that NewsDetailActivity
				// receives.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);

				Intent intent = new Intent(TongYongListPage.this,
						NewsDetailActivity.class);

				intent.putExtra("aid", data.getAid());

				intent.putExtra("title", data.getTitle());
				startActivity(intent);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke, so each change restarts the list from page 1; the
				// trimmed text is URL-encoded as UTF-8 for the query, for example "a b" becomes
				// "a+b".
				String str_search = et_search.getText().toString().trim();

				keyword = str_search;

				try {
					keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
				// Cleared and notified before the new request, so old results disappear rather
				// than mixing with the new first page.
				tongyongList.clear();
				if (tongyongAdapter != null) {
					tongyongAdapter.notifyDataSetChanged();
				}

				if (str_search.equals("")) {
					initData("");
				} else {
					initData(keyword);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});

	}

	/**
	 * Description: 加载第一页数据
	 */
	public void initData(String keyword) {
		// the first page is loaded here, so paging continues from it; what the previous list still
		// waits for is cancelled
		pageNo = 1;
		isStatus = true;
		mQueue.cancelAll(this);
		// The keyword parameter shadows the field; the watcher passes either an empty string or
		// the same encoded text it stored in the field.
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+sid+"&keyword="
				+ keyword;
		// 封装json请求
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						setAdapter(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						errorLogView();

					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(
						2 * 1000, 10, 1.0f);
			}
		};

		// Same tag as the scroll requests, so the next initData also cancels this request if it is
		// still pending.
		jor.setTag(this);
		// 设置是否需要缓存
		jor.setShouldCache(true);
		// 将请求放入请求队列中
		mQueue.add(jor);
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter(final JSONObject response) {

		try {
			next = response.getBoolean("next");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {

				// Appends rather than replaces, so a new search relies on the watcher having
				// cleared the list; on the first load the list starts empty.
				tongyongList.addAll(NetAddress.getTujianData(response));

				// A new adapter is built for every first page, but the grid gets it only when it
				// has items; otherwise the empty-result layout is shown.
				tongyongAdapter = new TongYongListAdapter(TongYongListPage.this,
						tongyongList);

				// The load-more view stays visible while the server reports a further page.
				if (next) {
					loadMoreView.setVisibility(View.VISIBLE);
				} else {
					loadMoreView.setVisibility(View.GONE);
				}

				if (!tongyongAdapter.isEmpty()) {

					gridView.setAdapter(tongyongAdapter);

					gridView.setVisibility(View.VISIBLE);

					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				} else {
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}

			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing that onResume starts under the same page name.
		MobclickAgent.onPageEnd("RoleListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RoleListPage");
		MobclickAgent.onResume(this);
	}
}
