package com.torsazo.callback;

/**
 * 初始化结果回调，code "0" 成功，"1" 失败
 */
public interface onInitCallBackListener {
	/**
	 * code is a string, so compare it with "0", not a number.
	 */
	void receiveInitResult(String msg, String code);
}
