package com.ralvodor.youfenqi.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求：所有请求共用一个 AsyncHttpClient，回调在发起请求的主线程上。
 * 设置了系统属性 youfenqi.server（如 http://127.0.0.1:PORT）时，请求改发到该地址，保留路径和参数。
 */
public class HttpAssist {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	// 库只弱引用回调对象，请求结束到回调送达之间可能被回收而丢掉回调：送达前由这里持有
	private static final Set<AsyncHttpResponseHandler> pending = new HashSet<AsyncHttpResponseHandler>();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(toServer(url), params, hold(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(toServer(url), params, hold(handler));
	}

	private static AsyncHttpResponseHandler hold(final AsyncHttpResponseHandler handler) {
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				handler.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				pending.remove(this);
			}
		};
		pending.add(held);
		return held;
	}

	// 换掉协议、主机和端口
	private static String toServer(String url) {
		String server = System.getProperty("youfenqi.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		hostStart += 3;
		int pathStart = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, hostStart);
			if (i >= 0 && i < pathStart) {
				pathStart = i;
			}
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(pathStart);
	}
}
