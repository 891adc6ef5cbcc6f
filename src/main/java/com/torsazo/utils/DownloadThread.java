/*
 * A Runnable that fetches the SDK configuration with one GET request. The request carries
 * merchantCode, the comma-joined businessCodes and responseData as UTF-8 encoded query parameters.
 * The reply body goes to listener.onFinish on status 200, onFinishNotTwo on any other status, and
 * onError on any exception. Both timeouts are 15 seconds, and the connection is disconnected in
 * finally.
 */
package com.torsazo.utils;

import android.text.TextUtils;

import com.torsazo.callback.HttpCallbackListener;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 从sdk平台下载配置(download.do)，结果交给listener
 */
public class DownloadThread implements Runnable {

	private String url;
	private String merchantCode;
	private String[] businessCodes;
	private String responseData;
	private HttpCallbackListener listener;

	public DownloadThread(String url, String merchantCode,
			String[] businessCodes, String responseData,
			HttpCallbackListener listener) {
		this.url = url;
		this.merchantCode = merchantCode;
		this.businessCodes = businessCodes;
		this.responseData = responseData;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			// For example, codes A and B become businessCodes=A%2CB, and a null value becomes an
			// empty parameter.
			String query = "merchantCode=" + encode(merchantCode)
					+ "&businessCodes="
					+ encode(businessCodes == null ? null : TextUtils.join(",", businessCodes))
					+ "&responseData=" + encode(responseData);
			connection = (HttpURLConnection) new URL(SdkUtils.serverUrl(url)
					+ "?" + query).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Read before the status check, so non-200 replies also hand their body to the
			// listener.
			String response = SdkUtils.readResponse(connection);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				listener.onFinish(response);
			} else {
				listener.onFinishNotTwo(response);
			}
		} catch (Exception e) {
			listener.onError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(String value)
			throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
