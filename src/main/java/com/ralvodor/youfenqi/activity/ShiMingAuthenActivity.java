/*
 * Collects a real name, an ID number and a bank card number typed twice, plus a bank picked from a
 * fixed list. It posts them with the stored userId and token for a remote real-name check. The
 * three bank arrays run in parallel: a choice at one index sets the shown name, the icon and
 * bankCodeStr together, and initViews starts all three at index 0. Each tap on the confirm button
 * runs local checks in ShiMing before posting, and only a 200 reply with a body advances count,
 * which caps submissions at five per activity instance. The reply's errorCode decides whether the
 * screen closes, the user is logged out or the message is only shown.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证界面
 */
public class ShiMingAuthenActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout ui_back;
	private TextView ui_title_content;
	private Context context = this;
	private EditText et_name;// 真实姓名
	private EditText et_id_Card;// 身份证号
	private EditText et_bankcard;// 银行卡输入1
	private EditText et_bankcard2;// 银行卡输入2
	private ImageView im_bank;// 所选银行对应图标
	private TextView select_bankName;// 选择银行
	private Button sure;// 确定
	/**
	 * Number of submissions that got a non-empty 200 reply. It is sent with each request and
	 * checked against 5 before posting; as a plain field it starts again at 0 when the activity is
	 * recreated.
	 */
	private int count = 0;
	private String name, id_Card, my_bank, my_bank2;
	/**
	 * Index i in bankIm, bankName and bankCode describes the same bank, so the three arrays must
	 * keep the same length and order.
	 */
	private int[] bankIm = { R.drawable.paybank_gongshang,
			R.drawable.paybank_nongye, R.drawable.paybank_zhongguo,
			R.drawable.paybank_jianshe, R.drawable.paybank_jiaotong,
			R.drawable.paybank_guangda, R.drawable.paybank_minsheng,
			R.drawable.paybank_pufa, R.drawable.paybank_guangfa,
			R.drawable.paybank_pingan, R.drawable.paybank_xingye,
			R.drawable.paybank_shanghai };
	private String[] bankName = { "工商银行", "农业银行", "中国银行", "建设银行",
			"交通银行", "光大银行", "民生银行", "浦发银行", "广发银行", "平安银行", "兴业银行", "上海银行" };
	private String[] bankCode = { "ICBC", "ABC", "BC", "CBC", "BOCM", "CEB",
			"CMSB", "SPDB", "GDB", "PAB", "CIB", "BOS" };
	private String bankCodeStr;
	private String userId;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shi_ming_authen_act);
		ActivityStackControlUtil.add(this);
		// userId and token are read once here and reused for every submission from this screen.
		userId = (String) SharedPreferencesUtils.getParam(context, "userId", "");
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		initViews();
		initListeners();
	}

	private void initListeners() {
		select_bankName.setOnClickListener(this);
		ui_back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	private void initViews() {
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_id_Card = (EditText) this.findViewById(R.id.et_idcard);
		et_bankcard = (EditText) this.findViewById(R.id.my_bankcard);
		et_bankcard2 = (EditText) this.findViewById(R.id.my_bankcard2);
		im_bank = (ImageView) this.findViewById(R.id.im_bank);
		select_bankName = (TextView) this.findViewById(R.id.select_bankName);
		sure = (Button) this.findViewById(R.id.sure);
		bankCodeStr = bankCode[0];
		select_bankName.setText(bankName[0]);
		im_bank.setImageResource(bankIm[0]);
		
		ui_back = (RelativeLayout) this.findViewById(R.id.ui_back);
		ui_title_content = (TextView) this.findViewById(R.id.ui_title_content);
		ui_title_content.setText("实名认证");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_bankName:
			ShowBankNameList();
			break;
		case R.id.sure:
			// Once count reaches 5 nothing is posted; after five answered submissions, the sixth
			// tap only shows this toast.
			if (count < 5) {
				ShiMing();
			} else {
				Toast.makeText(context, "对不起,实名认证最多提交5次哦!!!", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.ui_back:
			this.finish();
			break;
		}
	}

	private void ShiMing() {
		name = et_name.getText().toString();
		id_Card = et_id_Card.getText().toString();
		my_bank = et_bankcard.getText().toString();
		my_bank2 = et_bankcard2.getText().toString();
		// The card is checked first: a card shorter than 10 characters gets the card error before
		// any other field is looked at. After that the checks run in the order match, name, ID,
		// and only the first failure is reported.
		if (!TextUtils.isEmpty(my_bank) && my_bank.length() >= 10) {
			if (!my_bank.equals(my_bank2)) {
				Toast.makeText(context, "两次输入的卡号不一致", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(name)) {
				Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(id_Card)) {
				Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
			} else {
				Log.i("aaa", "实名认证次数=" + count);
				Log.i("aaa", "实名认证userId=" + userId);
				Log.i("aaa", "实名认证bankName=" + select_bankName.getText().toString());
				Log.i("aaa", "实名认证bankCode=" + bankCodeStr);
				try {
					// Only the name and the bank name are URL-encoded as UTF-8; the ID number,
					// card number and codes go into the params as typed.
					name = URLEncoder.encode(name, "UTF-8");
					String bankName = URLEncoder.encode(select_bankName.getText().toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.put("realName", name);
					params.put("idCard", id_Card);
					params.put("userId", userId);
					params.put("bankName", bankName);
					params.put("bankCode", bankCodeStr);
					params.put("cardnum", my_bank);
					// count goes out as text, for example "0" on the first submission.
					params.put("count", count+"");
					params.put("token", token);
					HttpAssist.post("https://app.lending-service.example/service/ffpay/userRealize.app", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String content) {
									// A 200 reply with an empty body does nothing and is not
									// counted.
									if (statusCode == 200
											&& !TextUtils.isEmpty(content)) {
										Log.i("aaa", "实名认证:" + content);
										// Incremented before the body is parsed, so a reply that
										// fails to parse still uses up one of the five tries.
										count++;
										try {
											JSONObject jo = new JSONObject(
													content);
											// An empty JSON object is dropped without any message.
											if (jo.length() != 0) {
												String errorCode = jo
														.getString("errorCode");
												String errorMessage = jo
														.getString("errorMessage");
												// errorCode "0" shows the server's message and
												// closes the screen.
												if ("0".equals(errorCode)) {
													Toast.makeText(context,
															errorMessage,
															Toast.LENGTH_SHORT)
															.show();
													ShiMingAuthenActivity.this
															.finish();
												} else if ("1011".equals(errorCode) 
														|| "1012".equals(errorCode)) {
													// For these two codes, logOut runs on
													// ActivityStackControlUtil and the flow starts again
													// at GuidePageActivity.
													ActivityStackControlUtil
															.logOut();
													Intent intent = new Intent(
															ShiMingAuthenActivity.this,
															GuidePageActivity.class);
													startActivity(intent);
													ShiMingAuthenActivity.this.finish();
												} else {
													Toast.makeText(context,
															errorMessage,
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								// A failed request only shows a toast and leaves count unchanged,
								// so it does not use up a try.
								@Override
								public void onFailure(Throwable error,
										String content) {
									Toast.makeText(context, "认证失败，请检查网络",
											Toast.LENGTH_SHORT).show();
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(context, "请输入正确银行卡号", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists the bank names in a dialog. which indexes bankName, so the same index picks the
	 * matching code and icon.
	 */
	private void ShowBankNameList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(bankName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				select_bankName.setText(bankName[which]);
				bankCodeStr = bankCode[which];
				im_bank.setImageResource(bankIm[which]);
			}
		});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
