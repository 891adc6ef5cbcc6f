package com.ralvodor.youfenqi.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享: shares a web-page link to a chat or to the timeline. WeChat answers in
 * WXEntryActivity.onResp.
 */
public class WXShare {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private static WXShare instance;
	private IWXAPI api;

	private WXShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		// Registration runs once, when the singleton is created.
		api.registerApp(APP_ID);
	}

	public static WXShare getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no Activity.
			instance = new WXShare(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * toTimeline true shares to the timeline (朋友圈), false to a chat. thumb may be null (no
	 * thumbnail).
	 */
	public void shareWebPage(boolean toTimeline, String url, String title, String description, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = webpage;
		message.title = title;
		message.description = description;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compressed to JPEG at quality 80; with a null thumb, thumbData stays unset.
			thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
			message.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		// Chooses the timeline when toTimeline is true, else a chat.
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
