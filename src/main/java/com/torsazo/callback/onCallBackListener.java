/*
 * Merchant callback that SdkUtils.sendResult and parseResponse hand the payment outcome to.
 */
package com.torsazo.callback;

/**
 * 支付结果回调，resultStr为json串 {"result":...,"msg":...}
 */
public interface onCallBackListener {
	void receiveDataFromPayment(String resultStr);
}
