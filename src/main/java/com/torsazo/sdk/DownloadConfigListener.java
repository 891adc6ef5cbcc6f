/*
 * Turns the configuration download's outcome into an init result for the merchant. Only a reply
 * that parses as a non-empty JSON object counts as success: it sets sdk.downloadConfigFlag, goes
 * to sdk.parseStr with the business codes, and reports code "0". Any other body, a non-200 status
 * or an exception reports "1".
 */
package com.torsazo.sdk;

import com.torsazo.callback.HttpCallbackListener;
import com.torsazo.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置下载结果：成功则解析配置、置初始化成功标志；结果在主线程报给商户
 */
public class DownloadConfigListener implements HttpCallbackListener {

	private SumaPaySDK sdk;
	private String[] businessCodes;

	public DownloadConfigListener(SumaPaySDK sdk, String[] businessCodes) {
		this.sdk = sdk;
		this.businessCodes = businessCodes;
	}

	@Override
	public void onFinish(String response) {
		// 未知商户平台返回 {}
		if (!hasConfig(response)) {
			sendInitResult("初始化失败", "1");
			return;
		}
		sdk.downloadConfigFlag = true;
		sdk.parseStr(response, businessCodes);
		sendInitResult("初始化成功", "0");
	}

	@Override
	public void onFinishNotTwo(String response) {
		sendInitResult("初始化失败", "1");
	}

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
		sendInitResult("网络错误,初始化失败", "1");
	}

	/**
	 * Both "{}" and text that isn't JSON return false.
	 */
	private boolean hasConfig(String response) {
		try {
			return new JSONObject(response).length() > 0;
		} catch (JSONException e) {
			return false;
		}
	}

	// 排在parseStr发出的msgParseDone之后
	private void sendInitResult(final String msg, final String code) {
		sdk.sdkHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the posted task runs, not when it is posted; if none
				// is set, the result is dropped.
				if (SumaPaySDK.initCallBackListener != null) {
					SdkUtils.sendInitResult(msg, code,
							SumaPaySDK.initCallBackListener);
				}
			}
		});
	}
}
