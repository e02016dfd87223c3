// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu: a frame
// with the menu behind the content; showMenu slides the content aside to uncover the menu and
// showContent slides it back, with the mode, offset, shadow, fade and scroll scale set on it. It does
// not follow touches.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private float behindScrollScale;
	private boolean menuShowing;
	private float openRatio;
	private ValueAnimator animator;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		layoutBehind();
		apply();
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
		apply();
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		layoutBehind();
		apply();
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		apply();
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
		apply();
	}

	/**
	 * Ignored here; the real SlidingMenu uses this mode to decide where a drag on the content may
	 * open the menu.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void showMenu() {
		menuShowing = true;
		slideTo(1f);
	}

	public void showContent() {
		menuShowing = false;
		slideTo(0f);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * The real menu works out its slide time from distance and speed; here every slide takes a
	 * fixed 250 ms from the current ratio.
	 */
	private void slideTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(openRatio, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				openRatio = (Float) animation.getAnimatedValue();
				apply();
			}
		});
		animator.start();
	}

	private void layoutBehind() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == LEFT) {
			lp.rightMargin = behindOffset;
		} else {
			lp.leftMargin = behindOffset;
		}
		behind.setLayoutParams(lp);
	}

	private void apply() {
		int menuWidth = Math.max(getWidth() - behindOffset, 0);
		int direction = mode == LEFT ? 1 : -1;
		above.setTranslationX(direction * openRatio * menuWidth);
		behind.setTranslationX(-direction * (1 - openRatio) * menuWidth * behindScrollScale);
		behind.setAlpha(1 - fadeDegree * (1 - openRatio));
		behind.setVisibility(openRatio > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && openRatio > 0) {
			if (mode == LEFT) {
				int edge = (int) (above.getLeft() + above.getTranslationX());
				shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			} else {
				int edge = (int) (above.getRight() + above.getTranslationX());
				shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			}
			shadow.draw(canvas);
		}
	}
}
