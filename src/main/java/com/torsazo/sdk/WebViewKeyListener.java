/*
 * Back-key handler for TorsazoWebview's web view; it acts on key-down only.
 */
package com.torsazo.sdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键：停止加载、关闭加载框，再由TorsazoWebview关闭页面
 */
public class WebViewKeyListener implements View.OnKeyListener {

	private TorsazoWebview webview;

	public WebViewKeyListener(TorsazoWebview webview) {
		this.webview = webview;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			webview.webView.stopLoading();
			webview.loadingDialog.dismiss();
		}
		// Returning false leaves the event unconsumed, so the normal back handling still follows.
		return false;
	}
}
