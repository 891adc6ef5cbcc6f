/*
 * Static helpers shared by the SDK threads: where the h5 package unpacks, delivering init and
 * payment results to merchant listeners, redirecting request URLs to another server, and reading a
 * connection's reply body.
 */
package com.torsazo.utils;

import android.os.Environment;

import com.torsazo.callback.onCallBackListener;
import com.torsazo.callback.onInitCallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

	/** 本地h5包解压目录 */
	public static String getUnzipPath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "sumapay" + File.separator + "h5";
	}

	/** 把初始化结果交给商户 */
	public static void sendInitResult(String msg, String code,
			onInitCallBackListener listener) {
		// No null check here; DownloadConfigListener checks the listener before calling.
		listener.receiveInitResult(msg, code);
	}

	/** 把保存的平台应答转成 {result, msg} 交给商户 */
	public static void parseResponse(String responseStr,
			onCallBackListener listener) {
		String msg;
		try {
			// A reply without msg gives an empty string; a reply that isn't JSON is passed on
			// whole as msg.
			msg = new JSONObject(responseStr).optString("msg");
		} catch (JSONException e) {
			msg = responseStr;
		}
		sendResult(msg, listener);
	}

	/** 失败结果 {"result":"1","msg":msg} 交给商户 */
	public static void sendResult(String msg, onCallBackListener listener) {
		JSONObject object = new JSONObject();
		try {
			object.put("result", "1");
			object.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.receiveDataFromPayment(object.toString());
	}

	/**
	 * 设置了系统属性youfenqi.server时，用它替换url的协议、主机和端口，保留路径和参数
	 */
	public static String serverUrl(String url) throws MalformedURLException {
		// Only the protocol, host and port change; getFile keeps the path and query. A server URL
		// without a port gives -1, which means the protocol's default port.
		String server = System.getProperty("youfenqi.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		URL serverAddress = new URL(server);
		return new URL(serverAddress.getProtocol(), serverAddress.getHost(),
				serverAddress.getPort(), new URL(url).getFile()).toString();
	}

	/** 读出应答正文(UTF-8) */
	public static String readResponse(HttpURLConnection connection)
			throws IOException {
		// Status 400 and above reads the error stream, so failure bodies are still returned; that
		// stream can be null, hence the empty result.
		InputStream in = connection.getResponseCode() < 400 ? connection
				.getInputStream() : connection.getErrorStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		try {
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		// Decoding once after all bytes are in keeps multi-byte characters that straddle a
		// 4096-byte read intact.
		return out.toString("UTF-8");
	}
}
