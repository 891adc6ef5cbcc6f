// Stand-in for the WeChat SDK: app content inside a message (only a cast target in the app).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject {
}
