/*
 * Exercises DropDownListView outside any activity: a three-row list sized to 320 by 400, with both
 * listeners counting into one shared counter. The header and footer rows are reached and dragged
 * through helpers from NewsListTest, and the tests assert on labels, visibility and call counts
 * after each step.
 */
package cn.lorvaria.jxonlineassist;

import static cn.lorvaria.jxonlineassist.NewsListTest.footerRow;
import static cn.lorvaria.jxonlineassist.NewsListTest.header;
import static cn.lorvaria.jxonlineassist.NewsListTest.pull;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.lorvaria.jxonlineassist.view.DropDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropDownListViewTest {

	/**
	 * A one-element array lets the lambdas increment it. Both listeners share it, so any extra
	 * call from either one breaks the expected count. JUnit makes a new instance per test, so it
	 * starts at zero.
	 */
	private final int[] calls = new int[1];

	private DropDownListView list() {
		DropDownListView list = new DropDownListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		// Measuring and laying out gives the list a real size before any pull or click acts on it.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);
		list.setOnDropDownListener(() -> calls[0]++);
		list.setOnBottomListener(v -> calls[0]++);
		return list;
	}

	/** Header: a short pull springs back, a long one shows 松开刷新 then 正在刷新… and refreshes once; completion shows its label; with the style off a pull does nothing. */
	@Test
	public void pullToRefreshStates() {
		DropDownListView list = list();
		TextView text = header(list, 0), label = header(list, 1);
		// A 60-pixel pull that is released stays below the refresh threshold. The label returns to
		// 下拉刷新 and no call is made.
		pull(list, 60, true);
		assertEquals("下拉刷新", text.getText().toString());
		assertEquals(0, calls[0]);
		// Not released yet, so only the label changes.
		pull(list, 300, false);
		assertEquals("松开刷新", text.getText().toString());
		pull(list, 300, true);
		assertEquals("正在刷新…", text.getText().toString());
		assertEquals(1, calls[0]);
		// A further pull while refreshing does not call the listener again.
		pull(list, 300, true);
		assertEquals(1, calls[0]);
		// Completion resets the label and shows the given text in the second header view.
		list.onDropDownComplete("更新于 10-01 12:00:00");
		assertEquals("下拉刷新", text.getText().toString());
		assertEquals("更新于 10-01 12:00:00", label.getText().toString());
		assertEquals(View.VISIBLE, label.getVisibility());
		// With the style off, the header row is GONE and a pull makes no call.
		list.setDropDownStyle(false);
		pull(list, 300, true);
		assertEquals(1, calls[0]);
		assertEquals(View.GONE, ((View) text.getParent()).getVisibility());
	}

	/** Footer: hidden and inert until the bottom style is on, 加载更多 → 正在加载… (one call while loading), and 没有更多了 with no call once hasMore is false. */
	@Test
	public void loadMoreStates() {
		DropDownListView list = list();
		ViewGroup footer = footerRow(list);
		TextView text = (TextView) footer.getChildAt(0);
		// Before setOnBottomStyle the footer text is GONE and a click reaches no listener.
		footer.performClick();
		assertEquals(View.GONE, text.getVisibility());
		assertEquals(0, calls[0]);
		list.setOnBottomStyle(true);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("加载更多", text.getText().toString());
		footer.performClick();
		// The second click comes while loading and is ignored, so the count stays 1.
		footer.performClick();
		assertEquals("正在加载…", text.getText().toString());
		assertEquals(1, calls[0]);
		list.onBottomComplete();
		assertEquals("加载更多", text.getText().toString());
		// Once hasMore is false, a click only shows 没有更多了.
		list.setHasMore(false);
		footer.performClick();
		assertEquals("没有更多了", text.getText().toString());
		assertEquals(1, calls[0]);
	}
}
