/*
 * Lets the user set a payment password by entering it twice in a GridPasswordView and then sending
 * it to the server. onCreate reads the token and phone from SharedPreferencesUtils and the
 * verification code from the launching Intent, and surePayPwd sends these with the first entry as
 * request parameters. The count field drives a two-step flow in the listener: the first full entry
 * is stored and the confirm button is shown, and only a matching second entry attaches the click
 * listener that leads to surePayPwd. The activity is registered in ActivityStackControlUtil on
 * creation and removed on destroy.
 */
package com.ralvodor.youfenqi.activity.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.dialog.GridPasswordView;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.KeyBoardUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置交易密码页面
 *
 */
public class SetPassWordActivity extends Activity implements View.OnClickListener {
	private Context context;
	private Button set_password_bt_queren;
	private TextView tv_phone;
	private TextView tv_title_content;
	private String code;//验证码
	private String token;//登录后获取的
	private String userPhone;//手机号
	private GridPasswordView gridpassword;
	/**
	 * Step counter for the entry flow: 1 means the next full entry is the first one, 2 means it is
	 * the confirmation. onMaxLength moves it from 1 to 2, and this class never sets it back, so
	 * every later full entry is compared with passWordStr1.
	 */
	private int count = 1;//设置密码的第几次
	/**
	 * This is the value sent as newPassword, not the second entry.
	 */
	private String passWordStr1;//第一次填写的密码
	private String passwordStr;

	private TextView resume_input;
	private TextView tv_title;
	private Dialog dialog;

