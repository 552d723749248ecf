/*
 * Lists articles in a paged grid for one of five type ids, loading JSON pages with Volley and
 * turning them into NewsRaiders through NetAddress.getTujianData. initData fetches page 1 and
 * setAdapter creates a TongYongList2Adapter over the shared tongyongList. Scrolling to the last
 * visible cell then requests further pages, whose items are appended to that list. Callbacks hand
 * all list and view changes to a handler on the main looper as HandlerMission objects. isStatus,
 * next and pageNo tie the paging together, and a tab click resets them through initData after
 * changing the type id and clearing the list.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.adapter.TongYongList2Adapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KZTJPage2 extends Activity{

	private RelativeLayout loadMoreView;
	private GridView gridView;
	private View loadingTishi;
	private RelativeLayout noResult;
	private ImageView ivBack;
	private TextView tvTitle;
	/**
	 * Every page loaded so far for the current tab; the adapter wraps this list itself, so later
	 * pages only need addAll plus notifyDataSetChanged.
	 */
	private List<NewsRaiders> tongyongList;
	private TongYongList2Adapter tongyongAdapter;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private ImageView search;
	
	private TextView tabButton1;
	private TextView tabButton2;
	private TextView tabButton3;
	private TextView tabButton4;
	private TextView tabButton5;
	
	/**
	 * Set back to true once the page request's answer or failure has been handled, so a second
	 * scroll event does not start another page while one is pending.
	 */
	private boolean isStatus = true; // 防止重复加载
	/**
	 * Mirrors the "next" flag of the most recent answer; false stops further page requests and
	 * hides loadMoreView, and a missing flag leaves the earlier value in place.
	 */
	private boolean next = true;
	/**
	 * Last page requested; initData puts it back to 1 for a new tab.
	 */
	private int pageNo = 1;
	/**
	 * Passed as typeid in every request URL; starts at the first tab's value and is replaced by
	 * whichever tab is tapped.
	 */
	private int sid = 32612;
	
	private String title;
    private String keyword = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kztj_list2);
		// Missions sent from Volley callbacks are run through this handler, so the grid and its
		// list change on the main looper's thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		
		tongyongList = new ArrayList<NewsRaiders>();
		initView();
		// initView comes first because initData, initClick and the scroll listener all use the
		// views it looks up.
		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Example: 40 items after two pages put the last cell at position 39; when it is
				// visible, no page is pending and next is true, page 3 is requested.
				if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus == true && next) {

					isStatus = false;
					// pageNo is incremented before the request succeeds. A failed page takes it
					// back, so the next scroll asks for that page again.
					pageNo++;

					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="+sid+"&page=" + pageNo
							+ "&keyword=" + keyword;

					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(
										final JSONObject response) {
									try {
										// Read before the mission is queued, so the mission and
										// later scroll events see whether more pages remain.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message msg = Message.obtain();
									msg.obj = new MessageHandler.HandlerMission() {

										public void exec() {
											tongyongList.addAll(NetAddress
													.getTujianData(response));
											if (next == false)
												loadMoreView
														.setVisibility(View.GONE);
											tongyongAdapter
													.notifyDataSetChanged();
											// Cleared to true only once the page's items are in
											// the list, keeping the next request behind this one.
											isStatus = true;
										}
									};
									messageHandler.sendMessage(msg);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Undoes the increment made before the request was sent.
									pageNo--;
									isStatus = true;
									errorLogView();
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Volley retry policy: each try waits 2000 ms, up to 10 retries
							// follow, and multiplier 1 keeps the timeout at 2000 ms.
							return new DefaultRetryPolicy(
									2000, 10, 1);
						}
					};
					// Shares the activity tag with the first-page request, so cancelAll(this) in
					// initData also removes a pending later page.
					jor.setTag(KZTJPage2.this);
					jor.setShouldCache(true);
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

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		search=(ImageView) findViewById(R.id.btn_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		tabButton1 = (TextView) findViewById(R.id.ba1);
		tabButton2 = (TextView) findViewById(R.id.ba2);
		tabButton3 = (TextView) findViewById(R.id.ba3);
		tabButton4 = (TextView) findViewById(R.id.ba4);
		tabButton5 = (TextView) findViewById(R.id.ba5);
		
	}

	/**
	 * Called from both the first-page and the later-page error listeners; the view changes run
	 * through messageHandler like the other missions.
	 */
	public void errorLogView() {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				// items already listed stay in view when a later page fails
				if (tongyongList.isEmpty())
					noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(msg);
	}
	
	private void initClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the search page with a fixed typeid extra, whichever tab is selected.
				Intent intent=new Intent(KZTJPage2.this, SearchPage.class);
				intent.putExtra("typeid", 32610);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	
		// All five tabs follow one pattern: set sid, clear the list, reload page 1, then mark the
		// own button with button1 and the other four with button2.
		tabButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32612;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");
				}
				tabButton1.setBackgroundResource(R.drawable.button1);
				tabButton2.setBackgroundResource(R.drawable.button2);
				tabButton3.setBackgroundResource(R.drawable.button2);
				tabButton4.setBackgroundResource(R.drawable.button2);
				tabButton5.setBackgroundResource(R.drawable.button2);
			}
			
		});
		
		tabButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32614;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");	
				}
				tabButton1.setBackgroundResource(R.drawable.button2);
				tabButton2.setBackgroundResource(R.drawable.button1);
				tabButton3.setBackgroundResource(R.drawable.button2);
				tabButton4.setBackgroundResource(R.drawable.button2);
				tabButton5.setBackgroundResource(R.drawable.button2);
			}
			
		});
		
		tabButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32616;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");
				}
				tabButton1.setBackgroundResource(R.drawable.button2);
				tabButton2.setBackgroundResource(R.drawable.button2);
				tabButton3.setBackgroundResource(R.drawable.button1);
				tabButton4.setBackgroundResource(R.drawable.button2);
				tabButton5.setBackgroundResource(R.drawable.button2);
			}
			
		});
		
		tabButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32618;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");
				}
				tabButton1.setBackgroundResource(R.drawable.button2);
				tabButton2.setBackgroundResource(R.drawable.button2);
				tabButton3.setBackgroundResource(R.drawable.button2);
				tabButton4.setBackgroundResource(R.drawable.button1);
				tabButton5.setBackgroundResource(R.drawable.button2);
			}
			
		});
		
		tabButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32620;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");
				}
				tabButton1.setBackgroundResource(R.drawable.button2);
				tabButton2.setBackgroundResource(R.drawable.button2);
				tabButton3.setBackgroundResource(R.drawable.button2);
				tabButton4.setBackgroundResource(R.drawable.button2);
				tabButton5.setBackgroundResource(R.drawable.button1);
			}
			
		});
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item at the tapped position supplies the aid and short title passed to
				// NewsDetailActivity.
				NewsRaiders ne = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(KZTJPage2.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", ne.getAid());
				intent.putExtra("title", ne.getShortTitle());
				startActivity(intent);
			}
		});
		
		
	}
	
	public void initData(String keyword){
		// the first page is loaded here, so paging continues from it; the caller has just cleared
		// the list, and what the previous list still waits for is cancelled
		pageNo = 1;
		isStatus = true;
		// Cancels any first or later page still in the queue for the previous tab, so its answer
		// cannot be appended to the new list.
		mQueue.cancelAll(this);
		// Null until page 1 has loaded; afterwards the notify shows the cleared list straight away
		// while the new page is fetched.
		if (tongyongAdapter != null)
			tongyongAdapter.notifyDataSetChanged();
		// The keyword parameter is used here; the scroll listener appends the keyword field
		// instead.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+sid+"&keyword="+keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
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
				return new DefaultRetryPolicy(2000, 10, 1);
			}
		};
		jor.setTag(this);
		jor.setShouldCache(true);
		mQueue.add(jor);
		
	}

	/**
	 * Only page 1 comes through here: a fresh adapter over the shared list is made on each reload,
	 * loadMoreView follows next, and an empty page shows noResult while the grid's adapter is left
	 * as it was.
	 */
	private void setAdapter(final JSONObject response) {
		try {
			next = response.getBoolean("next");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				tongyongList.addAll(NetAddress.getTujianData(response));
				tongyongAdapter = new TongYongList2Adapter(KZTJPage2.this, tongyongList);
				if (next)
					loadMoreView.setVisibility(View.VISIBLE);
				else
					loadMoreView.setVisibility(View.GONE);
				// isEmpty counts the shared list, so this tests whether page 1 brought any items.
				if (!tongyongAdapter.isEmpty()){
					gridView.setAdapter(tongyongAdapter);
					gridView.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				}
				else {
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call in onCreate so AppManager no longer holds this activity.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page name and onPause mark the end of the visible time that onResume's calls started,
		// for the analytics counts.
		MobclickAgent.onPageEnd("KZTJPage2");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZTJPage2");
		MobclickAgent.onResume(this);
	}
}
