// Stand-in for the WeChat SDK: WeChat asking the app to show a message (never sent by the stand-in).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class ShowMessageFromWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
	}
}
