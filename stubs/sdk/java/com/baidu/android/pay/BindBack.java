// Stand-in for the Baidu wallet SDK: hears how binding a card ended.
package com.baidu.android.pay;

public interface BindBack {

	void onBindResult(int statusCode, String params);

	boolean isHideLoadingDialog();
}
