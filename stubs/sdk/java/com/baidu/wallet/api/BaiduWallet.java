// Stand-in for the Baidu wallet SDK (billing): every payment and card binding answers cancelled, on the main thread.
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.BindBack;
import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduWallet {

	private static final int STATE_CANCELLED = 2;
	private static final BaiduWallet INSTANCE = new BaiduWallet();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static BaiduWallet getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores context and orderInfo and opens no pay screen, unlike the Baidu wallet SDK, which
	 * shows checkout.
	 */
	public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayResult(STATE_CANCELLED, "支付取消");
			}
		});
	}

	public void doBind(Context context, final BindBack bindBack, Map<String, String> orderInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				bindBack.onBindResult(STATE_CANCELLED, "");
			}
		});
	}
}
