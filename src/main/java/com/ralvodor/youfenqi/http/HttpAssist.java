/*
 * Sends every GET and POST through one shared AsyncHttpClient. Each call first rewrites the URL
 * with toServer, then wraps the caller's handler with held, which keeps the wrapper in the pending
 * set until onFinish and forwards success and failure to the caller's handler.
 */
package com.ralvodor.youfenqi.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求：所有请求共用一个 AsyncHttpClient，回调在发起请求的主线程上。
 * 设置了系统属性 youfenqi.server（如 http://127.0.0.1:PORT）时，请求改发到该地址，保留路径和参数。
 */
public class HttpAssist {

	/**
	 * 每个请求用自己的 HttpContext：AsyncHttpClient 1.4.4 让所有请求共用一个，并发时一个请求会读到另一个请求已释放的连接，
	 * 以 Connection has been shut down 失败。
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
		}
	};

	/** 回调途中的 handler：AsyncHttpClient 1.4.4 只以弱引用把回调送回主线程，这里持有它们直到 onFinish。 */
	private static final Set<AsyncHttpResponseHandler> pending = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// get and post take the same route: rewrite the URL, then register a holder; the caller's
		// handler is referenced only from that holder.
		client.get(toServer(url), params, held(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(toServer(url), params, held(handler));
	}

	private static AsyncHttpResponseHandler held(final AsyncHttpResponseHandler handler) {
		AsyncHttpResponseHandler holder = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				handler.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				handler.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				pending.remove(this);
			}
		};
		// The holder is added before the client ever sees it, so it stays strongly reachable for
		// the whole request.
		pending.add(holder);
		return holder;
	}

	// 换掉协议、主机和端口
	private static String toServer(String url) {
		String server = System.getProperty("youfenqi.server");
		// With no override set, or a null URL, the URL is used unchanged.
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		// A URL without "://" has no host to replace and is also returned as is.
		if (hostStart < 0) {
			return url;
		}
		hostStart += 3;
		int pathStart = url.length();
		// The path starts at the first '/', '?' or '#' after the host; with none of them the URL
		// is host only, pathStart stays at its length and nothing is appended.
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
