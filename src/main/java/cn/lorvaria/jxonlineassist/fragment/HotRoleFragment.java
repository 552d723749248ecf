/*
 * Shows a paged article list for one typeid, filled from a JSON HTTP API through Volley, refreshed
 * by pulling down and extended by a bottom "load more" click. onCreateView reads typeid from the
 * arguments, wires up the list and starts the first load; setParams restarts loading in search
 * mode with a keyword. Each GetDataTask only queues a request, and the response goes to setData,
 * which parses it through NetAddress and posts the list changes to the main looper through
 * MessageHandler. pageNo, next, newsList and the search fields are shared across loads, and pageNo
 * picks the page for the next request.
 */
package cn.lorvaria.jxonlineassist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.jxonlineassist.MainApplication;
import cn.lorvaria.jxonlineassist.R;
import cn.lorvaria.jxonlineassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;
import cn.lorvaria.jxonlineassist.util.MessageHandler;
import cn.lorvaria.jxonlineassist.util.NetAddress;
import cn.lorvaria.jxonlineassist.util.ToastUtils;
import cn.lorvaria.jxonlineassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HotRoleFragment extends Fragment{
	private DropDownListView listView;
	private List<NewsRaiders> newsList;
	private NewsRaidersAdapter newsRaidersAdapter;
	private RequestQueue mQueue; 
	private ProgressBar pbLoading;
	private View raidersView;
	private Handler messageHandler;
	/**
	 * 页码
	 */
	public int pageNo = 1;//当前页码
	
	/**
	 * Taken from object[0] of the last parsed response.
	 */
	private boolean next = false;//是否还有下一页
	
	/**
	 * Set from the fragment arguments, or 0 when the key is missing.
	 */
	private int typeid;//攻略的类型id
	
	private boolean isFromSearch = false;//是否来自于搜索
	private String searchKey = "";//搜索的关键字
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotRoleFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HotRoleFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		raidersView = inflater.inflate(R.layout.shiyong_list, container, false);
		// Posting to the main looper makes every view change in setData and the error path run on
		// the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue=MainApplication.queue;
		newsList=new ArrayList<NewsRaiders>();
		// Arguments must already be set before the view is created, as the pager adapter does;
		// getArguments() would otherwise be null here.
		typeid = getArguments().getInt("typeid", 0);
		initView();
		initClick();
		// The first load counts as a pull-down, so it replaces the list and creates the adapter
		// that later load-more calls rely on.
		new GetDataTask(true,false,"").execute();//第一次加载
		return raidersView;
	}

	private void initView() {
		
		listView = (DropDownListView) raidersView.findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) raidersView.findViewById(R.id.progress_list_raiders);
	}

	private void initClick(){
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Reset before the task starts, because the task reads pageNo when it builds the
				// URL.
				pageNo = 1;
				if (isFromSearch) {//如果是从搜索中的攻略搜索,则下拉刷新也是刷新搜索后的结果
					new GetDataTask(true,true,searchKey).execute();
				}else {
					new GetDataTask(true,false,"").execute();
				}
				
			}
		});
	}
	
	/**
	 * 给listview设置数据
	 * @param isDropDown
	 * @param response
	 */
	private void setData(final boolean isDropDown,final boolean isSearch,JSONObject response,final String keyWord){
		// object[0] holds the Boolean "more pages" flag and object[1] holds the parsed list or
		// null.
		final Object[] object=NetAddress.getNewsRaidersData(response);
		//更新还有没有更多的状态
		next = (Boolean) (object[0]);
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void exec() {
			//攻略列表不为空时
			 if (object[1] != null
							&& ((List<NewsRaiders>)object[1]).size() > 0) {
						pbLoading.setVisibility(View.GONE);
						listView.setOnBottomStyle(true);
						//是否有下一页
						if (next) {
							// For example, if page 1 returns entries and next is true, pageNo
							// becomes 2 and the next bottom click requests page=2.
							pageNo++;
						}else {
							listView.setHasMore(false);
						}
						// A pull-down replaces newsList and builds a new adapter, while load-more
						// appends and notifies the existing adapter. The bottom listener is set
						// only here, so load-more can never run before an adapter exists.
						if (isDropDown) {//是下拉刷新
							listView.setDropDownStyle(true);
							newsList.clear();
							newsList.addAll((List<NewsRaiders>) object[1]);
							List<NewsRaiders> searchlist = (List<NewsRaiders>) object[1];
							// Requests ask for pageSize=10, so fewer than 10 entries means the
							// last page has been reached.
							if (searchlist.size() < 10) {//少于10条数据时关闭下拉样式
								listView.setDropDownStyle(false);
							}
							// Rebuilt on every pull-down and captures that load's isSearch and
							// keyWord, so load-more continues the same search.
							listView.setOnBottomListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {//底部加载更多
									if (isSearch) {//是否是从搜索攻略过来
										new GetDataTask(false, true,keyWord).execute();
									}else {
										new GetDataTask(false, false,"").execute();
									}
								}
							});
							newsRaidersAdapter = new NewsRaidersAdapter(
									getActivity(), newsList,listView, 0);
							listView.setAdapter(newsRaidersAdapter);
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
							listView.onDropDownComplete("更新于" + dateFormat.format(new Date()));
							if (!next) {
								listView.setHasMore(false);//不设置底部刷新
								listView.onBottomComplete();
							}
						} else {//加载更多
							newsList.addAll((List<NewsRaiders>) object[1]);
							newsRaidersAdapter.notifyDataSetChanged();
							listView.onBottomComplete();
						}		
					}else {
						// An empty or missing list stops both indicators, turns off load-more and
						// shows a toast.
						pbLoading.setVisibility(View.GONE);
						if (isDropDown) {
							listView.onDropDownComplete(null);
						}
						listView.setHasMore(false);
						listView.onBottomComplete();
						ToastUtils.show(getActivity(), "没有攻略");
					}
			}
		};
		messageHandler.sendMessage(message);
	}
	
	//设置上个页面传过来的参数
	public void setParams(String searchKey){
		// Switches to search mode, so later pull-downs also reload results for this keyword.
		pageNo = 1;
		this.searchKey = searchKey;
		isFromSearch = true;//是否来自与搜索攻略
		new GetDataTask(true,true,searchKey).execute();//第一次加载
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isDropDown;
		private boolean isSearch = false;
	    private String keyWord;

	    public GetDataTask(boolean isDropDown,boolean isSearch,String keyWord) {
	    	this.isDropDown = isDropDown;
	    	this.isSearch = isSearch;
	    	this.keyWord = keyWord;
	    }
	    @Override
	    protected String[] doInBackground(Void... params) {

	    	 String encodedKey;
	    	 // A keyword with spaces or Chinese characters becomes percent-escaped UTF-8.
	    	 // String.valueOf turns a null keyword into the text "null".
	    	 try {
	    		 encodedKey = URLEncoder.encode(String.valueOf(keyWord), "UTF-8");
	    	 } catch (UnsupportedEncodingException e) {
	    		 encodedKey = keyWord;
	    	 }
	    	 // pageNo is read here when the request is built, not when the response arrives.
	    	 final String raidersURL= "http://assist-api.example/index.php?m=Article&a=lists&typeid="+typeid+"&pageSize=10&page="+pageNo+"&keyword="+encodedKey;
	    	 JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setData(isDropDown,isSearch,response,keyWord);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors end the indicators and show a toast but leave pageNo
							// unchanged, so the next attempt asks for the same page.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
	
								@Override
								public void exec() {
									pbLoading.setVisibility(View.GONE);
									if (isDropDown) {
										listView.onDropDownComplete(null);
									}
									listView.onBottomComplete();
									ToastUtils.show(getActivity(), "没有攻略");
								}
							};
							messageHandler.sendMessage(message);
						}
					}){
	    		 
	    		 //设置超时
				 @Override
				 public RetryPolicy getRetryPolicy() {
				 // 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also
				 // waits 5 s.
				 return new DefaultRetryPolicy(5*1000, 1, 1.0f);
				 }
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
	        // The result arrives through the Volley listeners, not through onPostExecute, so a
	        // null is returned here.
	        return null;
	    }
	}
}
