package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ListPagesTest extends AppTestCase {

	private static <T extends Activity> T open(Class<T> page, int sid, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("sid", sid).putExtra("title", title);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static GridView grid(Activity page) {
		return (GridView) page.findViewById(R.id.grid_tongyong);
	}

	private static int count(Activity page) {
		// -1 separates "no adapter yet" from an adapter with no items.
		return grid(page).getAdapter() == null ? -1 : grid(page).getAdapter().getCount();
	}

	private static NewsRaiders item(Activity page, int position) {
		return (NewsRaiders) grid(page).getItemAtPosition(position);
	}

	private static boolean shown(Activity page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Scrolls the grid to its last item and reports the scroll's end to its listener. */
	private static void scrollToBottom(Activity page) {
		GridView grid = grid(page);
		// Selecting the last item moves the grid to its end. The one-second idle lets layout
		// finish.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The scroll-end event is delivered by hand because no real fling takes place. An idle
		// state at the bottom is what triggers the next page.
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void type(Activity page, String text) {
		((EditText) page.findViewById(R.id.et_search)).setText(text);
	}

	/** ChuangGuanListPage: 20 items, the next page appended at the bottom, the load-more row hidden at the end, a tap opens the article. */
	@Test
	public void chuangGuanPagesAndOpensArticle() throws Exception {
		// Every request URL the app makes is recorded here, so the number of requested pages can
		// be counted.
		List<String> urls = NewsListTest.recordRequests();
		ChuangGuanListPage page = open(ChuangGuanListPage.class, 27079, "攻略");
		waitFor(() -> count(page) == 20);
		// With a full first page of 20, the load-more row is shown but its loading hint is not.
		assertTrue(shown(page, R.id.layout_loading));
		assertTrue(!shown(page, R.id.loading_tishi));
		scrollToBottom(page);
		// Page 2 adds 5 items to the 20, and its last item has aid 1082.
		waitFor(() -> count(page) == 25);
		assertEquals(1082, item(page, 24).getAid());
		// Fewer than 20 new items mean there is no further page, so the load-more row disappears.
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
		scrollToBottom(page);
		// Scrolling to the end after the last page sends no third request.
		assertEquals(2, urls.size());
		// Position 21 lies on page 2, so the tap checks items that were appended, not only the
		// first page.
		grid(page).performItemClick(null, 21, 21);
		Intent detail = nextStarted(page);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(item(page, 21).getAid(), detail.getIntExtra("aid", 0));
		assertEquals(item(page, 21).getTitle(), detail.getStringExtra("title"));
	}

	/** TongYongListPage: a search lists only matches, pages it again from page 2, and a search without match shows the no-result view. */
	@Test
	public void tongYongSearchRestartsPaging() throws Exception {
		TongYongListPage page = open(TongYongListPage.class, 27079, "攻略");
		waitFor(() -> count(page) == 20);
		scrollToBottom(page);
		waitFor(() -> count(page) == 25);
		type(page, "门派");
		waitFor(() -> count(page) == 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(item(page, i).getTitle().contains("门派"));
		}
		type(page, "心得");
		// A new keyword starts again from page 1: 20 matches, then 5 more from page 2.
		waitFor(() -> count(page) == 20);
		scrollToBottom(page);
		waitFor(() -> count(page) == 25);
		type(page, "无此内容");
		waitFor(() -> shown(page, R.id.tongyong_none_result_layout));
		// The adapter stays in place but holds no items, so the count is 0, not -1.
		assertEquals(0, count(page));
	}

	/** VideoListPage (main menu's 精彩视频): paging restarts after a search, and emptying the field gives the full first page again. */
	@Test
	public void videoSearchAndClear() throws Exception {
		VideoListPage page = open(VideoListPage.class, 27081, "精彩视频");
		waitFor(() -> count(page) == 20);
		scrollToBottom(page);
		waitFor(() -> count(page) == 25);
		type(page, "心得");
		waitFor(() -> count(page) == 20);
		scrollToBottom(page);
		waitFor(() -> count(page) == 25);
		type(page, "门派");
		waitFor(() -> count(page) == 4);
		// Clearing the field loads the unfiltered list again from page 1.
		type(page, "");
		waitFor(() -> count(page) == 20);
		// The extra idle lets any late keyword answer arrive. The list must still be the full
		// first page, with aids 1083 to 1102.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(20, count(page));
		assertEquals(1083, item(page, 0).getAid());
		assertEquals(1083 + 19, item(page, 19).getAid());
	}

	/** KZTJPage and KZTJPage2: a tab button reloads the grid with its own typeid's articles and marks itself selected. */
	@Test
	public void tabsShowTheirTypeid() throws Exception {
		tab(KZTJPage.class, 1018, R.id.ba2, 1021);
		tab(KZTJPage2.class, 1028, R.id.ba4, 1036);
	}

	/**
	 * The arguments are the activity, the first aid of its initial tab, a tab button and that
	 * tab's first aid. The tab's two articles have consecutive aids.
	 */
	private static void tab(Class<? extends Activity> type, int firstAid, int tab, int tabAid) throws Exception {
		Activity page = Robolectric.buildActivity(type).setup().get();
		waitFor(() -> count(page) == 3 && item(page, 0).getAid() == firstAid);
		page.findViewById(tab).performClick();
		waitFor(() -> count(page) == 2);
		assertEquals(tabAid, item(page, 0).getAid());
		assertEquals(tabAid + 1, item(page, 1).getAid());
		// The chosen tab is drawn with button1 and the first tab falls back to button2.
		assertEquals(R.drawable.button1, shadowOf(page.findViewById(tab).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button2, shadowOf(page.findViewById(R.id.ba1).getBackground()).getCreatedFromResId());
	}

	/** A network failure shows the no-result view and hides the loading hint. */
	@Test
	public void networkErrorShowsNoResult() throws Exception {
		offline(() -> {
			ChuangGuanListPage page = open(ChuangGuanListPage.class, 27079, "攻略");
			waitFor(() -> shown(page, R.id.tongyong_none_result_layout));
			assertTrue(!shown(page, R.id.loading_tishi));
			return null;
		});
	}

	/** Runs steps with the app's requests sent to a closed port, so that each of them fails. */
	static void offline(Callable<Void> steps) throws Exception {
		// Binding port 0 yields a free port. Once the socket closes nothing listens there, so
		// every request through the proxy is refused.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			steps.call();
		} finally {
			// The previous proxy port is restored even when steps throw, so later steps reach the
			// server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Lets answers that are on their way arrive and be handled. */
	static void settle() throws Exception {
		// The sleep lets answers from worker threads arrive, and the idle lets the main looper
		// handle them.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static Activity kaPai() {
		// KaPaiMorePage reads typeid as a query string fragment, not as the int that the other
		// pages use.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaPaiMorePage.class).putExtra("typeid", "typeid=36016");
		return Robolectric.buildActivity(KaPaiMorePage.class, intent).setup().get();
	}

	/** A second scroll end while page 2 is on its way asks for nothing more: TongYongListPage, KZTJPage, KaPaiMorePage. */
	@Test
	public void pageOnItsWayIsAskedOnce() throws Exception {
		// Every typeid is rewritten to 27079, so each page gets the same 20 plus 5 articles.
		List<String> urls = NewsListTest.recordRequests(url -> url.replaceAll("typeid=\\d+", "typeid=27079"));
		for (Activity page : new Activity[] {open(TongYongListPage.class, 27079, "攻略"), Robolectric.buildActivity(KZTJPage.class).setup().get(), kaPai()}) {
			waitFor(() -> count(page) == 20);
			int asked = urls.size();
			scrollToBottom(page);
			// A second scroll end is fired at once, while the request for page 2 is still on its
			// way.
			shadowOf(grid(page)).getOnScrollListener().onScrollStateChanged(grid(page), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> count(page) == 25);
			settle();
			// Exactly one request more than before shows that the second scroll end asked for
			// nothing.
			assertEquals(asked + 1, urls.size());
		}
	}

	/** A page that fails leaves the listed items without the no-result view, and the next scroll asks for it again: ChuangGuanListPage, KZTJPage. */
	@Test
	public void failedPageIsAskedAgain() throws Exception {
		NewsListTest.recordRequests(url -> url.replaceAll("typeid=\\d+", "typeid=27079"));
		for (Activity page : new Activity[] {open(ChuangGuanListPage.class, 27079, "攻略"), Robolectric.buildActivity(KZTJPage.class).setup().get()}) {
			waitFor(() -> count(page) == 20);
			// Page 2 fails while offline. The 20 items already shown must stay, without the
			// no-result view.
			offline(() -> {
				scrollToBottom(page);
				settle();
				return null;
			});
			assertTrue(!shown(page, R.id.tongyong_none_result_layout));
			// Back online, the same scroll asks for page 2 again and gets it.
			scrollToBottom(page);
			waitFor(() -> count(page) == 25);
			assertEquals(1082, item(page, 24).getAid());
		}
	}

	/** A keyword typed while the previous keyword's answer is on its way lists only its own matches: ChuangGuanListPage, TongYongListPage, VideoListPage. */
	@Test
	public void quickTypingListsTheLastKeyword() throws Exception {
		for (Activity page : new Activity[] {open(ChuangGuanListPage.class, 27079, "攻略"), open(TongYongListPage.class, 27079, "攻略"), open(VideoListPage.class, 27081, "精彩视频")}) {
			waitFor(() -> count(page) == 20);
			// The second keyword is typed before the first keyword's answer arrives.
			type(page, "心得");
			type(page, "门派");
			waitFor(() -> count(page) == 4);
			// settle lets the late answer for 心得, which has 20 items, arrive. The grid must still
			// show only the 4 matches for 门派.
			settle();
			assertEquals(4, count(page));
		}
	}

	/** A tab chosen while the previous tab's page 2 is on its way shows only its own articles, and a tab that fails leaves no old rows on the grid: KZTJPage, KZTJPage2. */
	@Test
	public void tabSwitchDropsThePreviousTab() throws Exception {
		// Both listed typeids are mapped to 27079, so the first tab has a second page that can be
		// in flight.
		NewsListTest.recordRequests(url -> url.replace("typeid=32604", "typeid=27079").replace("typeid=32612", "typeid=27079"));
		for (Class<? extends Activity> type : Arrays.asList(KZTJPage.class, KZTJPage2.class)) {
			Activity page = Robolectric.buildActivity(type).setup().get();
			waitFor(() -> count(page) == 20);
			scrollToBottom(page);
			// The tab is switched at once, while page 2 of the first tab is still on its way.
			page.findViewById(R.id.ba2).performClick();
			waitFor(() -> count(page) == 2);
			settle();
			assertEquals(2, count(page));
			offline(() -> {
				// The tab fails while offline, and the grid must be emptied, not left showing the
				// previous tab.
				page.findViewById(R.id.ba3).performClick();
				waitFor(() -> shown(page, R.id.tongyong_none_result_layout));
				return null;
			});
			settle();
			// Counting child views, not adapter items, checks that no old rows remain on screen.
			assertEquals(0, grid(page).getChildCount());
		}
	}
}
