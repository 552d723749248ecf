/*
 * Scales each child page of the pager by its horizontal distance from the current scroll position.
 * The scale is worked out again on every scroll step and whenever the effect is changed.
 */
package cn.lorvaria.jxonlineassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带切换动画的ViewPager
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, ZoomIn
	}

	private static final float ZOOM = 0.2f;

	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		// A null effect falls back to Standard, so applyEffect never sees null.
		this.effect = effect == null ? TransitionEffect.Standard : effect;
		applyEffect();
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		applyEffect();
	}

	/** 根据每个页面离当前位置的距离进行缩放 */
	private void applyEffect() {
		int width = getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float scale = 1f;
			// Width is zero before layout, and this guard keeps the division below from using it.
			if (effect == TransitionEffect.ZoomIn && width > 0) {
				// Distance in page widths between the child's left edge and the scroll position.
				// For example, left 720 with scroll 360 on a 720-wide pager gives 0.5, so the
				// scale is 0.9.
				float d = Math.abs((child.getLeft() - getScrollX()) / (float) width);
				scale = 1f - ZOOM * Math.min(d, 1f);
			}
			// Standard, or a pager with no width yet, writes back 1, so pages zoomed earlier
			// return to full size.
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}
}
