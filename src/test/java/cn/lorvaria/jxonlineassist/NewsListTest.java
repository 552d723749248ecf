/*
 * Tests the article list pages by driving them in Robolectric as a user would, then waiting for
 * the adapter to reach a given size. The static helpers reach into the list's rows and fire touch
 * events. The header is row 0 and the footer is the last row, so article positions run from 1 to
 * count minus 2. recordRequests replaces the app's shared Volley queue, so a test that needs
 * request URLs must call it before opening a page.
 */
package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.data.NewsRaiders;
import cn.lorvaria.jxonlineassist.view.DropDownListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends AppTestCase {

	private static <T extends Activity> T open(Class<T> page, Object typeid, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("title", title).putExtra("type", "typeid");
		// An Integer typeid becomes an int extra and any other value is cast to a String extra, so
		// 27079 and "typeid=36016" reach their pages as different extra types; an object that is
		// neither throws ClassCastException.
		intent = typeid instanceof Integer ? intent.putExtra("typeid", (Integer) typeid) : intent.putExtra("typeid", (String) typeid);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static DropDownListView list(Activity page) {
		return (DropDownListView) page.findViewById(R.id.listview_raiders);
	}

	/** Articles shown, without the header and footer rows. */
	private static int articles(ListView list) {
		// Gives -1 while no adapter is set, so conditions like "== 10" stay false until loading
		// has started; for example, 12 rows gives 10 articles.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
	}

	static ViewGroup footerRow(ListView list) {
		// The last adapter position is the footer row, built fresh because no view is passed in to
		// reuse.
		return (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	static String footer(ListView list) {
		return ((TextView) footerRow(list).getChildAt(0)).getText().toString();
	}

	static TextView header(ListView list, int line) {
		return (TextView) ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getChildAt(line);
	}

	/** Routes the app's requests through a queue that records their URLs. */
	static List<String> recordRequests() {
		return recordRequests(url -> url);
	}

	/** The same, with each URL changed by rewriter before it is sent (the recorded URL stays the app's). */
	static List<String> recordRequests(HurlStack.UrlRewriter rewriter) {
		// A copy-on-write list allows the test to read the list while requests are being added to
		// it.
		List<String> urls = new CopyOnWriteArrayList<>();
		// The old queue is stopped before it is replaced; requests already waiting in it are not
		// moved to the new queue.
		MainApplication.queue.stop();
		// NoCache makes every request go through the network. The URL is recorded from the request
		// itself, before HurlStack applies the rewriter.
		MainApplication.queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(rewriter))) {
			@Override
			public <T> Request<T> add(Request<T> request) {
				urls.add(request.getUrl());
				return super.add(request);
			}
		};
		// Without start() the new queue would accept requests but never dispatch them.
		MainApplication.queue.start();
		return urls;
	}

	/** A finger pulls the list down by distance pixels from its top and lets go. */
	static void pull(ListView list, int distance, boolean release) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		// Moves in 10-pixel steps, so a distance of 400 gives 40 moves ending at y = 405, and a
		// distance under 10 gives no move at all.
		for (int d = 10; d <= distance; d += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 50, 5 + d, 0));
		}
		// With release false no ACTION_UP is sent, so the gesture stays open.
		if (release) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + distance, MotionEvent.ACTION_UP, 50, 5 + distance, 0));
		}
	}

	/** NewsListPage (攻略技巧): 10 articles, more by footer tap and by scrolling to the bottom, 没有更多了 at the end, a pull reloads page 1 and paging again. */
	@Test
	public void newsListPagesAndRefreshes() throws Exception {
		NewsListPage page = open(NewsListPage.class, 27079, "攻略技巧");
		DropDownListView list = list(page);
		waitFor(() -> articles(list) == 10);
		assertEquals("加载更多", footer(list));
		footerRow(list).performClick();
		assertEquals("正在加载…", footer(list));
		waitFor(() -> articles(list) == 20);
		assertEquals("加载更多", footer(list));
		// Position count-2 is the last article, because the footer sits at count-1.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Calls the list's scroll listener with an idle state, as at the end of a scroll, which
		// triggers the bottom-of-list load.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The third load adds only 5 articles (20 to 25), and the footer must then read 没有更多了.
		waitFor(() -> articles(list) == 25);
		assertEquals("没有更多了", footer(list));
		// Position 25 is the last article, because the header takes position 0.
		assertEquals(1082, ((NewsRaiders) list.getItemAtPosition(25)).getAid());
		// Scrolls back to the top so the pull starts with the header in reach.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pull(list, 400, true);
		assertEquals("正在刷新…", header(list, 0).getText().toString());
		// The refresh replaces the list with page 1, so the count drops back to 10 rather than
		// growing to 35.
		waitFor(() -> articles(list) == 10);
		assertEquals("下拉刷新", header(list, 0).getText().toString());
		assertTrue(header(list, 1).getText().toString().startsWith("更新于"));
		assertEquals("加载更多", footer(list));
		footerRow(list).performClick();
		waitFor(() -> articles(list) == 20);
		assertEquals(1077, ((NewsRaiders) list.getItemAtPosition(20)).getAid());
	}

	/** KaPaiMorePage (同伴图鉴, "typeid=36016") shows typeid 36016's articles. */
	@Test
	public void kaPaiShowsItsTypeid() throws Exception {
		KaPaiMorePage page = open(KaPaiMorePage.class, "typeid=36016", "同伴图鉴");
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		// A GridView has no header or footer rows, so its count of 3 is the article count and
		// positions 0 to 2 hold aids 1008 to 1010.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(1008 + i, ((NewsRaiders) grid.getItemAtPosition(i)).getAid());
		}
	}

	/** SearchPage's list hides its loading bar when its typeid has no articles or its first load fails, and a failed refresh ends the pull. */
	@Test
	public void listLoadEndsWithoutArticles() throws Exception {
		SearchPage empty = open(SearchPage.class, 1, null);
		waitFor(() -> "没有攻略".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, empty.findViewById(R.id.progress_list_raiders).getVisibility());
		SearchPage page = open(SearchPage.class, 32261, null);
		DropDownListView list = list(page);
		waitFor(() -> articles(list) == 3);
		// The pull below acts on the earlier list, not on the page opened inside the block. The
		// block checks that the new page's loading bar is gone and that the earlier list's header
		// is back to 下拉刷新.
		ListPagesTest.offline(() -> {
			SearchPage failed = open(SearchPage.class, 32261, null);
			pull(list, 400, true);
			ListPagesTest.settle();
			assertEquals(View.GONE, failed.findViewById(R.id.progress_list_raiders).getVisibility());
			assertEquals("下拉刷新", header(list, 0).getText().toString());
			return null;
		});
	}

	/** SearchPage (typeid 32261): a keyword lists only its matches; an empty field gives 请输入关键字 and no request. */
	@Test
	public void searchPageFindsByKeyword() throws Exception {
		// Called before the page opens, so the page's first request is recorded as well.
		List<String> urls = recordRequests();
		SearchPage page = open(SearchPage.class, 32261, null);
		DropDownListView list = list(page);
		waitFor(() -> articles(list) == 3);
		((EditText) page.findViewById(R.id.et_search)).setText("同伴");
		page.findViewById(R.id.btn_search).performClick();
		waitFor(() -> articles(list) == 1);
		assertEquals(1014, ((NewsRaiders) list.getItemAtPosition(1)).getAid());
		// The request count before the blank search, so the check below proves the blank search
		// sent nothing.
		int asked = urls.size();
		((EditText) page.findViewById(R.id.et_search)).setText(" ");
		// A single space counts as an empty field: the page must show 请输入关键字 and keep its one
		// earlier result.
		page.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, urls.size());
		assertEquals(1, articles(list));
	}
}
