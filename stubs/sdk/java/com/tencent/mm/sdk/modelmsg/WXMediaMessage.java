// Stand-in for the WeChat SDK: a shared message (title, description, thumbnail and its content object).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** a WXWebpageObject or WXAppExtendObject */
	public Object mediaObject;
	public String title;
	public String description;
	/** the thumbnail, as JPEG bytes */
	public byte[] thumbData;
}
