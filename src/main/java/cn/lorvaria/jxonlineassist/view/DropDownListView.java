/*
 * A ListView with a pull-down header and a load-more footer, both added as list rows. A negative
 * top padding equal to the header's 50 dp height hides the header. Dragging down from the top
 * reveals it by half the finger's travel, and releasing once it is fully shown starts a refresh
 * and calls OnDropDownListener; it stays refreshing until onDropDownComplete. The footer text
 * shows only when bottomStyle is on. A tap on the footer, or scrolling stopping on the last row,
 * calls the bottom listener, and onBottomComplete ends that load.
 */
package cn.lorvaria.jxonlineassist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** 下拉刷新、底部加载更多的ListView */
public class DropDownListView extends ListView {

	public interface OnDropDownListener { void onDropDown(); }

	private static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;

	private LinearLayout headerView, headerContent, footerView;
	private TextView headerText, headerLabel, footerText;
	private OnDropDownListener dropDownListener;
	private View.OnClickListener bottomListener;

	private boolean dropDownStyle = true, bottomStyle = false, hasMore = true, loading = false;
	private int headerState = STATE_PULL;
	/** 头部高度,也是松开刷新的距离 */
	private int headerHeight, touchSlop;
	private float downY;
	private boolean pulling = false;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);
		// A move must go beyond the top by this distance before it counts as a pull, so small
		// jitters still scroll or tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部: 外层容器通过负的paddingTop隐藏内容
		headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerText = newText(context, 15);
		headerLabel = newText(context, 12);
		headerLabel.setVisibility(View.GONE);
		headerContent.addView(headerText);
		headerContent.addView(headerLabel);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		addHeaderView(headerView, null, false);
		// 底部: 点击加载更多
		footerView = new LinearLayout(context);
		footerText = newText(context, 15);
		footerText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { loadMore(); }
		});
		addFooterView(footerView, null, false);
		// 滑动到底部时自动加载
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer rows, so this fires when the footer is
				// the last visible row.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}
			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {}
		});
		setHeaderState(STATE_PULL);
		updateHeader();
		updateFooter();
	}

	private TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(sp);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		this.dropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		this.bottomListener = listener;
	}

	/** 开关下拉刷新 */
	public void setDropDownStyle(boolean on) {
		dropDownStyle = on;
		pulling = false;
		updateHeader();
	}

	/** 开关底部加载更多 */
	public void setOnBottomStyle(boolean on) {
		bottomStyle = on;
		updateFooter();
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		updateFooter();
	}

	/** 刷新完成,显示更新时间等信息; 刷新后的列表又可以加载更多 */
	public void onDropDownComplete(String label) {
		pulling = false;
		hasMore = true;
		updateFooter();
		setHeaderState(STATE_PULL);
		if (label != null) {
			headerLabel.setText(label);
			headerLabel.setVisibility(View.VISIBLE);
		}
		updateHeader();
	}

	/** 加载更多完成 */
	public void onBottomComplete() {
		loading = false;
		updateFooter();
	}

	private void loadMore() {
		// A load is blocked when load-more is off, there are no more pages, a load is already
		// running, or there is no listener. Both the footer tap and the scroll check pass through
		// here.
		if (!bottomStyle || !hasMore || loading || bottomListener == null) return;
		loading = true;
		updateFooter();
		bottomListener.onClick(footerView);
	}

	private void updateFooter() {
		footerText.setVisibility(bottomStyle ? View.VISIBLE : View.GONE);
		footerText.setText(loading ? "正在加载…" : (hasMore ? "加载更多" : "没有更多了"));
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerText.setText(state == STATE_REFRESHING ? "正在刷新…"
				: (state == STATE_RELEASE ? "松开刷新" : "下拉刷新"));
	}

	/** 复位头部: 刷新中完整显示,否则隐藏 */
	private void updateHeader() {
		headerContent.setVisibility(dropDownStyle ? View.VISIBLE : View.GONE);
		// A padding of -headerHeight pushes the header fully above the list; 0 shows it whole
		// while refreshing.
		headerView.setPadding(0, dropDownStyle && headerState == STATE_REFRESHING ? 0 : -headerHeight, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The start point is recorded even when a child view takes the gesture, so the pull
		// distance is measured from there.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 关闭下拉或正在刷新时不处理下拉
		if (!dropDownStyle || headerState == STATE_REFRESHING) {
			pulling = false;
			return super.onTouchEvent(ev);
		}
		float y = ev.getY();
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				// At the top means the first row is the header and its top edge has not scrolled
				// above the list.
				boolean atTop = getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				if (!atTop) downY = y; // 还没到顶部,从到顶时开始计算距离
				// Until the finger moves more than touchSlop past the top point, the move scrolls
				// the list as usual.
				if (!atTop || y - downY <= touchSlop) break;
				pulling = true;
				// 取消ListView自身的点击、长按
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			// The header follows half the finger's travel. At density 2 a 200 px pull gives half
			// 100 and padding 0, and the state becomes release because 100 equals the 100 px
			// header height.
			int half = (int) Math.max(0, y - downY) / 2;
			headerView.setPadding(0, half - headerHeight, 0, 0);
			setHeaderState(half >= headerHeight ? STATE_RELEASE : STATE_PULL);
			// The move is consumed so the list does not also scroll while the header is being
			// pulled.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// A cancel never starts a refresh, and without a listener the header falls back to
				// pull and hides.
				boolean release = headerState == STATE_RELEASE && action == MotionEvent.ACTION_UP;
				setHeaderState(release && dropDownListener != null ? STATE_REFRESHING : STATE_PULL);
				updateHeader();
				// updateHeader has already run, so the header shows whole when the listener starts
				// its work.
				if (headerState == STATE_REFRESHING) dropDownListener.onDropDown();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
