/*
 * Runs the app's home screen: a dropdown popup of actions, a one-fragment guide pager, and an
 * auto-scrolling image carousel filled from a Volley JSON request. Network results and
 * background-thread results are wrapped as MessageHandler.HandlerMission objects and sent to a
 * main-looper handler, so view changes run on the UI thread. Login state lives in the
 * "jxonlineassist" preferences under "uid" (-1 meaning logged out) and "userName", and a local
 * broadcast on the login action re-shows the logout entry. On create it also starts a
 * channel-dependent update check, syncs feedback to badge developer replies, and tries once to add
 * a launcher shortcut.
 */
package cn.lorvaria.jxonlineassist;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.jxonlineassist.adapter.ImagePagerAdapter;
import cn.lorvaria.jxonlineassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.jxonlineassist.data.GGData;
import cn.lorvaria.jxonlineassist.data.HuanData;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import cn.lorvaria.jxonlineassist.fragment.GudegFragmentone;
import cn.lorvaria.jxonlineassist.usemanager.LoginActivity;
import cn.lorvaria.jxonlineassist.util.LogUtil;
import cn.lorvaria.jxonlineassist.util.MessageHandler;
import cn.lorvaria.jxonlineassist.util.NetAddress;
import cn.lorvaria.jxonlineassist.util.StringUtils;
import cn.lorvaria.jxonlineassist.util.ToastUtils;
import cn.lorvaria.jxonlineassist.util.UpdateManager;
import cn.lorvaria.jxonlineassist.view.AutoScrollViewPager;
import cn.lorvaria.jxonlineassist.view.BadgeView;
import cn.lorvaria.jxonlineassist.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {

	private JazzyViewPager guidepager;
	private ImageView btnMode;
	private RadioGroup mGroup;
	private RelativeLayout btn_logon;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Registered in onCreate and unregistered in onDestroy through this field; its only effect is
	 * to re-show the logout row and its divider inside the popup.
	 */
	public static resultLoginReceive mLoginreceive;

	private List<HuanData> huandList = new ArrayList<HuanData>();
	private AutoScrollViewPager pager;
	private ImageView imgone, imgtwo;
	/**
	 * Preference key whose empty or absent value means the shortcut step has not run yet;
	 * getAddShortCut stores a non-empty value before it starts its thread.
	 */
	public static final String cutflag = "CUT_FLAG";
	private Boolean shortCutExists = false;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private ImageView btnSearch;
	private RequestQueue mQueue;
	/**
	 * The receiver only hears this action through LocalBroadcastManager, so a sender must use the
	 * local manager, not a global broadcast.
	 */
	private String loginAction = "cn.lorvaria.LOGIN";
	private GGData addata = null;
	private GGData addata1 = null;

	private ProgressDialog dialog;
	private NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	private CountDownTimer myDowntimer;
	private int status;
	private int status1;
	/**
	 * Bound to the main looper, so missions sent from Volley callbacks or the shortcut thread run
	 * on the UI thread.
	 */
	private Handler messageHandler;
	public boolean interceptFlag = false;
	public static boolean iscard = true;
	private PopupWindow pop;
	private View window;
	private ImageView iv_line;
	/**
	 * Created only when developer replies arrive; they stay null until then, which is why the
	 * click handlers check for null before hiding them.
	 */
	private BadgeView modeBadge,badge;
	private RelativeLayout tv_fb,view_bdlm;
	private FrameLayout.LayoutParams lytp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		PushAgent.getInstance(this).onAppStart();
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// 初始化按钮框事件
		window = View.inflate(MainPage.this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
		iv_line = (ImageView) window.findViewById(R.id.iv_line);
		// The popup is two fifths of the screen wide, e.g. 1080 px gives 432 px, and its height
		// follows its content.
		pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 2 / 5, LayoutParams.WRAP_CONTENT,false);
		// 设置背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		localBroadcastManager.registerReceiver(mLoginreceive, filter);
		// 百度渠道使用百度自动更新，其他渠道使用自带的更新检查
		if(StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("baidu")){
			BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		}else{
			UpdateManager.getUpdateManager().checkAppUpdate(this, false, getString(R.string.updateurl));
		}
		// initView must run before initListener and showFeedBackNotifi, which use the views it
		// looks up (btnSearch, btnMode, tv_fb); it in turn needs the popup window inflated above,
		// since tv_fb is found inside it.
		initView();
		initListener();
		initAllItems();
		initGuide();
		showFeedBackNotifi(this);
		getAddShortCut();

	}

	/**
	 * Reads a string from the application's manifest meta-data; returns null when either argument
	 * is null, the package lookup fails, there is no meta-data, or the key is absent.
	 */
	public String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return apiKey;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Android calls onStart after onCreate, so on first launch the carousel request is queued
		// by both, and it is queued again each time the page becomes visible.
		initAllItems();
	}

	private void initView() {
		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		imgone = (ImageView) findViewById(R.id.img_one);
		imgtwo = (ImageView) findViewById(R.id.img_two);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		view_bdlm = (RelativeLayout) findViewById(R.id.layout_adbtlm);
		tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 动态设置轮播控件的高度
		String sd_ratio = new DecimalFormat("0").format(screenW * 0.5);
		pager.getLayoutParams().height = Integer.parseInt(sd_ratio);
		// For two channel values the gift icon and the gift entry are removed from the popup, so
		// the gift listener set later is never reachable there.
		if(StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& (StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("oppo") ||
				StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("anzhi"))){
			window.findViewById(R.id.img_gift).setVisibility(View.GONE);
			window.findViewById(R.id.pop_mygift).setVisibility(View.GONE);
		}
	}

	private void initListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				// SearchPage receives a fixed number under "typeid" and, under "type", the name of
				// the extra that holds it.
				intent.putExtra("typeid", 32261);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		btnMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button opens and closes the popup; opening shows it 20 px to the right
				// of the button's lower-left corner and clears the unread-reply badge on the
				// button.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v, 20, 0);
				}
				if(modeBadge!= null && modeBadge.isShown()){
					modeBadge.hide();
				}
			}
		});
		window.findViewById(R.id.pop_mygift).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A missing "uid" defaults to -1, the logged-out value, so a first run goes to
					// LoginActivity.
					if (preferences.getInt("uid", -1) != -1) {
						startActivity(new Intent(MainPage.this, MyGiftActivity.class));
					} else {
						startActivity(new Intent(MainPage.this, LoginActivity.class));
					}
				}
			});
		window.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "我在应用站（apps.example）发现了剑侠情缘手游助手，觉得很好，推荐一下！http://android.apps.example/soft/274816.html");
				startActivity(Intent.createChooser(intent, "剑侠情缘手游助手"));
			}
		});
		window.findViewById(R.id.pop_feedback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening feedback clears the badge on the feedback row; the badge on the menu
				// button is cleared separately when the popup is opened.
				if(badge != null && badge.isShown()){
					badge.hide();
				}
				startActivity(new Intent(MainPage.this, FeedBackActivity.class));
			}
		});
		window.findViewById(R.id.pop_update).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is closed before the check, which here passes true, unlike the false
				// passed from onCreate.
				pop.dismiss();
				UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true, getString(R.string.updateurl));
			}
		});
		window.findViewById(R.id.pop_collect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainPage.this, CollectListPage.class));
			}
		});
		window.findViewById(R.id.pop_about).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainPage.this, AboutActivity.class));
			}
		});
		window.findViewById(R.id.pop_logon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout resets uid to -1 and the name to empty; commit writes synchronously, so
				// the gift entry reads the new uid at once, and the logout row stays hidden until
				// a login broadcast arrives.
				editor.putInt("uid", -1);
				editor.putString("userName", "");
				editor.commit();
				iv_line.setVisibility(View.GONE);
				btn_logon.setVisibility(View.GONE);
				Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG).show();
				pop.dismiss();
			}
		});
	}

	private void initAllItems() {
		// The request asks for page 1 with a page size of 4, which matches the four radio buttons
		// the carousel's page listener can check.
		String Url = "http://zhushouapi.apps.example/index.php?m=Article&a=lists&page=1&typeid=27073&flag=f,p,l&pageSize=4";
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonobj) {
				final List<HuanData> list = NetAddress.getHuanData(jsonobj);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						// huandList is replaced only by a result with items; an empty or null result
						// leaves the previous carousel and the list its page listener counts in place.
						if (list != null && list.size() > 0) {
							huandList = list;
							 initData();
						}
					}
				};

				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(MainPage.this,
								"网络连接失败，请检查网络是否正常");
					}
				};
				messageHandler.sendMessage(message);
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Overriding getRetryPolicy fixes the policy for this request: a 2000 ms initial
				// timeout, up to 10 retries and a backoff multiplier of 1.0, all applied by Volley
				// between attempts.
				return new DefaultRetryPolicy(2 * 1000, 10, 1.0f);
			}
		};
		// Marks the response cacheable in Volley's cache.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}

	private void initGuide() {

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		// The guide pager holds a single fragment, so the ZoomIn transition has no other page to
		// animate to.
		fragmentList.add(new GudegFragmentone());

		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		guidepager.setAdapter(adapter);

	}

	 private void initData() {
		 // Each call builds a new adapter over the current huandList and replaces the page
		 // listener; auto-scroll advances every 5000 ms and stops while the user touches the
		 // pager.
		 pager.startAutoScroll();
		 // With an infinite loop the page positions run past the list size, which is why the
		 // listener maps them back with a modulo.
		 pager.setAdapter(new ImagePagerAdapter(this,huandList).setInfiniteLoop(true));
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The position is turned into a 1-based slot; with 4 items, position 6 gives 6 % 4
				// + 1 = 3 and checks radio2, while a list longer than four leaves the radio group
				// unchanged for slots 5 and up.
				switch (position % ListUtils.getSize(huandList) + 1) {

				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void getAddShortCut() {
		String flagString = preferences.getString(cutflag, "");
		if ("".equals(flagString)) {
			// Storing the flag before the thread starts means a later launch skips this block even
			// if the thread never finishes.
			preferences.edit().putString(cutflag, "jxonlineassist").commit();
			new Thread() {

				@Override
				public void run() {
					try {

						// Waits 3 seconds before querying the launcher; an interrupt is only
						// logged and the check goes on.
						sleep(3000);
					} catch (InterruptedException e) {
						LogUtil.error( e);
					}
					// shortCutExists is set on the background thread and read in the posted task, which runs
					// only after this assignment.
					shortCutExists = hasShortCut();
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							if (!shortCutExists) {
								addShortCut();
							}
						}
					};
					messageHandler.sendMessage(message);

				}

			}.start();
		}
	}

	/**
	 * 判断是否存在快捷方式
	 */
	public boolean hasShortCut() {
		// Searches the launcher's favorites provider for a row whose title equals the app name,
		// picking the provider authority by SDK level: the older launcher before Froyo, launcher2
		// from Froyo on. A null cursor or zero rows yields false, and the cursor is closed in both
		// cases.
		String AUTHORITY;
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",	new String[] { getString(R.string.app_name) }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * 创建快捷方式
	 */
	public void addShortCut() {
		Intent.ShortcutIconResource icon;
		// 1.建立一个意图
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 2.快捷方式的名字
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
		// 3.快捷方式的图标

		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null &&
				(StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("sougou") || 
				StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("ppzhushou"))) {
			icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
					R.drawable.icon);
		} else {
			icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
					R.drawable.icon);
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 4.快捷方式的动作
		shortcut.putExtra("duplicate", false); // 设置是否重复安装

		// The shortcut's target is StartPage as a MAIN/LAUNCHER intent, so tapping it starts the
		// app like the launcher icon.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, StartPage.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent); // 设置点击快捷图标之后绑定的意图
		// The install request is a fire-and-forget broadcast; nothing here checks whether the
		// launcher added the shortcut.
		sendBroadcast(shortcut);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key goes to DoubleClickExitHelper, which decides whether this press exits;
		// every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK ? mDoubleClickExitHelper
				.onKeyDown(keyCode, event) : super
				.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The shared image cache is written to the database under the name "IMAGE_CACHE" before
		// the receiver is removed.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		localBroadcastManager.unregisterReceiver(mLoginreceive);
		 interceptFlag = true;
		super.onDestroy();
	}

	// 广播监听登录
	class resultLoginReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// LocalBroadcastManager delivers on the main thread, so these view changes are made on
			// the UI thread.
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("MainPage");
		 MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage");
		 MobclickAgent.onPause(this);
	}

	/**
	 * Does nothing on completion; the update prompt is left entirely to
	 * BDAutoUpdateSDK.uiUpdateAction.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback{
        @Override
		public void onCheckComplete() {
        }
    }
	
	/**
	 * 折叠状态栏
	 */
	public static void collapseStatusBar(Context context) {
		// Collapses the status bar through reflection on the "statusbar" service: "collapse" up to
		// Jelly Bean, "collapsePanels" after it; any failure, including a missing method, is
		// printed and swallowed.
		try {
			Object statusBarService = context.getSystemService("statusbar");
			java.lang.reflect.Method collapse;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(statusBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showFeedBackNotifi(Context context){
		// Syncs the default feedback conversation; only developer replies matter here, and each
		// sync with replies puts new badges showing the reply count on both the menu button and
		// the popup's feedback row.
		FeedbackAgent agent = new FeedbackAgent(context);
	    Conversation defaultConversation = agent.getDefaultConversation();
	    defaultConversation.sync(new Conversation.SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}
			
			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
				if(replyList != null && replyList.size() > 0){
					int num = replyList.size();
					if(num > 0){
						modeBadge = new BadgeView(context, btnMode);
						modeBadge.setText(num+"");
						modeBadge.setBadgePosition(1);
						modeBadge.setBadgeBackgroundColor(Color.RED);
						modeBadge.show();
						badge = new BadgeView(context, tv_fb);
						badge.setText(num+"");
						badge.setBadgePosition(1);
						badge.setBadgeBackgroundColor(Color.RED);
						badge.show();
					}
				}
			}
		});
	}

}
