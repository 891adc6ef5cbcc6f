package com.torsazo.sdk;

import android.webkit.JavascriptInterface;

import com.torsazo.utils.Constants;

/**
 * webview与js交互返回数据类
 * */
public class SumapaySdkJsInterface implements Constants{

	/**
	 * 获取sdk的版本号
	 * */
	@JavascriptInterface
	public String getSDKVersion() {
		// Must match getSDKVersion in SumaPaySDK and the user-agent suffix set in
		// TorsazoWebview.
		return "android_sdk_v1.2.1";
	}

	/**
	 * sdk返回sourceFlag
	 * 返回: 1--平台地址
	 * 2--h5包解压
	 */
	@JavascriptInterface
	public String getSourceFlag() {
		// Always reports "1", the platform address source, whatever the page source is.
		return "1";
	}
}
