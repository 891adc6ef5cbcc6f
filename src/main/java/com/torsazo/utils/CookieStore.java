/*
 * A static slot that PaymentThread overwrites on each accepted payment reply.
 */
package com.torsazo.utils;

import java.util.List;

/**
 * 支付请求返回的cookie，供WebView同步
 */
public class CookieStore {
	public static List<Cookie> cookies;
}