	private String termId;//商品id
	private String title;//商品名称
	private TextView titleContent;//商品名称
	private String yuanJiaMoney;//商品原始价格
	private String yueMoney;//商品余额
	private LoadingCustomProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pass_word);

		// Registered in the shared activity list so that logOut, called on the login-timeout path
		// in surePayPwd, can close it too; onDestroy removes it again.
		ActivityStackControlUtil.add(this);

		context = SetPassWordActivity.this;

		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		userPhone = (String) SharedPreferencesUtils.getParam(this, "userPhone", "");
		Intent intent = getIntent();
		if(intent!=null){
			// code stays null when the launching Intent has no "code" extra.
			code = intent.getStringExtra("code");
		}

		initViews();
		initListeners();
	}

	private void initListeners() {
		ui_back.setOnClickListener(this);
		// onClick has no case for the password view's id, so its clicks reach the default branch
		// and do nothing here.
		gridpassword.setOnClickListener(this);
	}

	private RelativeLayout ui_back;
	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		((TextView)findViewById(R.id.ui_title_content)).
		setText("\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801");

		tv_phone = (TextView) findViewById(R.id.set_password_tv_phone);
		// Shows the stored phone number in its masked form from Utils.getPhoneAsterisk.
		tv_phone.setText(Utils.getPhoneAsterisk(userPhone));
		tv_title_content = (TextView) findViewById(R.id.set_password_tv_title_content);

		set_password_bt_queren = (Button) findViewById(R.id.set_password_bt_queren);

		gridpassword = (GridPasswordView) findViewById(R.id.password);
		// This class sets no click listener on the confirm button here; onMaxLength attaches one
		// only after a matching second entry.
		gridpassword.setOnPasswordChangedListener(passlistener);
	}

	/**
	 * 第一次输满密码后要求再次输入，第二次与第一次一致时才允许点击确认
	 */
	GridPasswordView.OnPasswordChangedListener  passlistener=new GridPasswordView.OnPasswordChangedListener()  {

		@Override
		public void onMaxLength(String psw) {
			// Example: a first full entry A is stored, count becomes 2, and the button and prompt
			// dialog appear. A second entry A then enables the button's click, while a different
			// entry B only shows the mismatch dialog and leaves count at 2.
			if(count == 1){
				passWordStr1 = psw;
				count = 2;
				tv_title_content.setText("\u8bf7\u518d\u6b21\u586b\u5199\u4ee5\u786e\u8ba4");
				set_password_bt_queren.setVisibility(View.VISIBLE);
				payPassWordToast(SetPassWordActivity.this,"\u8bf7\u518d\u6b21\u586b\u5199\u4ee5\u786e\u8ba4");
			}else{
				// passWordStr1 is set before count can reach 2, so it is not null here.
				if(passWordStr1.equals(psw)){
					set_password_bt_queren.setOnClickListener(SetPassWordActivity.this);
				}else{
					payPassWordToast(SetPassWordActivity.this,"\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
				}
			}
		}

		@Override
		public void onChanged(String psw) {
		}

	};



	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.set_password_bt_queren:
			surePayPwd();
			break;
		default:
			break;
		}

	}

	/**
	 * 确定支付密码
	 */
	private void surePayPwd() {
		// A new loading dialog is created on each call and kept in the field so that every
		// response branch can dismiss it.
		loadingDialog = new LoadingCustomProgressDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("code",code);
		// When the button can be clicked, the second entry matched this value.
		params.put("newPassword",passWordStr1);
		HttpAssist.get("https://app.backend.example/service/app/updatePayPassword.app", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String responseString) {

				// Only a 200 status is handled. An empty body and an empty JSON object both show
				// the same network-check toast.
				if (200 == statusCode) {
					if(TextUtils.isEmpty(responseString)) {
						loadingDialog.dismiss();
						Toast.makeText(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject jo = new JSONObject(responseString);
							if(jo.length()==0) {
								loadingDialog.dismiss();
								Toast.makeText(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
							}else{	
								// getString throws JSONException if either key is missing. The
								// catch below then dismisses the loading dialog without showing a
								// toast.
								String errorCode = jo.getString("errorCode");
								String errorMessage = jo.getString("errorMessage");
								if (errorCode.equals("0")) {
									Toast.makeText(context, "\u4fee\u6539\u652f\u4ed8\u5bc6\u7801\u6210\u529f", Toast.LENGTH_SHORT).show();
									finish();
									loadingDialog.dismiss();
								} else if("1011".equals(errorCode)||
										"1012".equals(errorCode)) {
									Toast.makeText(context, "\u767b\u5f55\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55",
											Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();//登录超时退出所有activity
									Intent intent = new Intent(context,
											LoginActivity.class);
									startActivity(intent);
									finish();
									loadingDialog.dismiss();
								}else{
									loadingDialog.dismiss();
									Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
								}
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
				// Transport-level failure: dismisses the loading dialog and shows a generic
				// failure toast.
				loadingDialog.dismiss();
				Toast.makeText(context, "\u5bf9\u4e0d\u8d77,\u4fee\u6539\u652f\u4ed8\u5bc6\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * 密码输入提示dialog
	 * @param context 上下文
	 * @param titleStr 提示内容
	 */
	public void payPassWordToast(Context context, String titleStr) {
		// Each call builds a fresh dialog and overwrites dialog, resume_input and tv_title, so
		// these fields always refer to the latest prompt.
		dialog =new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		View v = inflater.inflate(R.layout.pay_password_toast_dialog, null);//这里是dialog的布局文件

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		resume_input = (TextView)v.findViewById(R.id.pay_password_toast_dialog_tv_resume_input);
		tv_title = (TextView)v.findViewById(R.id.pay_password_toast_dialog_tv_title);
		tv_title.setText(titleStr);
		// The retry action clears the entered digits, closes the prompt and reopens the keyboard
		// for gridpassword. count is left unchanged, so once it is 2 the next full entry is still
		// checked as the confirmation.
		resume_input.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gridpassword.clearPassword();//清除密码
				dialog.dismiss();
				KeyBoardUtils.openKeyGridPasswordViewBord(gridpassword, SetPassWordActivity.this);
			}
		});
		dialog.show();
	}
	

	protected void onResume() {
		super.onResume();
		// The page start and end are paired across onResume and onPause under the same page name.
		MobclickAgent.onPageStart("\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801");
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

}
