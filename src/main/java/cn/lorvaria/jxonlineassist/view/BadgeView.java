/*
 * A small rounded badge with white bold text on red, hidden at first. It replaces its target in
 * the parent with a FrameLayout that holds the target at full size and the badge on top at one
 * corner. setBadgePosition picks the corner, which takes effect at the next show; show reapplies
 * the gravity before making the badge visible. Without a target inside a ViewGroup, the badge is
 * built but placed nowhere.
 */
package cn.lorvaria.jxonlineassist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件角上的数字提示
 */
public class BadgeView extends TextView {

	/** 1右上 2左上 3左下 4右下 */
	private int badgePosition = 1;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// Sizes are in dp scaled by density: at density 2 the side padding is 10 px and the
		// minimum width 36 px.
		int pad = (int) (5 * density);
		setPadding(pad, (int) density, pad, (int) density);
		setMinWidth((int) (18 * density));
		setBadgeBackgroundColor(Color.RED);
		setVisibility(View.GONE);
		if (target != null && target.getParent() instanceof ViewGroup) {
			applyTo(context, target);
		}
	}

	/** 用一个FrameLayout替换目标控件,把目标和角标一起放进去 */
	private void applyTo(Context context, View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// The container takes the target's index and layout params, so the parent lays it out
		// where the target was.
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}

	@SuppressWarnings("deprecation")
	public void setBadgeBackgroundColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// Setting a colour replaces the whole background with a new rounded drawable.
		bg.setCornerRadius(9 * getResources().getDisplayMetrics().density);
		setBackgroundDrawable(bg);
	}

	public void show() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = gravity();
			setLayoutParams(lp);
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int gravity() {
		switch (badgePosition) {
		case 2:
			return Gravity.TOP | Gravity.LEFT;
		case 3:
			return Gravity.BOTTOM | Gravity.LEFT;
		case 4:
			return Gravity.BOTTOM | Gravity.RIGHT;
		// Any value other than 2, 3 or 4 falls back to top right.
		default:
			return Gravity.TOP | Gravity.RIGHT;
		}
	}
}
