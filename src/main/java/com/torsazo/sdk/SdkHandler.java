/*
 * Handler for SDK messages: msgNetworkError shows a toast, msgParseDone logs sdk.businessMap, and
 * any other code does nothing.
 */
package com.torsazo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.torsazo.utils.LogUtils;

/**
 * SDK主线程消息处理
 */
public class SdkHandler extends Handler {

	private SumaPaySDK sdk;

	public SdkHandler(SumaPaySDK sdk) {
		// Bound to the main looper, so the toast is shown on the UI thread.
		super(Looper.getMainLooper());
		this.sdk = sdk;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == sdk.msgNetworkError) {
			Toast.makeText(sdk.mContext, "网络连接错误,请检查网络!", Toast.LENGTH_SHORT)
					.show();
		} else if (msg.what == sdk.msgParseDone) {
			LogUtils.v(SumaPaySDK.TAG, "平台支持的业务：" + sdk.businessMap);
		}
	}
}
