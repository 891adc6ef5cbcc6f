/*
 * Moves earnings to the account balance. The screen reads termId and the transferable amount from
 * its intent and shows that amount. On confirm it checks that the input is present and no larger
 * than that amount, then opens PayPassWordActivity in mode 1 with termId and the amount. The
 * screen makes no network request, and it hides the keyboard on taps outside the focused field.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 转出到余额页面
 */
public class TianXianActivity extends Activity implements View.OnClickListener {
	private RelativeLayout ui_back;
	private EditText kezhuanchu_edittext;
	private Button queren;
	private String token;
	/**
	 * Filled from the "kezhuanchushouyi" intent extra; it is both the displayed amount and the
	 * upper bound for the input.
	 */
	private String kezhuanchushouyi = "";
	private TextView kezhuanchu_tv_shouyi;
	private TextView kezhuanchu_tv_yue_shaozhuan;
	private TextView kezhuanchu_tv_nian_shaozhuan;
	
	/**
	 * Passed unchanged to the password screen.
	 */
	private String termId = "";
	
	public static TianXianActivity instans;		//当前activity控制类的对象
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanchu_or_yue);
		
		instans = this;
		
		ActivityStackControlUtil.add(this);
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		Intent intent=getIntent();
		if (intent!=null) {
			termId = intent.getStringExtra("termId");
			kezhuanchushouyi = intent.getStringExtra("kezhuanchushouyi");
		}
		// Must follow the intent read, because initViews displays kezhuanchushouyi.
		initViews();
		initListeners();
	}

	private void initListeners() {
		queren.setOnClickListener(this);
		ui_back.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		((TextView) findViewById(R.id.ui_title_content)).setText("转出到余额");

		queren = (Button) findViewById(R.id.zhuanchu_or_yue_bt_queren);
		kezhuanchu_edittext = (EditText) findViewById(R.id.kezhuanchu_edittext);
		kezhuanchu_tv_shouyi = (TextView) findViewById(R.id.kezhuanchu_tv_shouyi);
		kezhuanchu_tv_yue_shaozhuan = (TextView) findViewById(R.id.kezhuanchu_tv_yue_shaozhuan);
		kezhuanchu_tv_nian_shaozhuan = (TextView) findViewById(R.id.kezhuanchu_tv_nian_shaozhuan);

		kezhuanchu_tv_shouyi.setText(kezhuanchushouyi);
		kezhuanchu_tv_yue_shaozhuan.setText("888");
		kezhuanchu_tv_nian_shaozhuan.setText("888");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.zhuanchu_or_yue_bt_queren:
			String etStr = kezhuanchu_edittext.getText().toString(); // 输入的金额
			// Only empty input is rejected here; "0" gets past this check.
			if (TextUtils.isEmpty(etStr)) {
				Toast.makeText(this, "请输入正确金额", Toast.LENGTH_SHORT).show();
				return;
			}
			float etFlo = Float.parseFloat(etStr);
			float kezhuanchuFlo = Float.parseFloat(kezhuanchushouyi);
			// With an available amount of "50", an input of "60" is rejected while "50" passes,
			// since equal amounts are allowed.
			if (etFlo > kezhuanchuFlo) {
				Toast.makeText(this, "输入金额不能大于可转出收益", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			intent = new Intent(this, PayPassWordActivity.class); // 跳转到输入支付密码界面
			// Mode 1 marks the transfer-to-balance flow on the password screen.
			intent.putExtra("payIntentState", 1);
			intent.putExtra("termId", termId);
			// The amount is sent as the parsed float's text, so an input of "12" arrives as
			// "12.0".
			intent.putExtra("base", ""+etFlo);
			intent.putExtra("title", "输入交易密码");
			// Unlike the bank-card screen, this screen stays open beneath the password screen.
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Same keyboard rule as on the bank-card screen: a touch-down outside the focused EditText
		// hides the keyboard, then the event continues to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判定当前是否需要隐藏软键盘
	 * 
	 * @param v
	 *            当前焦点控件
	 * @param event
	 *            点击事件
	 * @return 点击位置在焦点EditText之外时返回true
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Uses strict bounds, so a tap exactly on the field's edge counts as outside it and hides
		// the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// Skips the input method call when the view has no window token.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page tracking under this screen's label; onPause ends it with the same label.
		MobclickAgent.onPageStart("转出到余额界面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	};


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("转出到余额界面");
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the activity stack it joined in onCreate.
		ActivityStackControlUtil.remove(this);
	};

}
