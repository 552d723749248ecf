/*
 * Shows the articles of one typeid in a grid and pages through them from a JSON API with Volley.
 * initData fetches page 1, and the scroll listener asks for the next page when the last cell is
 * visible. For each response, the next flag is stored and the items are parsed with
 * NetAddress.getTujianData and appended to tongyongList. That work is wrapped in a HandlerMission
 * and sent to a MessageHandler on the main looper. Both request paths fall back on errorLogView
 * when a request fails, and tapping a cell opens its article in NewsDetailActivity.
 */
package cn.lorvaria.jxonlineassist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.jxonlineassist.MainApplication;
import cn.lorvaria.jxonlineassist.NewsDetailActivity;
import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.adapter.TongYongListAdapter;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;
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

@SuppressLint("ValidFragment")
public class KZFragment extends Fragment {
	private View view;
	private RelativeLayout loadMoreView;
	private GridView gridView;
	private int pageNo = 1;
	private RequestQueue mQueue;
	private RelativeLayout noResult;
	private View loadingTishi;
	private int typeid;
	/**
	 * isStatus blocks a second page request while one is loading. next mirrors the server's
	 * "next" flag and stops paging once it is false.
	 */
	private boolean isStatus = true;
	private TongYongListAdapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	private boolean next = true;
	private Handler messageHandler;

	/**
	 * The typeid given here goes into the query of every request this fragment sends.
	 */
	public KZFragment(int typeid) {
		this.typeid = typeid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shiyong_list, container, false);
		// The handler is bound to the main looper, so list and view changes sent through it are
		// queued to the main thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		// initView must run before initData and initClick, since the response callbacks and the
		// click listener use the views it finds.
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page is fetched only when the last item is visible, no page request is
				// loading and the server reported more pages.
				if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next) {
					// isStatus is cleared and pageNo raised before the request is queued. With
					// pageNo at 1 after the first page, the first scroll to the end asks for page
					// 2.
					isStatus = false;
					pageNo = pageNo + 1;
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
							+ typeid + "&page=" + pageNo;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(
										final JSONObject response) {
									try {
										// If the response has no boolean next, the exception is
										// printed and next keeps its earlier value, which is true
										// before any response.
										next = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										public void exec() {
											tongyongList
													.addAll(NetAddress
															.getTujianData(response));
											if (!next) {
												loadMoreView
														.setVisibility(View.GONE);
											}
											tongyongAdapter
													.notifyDataSetChanged();
											// Paging is re-enabled only after the new items are in
											// the list and the adapter has been notified.
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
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
							// Volley retry policy with a 2000 ms initial timeout, up to 10 retries
							// and a backoff multiplier of 1.0. The first-page request uses the
							// same values.
							return new DefaultRetryPolicy(
									2000, 10, 1.0f);
						}
					};
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		return view;
	}

	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cell's item comes from the grid's adapter and is cast to NewsRaiders. Its
				// title, litpic and aid are passed to the detail page.
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				intent.putExtra("aid", data.getAid());
				startActivity(intent);
			}
		});
	}

	public void initData() {
		// Same query as the paging request, with page fixed at 1 and pageSize 20. pageNo starts at
		// 1 to match.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+ typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							public void exec() {
								tongyongList.addAll(NetAddress.getTujianData(response));
								// The adapter is built only here, from the first page's response,
								// over tongyongList. Later pages append to that list and call
								// notifyDataSetChanged on this adapter.
								tongyongAdapter = new TongYongListAdapter(
										getActivity(), tongyongList);
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// An empty first page never sets the adapter, so the grid count
								// stays 0 and the scroll listener never requests more pages.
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
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed first page leaves pageNo at 1 and no adapter set, so scrolling
						// cannot start paging.
						errorLogView();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * Shared failure path for both the first and later pages. It hides the loading hint and, unless
	 * items are already listed, shows the no-result view.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				if (tongyongList.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("KZFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZFragment"); // 统计页面

	}
}
