package com.ralvodor.youfenqi.ab.view;

/**
 * Function:Item的点击事件.
 */
public interface AbOnItemClickListener {

	/**
	 * 点击事件
	 * @param position
	 */
	public abstract void onClick(int position);

}
