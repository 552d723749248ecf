/*
 * Turns each direct child of a layout from 90 degrees about its X axis back to flat, each child
 * starting 100 ms after the one before. A view that is not a layout is left alone.
 */
package cn.lorvaria.jxonlineassist.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 切换动画: the children of a layout turn in one after another.
 */
public class SwitchAnimationUtil {
	private static final long DURATION = 300;
	private static final long DELAY = 100;

	public enum AnimationType {
		FLIP_HORIZON
	}

	public void startAnimation(View root, AnimationType type) {
		if (!(root instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) root;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type == AnimationType.FLIP_HORIZON) {
				child.setRotationX(90f);
				// Child 3 starts after 300 ms and ends at 600 ms.
				child.animate().rotationX(0f).setDuration(DURATION).setStartDelay(i * DELAY);
			}
		}
	}
}
