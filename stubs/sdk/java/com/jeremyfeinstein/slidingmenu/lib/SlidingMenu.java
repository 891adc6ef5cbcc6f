// Stand-in for the SlidingMenu library: a menu behind the content view; toggle() slides the content aside to show it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** the menu is on the left (the only side here) */
	public static final int LEFT = 0;
	/** no swipe opens the menu; only toggle() does (the only mode here) */
	public static final int TOUCHMODE_NONE = 2;

	private static final int SLIDE_MILLIS = 250;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private float behindScrollScale;
	private boolean open;
	private ValueAnimator slide;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
	}

	/** Where SlidingFragmentActivity puts the screen's content. */
	public FrameLayout getAbove() {
		return above;
	}

	/** Where SlidingFragmentActivity puts the menu. */
	public FrameLayout getBehind() {
		return behind;
	}

	/**
	 * The mode is ignored and the menu is always on the left, unlike SlidingMenu, which also
	 * offers right and both sides and rejects other values.
	 */
	public void setMode(int mode) {
	}

	/**
	 * Ignored here, so no swipe ever opens the menu; SlidingMenu's other touch modes let a swipe
	 * open it.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** drawn along the content's left edge; null for none */
	public void setShadowDrawable(Drawable drawable) {
		shadowDrawable = drawable;
		invalidate();
	}

	/** how much of the content stays in sight while the menu is open */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** 0: the menu keeps full brightness while sliding; 1: it fades from black */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** how far the menu moves along with the content (0: it stays still) */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** Opens the menu if closed, closes it if open. */
	public void toggle() {
		open = !open;
		if (open) {
			behind.setVisibility(View.VISIBLE);
			if (openListener != null) {
				openListener.onOpen();
			}
		}
		if (slide != null) {
			slide.cancel();
		}
		float target = open ? Math.max(0, getWidth() - behindOffset) : 0;
		slide = ValueAnimator.ofFloat(above.getTranslationX(), target);
		slide.setDuration(SLIDE_MILLIS);
		slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				placeAbove((Float) animation.getAnimatedValue());
			}
		});
		slide.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && !open) {
					behind.setVisibility(View.INVISIBLE);
					if (closedListener != null) {
						closedListener.onClosed();
					}
				}
			}
		});
		slide.start();
	}

	/** Moves the content to x and the menu with it, by the scroll scale, fading it by the fade degree. */
	private void placeAbove(float x) {
		float openWidth = Math.max(1, getWidth() - behindOffset);
		float shown = Math.min(1, x / openWidth);
		above.setTranslationX(x);
		behind.setTranslationX(-(openWidth - x) * behindScrollScale);
		behind.setAlpha(1 - fadeDegree * (1 - shown));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && above.getTranslationX() > 0) {
			int left = (int) above.getTranslationX();
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}
}
