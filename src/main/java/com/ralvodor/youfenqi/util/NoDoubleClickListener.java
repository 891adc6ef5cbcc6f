/*
 * Wraps click handling so onNoDoubleClick runs only when at least MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last accepted click on this listener.
 */
package com.ralvodor.youfenqi.util;

import android.view.View;

/**
 * 防止连续点击：离上次点击不到一秒的点击不处理。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at 0 lets the first click always pass; ignored clicks do not reset the timer.
	 */
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
