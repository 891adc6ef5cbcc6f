/*
 * Collects and checks a withdrawal amount against the total and card passed in by the launching
 * intent. initViews shows the total as the input hint, fills in the card name and number, and
 * picks the bank icon through two parallel arrays. submit checks the typed amount in a fixed
 * order, then opens PayPwdDialog with the text as entered. The static instance field is set on
 * creation, so other code can reach the current screen.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.dialog.PayPwdDialog;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

public class MyTiXianListActivity extends Activity implements View.OnClickListener {
	// 得到自己
	public static MyTiXianListActivity instance;
	private Context context = this;
	// 返回
	private LinearLayout back;
	private EditText et_money;
	// 提现
	private Button bt_submit;
	// token
	private String token;
	/**
	 * The "0" default stays only when there is no intent; otherwise the extra replaces it.
	 */
	private String withdrawPoint = "0";
	private TextView tv_tishi;
	// 支付密码
	private PayPwdDialog payPwdDialog;
	// 银行卡信息
	private String bankCode;
	private String bankName;
	private String cardnum;
	private TextView my_tixian_tv_bankName;
	private TextView my_tixian_tv_bankNum;
	private ImageView my_tixian_im;
	/**
	 * Paired by index with bankCodeL, so both arrays must keep the same order and length. For
	 * example, "ABC" sits at index 1 and selects paybank_nongye.
	 */
	private int[] bankIm = { R.drawable.paybank_gongshang,
			R.drawable.paybank_nongye, R.drawable.paybank_zhongguo,
			R.drawable.paybank_jianshe, R.drawable.paybank_jiaotong,
			R.drawable.paybank_guangda, R.drawable.paybank_minsheng,
			R.drawable.paybank_pufa, R.drawable.paybank_guangfa,
			R.drawable.paybank_pingan, R.drawable.paybank_xingye,
			R.drawable.paybank_shanghai };
	private String[] bankCodeL = { "ICBC", "ABC", "BC", "CBC", "BOCM", "CEB",
			"CMSB", "SPDB", "GDB", "PAB", "CIB", "BOS" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tixian_list_act);
		ActivityStackControlUtil.add(this);
		instance = this;
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		Intent i = getIntent();
		if (i != null) {
			withdrawPoint = i.getStringExtra("withdrawPoint");
			bankCode = i.getStringExtra("bankCode");
			bankName = i.getStringExtra("bankName");
			cardnum = i.getStringExtra("cardnum");
			Log.i("aaa", "withdrawPoint=" + withdrawPoint);
		}
		initViews();
	}

	private void initViews() {
		back = (LinearLayout) this.findViewById(R.id.go);
		et_money = (EditText) this.findViewById(R.id.my_tixian_et_money);
		bt_submit = (Button) this.findViewById(R.id.my_tixian_bt_submit);
		tv_tishi = (TextView) this.findViewById(R.id.tv_tishi);
		my_tixian_tv_bankName = (TextView) this
				.findViewById(R.id.my_tixian_tv_bankName);
		my_tixian_tv_bankNum = (TextView) this
				.findViewById(R.id.my_tixian_tv_bankNum);
		my_tixian_im = (ImageView) this.findViewById(R.id.my_tixian_im);
		et_money.setHint("本次可转出:" + withdrawPoint + "元");
		my_tixian_tv_bankName.setText(bankName);
		my_tixian_tv_bankNum.setText("尾号" + cardnum);
		// When no code matches, the ImageView keeps whatever image the layout gives it.
		for (int i = 0; i < bankCodeL.length; i++) {
			if (bankCode.equals(bankCodeL[i])) {
				my_tixian_im.setImageResource(bankIm[i]);
			}
		}
		et_money.addTextChangedListener(new EditChangedListener());
		back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:
			finish();
			break;
		case R.id.my_tixian_bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: total above 2, non-empty input, parseable number, not above the
	 * total, above 2. With a total of 100, "150" is refused as too large, "2" as too small, and
	 * "50" opens the dialog.
	 */
	private void submit() {
		// 可提现金额
		float zong = Float.parseFloat(withdrawPoint);
		// A total of 2 or less stops the flow before the input is even read.
		if (zong <= 2) {
			Toast.makeText(this, "可提现金额不足", Toast.LENGTH_SHORT).show();
			return;
		} else {
			String money = et_money.getText().toString();
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
				return;
			} else {
				float m;
				try {
					m = Float.parseFloat(money);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (m > zong) {
					Toast.makeText(this, "您输入的金额大于可提现金额",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (m <= 2) {
					Toast.makeText(this, "您输入的提现金额较少", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					// 调用支付密码框
					payPwdDialog = new PayPwdDialog(this, money,
							R.style.mystyle, R.layout.pay_pwd_dialog);
					payPwdDialog.show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	// 输入监听
	class EditChangedListener implements TextWatcher {
		/**
		 * Stores the sequence given to beforeTextChanged so that afterTextChanged can check its
		 * length.
		 */
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit shows the tip; afterTextChanged may hide it again in the same change.
			tv_tishi.setVisibility(View.VISIBLE);

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Hides the tip when the sequence held in temp has length 0, for example after the
			// last character is deleted.
			if (temp.length() == 0) {
				tv_tishi.setVisibility(View.INVISIBLE);
			}
		}
	}
}
