/*
 * First step of a card-payment checkout. It reads money, orderNo, payType and type from the
 * launching Intent and displays the amount and order number. It then takes a card number; submit
 * forwards the card number and all four extras to RongBaoPay2, and the bank-list link opens
 * BankActivity. A touch outside the focused EditText hides the soft keyboard. onCreate stores the
 * instance in the static field instans and registers it with ActivityStackControlUtil.
 */
package com.ralvodor.youfenqi.rbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.umeng.analytics.MobclickAgent;

public class RongBaoPay1 extends Activity implements OnClickListener {
	private RelativeLayout ui_back;
	private TextView im_submit;
	private EditText et_bankCard;
	private String money, orderNo;
	private TextView tv_jine, tv_shanghu, tv_orderNum, tv_bankCards;
	private String payType;
	private String type;
	/**
	 * Points to the most recently created instance, so other code can reach it without a reference
	 * passed in.
	 */
	public static RongBaoPay1 instans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rongbao_pay1);
		ActivityStackControlUtil.add(RongBaoPay1.this);
		instans = RongBaoPay1.this;
		
		Intent intent = getIntent();
		// A missing extra leaves its field null, and that null is then passed on to the text views
		// and to the next screen.
		if(intent != null){
			money = intent.getStringExtra("money");
			orderNo = intent.getStringExtra("orderNo");
			payType = intent.getStringExtra("payType");
			type = intent.getStringExtra("type");
		}
		
		// initViews must run before initListeners, because the listeners attach to the views
		// assigned there.
		initViews();
		initListeners();
	}

	private void initListeners() {
		im_submit.setOnClickListener(this);
		ui_back.setOnClickListener(this);
		tv_bankCards.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView  ui_title_content = (TextView) findViewById(R.id.ui_title_content);
		tv_bankCards = (TextView) findViewById(R.id.rongbao_pay1_tv_bankCards);
		tv_jine = (TextView) findViewById(R.id.rongbao_pay1_tv_jine);
		tv_orderNum = (TextView) findViewById(R.id.rongbao_pay1_tv_orderNum);
		tv_shanghu = (TextView) findViewById(R.id.rongbao_pay1_tv_shanghu);
		et_bankCard = (EditText) findViewById(R.id.rongbao_pay1_et_bankCard);
		im_submit = (TextView) findViewById(R.id.rongbao_pay1_im_submit);
		ui_title_content.setText("融宝收银台");
				
		tv_shanghu.setText("示例商户");
		tv_jine.setText(money);
		tv_orderNum.setText(orderNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.rongbao_pay1_im_submit:
			String bankcard = et_bankCard.getText().toString();
			
			// Empty input shows a toast and keeps the user on this screen, without starting the
			// next step.
			if(TextUtils.isEmpty(bankcard)){
				Toast.makeText(RongBaoPay1.this, "请输入您的卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The four extras are passed on unchanged under the same keys read in onCreate, with
			// bankcardNum added.
			Intent intent = new Intent(RongBaoPay1.this,RongBaoPay2.class);
			intent.putExtra("bankcardNum", bankcard);
			intent.putExtra("money", money);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("payType", payType);
			intent.putExtra("type", type);
			startActivity(intent);
			
			break;
			
		case R.id.rongbao_pay1_tv_bankCards:
			// Opened with startActivity, not for a result, so nothing chosen there comes back to
			// this screen.
			Intent intent2 = new Intent(RongBaoPay1.this,BankActivity.class);
			startActivity(intent2);
			break;
		}
	}
	
	/**
	 * 点击输入框以外区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on ACTION_DOWN, so each gesture is tested once. The event is always
		// passed to super, so views still receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Only a focused EditText is tested. The touch point is compared against the view's bounds
		// in window coordinates. For example, an EditText at left 40, top 300, 600 wide and 100
		// high keeps the keyboard for a tap at (100, 350) and hides it for (100, 500). The
		// comparisons are strict, so a tap exactly on an edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A view that is not attached has no window token, so nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity here keeps the shared stack from referencing it after destroy.
		ActivityStackControlUtil.remove(RongBaoPay1.this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking for this screen, which onPause ends with the same page name.
		MobclickAgent.onPageStart("融宝支付界面1"); //统计页面
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("融宝支付界面1"); 
	}
}
