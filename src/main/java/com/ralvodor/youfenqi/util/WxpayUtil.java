package com.ralvodor.youfenqi.util;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: sends the prepay order the server signed to WeChat. The result comes back to
 * wxapi.WXPayEntryActivity.onResp.
 */
public class WxpayUtil {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	public WxpayUtil(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
	}

	/**
	 * The arguments are the fields of the server's prepay reply (appid, partnerid, prepayid, package,
	 * noncestr, timestamp, sign, orderId).
	 */
	public void pay(String appid, String partnerid, String prepayid, String packageValue,
			String noncestr, String timestamp, String sign, String orderId) {
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packageValue;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		// orderId goes in extData, so the order id is carried along with the pay request.
		req.extData = orderId;
		// The sign is computed by the server and not checked here, so every field must be passed
		// exactly as received.
		api.sendReq(req);
	}
}
