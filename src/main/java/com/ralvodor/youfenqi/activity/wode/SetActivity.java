/*
 * Settings screen in which tapping a row opens another screen, opens a dialog or clears app data,
 * and most of these actions also log a named analytics event. onCreate registers the activity with
 * ActivityStackControlUtil, binds the views and then makes this activity the one click listener,
 * so onClick dispatches on the view id. Logging out clears the stored login flag and token, calls
 * ActivityStackControlUtil.logOut, opens LoginActivity and finishes. onResume and onPause bracket
 * page timing, and onDestroy removes the activity from the stack utility.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.DataCleanManager;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends Activity implements View.OnClickListener {

	private RelativeLayout ui_back;
	private TextView tv;
	private LinearLayout update_password_lin, product_suggestion_lin,
			call_phone, qingchu_lin, about_youfenqi_lin,set_pay_password;
	private Button exit;
	/**
	 * Holds this activity as the Context for intents, toasts and dialogs, including inside the
	 * anonymous listeners.
	 */
	private Context context = this;
	/**
	 * Shown while app data is being cleared and hidden again when the result toast appears.
	 */
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_act);
		// Paired with remove in onDestroy, so the stack utility only holds activities that are
		// still alive.
		ActivityStackControlUtil.add(this);
		initViews();
		// Must run after initViews, because it uses the fields that initViews fills; in the other
		// order the first setOnClickListener throws NullPointerException.
		initListener();
	}

	private void initListener() {
		ui_back.setOnClickListener(this);
		product_suggestion_lin.setOnClickListener(this);
		call_phone.setOnClickListener(this);
		qingchu_lin.setOnClickListener(this);
		about_youfenqi_lin.setOnClickListener(this);
		exit.setOnClickListener(this);
		update_password_lin.setOnClickListener(this);
		set_pay_password.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		tv = (TextView) findViewById(R.id.ui_title_content);

		update_password_lin = (LinearLayout) findViewById(R.id.my_update_password_lin);
		product_suggestion_lin = (LinearLayout) findViewById(R.id.my_question_fankui_lin);
		call_phone = (LinearLayout) findViewById(R.id.my_customer_lin);
		qingchu_lin = (LinearLayout) findViewById(R.id.my_qingchu_lin);
		about_youfenqi_lin = (LinearLayout) findViewById(R.id.my_youfenqi_lin);
		exit = (Button) findViewById(R.id.exit);
		progressBar = (ProgressBar) findViewById(R.id.my_more_progressBar1);
		set_pay_password = (LinearLayout) findViewById(R.id.set_pay_password_lin);
		tv.setText("设置");
	}
	@Override
	public void onClick(View v) {
		// Each id registered in initListener has a case here, and any other id falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.set_pay_password_lin://设置支付密码
			Intent set_pay_pasword = new Intent(context,SetOrUpdatePassWordPhoneActivity.class);
			startActivity(set_pay_pasword);
			MobclickAgent.onEvent(this, "我的_设置_修改支付密码");
			break;
		case R.id.my_update_password_lin:// 修改登录密码
			Intent update_password = new Intent(context,UpdateLoginPassword.class);
			startActivity(update_password);
			MobclickAgent.onEvent(this, "我的_设置_修改登录密码");
			
			break;
		case R.id.my_question_fankui_lin:// 产品建议
			Intent product_suggestion = new Intent(context,
					MyMoreProductSuggestActivity.class);
			startActivity(product_suggestion);
			MobclickAgent.onEvent(this, "我的_设置_问题反馈");
			break;
		case R.id.my_customer_lin:// 联系客服
			showCustomerService(context);
			MobclickAgent.onEvent(this, "我的_设置_联系客服");
			break;
		case R.id.my_qingchu_lin:// 清除缓存
			 // On success the bar stays visible for 2000 ms before the toast appears. On a false
			 // result it is hidden at once and the toast says there is nothing to clear.
			 progressBar.setVisibility(View.VISIBLE);
						if (DataCleanManager.cleanAppData(context)) {
							// The Handler is created on the main thread, so the delayed Runnable
							// also runs there and may touch the views.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
								}
							}, 2000);
						} else {//清除失败
							progressBar.setVisibility(View.INVISIBLE);
							Toast.makeText(context, "暂无要清除的数据",
									Toast.LENGTH_SHORT).show();
						}
					 // Logged whether or not cleaning succeeded.
					 MobclickAgent.onEvent(this, "我的_设置_清除缓存");
			break;
		case R.id.my_youfenqi_lin:// 关于油分期
			//获取版本号 ，传入服务器
			String versionName = Utils.getAppVersionName(this);
			Intent intent = new Intent(context, ProductWebView.class);
			// The title goes under the extra key baoxian and the address under url, so the
			// receiving screen must read these same keys.
			intent.putExtra("baoxian", "关于油分期");
			intent.putExtra("url", "http://app.example/weixin/eventpage/appversions.html?versions="+versionName);
			startActivity(intent);
			MobclickAgent.onEvent(this, "我的_设置_关于油分期");
			break;
		case R.id.exit:
			 // Only opens the confirmation dialog; the logout itself runs in that dialog's confirm
			 // handler.
			 builddialog();
			MobclickAgent.onEvent(this, "我的_个人安全中心_退出登录");
			break;
		default:
			break;
		}

	}

	private void builddialog() {
		// The dialog is built from the exit_login layout and cannot be closed by tapping outside,
		// so the user must press one of its two buttons.
		final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.exit_login, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button exit_sure = (Button) v.findViewById(R.id.exit_sure);
		Button exit_cancel = (Button) v.findViewById(R.id.exit_cancel);
		exit_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		exit_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login flag is cleared before the token and the stack logout. The dialog is
				// dismissed before finish, so its window is not left attached to an activity that
				// is being destroyed.
				SharedPreferencesUtils.setParam(SetActivity.this, "IS_LOGIN",
						false);
				SharedPreferencesUtils.setParam(SetActivity.this, "token", "");
				ActivityStackControlUtil.logOut();
				Intent intent = new Intent(SetActivity.this, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause, so analytics can pair
		// the start and end of the page.
		MobclickAgent.onPageStart("我的_设置");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的_设置");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
	
	/**
	 * 显示客服电话
	 * @param context
	 */
	public void showCustomerService(Context context ){
		// Unlike the logout dialog, this one can be closed by tapping outside it.
		final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_customer_service, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button sure = (Button) v.findViewById(R.id.alert_btn_sure);
		Button cancel = (Button) v.findViewById(R.id.alert_btn_cancel);
		TextView tv = (TextView) v.findViewById(R.id.tv_message);
		// The displayed number and the tel: URI below are separate literals, so changing one needs
		// the same change in the other.
		tv.setText("4000000000");
		
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly, without the dialer, and Android requires
				// the CALL_PHONE permission for it.
				Intent phone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));  
				startActivity(phone);  
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
