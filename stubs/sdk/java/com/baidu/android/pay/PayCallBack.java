// Stand-in for the Baidu wallet SDK: hears how a payment ended (stateCode 0 paid, 1 in progress, 2 cancelled).
package com.baidu.android.pay;

public interface PayCallBack {

	void onPayResult(int stateCode, String payDesc);

	boolean isHideLoadingDialog();
}
