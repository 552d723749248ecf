/*
 * Covers the launcher page, the main page's carousel and menu tiles, its popup menu,
 * channel-specific layouts, the update check, the feedback badge, the shortcut request and
 * double-back exit. The channel is set through UMENG_CHANNEL meta-data before a page is built.
 * Timed behaviour is driven by idling the main looper for set durations. Network results are
 * awaited with waitFor or settle. The update test swaps in a second API server and afterwards
 * points the proxy back at the shared one.
 */
package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.DevReply;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class MainPageTest extends AppTestCase {

	private static MainPage openMain() {
		return Robolectric.buildActivity(MainPage.class).setup().get();
	}

	/**
	 * Writes the channel into the app's package meta-data. It must run before openMain to affect
	 * the page built next, and the value stays until set again.
	 */
	private static void setChannel(String channel) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", channel);
	}

	/** Clicks a menu tile and returns what it opened once its press animation is over. */
	private static Intent tap(MainPage page, int id) {
		// The 500 ms idle lets the tile's press animation end, since the screen starts only
		// afterwards. If nothing started, the result is null.
		page.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return nextStarted(page);
	}

	private static PopupWindow openMenu(MainPage page) {
		page.findViewById(R.id.btn_mode).performClick();
		// The menu is the application's latest popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The launcher page opens the main page, whose carousel shows the flagged articles' pictures, follows the page and advances unless touched. */
	@Test
	public void startOpensMainPageWithCarousel() throws Exception {
		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
		// 2100 ms passes the launcher's delay before it opens MainPage and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = nextStarted(start);
		assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		MainPage page = Robolectric.buildActivity(MainPage.class, next).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.tuijian_pager);
		// The adapter is set only once the carousel answer has arrived.
		waitFor(() -> pager.getAdapter() != null);
		FrameLayout container = new FrameLayout(page);
		StringBuilder titles = new StringBuilder();
		// Positions 0 to 4 give four flagged titles and then the first again, so the adapter wraps
		// over the four articles.
		for (int i = 0; i < 5; i++) {
			titles.append(((View) pager.getAdapter().instantiateItem(container, i)).getContentDescription()).append('|');
		}
		assertEquals("剑侠情缘手游新版本上线|门派争霸赛火热开启|新副本秦皇陵探秘|江湖侠客招募活动|剑侠情缘手游新版本上线|", titles.toString());
		// Item 6 maps to 6 mod 4 = 2, so the third dot, radio2, is checked.
		pager.setCurrentItem(6);
		assertEquals(R.id.radio2, ((RadioGroup) page.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		ImageView picture = (ImageView) pager.getAdapter().instantiateItem(container, 0);
		// Pictures load asynchronously. The server's picture is 8 pixels wide.
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8);
		// One auto-advance period moves the pager from 6 to 7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(7, pager.getCurrentItem());
		// While a finger is down, auto-advance stops. The up event below lets it move again, to 8.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(7, pager.getCurrentItem());
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(8, pager.getCurrentItem());
	}

	/** Coming back to the main page fetches the carousel again; an empty answer leaves the shown carousel turning. */
	@Test
	public void emptyCarouselAnswerKeepsCarousel() throws Exception {
		AtomicBoolean empty = new AtomicBoolean();
		// Once empty is set, the carousel request's typeid 27073 is rewritten to 0, so the refetch
		// gets an empty answer.
		List<String> urls = NewsListTest.recordRequests(url -> empty.get() ? url.replace("typeid=27073", "typeid=0") : url);
		ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.tuijian_pager);
		waitFor(() -> pager.getAdapter() != null);
		empty.set(true);
		int asked = urls.size();
		// Stopping and restarting the activity makes it ask for the carousel again.
		controller.pause().stop().restart().resume();
		// The wait sees the new request go out, and settle lets its empty answer be handled.
		waitFor(() -> urls.size() > asked);
		ListPagesTest.settle();
		// Item 5 still maps to radio1 (5 mod 4 = 1), so the old four-item adapter was kept.
		pager.setCurrentItem(5);
		assertEquals(R.id.radio1, ((RadioGroup) controller.get().findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
	}

	/** Each menu tile opens its screen with the extras that screen reads. */
	@Test
	public void tilesOpenTheirScreens() {
		MainPage page = openMain();
		Intent intent = tap(page, R.id.layout_mrgx);
		assertEquals(NewsListPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(27073, intent.getIntExtra("typeid", 0));
		assertEquals("每日更新", intent.getStringExtra("title"));
		assertEquals(ZYWFPage.class.getName(), tap(page, R.id.layout_yxtj).getComponent().getClassName());
		assertEquals(36004, tap(page, R.id.layout_yxgl).getIntExtra("typeid", 0));
		// This tile passes typeid as the string typeid=36016, unlike the integer extras of the
		// other tiles.
		assertEquals("typeid=36016", tap(page, R.id.layout_wpdq).getStringExtra("typeid"));
		intent = tap(page, R.id.layout_xwzx);
		assertEquals(VideoListPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(27081, intent.getIntExtra("sid", 0));
		assertEquals(NewGiftPage.class.getName(), tap(page, R.id.layout_gljq).getComponent().getClassName());
		assertEquals(27077, tap(page, R.id.layout_dzsp).getIntExtra("typeid", 0));
		assertEquals(27079, tap(page, R.id.layout_lbdq).getIntExtra("typeid", 0));
		// Under the default channel the game recommendation tile is GONE, and tapping it starts
		// nothing.
		assertEquals(View.GONE, page.findViewById(R.id.layout_youxituijian).getVisibility());
		assertNull(tap(page, R.id.layout_youxituijian));
		View search = page.findViewById(R.id.btn_search);
		// The search label is the second child of the search button's FrameLayout.
		assertEquals("搜索", ((TextView) ((FrameLayout) search.getParent()).getChildAt(1)).getText().toString());
		search.performClick();
		intent = nextStarted(page);
		assertEquals(SearchPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(32261, intent.getIntExtra("typeid", 0));
	}

	/** The class tabs, the web pages and the about page that the menu opens show their content. */
	@Test
	public void menuScreensShowTheirContent() throws Exception {
		ZYWFPage classes = Robolectric.buildActivity(ZYWFPage.class).setup().get();
		ViewPager tabs = (ViewPager) classes.findViewById(R.id.pager);
		assertEquals(7, tabs.getAdapter().getCount());
		assertEquals("白雪公主", tabs.getAdapter().getPageTitle(0));
		// The raiders list is found among the pager's page views. The wait requires more than two
		// rows from the server.
		ListView list = (ListView) tabs.findViewById(R.id.listview_raiders);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		Intent intent = new Intent().putExtra("webtitle", "游戏推荐").putExtra("weburl", "http://h5game.example/g");
		GGWebActivity web = Robolectric.buildActivity(GGWebActivity.class, intent).setup().get();
		assertEquals("http://h5game.example/g", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		// PhoneassistCollection loads the gameurl string resource.
		assertEquals(web.getString(R.string.gameurl), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("剑侠情缘手游助手\n版本 1.0", ((TextView) about.findViewById(R.id.tv_about)).getText().toString());
	}

	/** The oppo, lenovo and jifeng channels change the tiles and the gift row. */
	@Test
	public void channelVariants() {
		// Under oppo, the gift tile opens a list with typeid 27079 instead of NewGiftPage, and the
		// my-gift menu row is hidden.
		setChannel("oppo");
		MainPage page = openMain();
		assertEquals(View.INVISIBLE, page.findViewById(R.id.layout_lbdq).getVisibility());
		assertEquals(View.GONE, openMenu(page).getContentView().findViewById(R.id.pop_mygift).getVisibility());
		assertEquals(27079, tap(page, R.id.layout_gljq).getIntExtra("typeid", 0));
		setChannel("lenovo");
		page = openMain();
		// Lenovo and jifeng show the recommendation tile but send it to different screens.
		assertEquals(PhoneassistCollection.class.getName(), tap(page, R.id.layout_youxituijian).getComponent().getClassName());
		setChannel("jifeng");
		page = openMain();
		Intent intent = tap(page, R.id.layout_youxituijian);
		assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("游戏推荐", intent.getStringExtra("webtitle"));
	}

	/** The popup menu's rows, and the logout row that a login broadcast shows. */
	@Test
	public void popupMenuRows() {
		MainPage page = openMain();
		View menu = openMenu(page).getContentView();
		menu.findViewById(R.id.pop_mygift).performClick();
		// With no uid stored, the my-gift row opens login.
		assertEquals("cn.lorvaria.jxonlineassist.usemanager.LoginActivity", nextStarted(page).getComponent().getClassName());
		menu.findViewById(R.id.pop_share).performClick();
		Intent share = nextStarted(page);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Sharing goes through a chooser wrapping a text/plain intent.
		assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		menu.findViewById(R.id.pop_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		menu.findViewById(R.id.pop_collect).performClick();
		assertEquals(CollectListPage.class.getName(), nextStarted(page).getComponent().getClassName());
		menu.findViewById(R.id.pop_about).performClick();
		assertEquals(AboutActivity.class.getName(), nextStarted(page).getComponent().getClassName());

		assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());
		// Storing uid alone changes nothing visible. The login broadcast makes the menu show the
		// logout row and its divider.
		page.getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE).edit().putInt("uid", 1001).commit();
		LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_logon).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_line).getVisibility());
		menu.findViewById(R.id.pop_mygift).performClick();
		// Logged in, the same row now opens MyGiftActivity.
		assertEquals(MyGiftActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		menu.findViewById(R.id.pop_logon).performClick();
		// Logout writes -1 as uid, hides the row again and toasts.
		assertEquals(-1, page.getSharedPreferences("jxonlineassist", Context.MODE_PRIVATE).getInt("uid", 0));
		assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
	}

	/** The update row says the app is up to date; a newer version at start offers its download. */
	@Test
	public void updateCheck() throws Exception {
		MainPage page = openMain();
		openMenu(page).getContentView().findViewById(R.id.pop_update).performClick();
		// The default server data reports no newer version, so a toast and no dialog.
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		File data = File.createTempFile("update", ".json");
		// The data file has no articles, users or gifts, only an update entry of versionCode 2,
		// which is newer than the app.
		Files.write(data.toPath(), ("{\"articles\":[],\"users\":[],\"gifts\":[],\"update\":{\"versionCode\":2,"
				+ "\"versionName\":\"2.0\",\"downloadUrl\":\"http://d.example/2.apk\",\"updateLog\":\"新门派\"}}").getBytes("UTF-8"));
		ApiServer newer = ApiServer.start(data);
		// The newer server takes over the proxy. The finally block stops it and points the proxy
		// back at the shared server for later tests.
		newer.setAsProxy();
		try {
			// Under baidu no update dialog appears at start.
			setChannel("baidu");
			openMain();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			setChannel("official");
			page = openMain();
			// Under official the start-up check finds version 2 and shows its updateLog.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新门派", shadowOf(dialog).getMessage().toString());
			// The positive button starts an intent whose data is the download URL.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("http://d.example/2.apk", nextStarted(page).getDataString());
		} finally {
			newer.stop();
			server.setAsProxy();
		}
	}

	/** A developer's reply puts a badge on the menu button; opening the menu clears it. */
	@Test
	public void feedbackBadge() {
		new FeedbackAgent(RuntimeEnvironment.getApplication()).getDefaultConversation().getReplyList().add(new DevReply("已修复"));
		MainPage page = openMain();
		View button = page.findViewById(R.id.btn_mode);
		// The badge is the second child of the menu button's FrameLayout. Opening the menu hides
		// it.
		View badge = ((FrameLayout) button.getParent()).getChildAt(1);
		assertTrue(badge.isShown());
		openMenu(page);
		assertFalse(badge.isShown());
	}

	/** The launcher shortcut is asked for once, on the first start only. */
	@Test
	public void shortcutSentOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Main pages of earlier tests may still be waiting to ask; let them finish first.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		// Shortcut broadcasts from earlier tests are cleared so only this test's are counted.
		shadowOf(app).clearBroadcastIntents();
		openMain();
		// The first start asks once.
		waitFor(() -> shortcuts(app) == 1);
		openMain();
		// The second main page waits past the same delay, and the count must still be 1.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shortcuts(app));
	}

	/**
	 * Counts INSTALL_SHORTCUT broadcasts and checks that each one targets StartPage.
	 */
	private static int shortcuts(Application app) {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				count++;
				Intent target = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(StartPage.class.getName(), target.getComponent().getClassName());
			}
		}
		return count;
	}

	/** Back once asks for a second press; a second within two seconds exits, a late one asks again. */
	@Test
	public void doubleBackExits() {
		MainPage page = openMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only shows the toast.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms exceeds the two-second window, so the next press counts as a first press again.
		// The third press falls within the window and finishes the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}
}
