/*
 * Redemption-code screen: the user types a code and taps the confirm button, which sends the
 * stored login token and the code to the server and shows a loading dialog until a reply arrives.
 * The JSON reply's errorCode picks the outcome. On "0" the screen opens MyYouHuiQuanActivity and
 * closes. On "1011" or "1012" it logs out and opens the login screen. Any other code shows the
 * server's errorMessage. The activity is added to ActivityStackControlUtil in onCreate and removed
 * in onDestroy, and it reports page start and end to Umeng analytics.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.MyYouHuiQuanActivity;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanMaActivity extends Activity implements View.OnClickListener {
	private RelativeLayout ui_back;
	private TextView ui_content;
	private Button sure_huodong;
	private EditText duihuan_et;
	private String token;

	private LoadingCustomProgressDialog loadingDialog;

	private Context context=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_ma_act);
		// The token is read only here, so every request from this screen sends the value stored
		// when it was created, or an empty string if none was stored.
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");

		// This is paired with remove in onDestroy, so the shared stack only holds live instances
		// of this screen.
		ActivityStackControlUtil.add(this);
		initViews();
		initListener();
	}

	private void initListener() {
		ui_back.setOnClickListener(this);
		sure_huodong.setOnClickListener(this);

	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		ui_content=(TextView)findViewById(R.id.ui_title_content);
		ui_content.setText("兑换活动");
		duihuan_et = (EditText) findViewById(R.id.duihuan_et);
		sure_huodong = (Button) findViewById(R.id.sure_huodong);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.sure_huodong:
			getDuiHuanCode();
			break;
		default:
			break;
		}
	}

	private void getDuiHuanCode() {
		String duihuan_code=duihuan_et.getText().toString();
		// Empty input only shows a toast, with no dialog and no request. Input made only of spaces
		// is not empty, so it is sent.
		if(TextUtils.isEmpty(duihuan_code)){
			Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT).show();
		}else{
			// Each attempt creates a new dialog and overwrites the field, and the callbacks below
			// dismiss whichever dialog the field holds at that moment.
			loadingDialog = new LoadingCustomProgressDialog(this);
        	loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("exchangeCdKey", duihuan_code);
			HttpAssist.get("https://app.fuelpay.example/service/app/exchangeCdKey.app", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// Only a 200 status is handled. For any other status this handler does
					// nothing.
					if (statusCode == 200) {
						if (TextUtils.isEmpty(content)) {
							loadingDialog.dismiss();
						} else {
							Log.i("msg","获取兑换码的信息为===="+content);
							try {
								JSONObject jo = new JSONObject(content);
								// getString throws JSONException if errorCode is missing, so that
								// case falls into the catch below.
								String errorCode = jo.getString("errorCode");
								if (errorCode.equals("0")) {
									Toast.makeText(DuiHuanMaActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
									Intent intent=new Intent(DuiHuanMaActivity.this,MyYouHuiQuanActivity.class);
									startActivity(intent);
									finish();
									loadingDialog.dismiss();
								} else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
		                            Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
		                            ActivityStackControlUtil.logOut();
		                            Intent intent = new Intent(context, LoginActivity.class);
		                            startActivity(intent);
		                            finish();
		                            loadingDialog.dismiss();
		                        }else {
									// If errorMessage is missing, the catch below runs, so the
									// dialog is dismissed with no toast.
									String errorMessage = jo.getString("errorMessage");
									Toast.makeText(DuiHuanMaActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
									loadingDialog.dismiss();
								}
							} catch (JSONException e) {
								loadingDialog.dismiss();
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// This runs on a transport-level failure, and content may hold whatever body
					// the server returned.
					Toast.makeText(DuiHuanMaActivity.this, "兑换失败，请检查网络", Toast.LENGTH_SHORT).show();
					Log.i("msg", "兑换失败====="+content);
					loadingDialog.dismiss();
				}
	
				
			});
		}
	}
	
	protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so Umeng pairs the
        // two events.
        MobclickAgent.onPageEnd("兑换码");
        MobclickAgent.onPause(this);
   }

   protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("兑换码");
        MobclickAgent.onResume(this);
   }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

}
