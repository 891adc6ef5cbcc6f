/*
 * Callback contract that receives a raw touch MotionEvent from a view.
 */
package com.ralvodor.youfenqi.ab.view;

import android.view.MotionEvent;

public interface AbOnTouchListener {

	/**
	 * 触摸事件
	 */
	public void onTouch(MotionEvent ev);
}
