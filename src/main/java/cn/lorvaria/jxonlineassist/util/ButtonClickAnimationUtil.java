package cn.lorvaria.jxonlineassist.util;

import android.view.View;

/**
 * 按钮点击动画: the view shrinks a little and springs back, then the click goes on.
 */
public class ButtonClickAnimationUtil {
	private static final long DURATION = 80;

	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
		// The click fires only after both 80 ms steps, about 160 ms after the tap. If an animation
		// is cancelled, its end action does not run and the click is lost.
		view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						clickAnimation.onClick(view);
					}
				});
			}
		});
	}
}
