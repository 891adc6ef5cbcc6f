package com.ralvodor.youfenqi.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求：所有请求共用一个 AsyncHttpClient，回调在发起请求的主线程上。
 * 设置了系统属性 youfenqi.server（如 http://127.0.0.1:PORT）时，请求改发到该地址，保留路径和参数。
 */
public class HttpAssist {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(toServer(url), params, new Held(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(toServer(url), params, new Held(handler));
	}

	/**
	 * AsyncHttpClient 1.4.4 的回调经 WeakReference 回到主线程：请求结束后若 handler 已被回收，回调就丢了。
	 * 这里持有 handler，直到它的最后一条消息处理完。
	 */
	private static class Held implements ResponseHandlerInterface {
		private static final Set<AsyncHttpResponseHandler> held = Collections
				.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
		private final AsyncHttpResponseHandler handler;

		Held(AsyncHttpResponseHandler handler) {
			this.handler = handler;
			held.add(handler);
		}

		@Override
		public void sendFinishMessage() {
			handler.sendFinishMessage();
			// 排在 finish 消息之后
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					held.remove(handler);
				}
			});
		}

		@Override
		public void sendResponseMessage(HttpResponse response) throws IOException {
			handler.sendResponseMessage(response);
		}

		@Override
		public void sendStartMessage() {
			handler.sendStartMessage();
		}

		@Override
		public void sendProgressMessage(int bytesWritten, int bytesTotal) {
			handler.sendProgressMessage(bytesWritten, bytesTotal);
		}

		@Override
		public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
			handler.sendSuccessMessage(statusCode, headers, responseBody);
		}

		@Override
		public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			handler.sendFailureMessage(statusCode, headers, responseBody, error);
		}

		@Override
		public void sendRetryMessage() {
			handler.sendRetryMessage();
		}

		@Override
		public URI getRequestURI() {
			return handler.getRequestURI();
		}

		@Override
		public Header[] getRequestHeaders() {
			return handler.getRequestHeaders();
		}

		@Override
		public void setRequestURI(URI requestURI) {
			handler.setRequestURI(requestURI);
		}

		@Override
		public void setRequestHeaders(Header[] requestHeaders) {
			handler.setRequestHeaders(requestHeaders);
		}

		@Override
		public void setUseSynchronousMode(boolean useSynchronousMode) {
			handler.setUseSynchronousMode(useSynchronousMode);
		}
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
