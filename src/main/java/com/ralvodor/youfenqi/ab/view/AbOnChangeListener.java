/*
 * Callback contract that reports a change at a given index.
 */
package com.ralvodor.youfenqi.ab.view;

public interface AbOnChangeListener {

	/**
	 * 更改事件
	 */
	public abstract void onChange(int index);
}
