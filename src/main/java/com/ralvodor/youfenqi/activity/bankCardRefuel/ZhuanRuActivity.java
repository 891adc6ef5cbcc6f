/*
 * Lets a logged-in user buy a fuel-card term by bank card, applying any existing balance before
 * charging. Connectivity broadcasts trigger initData, which loads the current term, the balance
 * and whether a pay password exists into shared fields, and sets btnState. Each edit of the amount
 * goes through onTextChanged into showShiJiMoney, which stores the raw text in yuanJiaMoney and
 * recomputes payMoney; the checkbox switches whether the balance is applied. The confirm button
 * checks the 100 to 100000 range, then opens the pay-password screen or a dialog offering WeChat,
 * RongBao or LianLian payment, each of which first asks the server to create an order.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.rbapi.RongBaoPay1;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.ralvodor.youfenqi.util.WxpayUtil;
import com.umeng.analytics.MobclickAgent;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, checkbox and text-change listener, so one onClick switch and one
 * onTextChanged handle every registered view.
 */
@SuppressLint("HandlerLeak")
public class ZhuanRuActivity extends Activity implements OnClickListener,OnCheckedChangeListener, TextWatcher {
	
	private String money = null;
	private String tianshu = null;
	private Context context = this;
	private Button zhuanru_bt_queding;
	private RelativeLayout back;
	private TextView tv;
	private EditText days;
	private TextView saqian_tv1;//转入金额
	private TextView saqian_tv2;//金额限制（100-10万）
	private ImageView saqian_back;
	private CheckBox checkBox;
	private ProgressDialog progressDialog;
	private EditText et_money;
	private TextView shiji_money;
	private TextView yuqi_shouyi;
	private TextView suishi_oil_code;//第xx期
	private TextView zhuanru_tv_oil_goumai;//摇一摇购买随时汽车优惠汽油卡
	private TextView zhuanru_tv_yue;//您当前的余额是：xx元
	private TextView zhongan_baoxian;//赠送保险
	
	private String token; 
	/**
	 * termId, termCode, restMoney and hasPayPassword stay empty until initData succeeds; termId is
	 * sent with every order request.
	 */
	private String termId = "";
	private String termCode = "";
	private String restMoney = "";
	private String hasPayPassword = "";
	/**
	 * Starts at "0" so Float.parseFloat in the amount and checkbox logic works before the server
	 * reply arrives.
	 */
	private String currentEarnings = "0";
	/**
	 * True means the balance is applied to the amount first; it is flipped only by
	 * onCheckedChanged.
	 */
	private boolean isCheckedState = true; //支付的金额是否自动够用余额
	/**
	 * Amount still owed after the balance, recomputed on every amount edit and checkbox change; it
	 * is shown in shiji_money but not sent to the server.
	 */
	private float payMoney = 0;//实际支付的金额
	/**
	 * Static reference to the latest created instance, set in onCreate.
	 */
	public static ZhuanRuActivity instans;
	/**
	 * Raw text of the amount field as last seen by showShiJiMoney; the confirm button and the
	 * payment calls use this string, not the EditText.
	 */
	private String yuanJiaMoney = "0";//转入的原来的金额
	private String type;
	private LoadingCustomProgressDialog loadingDialog;
	/**
	 * Cleared whenever loading the term data fails, which makes the confirm button show the
	 * network toast instead of proceeding.
	 */
	private boolean btnState = true;
	
