/*
 * Shows the withdrawal entry screen and decides where a tap on the withdraw row leads. Each
 * onResume sends the saved token to the withdraw-info service, and the reply fills `list` in a
 * fixed index order. onClick reads that list by index and opens one of three screens: pay-password
 * setup, bank-card setup, or MyTiXianListActivity with the amount and card extras. An error code
 * of 1011 or 1012 logs the user out and opens the guide page. The activity is added to
 * ActivityStackControlUtil in onCreate and removed in onDestroy.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTiXianActivity extends Activity implements View.OnClickListener {
	/**
	 * Refers to this activity, so the preferences lookup and the anonymous response handler can
	 * use it as their Context.
	 */
	private Context context = this;
	// 返回
	private LinearLayout back;
	private RelativeLayout tuiguang_linear;
	// 提现or转出
	private RelativeLayout tixian_zhuanchu_linear;
	// 登录令牌
	private String token;
	// 提现信息：0可提现金额，1是否有支付密码，2是否有银行卡，3银行代码，4银行名，5卡号
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tixian_act);
		ActivityStackControlUtil.add(this);
		// Read once per creation, with "" as the default when nothing is saved; every initData
		// call sends this same value.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		initViews();
	}

	/**
	 * 
	 * 获取提现信息
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The reply arrives later through the handler callbacks, so a tap before it arrives finds
		// the list empty and gets the network toast.
		HttpAssist.get("https://app.service.example/service/app/getWithdrawInfo.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("aaa", "获取提现信息=" + content);
							if (!TextUtils.isEmpty(content)) {
								try {
									// Clearing first means any errorCode other than "0" leaves the
									// list empty, and onClick then refuses to withdraw.
									list.clear();
									JSONObject json = new JSONObject(content);
									String errorCode = json
											.getString("errorCode");
									if ("0".equals(errorCode)) {
										String withdrawPoint = json
												.getString("withdrawPoint");
										String hasPayPassword = json
												.getString("hasPayPassword");
										String hasBankCard = json
												.getString("hasBankCard");
										list.add(withdrawPoint);
										list.add(hasPayPassword);
										list.add(hasBankCard);
										// For example, hasBankCard "1" adds the real code, name
										// and number at indices 3 to 5. Any other value adds
										// placeholders so those indices still exist.
										if ("1".equals(hasBankCard)) {
											String bankCode = json
													.getString("bankCode");
											String bankName = json
													.getString("bankName");
											String cardnum = json
													.getString("cardnum");
											list.add(bankCode);
											list.add(bankName);
											list.add(cardnum);
										} else {
											list.add("");
											list.add("");
											list.add("");
										}
										

									} else if ("1011".equals(errorCode)|| "1012".equals(errorCode)) {
										Toast.makeText(
												MyTiXianActivity.this,
												"登录超时，请重新登录",
												Toast.LENGTH_SHORT).show();
										ActivityStackControlUtil.logOut();
										Intent intent = new Intent(
												MyTiXianActivity.this,
												GuidePageActivity.class);
										startActivity(intent);
										finish();
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// The list is not touched here, so after a failure the values from an
						// earlier successful onResume still drive onClick.
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					}

				});
	}

	private void initViews() {
		tuiguang_linear = (RelativeLayout) this
				.findViewById(R.id.tuiguang_profit);
		tixian_zhuanchu_linear = (RelativeLayout) this
				.findViewById(R.id.tixian_zhuanchu_linear);
		back = (LinearLayout) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		tuiguang_linear.setOnClickListener(this);
		tixian_zhuanchu_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tuiguang_profit:
			Intent intent;
			intent = new Intent(this, MyTradeDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.tixian_zhuanchu_linear:
			// More than two entries means a "0" reply was parsed. For example, an empty list after
			// an error code falls through to the "check network" toast.
			if (list.size() > 2) {
				// Index 1 is the pay-password flag and is checked before the card flag, so a user
				// missing both is sent to password setup first.
				if ("0".equals(list.get(1))) {
					Toast.makeText(this, "请您先设置支付密码", Toast.LENGTH_SHORT)
							.show();
					Intent intent1 = new Intent(this,
							MySettingPayPwdActivity.class);
					startActivity(intent1);
				} else if ("0".equals(list.get(2))) {
					Toast.makeText(this, "请您添加银行卡", Toast.LENGTH_SHORT)
							.show();
					Intent intent2 = new Intent(this,
							ShiMingAuthenActivity.class);
					startActivity(intent2);
				} else {
					Log.i("aaa", "list.get(0)=" + list.get(0));
					// All values travel as strings; the next screen parses withdrawPoint itself
					// when the user submits.
					Intent i = new Intent(context, MyTiXianListActivity.class);
					i.putExtra("withdrawPoint", list.get(0));
					i.putExtra("bankCode", list.get(3));
					i.putExtra("bankName", list.get(4));
					i.putExtra("cardnum", list.get(5));
					startActivity(i);
				}
			} else {
				Toast.makeText(this, "请检查网络，暂时不可提现", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the flags after the user returns from the password or
		// card screens opened below.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in onCreate, so the shared stack drops this activity when it is
		// destroyed.
		ActivityStackControlUtil.remove(this);
	}
}
