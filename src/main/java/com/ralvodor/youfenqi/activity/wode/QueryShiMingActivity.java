/*
 * Shows the user's real-name verification details, a masked identity-card number and the real
 * name, fetched with the stored token. As in the order screen, nothing is fetched in onCreate. The
 * connectivity receiver registered there calls initdatas whenever the network is reported
 * connected, and it is unregistered in onDestroy. A successful response is passed to showView,
 * which masks the middle of the card number before display. Error code 1011 or 1012 sends the user
 * to login, and other error codes show the server's message.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 查询实名认证的activity
 * 
 */
public class QueryShiMingActivity extends Activity implements OnClickListener {
	private RelativeLayout back;
	private TextView idcard;
	private TextView realName;
	/**
	 * Holds the unmasked card number from the last successful response; only the masked form is
	 * shown on screen.
	 */
	public String idcard_data;

	public String realName_data;

	private String token;
	private Context context = this;
	
	/** 因为要监听网络变化，所以先注册 */
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	private boolean isConnected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quert_shiming);
		ActivityStackControlUtil.add(this);
		// Empty string when no token is stored; sent with each request.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");

		// Registration is the only path to initdatas, so each reconnect triggers another fetch.
		registerReceiver();
		initViews();
	}

	private void initViews() {
		idcard = (TextView) findViewById(R.id.quert_shiming_tv_code);
		realName = (TextView) findViewById(R.id.quert_shiming_tv_name);

		((TextView) findViewById(R.id.ui_title_content)).setText("个人信息");

		back = (RelativeLayout) findViewById(R.id.ui_back);

		back.setOnClickListener(this);

	}

	public void initdatas() {
		RequestParams params = new RequestParams();
		params.put("token", token);

		HttpAssist.get("https://app.service.example/service/ffpay/getUserRealizeInfo.app", params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int statusCode, String content) {

						if (statusCode == 200) {
							// An empty body is ignored silently, with no message to the user.
							if (!TextUtils.isEmpty(content)) {

								Log.i("msg", "获取服务器端查找实名===="
										+ content);

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(content);
									String errorCode = jsonObject.getString("errorCode");
									// Code "0" carries "idCard" and "realName" inside a "data"
									// object.
									if (errorCode.equals("0")) {
										JSONObject data = jsonObject.getJSONObject("data");

										idcard_data = data.getString("idCard");
										realName_data = data.getString("realName");
										showView(idcard_data, realName_data);

									}else if ("1011".equals(errorCode)||"1012".equals(errorCode)) {
										Intent intent = new Intent(context,LoginActivity.class);
										startActivity(intent);
										finish();
									}else {
										String errorMessage = jsonObject.getString("errorMessage");
										Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}

					// Network failures are ignored, so the labels keep whatever they showed
					// before.
					public void onFailure(Throwable error, String content) {
					}
				});
	}

	/**
	 * Requires idcardNumber to have at least 12 characters; a shorter value makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	protected void showView(String idcardNumber, String name) {

		// 身份证号中间部分用星号遮盖
		String idcard = idcardNumber.substring(0, 4) + "*******"
				+ idcardNumber.substring(12);
		// Example: an 18-character number keeps characters 0–3 and 12–17. The 8 characters in
		// between are replaced by 7 stars, giving a 17-character string.
		this.idcard.setText(idcard);
		this.realName.setText(name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人安全中心_查询实名认证");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人安全中心_查询实名认证");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener; other ids fall through to default and do
		// nothing.
		switch (v.getId()) {

		case R.id.ui_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void registerReceiver() {
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}
	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}
	/** 数据请求广播 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Updates isConnected from the current network state; only a connected result
				// starts a fetch.
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					initdatas();
				} else {
					isConnected = false;
				}
			}
		}
	}
}