	/**
	 * 连连 接收数据的handle
	 */
	private Handler mHandler = createHandler();
	/**
	 * Receives the LianLian result posted with what == 1 by MobileSecurePayer in llPay; msg.obj is
	 * a JSON string. Code 0000 shows success; 2008 shows the server message only when result_pay
	 * is PROCESSING and is otherwise silent; any other code shows ret_msg.
	 */
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					Log.i("连连支付返回", "连连支付===" + objContent);
					// 成功
					if ("0000".equals(retCode)) {
						BaseHelper.showDialog(ZhuanRuActivity.this, "提示",
								"支付成功", android.R.drawable.ic_dialog_alert);
						// 处理中
					} else if ("2008".equals(retCode)) {

						String resulPay = objContent.optString("result_pay");
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							BaseHelper.showDialog(ZhuanRuActivity.this, "提示",
									objContent.optString("ret_msg"),
									android.R.drawable.ic_dialog_alert);
						}
					} else {
						// 其他应答码为失败请查看接口文档

						BaseHelper.showDialog(ZhuanRuActivity.this, "提示",
								retMsg, android.R.drawable.ic_dialog_alert);
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	

	/**
	 * 网络监听
	 */
	private IntentFilter filter = new IntentFilter();
	/**
	 * Registered in onResume and unregistered in onPause, so term data reloads only while the
	 * screen is in the foreground.
	 */
	private NetReceiver receiver = new NetReceiver();
	private boolean isConnected = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initListener, because initListener dereferences the view
		// fields that initViews assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanru_act);
		ActivityStackControlUtil.add(this);
		instans = ZhuanRuActivity.this;
		Intent intent = getIntent();
		if(intent != null){
			// type is forwarded unchanged to the password screen, the RongBao screen and the
			// WeChat order request.
			type = intent.getStringExtra("type");
		}
		//获取token
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		//获取页面id
		initViews();
		initListener();
		
	}
	
	/**
	 * Fetches the current term and balance. Success with errorCode "0" fills the term and balance
	 * fields and enables the button; an empty body, another errorCode, malformed JSON or a network
	 * failure disables it. Every path except a non-200 success calls showViews, which dismisses
	 * the loading dialog created here.
	 */
	private void initData() {
		loadingDialog = new LoadingCustomProgressDialog(ZhuanRuActivity.this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.fuelpay.example/service/app/getCurrentPayInfo.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if(statusCode == 200){
					if(TextUtils.isEmpty(content)){
						showViews(false);
						btnState = false;
					}else{
						Log.i("msg", "银行卡加油页面信息:"+content);
						try {
							JSONObject json = new JSONObject(content);
							String errorCode = json.getString("errorCode");
							if("0".equals(errorCode)){
								currentEarnings = json.getString("currentEarnings");
								hasPayPassword = json.getString("hasPayPassword");
								restMoney = json.getString("restMoney");
								termCode = json.getString("termCode");
								termId = json.getString("termId");
								btnState = true;
								// The fields are assigned before showViews so the labels show the
								// new term code and balance.
								showViews(true);
							}else{
								Toast.makeText(ZhuanRuActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								btnState = false;
								showViews(false);
							}
						} catch (JSONException e) {
							btnState = false;
							showViews(false);
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable e, String content) {
				btnState = false;
				showViews(false);
			}
		});
	}



	/**
	 * false shows term 0 and a zero balance as placeholders. It always dismisses loadingDialog, so
	 * it relies on initData having created one first.
	 */
	protected void showViews(boolean state) {
		if(state){
			//设置已存入的第几期的油卡
			suishi_oil_code.setText("第"+termCode+"期");
			//设置余额
			zhuanru_tv_yue.setText(currentEarnings+"元");
		}else{
			//设置已存入的第几期的油卡
			suishi_oil_code.setText("第"+"0"+"期");
			//设置余额
			zhuanru_tv_yue.setText("0元");
		}
		loadingDialog.dismiss();
	}



	private void initListener() {
		back.setOnClickListener(this);
		zhongan_baoxian.setOnClickListener(this);
		et_money.addTextChangedListener(this);
		checkBox.setOnCheckedChangeListener(this);
		zhuanru_bt_queding.setOnClickListener(this);
	}
	
	private void initViews() {
		back = (RelativeLayout) this.findViewById(R.id.ui_back);
		tv = (TextView) this.findViewById(R.id.ui_title_content);
		et_money = (EditText) this.findViewById(R.id.zhuanru_et_money);
		checkBox = (CheckBox) this.findViewById(R.id.zhuanru_checkBox);
		shiji_money = (TextView) this.findViewById(R.id.zhuanru_tv_shiji_money);
		zhongan_baoxian = (TextView) this.findViewById(R.id.zhongan_baoxian);
		suishi_oil_code = (TextView) this.findViewById(R.id.suishi_oil_code);
		zhuanru_tv_yue = (TextView) this.findViewById(R.id.zhuanru_tv_yue);
		zhuanru_bt_queding = (Button) this.findViewById(R.id.zhuanru_bt_queding);
		// Only the views used by the listeners and the calculations are looked up here.
		tv.setText("团油卡购买");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			this.finish();
			break;
		case R.id.zhongan_baoxian:
			//跳转到众安保险协议页面
			Intent intent = new Intent(context, ProductWebView.class);
			intent.putExtra("baoxian", "众安保险协议");
			intent.putExtra("url", "http://app.fuelpay.example/weixin/zhonganinsurance/index.html");
			startActivity(intent);
			break;
		// Blocked unless Utils.isConnect reports a connection and the last data load succeeded.
		case R.id.zhuanru_bt_queding:
			//当前网络状态和按钮状态可用
			if(Utils.isConnect(context) && btnState){
				// The string is parsed even when empty; "50" becomes 50 and hits the 100 minimum
				// toast, while "150000" cannot occur because showShiJiMoney caps the field at
				// 100000.
				float mone = TextUtils.isEmpty(yuanJiaMoney) ? 0 : Float.parseFloat(yuanJiaMoney);
				if (mone <= 0) {
					Toast.makeText(this, "请输入正确金额", Toast.LENGTH_SHORT).show();
				} else if (mone < 100) {
					Toast.makeText(this, "充值金额100元起", Toast.LENGTH_SHORT).show();
				} else if (mone > 100000) {
					Toast.makeText(this, "充值金额不超过10万", Toast.LENGTH_SHORT).show();
				} else {
					//开启自动分配的状态
					if(isCheckedState){
						float currentEarning = Float.parseFloat(currentEarnings);
						//如果余额大于等于转入金额，则直接进入交易密码
						if(currentEarning>= mone){
							// "0" from the server means no pay password exists yet, so the user is
							// sent to set one instead of entering it.
							if ("0".equals(hasPayPassword)) {
								//进入设置交易密码的页面
								Intent pwPay = new Intent(this, SetOrUpdatePassWordPhoneActivity.class);
								startActivity(pwPay);
							} else {
								// Sets the shared flag before leaving for the password screen, as
								// the WeChat and LianLian paths also do.
								OtherConstant.SAQIAN_STATE = 1;
								//进入输入交易密码的页面
								Intent pwPay = new Intent(this, PayPassWordActivity.class);
								pwPay.putExtra("payIntentState", 2);
								pwPay.putExtra("yuanJiaMoney", yuanJiaMoney);
								pwPay.putExtra("yueMoney", currentEarnings);
								pwPay.putExtra("title", "输入交易密码");
								pwPay.putExtra("termId", termId);
								pwPay.putExtra("type", type);
								startActivity(pwPay);
							}

						}else{
							//余额小于转入金额，则余额不足，进入支付方式的页面
							shwoDialog(yuanJiaMoney, currentEarnings);
						}
					}else{
						//如果没有开启自动分配功能，则直接选择支付方式
						shwoDialog(yuanJiaMoney, "0");
					}
				}
			}else{
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 *  选择支付方式的时候，展示dialog
	 * @param yuanJiaMoney 
	 * @param currentEarnings 
	 */
	private void shwoDialog(final String yuanJiaMoney, final String currentEarnings) {
		final Dialog dialog = new Dialog(context,R.style.mystyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_pay_way, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LinearLayout dialogBack = (LinearLayout) v.findViewById(R.id.pay_way_lin_back);
		RelativeLayout weixin = (RelativeLayout) v.findViewById(R.id.dialog_pay_way_weixin_rel);
		RelativeLayout rongbao = (RelativeLayout) v.findViewById(R.id.dialog_pay_way_rongbao_rel);
		RelativeLayout lianlian = (RelativeLayout) v.findViewById(R.id.dialog_pay_way_lianlian_rel);
		//返回
		dialogBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//微信支付
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wxPay(yuanJiaMoney, currentEarnings);
				dialog.dismiss();
			}
		});
		//融宝支付
		rongbao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbPay(yuanJiaMoney, currentEarnings);
			}
		});
		//连连支付
		lianlian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llPay(yuanJiaMoney, currentEarnings);
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * 融宝的支付方法
	 */
	protected void rbPay(String yuanJiaMoney, String currentEarnings) {
		loadingDialog = new LoadingCustomProgressDialog(ZhuanRuActivity.this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("os", "android");
		params.put("price", yuanJiaMoney); // 购买
		params.put("gift", currentEarnings); // 赠送
		params.put("termId", termId); // 期限id
		Log.i("abc", "融宝支付参数=price=" + yuanJiaMoney + ", gift=" + currentEarnings + ", termId=" + termId);
		HttpAssist.get("https://app.fuelpay.example/service/RBCurrentOrderPay/pay.app",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("aaa", "银行卡微信支付成功");
							Log.i("aaa", "银行卡微信支付="+ content);
							if(TextUtils.isEmpty(content)){
								loadingDialog.dismiss();
							}else{
								try {
									JSONObject json = new JSONObject(content);
									String errorCode = json.getString("errorCode");
									if("0".equals(errorCode)){
										String money = json.getString("money");
										String orderNo = json.getString("orderNo");
										
										//融宝支付
										Intent intent = new Intent(ZhuanRuActivity.this,RongBaoPay1.class);
										intent.putExtra("money", money);
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("payType", "2");
										intent.putExtra("type", type);
										startActivity(intent);
										
									}else if("1011".equals(errorCode) || "1012".equals(errorCode)){
										Toast.makeText(ZhuanRuActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
										ActivityStackControlUtil.logOut();
										Intent intent = new Intent(ZhuanRuActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
									// Reached for every errorCode, including ones other than those
									// handled above, which only close the loading dialog.
									loadingDialog.dismiss();
								} catch (JSONException e) {
									loadingDialog.dismiss();
									e.printStackTrace();
								}
							}
						}
					}
					@Override
					public void onFailure(Throwable e, String content) {
						loadingDialog.dismiss();
						Toast.makeText(ZhuanRuActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
		
	}

	/**
	 * 微信支付
	 * @param price 
	 * @param gift 
	 * 
	 */
	protected void wxPay(String price, String gift) {
		loadingDialog = new LoadingCustomProgressDialog(ZhuanRuActivity.this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("os", "android");
		params.put("price", price); // 购买
		params.put("gift", gift); // 赠送
		params.put("termId", termId); // 期限id
		//随时优惠卡以type = 1，打折加油以type = 0;
		params.put("type", type);
		Log.i("大写SB", "储油微信支付=price=" + price + ", gift=" + gift + ", termId=" + termId + ", type=" + type);
		Log.i("abc", "支付参数=price=" + price + ", gift=" + gift + ", termId=" + termId + ", type=" + type);
		HttpAssist.get("https://app.fuelpay.example/service/currentOrderPay/pay.app",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("aaa", "银行卡微信支付成功");
							Log.i("aaa", "银行卡微信支付="+ content);
							if(TextUtils.isEmpty(content)){
								loadingDialog.dismiss();
								Toast.makeText(ZhuanRuActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
							}else{
								try {
									JSONObject json = new JSONObject(content);
									String appid = json.getString("appid");
									String partnerid = json.getString("partnerid");
									String prepayid = json.getString("prepayid");
									String packageValue = json.getString("package");
									String nonceStr = json.getString("noncestr");
									String timeStamp = json
											.getString("timestamp");
									String sign = json.getString("sign");
									String orderId = json.getString("orderId");
									// The state flag and the two preference entries are written
									// before WxpayUtil.pay, so they are in place before the
									// payment flow starts.
									OtherConstant.SAQIAN_STATE = 1;
									SharedPreferencesUtils.setParam(ZhuanRuActivity.this, "shangpin", "储油赚钱");
									SharedPreferencesUtils.setParam(ZhuanRuActivity.this, "payFangshi", "微信支付");
									loadingDialog.dismiss();
									WxpayUtil util = new WxpayUtil(
											ZhuanRuActivity.this);
									util.pay(appid, partnerid, prepayid,
											packageValue, nonceStr, timeStamp,
											sign,orderId);
								} catch (JSONException e) {
									loadingDialog.dismiss();
									Toast.makeText(ZhuanRuActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						}
					}
					@Override
					public void onFailure(Throwable e, String content) {
						loadingDialog.dismiss();
						Toast.makeText(ZhuanRuActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
		
	}
	
	/**
	 * 连连支付
	 * @param yuanJiaMoney 
	 * @param currentEarnings 
	 */
	protected void llPay(String yuanJiaMoney, String currentEarnings) {
		loadingDialog = new LoadingCustomProgressDialog(ZhuanRuActivity.this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("os", "android");
		params.put("price", yuanJiaMoney); // 购买
		params.put("gift", currentEarnings); // 赠送
		params.put("termId", termId); // 期限id
		Log.i("aaa", "参数=price=" + yuanJiaMoney + ", gift=" + currentEarnings + ", termId=" + termId);

		HttpAssist.get("https://app.fuelpay.example/service/LLCurrentOrderPay/pay.app",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if(statusCode == 200){
							Log.i("aaa", "成功");
							Log.i("bbbbbbbb", "团油卡服务器返回数据连连支付="+content);
							if(TextUtils.isEmpty(content)){
								loadingDialog.dismiss();
							}else{
								try {
									JSONObject json = new JSONObject(content);
									String errorCode = json.getString("errorCode");
									if("0".equals(errorCode)){
										JSONObject jsonObj = json.getJSONObject("data");
										loadingDialog.dismiss();
										OtherConstant.SAQIAN_STATE = 1;
										SharedPreferencesUtils.setParam(ZhuanRuActivity.this, "shangpin", "打折加油");
										SharedPreferencesUtils.setParam(ZhuanRuActivity.this, "payFangshi", "微信支付");
										MobileSecurePayer msp = new MobileSecurePayer();
										Log.i("团油卡连连支付==", String.valueOf(msp.pay(jsonObj+"",mHandler,1,ZhuanRuActivity.this,false)));
									}else{
										loadingDialog.dismiss();
										Toast.makeText(ZhuanRuActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									loadingDialog.dismiss();
									Toast.makeText(ZhuanRuActivity.this, "请检查网络连接！",Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						}
					}
					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(ZhuanRuActivity.this, "请检查网络连接！",Toast.LENGTH_SHORT).show();
						Log.i("aaa", "连连支付失败="+content);
						loadingDialog.dismiss();
						
					}
				});
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calling setChecked with the state the box already has does not fire this listener again.
		if (isChecked) {
			//余额够用时，进入交易密码，余额不够用时，进行支付方式选择
			checkBox.setChecked(true);
			//自动分配状态
			isCheckedState = true;
			if (TextUtils.isEmpty(yuanJiaMoney)) {
				yuanJiaMoney = "0";
			}
			float mone = Float.parseFloat(yuanJiaMoney);
			//余额
			float currentEarning = Float.parseFloat(currentEarnings);
			if(currentEarning > mone){
				//余额大于投资金额，则实际支付 金额为0
				shiji_money.setText("0元");
				payMoney = 0;
			}else{
				//余额小于支付金额，实际支付金额为差额
				payMoney = mone - currentEarning;
				shiji_money.setText(payMoney+"元");
			}
			
		} else {
			// An empty field is stored as "0" first so the parse below cannot fail on an empty
			// string.
			if (TextUtils.isEmpty(yuanJiaMoney)) {
				yuanJiaMoney = "0";
			}
			checkBox.setChecked(false);
			//非自动分配状态
			isCheckedState = false;
			//不勾选时，支付金额为输入的总额
			float mone = Float.parseFloat(yuanJiaMoney);
			payMoney = mone;
			shiji_money.setText(payMoney+"元");
		}
	}


	@Override
	public void afterTextChanged(Editable s) {
		
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//限制最多两位小数，并处理以“.”或“0”开头的输入
		if (s.toString().contains(".")) {
			// For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3 digits follow, so the text is
			// cut to "12.34" and the cursor moves to the end.
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 3);
				et_money.setText(s);
				et_money.setSelection(s.length());
				showShiJiMoney(s.toString());
			}
		} else {
			showShiJiMoney(s.toString());
		}
		// substring(0) is the whole trimmed text, so this matches a lone "." and turns it into
		// "0." with the cursor after the dot.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			et_money.setText(s);
			et_money.setSelection(2);
			showShiJiMoney(s.toString());
		} else {
			showShiJiMoney(s.toString());
		}
		// A leading zero not followed by a dot is cut to "0", so "05" becomes "0".
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				et_money.setText(s.subSequence(0, 1));
				et_money.setSelection(1);
				showShiJiMoney(s.subSequence(0, 1).toString());
			}
		} else {
			showShiJiMoney(s.toString());
		}
	}
	
		
	/**
	 * Stores the text as yuanJiaMoney and recomputes payMoney. Up to 100000 the balance is
	 * subtracted when applied. Larger values rewrite the field to "100000", which re-enters
	 * onTextChanged; for example, 150000 with balance 500 gives payMoney 99500. Empty text shows
	 * "0 元" and payMoney 0.
	 */
	private void showShiJiMoney(String str){
		yuanJiaMoney = str;
		if(!TextUtils.isEmpty(str) ){
			//计算实际支付金额，超过100000时将输入重置为100000
			float money = Float.parseFloat(str);
			float currentEarning = Float.parseFloat(currentEarnings);
			if(money <= 100000){
				if (isCheckedState) {
					//自动分配
					if(currentEarning > money){
						shiji_money.setText("0元");
						payMoney = 0;
					}else{
						payMoney = money - currentEarning;
						shiji_money.setText(payMoney+"元");
					}
				}else{
					//不自动分配
					shiji_money.setText(money+"元");
					//支付金额为money
					payMoney = money;
				}
			}else if(money >= 100000){
				// Rewriting the field here triggers onTextChanged, which calls this method again
				// with "100000".
				String maxMoney = "100000";
				et_money.setText(maxMoney);
				money = 100000f;
				if (isCheckedState) {
					//自动分配
					if(currentEarning >= money){
						shiji_money.setText("0元");
						payMoney = 0;
					}else{
						payMoney = money - currentEarning;
						shiji_money.setText(payMoney+"元");
						et_money.setSelection(maxMoney.length());
					}
				}else{
					//不自动分配
					shiji_money.setText(money+"元");
					//支付金额为money
					payMoney = money;
				}
			}
		}else{
			shiji_money.setText("0 元");
			payMoney = 0;
		}
	}
	
	/**
	 * 虚拟键盘点击空白处取消虚拟键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 判断点击位置是否在当前获得焦点的EditText之外
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null token means no focused view, so there is no window to hide the keyboard from.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here is what leads NetReceiver to call initData, so term data is loaded
		// through this call.
		registerReceiver();
		MobclickAgent.onPageStart("银行卡充值到余额界面"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("银行卡充值到余额界面"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
	    MobclickAgent.onPause(this);
	    // Pairs with the registration in onResume; unregistering a receiver that is not registered
	    // throws IllegalArgumentException.
	    unregisterReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ActivityStackControlUtil.add in onCreate, so logOut in rbPay does not reach
		// an activity that has already been destroyed.
		ActivityStackControlUtil.remove(this);
	}
	
	/**
	 * 注册广播接受器
	 */
	private void registerReceiver(){
		//设置接收网络改变的action
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		//注册广播
		registerReceiver(receiver, filter);
	}
	/**
	 * 注销广播接收器
	 */
	private void unregisterReceiver(){
		unregisterReceiver(receiver);
	}
	
	/**
	 * 网络状态的广播
	 *
	 */
	public class NetReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				isConnected = NetUtils.isNetworkConnected(context);
				if(isConnected){
					//网络可用时重新加载数据
					initData();
				}else{
					isConnected = false; 
				}
			}
		}
	}
	
}
