/*
 * Runs the checkout screen for an installment package. The amounts, gift and package choice come
 * from the launching Intent, and the token and phone come from SharedPreferencesUtils. Each
 * onResume re-queries the server for saved cards, sorting them into oil-card (type 1) and
 * bank-card (type 6) lists that decide which card panel is shown. The pay button checks the
 * agreement flag and calls one of two initPay overloads: one uses a saved card, the other first
 * registers a typed card. Both store the order fields in preferences and switch on CbSdate to
 * wxPay or fengfuPay, which fetch signed order data and pass it to WxpayUtil or SumaPaySDK.
 */
package com.ralvodor.youfenqi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pay.BindBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.Md5Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.CardBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NoDoubleClickListener;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.ralvodor.youfenqi.util.WxpayUtil;
import com.torsazo.callback.onCallBackListener;
import com.torsazo.callback.onInitCallBackListener;
import com.torsazo.sdk.SumaPaySDK;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优分期支付页面
 */
public class YouFenQiPayActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	// 微信支付
	private RelativeLayout rel_wx_pay;
	// 百度支付
	private RelativeLayout rel_baidu_pay;
	// 丰付支付
	private RelativeLayout rel_fengfu_pay;

	/**
	 * These checkboxes are not clicked directly; onClick sets them from the row layouts so that
	 * exactly one method looks selected.
	 */
	private CheckBox cb_wx_pay;
	private CheckBox cb_baidu_pay;
	private CheckBox cb_fengfu_pay;
	/**
	 * Selected payment method: 1 is the WxpayUtil route, 2 the BaiduWallet row, 3 fengfuPay.
	 * initPay handles only 1 and 3; any other value does nothing there.
	 */
	private int CbSdate = 1;

	// 获取token
	private String token;
	/**
	 * Both card fields must hold the same non-empty text for the four-argument initPay.
	 * et_phone_number belongs to the typed-card panel and et_phone_number2 to the saved-card
	 * panel; showCardView fills both with userPhone.
	 */
	private EditText et_card_number;
	private EditText et_card_number2;
	private EditText et_phone_number;
	private EditText et_phone_number2;

	private static int WX = 1;
	private static int ALIPAY = 2;
	private static int KUAIQIAN = 3;

	private RelativeLayout back;
	/**
	 * Field initializer captures the activity itself, so the anonymous HTTP and SDK handlers can
	 * build Toasts with it.
	 */
	private Context context = this;
	// 同意协议的按钮
	private CheckBox youfenqi_pay_CheckBox;

	/**
	 * The "0" defaults last only until onCreate copies the Intent extras over them; a missing
	 * extra leaves null, not "0".
	 */
	private String grossAmount = "0";
	private String payAmount = "0";
	private String monthRecharge = "0";

	private String month = "0";
	private String userPhone;
	private int checkBoxState = WX;
	private Button pay_bt_oil_card;
	/**
	 * True when the last getPayInfo response held at least one card of that type; the pay button
	 * uses it to pick the saved-card or typed-card initPay overload.
	 */
	private boolean oilCardState = false;
	private Button pay_bt_bank_card;
	private boolean bankCardState = false;
	/**
	 * Both lists are cleared and rebuilt on each successful initData; the first entry is what
	 * showCardView displays.
	 */
	private List<CardBean> oilCardData = new ArrayList<CardBean>();
	private List<CardBean> bankCardData = new ArrayList<CardBean>();

	// 当卡号为油卡的时候为1 当卡号为银行卡的时候为6
	private int btCardState = 1;
	/**
	 * Static handle set in onCreate to the most recently created instance.
	 */
	public static YouFenQiPayActivity instens;
	/**
	 * oil_block_state is the panel for typing a new card and oil_block_2 shows a saved card;
	 * showView and showCardView set them opposite to each other.
	 */
	private LinearLayout oil_block_state;
	private LinearLayout oil_block_2;
	/**
	 * Set by showView to whether the last card response contained any card at all.
	 */
	private boolean cardState;
	private TextView tv_grossAmount;
	private TextView tv_payAmount;
	private TextView tv_month;
	private TextView tv_monthRecharge;
	private TextView tv_practical_payAmount;
	private TextView tv_oil_card_number;
	private Button bt_pay;
	/**
	 * Created lazily by wxPay or fengfuPay and reused afterwards; both make it non-cancelable, so
	 * every response branch must dismiss it.
	 */
	ProgressDialog progressDialog;
	private ProgressBar progressBar1;
	/**
	 * Gift amount from the Intent; empty or null means no gift, and initViews then shows payAmount
	 * unchanged.
	 */
	private String gift = "";
	/**
	 * Result text from the SumaPaySDK callback; it is only logged.
	 */
	private String fengfu_str;
	/**
	 * Gift type from the Intent, forwarded as giftType to wxPay and as gifType to fengfuPay.
	 */
	private String type="0";//赠送金额类型
	/**
	 * Pay-agreement flag: initViews sets it true, and onCheckedChanged then makes it follow the
	 * checkbox.
	 */
	private boolean checkedSdate;//同意服务协议的按钮状态
	/**
	 * Price sent to the server. Each initPay sets it to grossAmount when payAmount is exactly
	 * "0.1", otherwise to payAmount. It is not the gift-reduced "shifu" preference written by
	 * initViews.
	 */
	private String shifu="";//实付金额
	/**
	 * Package selection from the Intent, sent as payId and saved under "payId".
	 */
	private String comboState;//购买哪一个套餐
	
	private TextView service_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youfenqi_pay);
		// Registered so ActivityStackControlUtil.logOut can finish it; onDestroy removes it again.
		ActivityStackControlUtil.add(this);
		instens = this;
		// An empty string is the default when no token is stored; every server request sends this
		// value.
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		userPhone = (String) SharedPreferencesUtils
				.getParam(this, "userPhone", "");
		Intent intent = getIntent();
		// The extras must be read before initViews, which displays them and computes the actual
		// amount from payAmount and gift.
		if (intent != null) {
			grossAmount = intent.getStringExtra("grossAmount");
			payAmount = intent.getStringExtra("payAmount");
			monthRecharge = intent.getStringExtra("monthRecharge");
			month = intent.getStringExtra("month");
			comboState = intent.getStringExtra("comboState");
			gift=intent.getStringExtra("gift");
			type=intent.getStringExtra("type");
		}
		// initViews must come before initListeners, because listeners are attached to the views it
		// looks up. Card data is loaded later, by onResume.
		initViews();
		initListeners();
	}

	// 查询信息
	private void initData() {
		// The token is the only parameter; the response decides oilCardData, bankCardData, the two
		// state flags and which panel is visible.
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.payserver.example/service/app/getPayInfo.app", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// Only a 200 response with a body other than empty or "{}" is parsed;
						// anything else leaves the lists and panels as they were.
						if (statusCode == 200) {

							Log.i("aaa", "获得卡信息=" + content);
							if (!TextUtils.isEmpty(content)
									&& !"{}".equals(content)) {
								try {
									JSONObject json = new JSONObject(content);
									String errorCode = json
											.getString("errorCode");

									// "cards" is read as text and parsed again, so this works
									// whether the server sends an array or a string holding one.
									if ("0".equals(errorCode)) {
										String cards = json.getString("cards");
										JSONArray ja = new JSONArray(cards);
										// 每次刷新前清空旧的卡数据
										oilCardData.clear();
										bankCardData.clear();
										// With no cards, showView(false) shows the typed-card
										// panel whatever card type is selected.
										if (ja.length() == 0) {
											oilCardState = false;
											bankCardState = false;
											showView(false, btCardState);
											return;
										}
										oilCardState = false;
										bankCardState = false;

										// Each entry must carry all seven keys. A missing key
										// throws JSONException, caught below, which leaves the
										// lists partly filled and the panels unchanged.
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jo = ja.getJSONObject(i);
											String uid = jo.getString("uid");
											String id = jo.getString("id");
											String cardtype = jo
													.getString("cardtype");
											String phone = jo.getString("phone");
											String addtime = jo
													.getString("addtime");
											String isDell = jo
													.getString("isDell");
											String cardnum = jo
													.getString("cardnum");
											CardBean bean = new CardBean();
											bean.setUid(uid);
											bean.setId(id);
											bean.setCardtype(cardtype);
											bean.setPhone(phone);
											bean.setCardnum(cardnum);
											bean.setAddtime(addtime);
											bean.setIsDell(isDell);

											// Type "1" goes to the oil list and "6" to the bank
											// list; other types are parsed but dropped. If only
											// such types arrive, showView(true) still runs and
											// showCardView then finds an empty list.
											if ("1".equals(cardtype)) {
												oilCardState = true;
												oilCardData.add(bean);
											} else if ("6".equals(cardtype)) {
												bankCardState = true;
												bankCardData.add(bean);
											}
										}

										showView(true, btCardState);

									} else if ("1011".equals(errorCode)
											|| "1012".equals(errorCode)) {
										// Error codes 1011 and 1012 end the session: log out every
										// registered activity, open GuidePageActivity and finish.
										// Other non-zero codes are ignored without a message.
										Toast.makeText(YouFenQiPayActivity.this,
												"登录超时，请重新登录", Toast.LENGTH_SHORT)
												.show();
										ActivityStackControlUtil.logOut();
										Intent intent = new Intent(
												YouFenQiPayActivity.this,
												GuidePageActivity.class);
										startActivity(intent);
										finish();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure only shows a toast; the lists keep their previous
						// contents.
						Toast.makeText(YouFenQiPayActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Stores the flag. With no cards at all it shows the typed-card panel; otherwise it defers to
	 * showCardView for the selected type.
	 */
	protected void showView(boolean cardState, int btCardState) {
		this.cardState = cardState;
		if (!cardState) { // 如果为 相应卡 为空
			oil_block_state.setVisibility(View.VISIBLE);
			oil_block_2.setVisibility(View.GONE);
			return;
		}
		showCardView(btCardState);// 展示 某种状态的 卡

	}

	/**
	 * For type 1, shows the first saved oil card or falls back to the typed-card panel. For any
	 * other type, shows the first bank card. With no bank card it shows a toast and opens
	 * ShiMingAuthenActivity, leaving panel visibility as it was.
	 */
	private void showCardView(int btCardSdate) {
		et_phone_number.setText(userPhone);
		et_phone_number2.setText(userPhone);
		if (1 == btCardSdate) {
			if (oilCardData.size() > 0) {
				oil_block_2.setVisibility(View.VISIBLE);
				oil_block_state.setVisibility(View.GONE);
				tv_oil_card_number.setText(oilCardData.get(0).getCardnum());

			} else {
				oil_block_state.setVisibility(View.VISIBLE);
				oil_block_2.setVisibility(View.GONE);
			}

		} else {
			if (bankCardData.size() > 0) {
				oil_block_2.setVisibility(View.VISIBLE);
				oil_block_state.setVisibility(View.GONE);
				tv_oil_card_number.setText(bankCardData.get(0).getCardnum());
			} else {
				Toast.makeText(this, "请添加银行卡", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, ShiMingAuthenActivity.class);
				startActivity(intent);
			}
		}

	}

	@SuppressLint("NewApi")
	private void initViews() {

		oil_block_state = (LinearLayout) findViewById(R.id.activity_youfenqi_pay_lin_oil_block_state);
		oil_block_2 = (LinearLayout) findViewById(R.id.activity_youfenqi_pay_rel_oil_block_2);
		youfenqi_pay_CheckBox = (CheckBox) findViewById(R.id.youfenqi_pay_CheckBox);
		back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView tv_title = (TextView) findViewById(R.id.ui_title_content);
		tv_title.setText("支付");
		pay_bt_oil_card = (Button) findViewById(R.id.pay_bt_oil_card);
		pay_bt_bank_card = (Button) findViewById(R.id.pay_bt_bank_card);
		et_card_number = (EditText) findViewById(R.id.activity_youfenqi_pay_et_card_number);
		et_card_number2 = (EditText) findViewById(R.id.activity_youfenqi_pay_et_card_number2);
		et_phone_number = (EditText) findViewById(R.id.activity_youfenqi_pay_et_phone_number);
		et_phone_number2 = (EditText) findViewById(R.id.activity_youfenqi_pay_et_phone_number2);
		tv_oil_card_number = (TextView) findViewById(R.id.activity_youfenqi_pay_tv_oil_card_number);
		tv_grossAmount = (TextView) findViewById(R.id.activity_youfenqi_pay_tv_grossAmount);
		tv_payAmount = (TextView) findViewById(R.id.activity_youfenqi_pay_tv_payAmount);
		tv_month = (TextView) findViewById(R.id.activity_youfenqi_pay_tv_month);
		tv_monthRecharge = (TextView) findViewById(R.id.activity_youfenqi_pay_tv_monthRecharge);
		tv_practical_payAmount = (TextView) findViewById(R.id.activity_youfenqi_pay_tv_practical_payAmount);
		bt_pay = (Button) findViewById(R.id.activity_youfenqi_pay_bt_pay);
		progressBar1 = (ProgressBar) findViewById(R.id.activity_youfenqi_pay_progressBar1);

		rel_wx_pay = (RelativeLayout) findViewById(R.id.youfenqi_pay_rel_wx_pay);
		rel_baidu_pay = (RelativeLayout) findViewById(R.id.youfenqi_pay_rel_baidu_pay);
		rel_fengfu_pay = (RelativeLayout) findViewById(R.id.youfenqi_pay_rel_fengfu_pay);

		cb_wx_pay = (CheckBox) findViewById(R.id.youfenqi_pay_cb_wx_pay);
		cb_baidu_pay = (CheckBox) findViewById(R.id.youfenqi_pay_cb_baidu_pay);
		cb_fengfu_pay = (CheckBox) findViewById(R.id.youfenqi_pay_cb_fengfu_pay);
		
		service_agree=(TextView) findViewById(R.id.youfenqi_tv_service_agreement);

		tv_grossAmount.setText(grossAmount);
		tv_payAmount.setText(payAmount);
		tv_month.setText(month);
		tv_monthRecharge.setText(monthRecharge);
		// With no gift, the displayed actual amount is payAmount, and it is also saved as the
		// "shifu" preference.
		if(TextUtils.isEmpty(gift)||"".equals(gift)){//未使用赠送金额
			tv_practical_payAmount.setText(payAmount);
			SharedPreferencesUtils.setParam(this, "shifu", ""+payAmount);
		}else{
			// A payAmount of exactly "0.1" is shown and saved as-is; the gift is not subtracted.
			if("0.1".equals(payAmount)){
				tv_practical_payAmount.setText("0.1");
				SharedPreferencesUtils.setParam(this, "shifu", "0.1");
			}else{
				// Example: payAmount "100" and gift "20.5" give 79.5, shown as "79.50" and saved
				// as "79.5". The pattern groups thousands, so 1234.5 shows "1,234.50". Non-numeric
				// or null input throws NumberFormatException.
				float  money=Float.parseFloat(payAmount)-Float.parseFloat(gift);//减去赠送金额
				DecimalFormat df = new DecimalFormat("###,##0.00");//保留两个小数
				df.setRoundingMode(RoundingMode.HALF_UP); 
				tv_practical_payAmount.setText(""+df.format(money));
				SharedPreferencesUtils.setParam(this, "shifu", ""+money);
			}
		}
		// Lets the pay button proceed from the start until the agreement checkbox reports a
		// change.
		checkedSdate=true;
		

	}

	@SuppressLint("NewApi")
	private void initListeners() {
		// 选择支付 方式
		rel_fengfu_pay.setOnClickListener(this);// 丰付
		rel_wx_pay.setOnClickListener(this);// 微信

		tv_oil_card_number.setOnClickListener(this);
		pay_bt_oil_card.setOnClickListener(this);
		back.setOnClickListener(this);
		service_agree.setOnClickListener(this);
		oil_block_2.setOnClickListener(this);
		youfenqi_pay_CheckBox.setOnCheckedChangeListener(this);
		// Chooses the input source by card type and by whether a card of that type is saved. With
		// none saved, it reads the two typed numbers and the first phone field, then calls the
		// four-argument initPay, which registers the card first. With one saved, it passes the
		// displayed number as both card arguments, plus the second phone field.
		bt_pay.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				if(checkedSdate){
					if (1 == btCardState) {
						String card = "";
						String card2 = "";
						String phone = "";
						if (!oilCardState) { // 如果 没有油卡
							card = et_card_number.getText().toString();
							card2 = et_card_number2.getText().toString();
							phone = et_phone_number.getText().toString();
							initPay(card, card2, phone, btCardState);
						} else { // 如果有 油卡
							card = tv_oil_card_number.getText().toString();
							card2 = tv_oil_card_number.getText().toString();
							phone = et_phone_number2.getText().toString();
							initPay(card, card2, phone);
						}

					} else {
						String card = "";
						String card2 = "";
						String phone = "";
						if (!bankCardState) {
							card = et_card_number.getText().toString();
							card2 = et_card_number2.getText().toString();
							phone = et_phone_number.getText().toString();
							initPay(card, card2, phone, btCardState);
						} else {
							card = tv_oil_card_number.getText().toString();
							card2 = tv_oil_card_number.getText().toString();
							phone = et_phone_number2.getText().toString();
							initPay(card, card2, phone);
						}
					}
				}else{
					// When the agreement is unchecked the button stays clickable and this toast is
					// the only response.
					Toast.makeText(YouFenQiPayActivity.this, "请您同意服务协议", Toast.LENGTH_SHORT).show();
				}
				

			}
		});

	}

	// 已有卡时直接支付
	protected void initPay(String card, String card2, String phone) {
		// The phone must satisfy Utils.isMobileNO and be exactly 11 characters; otherwise nothing
		// is stored or sent.
		if (Utils.isMobileNO(phone) && phone.length() == 11) {
			// The order fields are saved to preferences before dispatch; orderId is always saved
			// empty here.
			SharedPreferencesUtils.setParam(this, "cardNo", card);
			SharedPreferencesUtils.setParam(this, "cardId", "" + btCardState);
			SharedPreferencesUtils.setParam(this, "payId", comboState);
			SharedPreferencesUtils.setParam(this, "yuanjia", grossAmount);
			SharedPreferencesUtils.setParam(this, "gift", gift);
			SharedPreferencesUtils.setParam(this, "orderId", "");
			SharedPreferencesUtils.setParam(this, "type", type);
			
			String cardNo=card;
			String cardId=""+btCardState;
			String payId=comboState;
			String yuanjia=grossAmount;
			// Example: grossAmount "199" with payAmount "0.1" gives shifu "199"; payAmount "150"
			// gives "150". The gift is sent separately and not subtracted.
			if("0.1".equals(payAmount)){
				shifu=grossAmount;
			}else{
				shifu=payAmount;
			}
			String gift2=gift;
			String orderId="";
			String type2=type;
			switch (CbSdate) {
			case 1://微信支付
				wxPay(cardNo,cardId,payId,yuanjia,shifu,gift2,orderId,type2);
				break;
			
			case 3://丰付支付
				// fengfuPay needs at least one saved bank card, even when the selected card is an
				// oil card; without one the user is sent to ShiMingAuthenActivity.
				if (bankCardData.size() > 0) {	
					fengfuPay(cardNo, cardId, payId, yuanjia, shifu, gift2, orderId, type2);
					

				} else {
					Toast.makeText(this, "请添加银行卡", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, ShiMingAuthenActivity.class);
					startActivity(intent);
				}
				
				
				break;

			default:
				break;
			}
			
		} else {
			Toast.makeText(this, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
		}

	}

	@SuppressLint("NewApi")
	protected void initPay(String card, String card2, String phone,
			final int btCardSdate) {
		// Emptiness is checked before equality, so two blank fields report an empty card number
		// and not a mismatch.
		if (TextUtils.isEmpty(card) || TextUtils.isEmpty(card2)) {
			Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!card.equals(card2)) {
			Toast.makeText(this, "两次输入的卡号不一致", Toast.LENGTH_SHORT).show();
			return;
		}

		// Same phone rule and the same preference writes as the saved-card overload, applied only
		// after both card checks pass.
		if (Utils.isMobileNO(phone) && phone.length() == 11) {
			SharedPreferencesUtils.setParam(this, "cardNo", card);
			SharedPreferencesUtils.setParam(this, "cardId", "" + btCardState);
			SharedPreferencesUtils.setParam(this, "payId", comboState);
			SharedPreferencesUtils.setParam(this, "yuanjia", grossAmount);
			SharedPreferencesUtils.setParam(this, "gift", gift);
			SharedPreferencesUtils.setParam(this, "orderId", "");
			SharedPreferencesUtils.setParam(this, "type", type);
			
			// These locals are final so the response handler can capture them. shifu is a field,
			// so the handler reads whatever value it holds when the response arrives.
			final String cardNo=card;
			final String cardId=""+btCardState;
			final String payId=comboState;
			final String orderId="";
			final String type2=type;
			if("0.1".equals(payAmount)){
				shifu=grossAmount;
			}else{
				shifu=payAmount;
			}
			final String yuanjia=grossAmount;
			final String gift2=gift;
			
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("cardNo", card);
			params.put("cardType", "" + btCardSdate);
			// Registers the typed card under btCardSdate. Payment starts after any 200 response,
			// whatever its body says; on failure it only logs, so the user sees no message and no
			// payment starts.
			HttpAssist.get("https://app.payserver.example/service/app/firstAddCard.app", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								Log.i("aaa", "第一次添加卡=" + content);
								switch (CbSdate) {
								case 1://微信支付
									wxPay(cardNo,cardId,payId,yuanjia,shifu,gift2,orderId,type2);
									break;
								
								case 3://丰付支付
									if (bankCardData.size() > 0) {	
										fengfuPay(cardNo, cardId, payId, yuanjia, shifu, gift2, orderId, type2);
										

									} else {
										Toast.makeText(YouFenQiPayActivity.this, "请添加银行卡", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(YouFenQiPayActivity.this, ShiMingAuthenActivity.class);
										startActivity(intent);
									}
									
									
									break;

								default:
									break;
								}
							}
							
						}

						@Override
						public void onFailure(Throwable error, String content) {

							Log.i("aaa", "第一次添加卡失败");
						}

					});
		} else {
			Toast.makeText(this, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches to oil cards: restyles both buttons and redraws the card panel for the new
		// type.
		case R.id.pay_bt_oil_card:
			btCardState = 1;
			pay_bt_oil_card.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.youfenqi_submit_red));
			pay_bt_oil_card.setTextColor(getResources()
					.getColor(R.color.white));
			pay_bt_bank_card.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.youfenqi_submit_gray));
			pay_bt_bank_card.setTextColor(getResources().getColor(
					R.color.main_text_gray));
			showCardView(btCardState);
			break;
		case R.id.pay_bt_bank_card:
			// Switches to bank cards; showCardView may open ShiMingAuthenActivity when no bank
			// card is saved.
			btCardState = 6;
			pay_bt_bank_card.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.youfenqi_submit_red));
			pay_bt_bank_card.setTextColor(getResources()
					.getColor(R.color.white));
			pay_bt_oil_card.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.youfenqi_submit_gray));
			pay_bt_oil_card.setTextColor(getResources().getColor(
					R.color.main_text_gray));
			showCardView(btCardState);
			break;

		case R.id.activity_youfenqi_pay_tv_oil_card_number:
			// Only for oil cards: lists every saved oil card number. The chosen number replaces
			// the displayed one, which the pay button then reads as the card to charge.
			if (1 == btCardState) {
				AlertDialog.Builder builder = new AlertDialog.Builder(YouFenQiPayActivity.this);

				final String[] cardnums = new String[oilCardData.size()];
				for (int i = 0; i < oilCardData.size(); i++) {
					String cardnum = oilCardData.get(i).getCardnum();
					cardnums[i] = cardnum;
				}
				builder.setItems(cardnums, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_oil_card_number.setText(cardnums[which]);
					}
				});
				builder.show();

			}
			break;
		case R.id.youfenqi_pay_rel_wx_pay:
			// The rows act as a radio group: check one box, clear the other two and record the
			// method in CbSdate.
			cb_wx_pay.setChecked(true);
			cb_baidu_pay.setChecked(false);
			cb_fengfu_pay.setChecked(false);
			CbSdate=1;

			break;
		case R.id.youfenqi_pay_rel_baidu_pay:
			cb_baidu_pay.setChecked(true);
			cb_fengfu_pay.setChecked(false);
			cb_wx_pay.setChecked(false);
			CbSdate=2;
			break;
		case R.id.youfenqi_pay_rel_fengfu_pay:
			cb_fengfu_pay.setChecked(true);
			
			cb_baidu_pay.setChecked(false);
			cb_wx_pay.setChecked(false);
			CbSdate=3;
			break;
		case R.id.youfenqi_tv_service_agreement:
			// Opens the agreement screen. When it returns, onResume resets to oil cards and
			// reloads the cards.
			Intent i=new Intent(context, PayServiceAgreement.class);
			startActivity(i);
			break;
		case R.id.ui_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate, so logOut does not hold a destroyed activity.
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the flag and the pay button's look change; the click handler checks the flag.
		if(isChecked){
			checkedSdate=true;
			bt_pay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.youfenqi_submit_red));
			bt_pay.setTextColor(Color.parseColor("#ffffff"));
		}else{
			checkedSdate=false;
			bt_pay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.youfenqi_submit_gray));
			bt_pay.setTextColor(getResources().getColor(R.color.main_text_gray));
		}
		
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume resets to the oil-card type and re-queries the cards, so a card added in
		// ShiMingAuthenActivity appears on return.
		btCardState = 1;
		pay_bt_oil_card.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.youfenqi_submit_red));
		pay_bt_oil_card.setTextColor(getResources().getColor(R.color.white));
		pay_bt_bank_card.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.youfenqi_submit_gray));
		pay_bt_bank_card.setTextColor(getResources().getColor(
				R.color.main_text_gray));
		initData();
	}

	// 微信支付
	protected void wxPay(String cardNo, String cardId, String payId,
			String yuanjia, String shifu, String gift, String orderId,
			String type) {
		// The shared dialog blocks the screen until one of the response branches dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在获取用户订单...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("cardNo", cardNo);
		params.put("cardId", cardId);
		params.put("payId", payId);
		Log.i("aaa", "shifu="+shifu);
		Log.i("aaa", "yuanjia="+yuanjia);
		// realPrice carries shifu and originalPrice carries grossAmount; the gift and its type
		// travel as separate fields.
		params.put("realPrice", shifu);
		params.put("originalPrice", yuanjia);
		params.put("gift", gift);
		params.put("orderId", orderId);
		params.put("token", token);//token
		params.put("giftType", type);
		HttpAssist.get("https://app.payserver.example/service/apppay/pay.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("aaa", "成功");
							Log.i("aaa", "微信支付接口=" + content);
							// An empty 200 body only closes the dialog; the user sees no message.
							if (TextUtils.isEmpty(content)) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							} else {
								try {
									JSONObject json = new JSONObject(content);
									// optString defaults to "0", so a response without errorCode
									// is treated as success. A non-zero code shows the server's
									// errorMessage.
									if (!"0".equals(json.optString("errorCode", "0"))) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Toast.makeText(YouFenQiPayActivity.this,
												json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
										return;
									}
									// All eight keys are required. A missing key falls into the
									// catch below and shows the generic network message.
									String appid = json.getString("appid");
									String partnerid = json
											.getString("partnerid");
									String prepayid = json
											.getString("prepayid");
									String package1 = json.getString("package");
									String nonceStr = json
											.getString("noncestr");
									String timeStamp = json
											.getString("timestamp");
									String sign = json.getString("sign");
									String orderId = json.getString("orderId");
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									// The dialog is closed before handing the signed prepay fields
									// and the server's orderId to WxpayUtil.
									WxpayUtil util = new WxpayUtil(
											YouFenQiPayActivity.this);
									util.pay(appid, partnerid, prepayid,
											package1, nonceStr, timeStamp,
											sign, orderId);

								} catch (JSONException e) {
									e.printStackTrace();
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									Toast.makeText(YouFenQiPayActivity.this,
											"请检查网络连接！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Transport failure: the dialog is dismissed here as well.
						Toast.makeText(YouFenQiPayActivity.this,
								"请检查网络连接！", Toast.LENGTH_SHORT).show();
						Log.i("aaa", "微信支付失败");
						progressDialog.dismiss();
					}

				});
	}

	// 支付结果回调函数
	public void paySuccess() {
		// Only shows a toast; no field or preference changes.
		Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();

	}

	// 支付结果回调函数
	public void payFailed() {
		Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Maps the BaiduWallet result code to a toast: 0 success, 1 processing, 2 cancelled. Other
	 * codes show nothing. Used by realPay's callback.
	 */
	private void handlepayResult(int stateCode, String payDesc) {
		switch (stateCode) {
		case 0:
			Toast.makeText(this, "支付成功\n " + payDesc, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, "支付处理中\n " + payDesc, Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			Toast.makeText(this, "支付取消\n " + payDesc, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes an already-built order string to BaiduWallet.doPay. Returning true from
	 * isHideLoadingDialog asks the SDK to hide its loading dialog.
	 */
	private void realPay(String orderInfo) {
		// bfb的order 信息
		BaiduWallet.getInstance().doPay(this, orderInfo, new PayCallBack() {
			// 支付结果回调
			@Override
			public void onPayResult(int stateCode, String payDesc) {
				handlepayResult(stateCode, payDesc);
			}

			@Override
			public boolean isHideLoadingDialog() {
				return true;
			}
		});
	}

	/**
	 * Builds the bind request and signs it. order_no is the current time in seconds, e.g.
	 * 1700000000123 ms gives "1700000000".
	 */
	public void doBind() {
		Map<String, String> order_info = new HashMap<String, String>();
		order_info.put("sp_no", "YOUR_SP_NO");
		order_info.put("version", "1");
		order_info.put("activity_no", "1001");
		// client签名用的订单号
		order_info.put("order_no", System.currentTimeMillis() / 1000l + "");
		order_info.put("page_url", "http://www.baidu.com");
		order_info.put("return_url", "http://www.baidu.com");
		order_info.put("sign_method", "1");

		String signString = "";

		// The seven fields are joined as key=value pairs with & in ascending key order, and sign
		// itself is left out. The signing key is then appended before MD5, so any change in order
		// or value changes the signature.
		signString += "activity_no=" + order_info.get("activity_no");
		signString += "&order_no=" + order_info.get("order_no");
		signString += "&page_url=" + order_info.get("page_url");
		signString += "&return_url=" + order_info.get("return_url");
		signString += "&sign_method=" + order_info.get("sign_method");
		signString += "&sp_no=" + order_info.get("sp_no");
		signString += "&version=" + order_info.get("version");
		final String signResult = Md5Utils.toMD5(signString
				+ "&key=YOUR_SIGN_KEY");
		order_info.put("sign", signResult);
		// The bind result is shown as a raw status-code-and-params toast; false keeps the SDK's
		// loading dialog visible.
		BaiduWallet.getInstance().doBind(this, new BindBack() {
			@Override
			public void onBindResult(int statusCode, String params) {
				GlobalUtils.toast(YouFenQiPayActivity.this, "statusCode: "
						+ statusCode + " params: " + params);			}

			@Override
			public boolean isHideLoadingDialog() {
				return false;
			}
		}, order_info);
	}

	// 丰付支付
	private void fengfuPay(String cardNo, String cardId, String payId,
			String yuanjia, String shifu, String gift, String orderId,
			String type){
		// Same dialog handling as wxPay, but sent as a POST, with totalPrice set to shifu and
		// oldTotal to grossAmount.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在获取用户订单...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("cardNo", cardNo);
		params.put("cardId", cardId);
		params.put("gift", gift);
		params.put("payId", payId);
		params.put("totalPrice", shifu);
		params.put("oldTotal", yuanjia);
		params.put("orderId", orderId);
		params.put("gifType", type);
		HttpAssist.post("https://app.payserver.example/service/ffpay/ffPaySubmit.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							// An empty body closes the dialog and stops without a message.
							if(TextUtils.isEmpty(content)){
								progressDialog.dismiss();
								return;
							}
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							try {
								JSONObject jo = new JSONObject(content);
								// An empty JSON object is ignored; the dialog is already closed at
								// this point.
								if (jo.length() == 0) {
									return;
								}
								String errorCode = jo.getString("errorCode");

								// On success every one of the twenty "data" fields is required. A
								// missing one throws and only prints a stack trace, so the user
								// sees nothing.
								if (errorCode.equals("0")) {
									JSONObject jo_two = jo
											.getJSONObject("data");
									String requestType = jo_two
											.getString("requestType");
									String requestId = jo_two
											.getString("requestId");
									String totalBizType = jo_two
											.getString("totalBizType");
									String merchantCode = jo_two
											.getString("merchantCode");
									String totalPrice = jo_two
											.getString("totalPrice");
									String passThrough = jo_two
											.getString("passThrough");
									String goodsDesc = jo_two
											.getString("goodsDesc");
									String userIdIdentity = jo_two
											.getString("userIdIdentity");
									String rePayTimeOut = jo_two
											.getString("rePayTimeOut");
									String noticeUrl = jo_two
											.getString("noticeUrl");
									String encode = jo_two.getString("encode");
									String successReturnUrl = jo_two
											.getString("successReturnUrl");
									String failReturnUrl = jo_two
											.getString("failReturnUrl");
									String signature = jo_two
											.getString("signature");

									String productId = jo_two
											.getString("productId");
									String productName = jo_two
											.getString("productName");
									String fund = jo_two.getString("fund");
									String merAcct = jo_two
											.getString("merAcct");
									Log.i("msg",
											"merAcct的值为:" + merAcct);
									String bizType = jo_two
											.getString("bizType");
									String productNumber = jo_two
											.getString("productNumber");

									// 开启服务，传入本次支付所需的参数
									startFengFuService(requestType, requestId,
											totalBizType, merchantCode,
											totalPrice, passThrough, goodsDesc,
											userIdIdentity, rePayTimeOut,
											noticeUrl, encode,
											successReturnUrl, failReturnUrl,
											signature, productId,
											productName,fund, merAcct,bizType,
											productNumber);
								} else {
									// Any non-zero errorCode gets this generic message; the
									// server's own text is not shown.
									Toast.makeText(context, "网络异常，请稍后再试",
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Transport failure: show a message and close the dialog.
						Toast.makeText(context,
								"获取信息失败" , Toast.LENGTH_SHORT)
								.show();
						progressDialog.dismiss();
					}

				});
	}

	private void startFengFuService(String requestType, String requestId,
			String totalBizType, String merchantCode, String totalPrice,
			String passThrough, String goodsDesc, String userIdIdentity,
			String rePayTimeOut, String noticeUrl, String encode,
			String successReturnUrl, String failReturnUrl, String signature,
			String productId, String productName,String fund, String merAcct,String bizType,String productNumber) {
		// Copies the twenty server fields under the same key names into one map; it is final so
		// the init callback can capture it.
		final HashMap<String, String> unionPayMap = new HashMap<String, String>();
		unionPayMap.put("requestType", requestType);
		unionPayMap.put("requestId", requestId);
		unionPayMap.put("totalBizType", totalBizType);
		unionPayMap.put("merchantCode", merchantCode);
		unionPayMap.put("totalPrice", totalPrice);
		unionPayMap.put("passThrough", passThrough);
		unionPayMap.put("goodsDesc", goodsDesc);
		unionPayMap.put("userIdIdentity", userIdIdentity);
		unionPayMap.put("rePayTimeOut", rePayTimeOut);
		unionPayMap.put("noticeUrl", noticeUrl);
		unionPayMap.put("encode", encode);
		unionPayMap.put("successReturnUrl", successReturnUrl);
		unionPayMap.put("failReturnUrl", failReturnUrl);
		unionPayMap.put("signature", signature);
		unionPayMap.put("productId", productId);
		unionPayMap.put("productName", productName);
		unionPayMap.put("fund", fund);
		unionPayMap.put("merAcct", merAcct);
		unionPayMap.put("bizType", bizType);
		unionPayMap.put("productNumber", productNumber);
		// 先按本次订单的商户号和业务初始化SDK，初始化结果出来后再开始支付
		SumaPaySDK.defaultService().initService(context, merchantCode,
				new String[] { bizType }, null, new onInitCallBackListener() {
					@Override
					public void receiveInitResult(String msg, String code) {
		// Payment starts only inside the init callback, once the SDK reports its init result; msg
		// and code are not checked, so it runs whatever the outcome.
		SumaPaySDK.defaultService().startService(unionPayMap, context, YouFenQiPayActivity.this,
				new onCallBackListener() {
					@Override
					public void receiveDataFromPayment(String resultStr) {
						// 接收支付结果
						fengfu_str = resultStr;
						Log
								.i("msg", "丰付支付返回的结果为:"
										+ fengfu_str);
					}

				});
					}
				});
	}


}
