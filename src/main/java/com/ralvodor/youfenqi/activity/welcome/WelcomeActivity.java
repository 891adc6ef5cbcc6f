/*
 * Shows a splash screen for about three seconds and then routes the user. On first launch the
 * route is the Whatsnew guide; otherwise the saved token is checked on the server and the result
 * leads to MainActivity or LoginActivity. onCreate sets up push and analytics, reads the token and
 * IS_WELCOME from SharedPreferencesUtils, and starts a thread that sleeps and then posts a message
 * to hand. hand runs on the main thread and either sets IS_WELCOME and opens Whatsnew, or calls
 * isLogin, whose callbacks choose the next activity and finish this one.
 */
package com.ralvodor.youfenqi.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.tools.AnimationUtil;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private String token;
	/**
	 * Read with a default of false, so a fresh install takes the Whatsnew branch.
	 */
	private Boolean is_welcome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		PushManager.getInstance().initialize(this.getApplicationContext());
		token = (String)SharedPreferencesUtils.
				getParam(this, "token", "");
		is_welcome = (Boolean)SharedPreferencesUtils.
				getParam(this, "IS_WELCOME", false);
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setDebugMode( true );
		// Activity-level duration tracking is turned off, so each screen reports itself with
		// onPageStart and onPageEnd in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		// The wait happens off the main thread so the splash layout can draw. The posted message
		// hands control back to hand on the main thread, and an interrupt only ends the wait
		// early.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 发个消息
				Message msg = hand.obtainMessage();
				hand.sendMessage(msg);
			};
		}.start();

	}

	/**
	 *
	 * 1. 判断是否为第一次进入，如果是，直接进入使用引导界面
	 *                         如果不是，判断是否有用户处于登录状态，
	 *                         如果有处于登录状态的用户，那么直接进入主界面
	 *                         如果没有，进入登录页面
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(is_welcome){
				isLogin();
			}else{
				// The flag is saved before leaving, so later launches go straight to isLogin.
				SharedPreferencesUtils.setParam(WelcomeActivity.this, "IS_WELCOME", true);
				Intent i = new Intent(WelcomeActivity.this,Whatsnew.class);
				startActivity(i);
				finish();
			}
		};
	};


	/**
	 * 2. 这里调用接口请求用户是否有用户处于登录状态
	 * 如果有，则直接进入首页
	 * 如果登录超时，则进入登陆页面
	 * 如果访问网络失败，退出登录并进入登陆页面
	 */
	protected void isLogin() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.backend.example/service/app/getUser.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				if (200 == statusCode) {
					Log.i("aaa", "\u662f\u5426\u767b\u5f55=" + responseString);
					if (!TextUtils.isEmpty(responseString)) {
						try {
							JSONObject jo = new JSONObject(responseString);
							String errorCode = jo.getString("errorCode");
							// Code 0 means the token is still valid and leads to MainActivity;
							// 1011 and 1012 lead to LoginActivity without clearing IS_LOGIN.
							if ("0".equals(errorCode)) {
								Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
								startActivity(intent);
								AnimationUtil.activityZoomAnimation(WelcomeActivity.this);
								finish();
							}else if ("1011".equals(errorCode)||
									"1012".equals(errorCode)){
								Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								// Any other code reuses onFailure with a null error, so it gets
								// the same logout and login-screen handling as a network failure.
								onFailure(null, responseString);
							}
						} catch (JSONException e) {
							// A malformed body or a missing errorCode is only printed. No activity
							// is started from this path, and the same holds for an empty body or a
							// non-200 status.
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("aaa", "\u767b\u5f55\u8fd4\u56de\u503c\u5931\u8d25");
				// Clears IS_LOGIN and closes the registered activities. finish is still called
				// because this activity never registers itself with ActivityStackControlUtil.
				SharedPreferencesUtils.setParam(WelcomeActivity.this, "IS_LOGIN", false);
				ActivityStackControlUtil.logOut();
				Intent intent = new Intent(
						WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u6b22\u8fce\u754c\u9762");
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u6b22\u8fce\u754c\u9762");
		MobclickAgent.onPause(this);
	}
}
