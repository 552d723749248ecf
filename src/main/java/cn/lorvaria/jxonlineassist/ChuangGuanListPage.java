/*
 * Shows a paged grid of articles for the type id passed in the intent, with a keyword search box
 * above it. onCreate reads sid and title, looks up the views, loads page 1 through initData, wires
 * the click and search handlers, and adds a scroll listener that fetches the following pages. Each
 * Volley response is wrapped in a MessageHandler.HandlerMission and sent to the main looper, where
 * the list, the adapter and the loading, empty and load-more views are updated. The first-page
 * load, the paging listener and the search watcher share isStatus, next, pageNo and keyword. Every
 * request is tagged with this activity, so initData can cancel the older ones.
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

import cn.lorvaria.jxonlineassist.adapter.RoleListAdapter;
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

public class ChuangGuanListPage extends Activity {

	/**
	 * Backs the adapter; the search watcher clears it, and both response paths append to it only
	 * on the main thread.
	 */
	private List<NewsRaiders> tongyongList;
	private GridView gridView;
	private RoleListAdapter tongyongAdapter; //适配器
	/**
	 * Guard against starting a second page request while one is loading; it is reset when the
	 * response or the failure has been handled.
	 */
	private boolean isStatus = true ;
	private RelativeLayout loadMoreView;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private RelativeLayout noResult; //无内容
	private View loadingTishi; //加载中提示
	/**
	 * Copied from the boolean "next" in each response; if that key is missing, the JSONException
	 * is caught and the previous value stays.
	 */
	private boolean next = true ; //是否有下一页
	/**
	 * pageNo is the last page requested: initData always asks for page 1 and the watcher resets it
	 * to 1. sid stays 0 when the intent has no extras.
	 */
	private int pageNo = 1 ,sid;
	private ImageView ivBack;
	private EditText et_search; //搜索框
	/**
	 * After the first keystroke this holds the URL-encoded text, and the paging requests reuse it
	 * so later pages stay within the same search.
	 */
	private String keyword="" ; //搜索关键词
	private String title;// 搜索提示
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_list);
		// Bound to the main looper, so the missions sent to it run on the UI thread.
		messageHandler=new MessageHandler(Looper.getMainLooper());
	    mQueue = MainApplication.queue;
		tongyongList=new ArrayList<NewsRaiders>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			sid = bundle.getInt("sid"); //上一页传过来的值
			title=bundle.getString("title");
		}
		// initView must run before initClick and before any response arrives, because both use the
		// views it looks up.
		initView();//初始化界面
		initData(""); //初始化数据
		initClick();
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滑动到底部
				if (view.getCount() > 0 && view.getLastVisiblePosition() == (view.getCount() - 1) && isStatus&&next) {
				// Reached only when the grid has items, its last item is visible, no page request
				// is pending and the server reported a next page; clearing isStatus blocks
				// repeated triggers until the response or the error resets it.
				isStatus = false ;
				// For example, after the first page pageNo goes from 1 to 2 and the URL asks for
				// page=2.
				pageNo++;											
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="+sid+"&page="+pageNo+"&keyword="+keyword;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							
							new Response.Listener<JSONObject>() {
				
								@Override
								public void onResponse(JSONObject response) {
                                 try {
									next = response.getBoolean("next");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}     
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										public void exec() {
											// Appends to the same list the current adapter wraps,
											// so notifyDataSetChanged is enough to show the new
											// items.
											tongyongList.addAll(NetAddress.getTujianData(response)) ;
		                                    if(!next){
													 
		                                    	loadMoreView.setVisibility(View.GONE) ; //隐藏“加载更多的布局文件”
												    }                                    
												tongyongAdapter.notifyDataSetChanged() ; //更新适配器，数据发生了变化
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
						public RetryPolicy getRetryPolicy() {// 设置超时时间
							// 5000 ms initial timeout, one retry, backoff multiplier 1.0, so the
							// retry also waits 5000 ms.
							return new DefaultRetryPolicy(5000, 1, 1.0f);
						}
					};
					// With this tag, a new search's cancelAll(this) drops a page request that is
					// still pending.
					jor.setTag(ChuangGuanListPage.this);
					jor.setShouldCache(true);
				    mQueue.add(jor);	
									  
			   }  
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
		// 添加Activity
	    AppManager.getAppManager().addActivity(this);
		
	}

	/*初始化界面*/
	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView=(GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout) ;
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint("请输入"+title+"关键字");
		
	}
	
	/** 错误信息 */
	public void errorLogView() {
		// Shared failure path for the first page and later pages: it hides the loading hint and
		// shows the empty-result layout unless items are already listed.
		Message message = Message.obtain();
		// Runs on the main thread, because it touches views.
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
	
	
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏虚拟键盘
    			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			// Hides the keyboard before finishing, so it does not stay over the previous
    			// screen.
    			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The cast holds because the adapter is built over the list of NewsRaiders.
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(ChuangGuanListPage.this,NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);

			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed raw text decides which branch runs below; the field gets the encoded
                // form.
                String str_search = et_search.getText().toString().trim();
                keyword=str_search;
    			//对关键字进行url编码
    			try {
    				// UTF-8 is a charset every Java platform must support, so the catch is not
    				// expected to run.
    				keyword = URLEncoder.encode(keyword, "UTF-8");
    			} catch (UnsupportedEncodingException e) {
    				Log.e("", "");
    			}
                // Every keystroke restarts from page 1 and clears the list before the new request;
                // initData cancels the requests of older queries, so their responses are not appended.
                pageNo = 1; //重新从第一页加载
                // Both branches clear the list; for empty text the field keyword is also "", so
                // the request matches the unfiltered first load.
                if (str_search.equals("")) {
                	tongyongList.clear(); //把原先的内容清空，重新赋值
                	initData(""); //初始化数据
				} else {
					 tongyongList.clear(); //把原先的内容清空，重新赋值
					 initData(keyword); //将关键字传递过去
				}
				
								
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
	}

	//初始化数据
	public void initData(final String keyword) {
	
				// the caller has just cleared the list; what the previous list still waits for is cancelled
				isStatus = true;
				// The page requests were tagged with ChuangGuanListPage.this, the same object as
				// this here, so they are cancelled too.
				mQueue.cancelAll(this);
				// Null on the first call; afterwards it makes the grid drop the items the caller
				// just cleared.
				if (tongyongAdapter != null) {
					tongyongAdapter.notifyDataSetChanged();
				}
				// The parameter shadows the field; the page number is fixed at 1, unlike the
				// paging request.
				String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+sid+"&keyword="+keyword; //接口路径

				JsonObjectRequest jor = new JsonObjectRequest(url, null,

						new Response.Listener<JSONObject>() {
	
							@Override
							public void onResponse(JSONObject response) {

	                             try {
	                            	 next = response.getBoolean("next");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}     
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										public void exec() {
											tongyongList.addAll(NetAddress.getTujianData(response)) ; //获取tongyongList
											// A new adapter over the same list is made for each
											// first-page response; later pages only notify it.
											tongyongAdapter =new RoleListAdapter(ChuangGuanListPage.this,tongyongList,""); //适配器
											// The load-more view is shown when there is a next
											// page and hidden when there is none.
											if (next) {
												loadMoreView.setVisibility(View.VISIBLE);
											} else {
												loadMoreView.setVisibility(View.GONE);
											}
											// Empty when the parsed page added nothing, and then
											// the no-result layout is shown instead of the grid.
											if(!tongyongAdapter.isEmpty()){
										    	gridView.setAdapter(tongyongAdapter);
										    	gridView.setVisibility(View.VISIBLE) ;
										    	loadingTishi.setVisibility(View.GONE) ;
										    	noResult.setVisibility(View.GONE) ;
										    }else{
										    	//暂无资讯提示
										    	noResult.setVisibility(View.VISIBLE) ;
										    	 loadingTishi.setVisibility(View.GONE) ;
										    }
										
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									errorLogView();
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {// 设置超时时间
							return new DefaultRetryPolicy(5000, 1, 1.0f);
						}
					};
	         	// Tagged with the activity, so the next initData call cancels it if it is still
	         	// pending.
	         	jor.setTag(this);
	         	jor.setShouldCache(true);
            	mQueue.add(jor);
	
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		 // Removes the entry that onCreate added to the AppManager.
		 AppManager.getAppManager().finishActivity(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart and onResume in onResume for Umeng page statistics.
		MobclickAgent.onPageEnd("ChuangGuanListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChuangGuanListPage");
		MobclickAgent.onResume(this);
	}
}
