/*
 * A ViewPager that moves to the next page every interval while autoScroll is set. A self-repeating
 * MSG_SCROLL message on a main-looper handler drives it: each handled message scrolls once and
 * posts the next. sendScrollMessage clears any pending message first, so at most one is queued.
 * With stopScrollWhenTouch on, a touch down pauses scrolling and the matching up or cancel resumes
 * it. Detaching drops the pending message; attaching again restarts it if autoScroll is still set.
 */
package cn.lorvaria.jxonlineassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;
	/** 轮播间隔,默认1500ms */
	private long interval = 1500;
	private boolean autoScroll = false;
	private boolean stopScrollWhenTouch = false;
	/** 是否因为触摸而暂停了轮播 */
	private boolean stoppedByTouch = false;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The autoScroll check drops a message that was already due when scrolling stopped.
			if (msg.what == MSG_SCROLL && autoScroll) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始自动轮播 */
	public void startAutoScroll() {
		autoScroll = true;
		sendScrollMessage();
	}

	/** 停止自动轮播 */
	private void stopAutoScroll() {
		autoScroll = false;
		handler.removeMessages(MSG_SCROLL);
	}

	public void setInterval(long ms) {
		this.interval = ms;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	private void sendScrollMessage() {
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	/** 翻到下一页,到最后一页时回到第一页 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		int next = getCurrentItem() + 1;
		// With 3 pages, page 2 wraps to page 0, with animation.
		setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			// Only a pause caused by a touch is undone on release, so touching a pager that was
			// not scrolling does not start it.
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新显示时继续轮播
		if (autoScroll && !handler.hasMessages(MSG_SCROLL)) {
			sendScrollMessage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 移出窗口时不再发送消息,避免泄漏
		handler.removeMessages(MSG_SCROLL);
		super.onDetachedFromWindow();
	}
}
