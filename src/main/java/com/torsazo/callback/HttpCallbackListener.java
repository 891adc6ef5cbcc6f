/*
 * Receives the outcome of an HTTP exchange: onFinish, onFinishNotTwo, or an onError exception.
 */
package com.torsazo.callback;

public interface HttpCallbackListener {
	void onFinish(String response);

	void onFinishNotTwo(String response);

	void onError(Exception e);
}
