/*
 * Shows a paged grid of articles for one of three type ids, fetched as JSON with Volley and turned
 * into NewsRaiders items by NetAddress.getTujianData. initData asks for page 1 and setAdapter
 * builds the adapter from it. After that, scrolling to the last cell asks for the next page, and
 * each answer is appended to the same tongyongList the adapter wraps. Network callbacks do no view
 * work directly: they wrap it in a HandlerMission sent to a handler on the main looper. The scroll
 * and reload paths share isStatus, next and pageNo, and initData resets them whenever a tab
 * changes the type id.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KZTJPage extends Activity{

	private RelativeLayout loadMoreView;
	private GridView gridView;
	private View loadingTishi;
	private RelativeLayout noResult;
	private ImageView ivBack;
	private TextView tvTitle;
	/**
	 * Holds every item loaded so far across pages; the adapter is built over this same list, so
	 * appending to it and calling notifyDataSetChanged is enough to show a new page.
	 */
	private List<NewsRaiders> tongyongList;
	private TongYongListAdapter tongyongAdapter;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private ImageView search;
	
	private TextView tabButton1;
	private TextView tabButton2;
	private TextView tabButton3;
	
	/**
	 * Cleared when a next-page request starts and set again once its answer or failure has been
	 * handled, so no second page is asked for while one is on its way.
	 */
	private boolean isStatus = true; // 防止重复加载
	/**
	 * Taken from the "next" flag of the latest answer; while it is false the scroll listener asks
	 * for no more pages, and if the flag cannot be read the previous value stays.
	 */
	private boolean next = true;
	/**
	 * Number of the last page asked for: initData sets 1, each scroll request adds one and a
	 * failed scroll request takes it back.
	 */
	private int pageNo = 1;
	/**
	 * Sent as the typeid parameter of every request; each tab button changes it before reloading.
	 */
	private int sid = 32604;
	
	private String title;
    private String keyword = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kztj_list);
		// Built on the main looper so the missions' view and list work runs on the UI thread
		// whatever thread the callback came from.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		
		tongyongList = new ArrayList<NewsRaiders>();
		initView();
		// initView has to run before initData and initClick, since the listeners and callbacks
		// they set up use the views it finds.
		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Example: with 20 items loaded, the last visible position 19 equals count - 1, so
				// page 2 is requested, but only if no page is pending and the last answer said
				// more exist.
				if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus == true && next) {

					isStatus = false;
					pageNo++;

					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="+sid+"&page=" + pageNo
							+ "&keyword=" + keyword;

					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(
										final JSONObject response) {
									try {
										// Read here, before the mission is queued, so the mission
										// already sees whether this was the last page and can hide
										// loadMoreView.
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
											// Set only after the new items are in the list, so a
											// scroll that comes in meanwhile cannot ask for the
											// page after this one too early.
											isStatus = true;
										}
									};
									messageHandler.sendMessage(msg);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// the next scroll asks for the failed page again
									pageNo--;
									isStatus = true;
									errorLogView();
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Volley retry policy: 2000 ms timeout per try, up to 10 retries,
							// backoff multiplier 1 so the timeout does not grow between tries.
							return new DefaultRetryPolicy(
									2000, 10, 1);
						}
					};
					// Tagged with the activity so initData's cancelAll(this) also drops a page
					// request still pending from the previous tab.
					jor.setTag(KZTJPage.this);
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
		
	}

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
				// The typeid extra is fixed and does not follow the selected tab.
				Intent intent=new Intent(KZTJPage.this, SearchPage.class);
				intent.putExtra("typeid", 32602);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	
		// Each tab sets its type id, empties the list and reloads from page 1, then gives its own
		// button the button1 background and the other two button2.
		tabButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32604;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");
				}
				tabButton1.setBackgroundResource(R.drawable.button1);
				tabButton2.setBackgroundResource(R.drawable.button2);
				tabButton3.setBackgroundResource(R.drawable.button2);
			}
			
		});
		
		tabButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32606;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");	
				}
				tabButton1.setBackgroundResource(R.drawable.button2);
				tabButton2.setBackgroundResource(R.drawable.button1);
				tabButton3.setBackgroundResource(R.drawable.button2);
			}
			
		});
		
		tabButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sid=32608;
				if(tongyongList!=null)
				{
					tongyongList.clear();
					initData("");
				}
				tabButton1.setBackgroundResource(R.drawable.button2);
				tabButton2.setBackgroundResource(R.drawable.button2);
				tabButton3.setBackgroundResource(R.drawable.button1);
			}
			
		});
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item's aid and short title are what NewsDetailActivity receives.
				NewsRaiders ne = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(KZTJPage.this,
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
		mQueue.cancelAll(this);
		// Null before the first page arrives; afterwards it makes the grid show the just-cleared
		// list at once while page 1 loads.
		if (tongyongAdapter != null)
			tongyongAdapter.notifyDataSetChanged();
		// Uses the parameter, not the keyword field; every call shown passes "".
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
	 * Handles page 1 only: a new adapter is built over the shared list each time, loadMoreView
	 * follows next, and an empty result shows noResult instead of setting the grid's adapter.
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
				tongyongAdapter = new TongYongListAdapter(KZTJPage.this, tongyongList);
				if (next)
					loadMoreView.setVisibility(View.VISIBLE);
				else
					loadMoreView.setVisibility(View.GONE);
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
		// Pairs with addActivity in onCreate, taking this activity out of AppManager's list.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd and onPageStart with the same page name bracket the time this page is in front
		// for the analytics counts.
		MobclickAgent.onPageEnd("KZTJPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZTJPage");
		MobclickAgent.onResume(this);
	}
}
