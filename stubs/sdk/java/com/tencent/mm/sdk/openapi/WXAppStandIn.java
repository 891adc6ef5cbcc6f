// Stand-in for the WeChat app itself: answers each request by starting the app's own entry screen, as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAppStandIn implements IWXAPI {

	private static final String EXTRA_TYPE = "wxstandin.resp.type";
	private static final String EXTRA_ERR_CODE = "wxstandin.resp.errCode";
	private static final int TYPE_AUTH = 1;
	private static final int TYPE_SHARE = 2;
	private static final int TYPE_PAY = 5;

	/** Payments answer unpaid (user cancelled) unless a test sets the next one paid. */
	private static boolean nextPaymentPaid = false;

	private final Context context;

	WXAppStandIn(Context context) {
		this.context = context;
	}

	/** For tests only: the next payment answers paid (errCode 0); later ones unpaid again. */
	public static void setNextPaymentPaid(boolean paid) {
		nextPaymentPaid = paid;
	}

	/**
	 * Always true, unlike the WeChat SDK, which reports whether WeChat is on the device.
	 */
	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	/**
	 * Always true; the SDK checks the installed WeChat's version.
	 */
	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	/** A payment goes back to <package>.wxapi.WXPayEntryActivity, sign-in and share to <package>.wxapi.WXEntryActivity. */
	@Override
	public boolean sendReq(BaseReq req) {
		String entry;
		int type;
		int errCode;
		if (req instanceof PayReq) {
			entry = "WXPayEntryActivity";
			type = TYPE_PAY;
			errCode = nextPaymentPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
			nextPaymentPaid = false;
		} else if (req instanceof SendAuth.Req) {
			entry = "WXEntryActivity";
			type = TYPE_AUTH;
			errCode = BaseResp.ErrCode.ERR_OK;
		} else if (req instanceof SendMessageToWX.Req) {
			entry = "WXEntryActivity";
			type = TYPE_SHARE;
			errCode = BaseResp.ErrCode.ERR_OK;
		} else {
			return false;
		}
		String appPackage = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(appPackage, appPackage + ".wxapi." + entry);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	/** Delivers the answer an entry screen was started with. */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, 0)));
		return true;
	}
}
