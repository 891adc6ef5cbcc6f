// Stand-in for the WeChat SDK: makes the app's IWXAPI, answered by WXAppStandIn.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * The app id is unused here, unlike in the WeChat SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAppStandIn(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAppStandIn(context);
	}
}
