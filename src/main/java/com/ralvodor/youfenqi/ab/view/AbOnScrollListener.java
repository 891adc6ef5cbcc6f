package com.ralvodor.youfenqi.ab.view;

/**
 * Callback for scroll position changes, for stopping, and for reaching the left or right end.
 */
public interface AbOnScrollListener {

	/**
	 * 滚动事件
	 * @param scrollX
	 */
	public abstract void onScroll(int scrollX);
	
	/**
	 * 停止事件
	 */
	public void onScrollStoped();
	
	/**
	 * 滚动到最左边事件
	 */
	public void onScrollToLeft();
	
	/**
	 * 滚动到最右边事件
	 */
	public void onScrollToRight();
}
