/*
 * Receives WeChat SDK callbacks for share and login results and closes itself after handling one.
 * onCreate and onNewIntent both pass the current intent to the WeChat API with this activity as
 * handler, and the API then calls back onResp; onReq does nothing. onResp turns the error code
 * into a toast, taken either from a string resource or from a fixed message, and then finishes.
 * onResume and onPause report this page to Umeng analytics.
 */
package com.ralvodor.youfenqi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private String openId;
	private String token;
	private String refreshToken;
	private Boolean guideState;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        
	        // If the key is missing, the value defaults to true.
	        guideState = (Boolean) SharedPreferencesUtils.getParam(this, "guideState", true);
			
	        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	        // handleIntent reads the result carried by the intent and calls onReq or onResp on
	        // this activity.
	        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("微信分享界面");
		MobclickAgent.onResume(this);
	}
		
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("微信分享界面"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("code", "onDestroy");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns it from now on.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	private void goToGetMsg() {
		finish();
   }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;        
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        
        

        finish();
    }

	@Override
	public void onResp(BaseResp resp) {
			int result = 0;
			// Known codes pick a string resource to show later, while -1, -3 and -5 show their
			// message right away as a short toast.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			case -1 :
				Toast.makeText(WXEntryActivity.this, "一般错误", Toast.LENGTH_SHORT).show();
            	break;
			case -3 :
				Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            	break;
			case -5 :
				Toast.makeText(WXEntryActivity.this, "不支持分享", Toast.LENGTH_SHORT).show();
            	break;
			// Any other code also sets the IS_LOGIN preference to false and finishes early, but
			// the long toast below is still shown.
			default:
				
				result = R.string.errcode_unknown;
				 SharedPreferencesUtils.setParam(WXEntryActivity.this, "IS_LOGIN", false);
				finish();
				break;
			}
			
			// Cases that already showed their own toast leave result at 0
			if (result != 0) {
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}
			Log.i("微信登陆", "微信登陆" + result);
			// This runs for every code, so the activity never stays on screen after a response.
			finish();
	   
	}
	
}
