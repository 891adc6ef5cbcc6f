/*
 * Lists unpaid orders and gives each row two actions: pay, which opens the payment activity with
 * amounts and instalment data from the order, and delete, which asks the server to delete the
 * order and drops it from the list once the server confirms. The token sent with requests is read
 * from shared preferences when a row is inflated and kept in one field shared by all rows. wxPay
 * and fengfuPay each save the order's payment details to preferences, show a non-cancelable
 * progress dialog, fetch payment parameters from the server and hand them to the WeChat Pay helper
 * or the SumaPay SDK, startFengFuService being the last step of the second path.
 */
package com.ralvodor.youfenqi.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.YouFenQiPayActivity;
import com.ralvodor.youfenqi.bean.NoPayBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.WxpayUtil;
import com.torsazo.callback.onCallBackListener;
import com.torsazo.sdk.SumaPaySDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoPayAdapter extends BaseAdapter {
	private List<NoPayBean> datas;
	private ViewHolder vh;
	private Context mContext;
	/**
	 * Stays null until the first row is inflated, then holds the token read at that moment with an
	 * empty-string default.
	 */
	private String token;
	/**
	 * Labels for the two payment methods, WeChat Pay first.
	 */
	private List<String> payWay;
	/**
	 * Created by whichever payment path runs first and then reused by both.
	 */
	private ProgressDialog progressDialog;

	public NoPayAdapter(List<NoPayBean> datas, Context mContext) {
		this.datas = datas;
		this.mContext = mContext;
		payWay = new ArrayList<String>();
		payWay.add("微信支付");
		payWay.add("丰付支付");
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public NoPayBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		vh = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myorder_nopay_item, null);
			vh.nopay_price = (TextView) convertView
					.findViewById(R.id.nopay_item_total);
			vh.nopay_month = (TextView) convertView
					.findViewById(R.id.nopay_item_month_tv);
			vh.nopay_realpay_money = (TextView) convertView
					.findViewById(R.id.nopay_realmoney);
			vh.delete = (Button) convertView.findViewById(R.id.delete_order);
			vh.pay = (Button) convertView.findViewById(R.id.already_pay_money);
			// Read only when a new row is inflated, so rows bound later use whatever value
			// preferences held then.
			token = (String) SharedPreferencesUtils.getParam(mContext, "token",
					"");
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.nopay_price.setText(datas.get(position).getTotal());
		String payid = datas.get(position).getPayId();

		// payId picks the label: "1" shows 0 months, "2" 4, "3" 8, and any other value, null
		// included, 16.
		if ("1".equals(payid)) {
			vh.nopay_month.setText("(0个月)");
		} else if ("2".equals(payid)) {
			vh.nopay_month.setText("(4个月)");
		} else if ("3".equals(payid)) {
			vh.nopay_month.setText("(8个月)");
		} else {
			vh.nopay_month.setText("(16个月)");
		}
		vh.nopay_realpay_money.setText("￥"
				+ datas.get(position).getRealPrice() + "元");
		// A new listener replaces the one from the row's previous position on every bind, and the
		// final position ties the click to the order now shown.
		vh.pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, YouFenQiPayActivity.class);

				/**
				 * 支付参数
				 */
				i.putExtra("grossAmount", datas.get(position).getTotal());// 套餐原价
				i.putExtra("payAmount", datas.get(position).getRealPrice());// 实付
				// monthRecharge is the total split evenly over the months as a float turned to
				// text: a total of "400" with payId "2" gives 400/4 = "100.0". payId "1" sends
				// month "1" and the total as is; the other cases need a total that parses as a
				// float, or the click throws NumberFormatException.
				if ("1".equals(datas.get(position).getPayId())) {
					i.putExtra("month", "1");
					i.putExtra("monthRecharge", datas.get(position).getTotal());
				} else if ("2".equals(datas.get(position).getPayId())) {
					i.putExtra("month", "4");
					i.putExtra(
							"monthRecharge",
							(Float.parseFloat(datas.get(position).getTotal()) / 4)
									+ "");
				} else if ("3".equals(datas.get(position).getPayId())) {
					i.putExtra("month", "8");
					i.putExtra(
							"monthRecharge",
							(Float.parseFloat(datas.get(position).getTotal()) / 8)
									+ "");
				} else {
					i.putExtra("month", "16");
					i.putExtra(
							"monthRecharge",
							(Float.parseFloat(datas.get(position).getTotal()) / 16)
									+ "");

				}
				i.putExtra("comboState", datas.get(position).getPayId());
				i.putExtra("gift", datas.get(position).getGift());
				// An empty gift type is sent as "0"; a null one fails this check and is passed on
				// as null.
				if ("".equals(datas.get(position).getGiftType())) {
					i.putExtra("type", "0");
				} else {
					i.putExtra("type", datas.get(position).getGiftType());
				}

				mContext.startActivity(i);
			}
		});

		vh.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("token", token);
				// The order is taken when the button is tapped, so the response removes that order
				// even if the list has changed by then.
				final NoPayBean order = datas.get(position);
				params.put("orderId", order.getId());

				HttpAssist.get(
						"https://app.shop-service.example/service/app/deleteOrder.app",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								// A non-empty body with status 200 and error code "0" counts as
								// success; any other code shows the server's message.
								if (statusCode == 200) {
									// An empty 200 body does nothing: no message, and the row
									// stays.
									if (!TextUtils.isEmpty(content)) {
										try {
											JSONObject jo = new JSONObject(content);
											if (!"0".equals(jo.getString("errorCode"))) {
												Toast.makeText(mContext, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
												return;
											}
										} catch (JSONException e) {
											Toast.makeText(mContext, "删除订单失败", Toast.LENGTH_SHORT).show();
											return;
										}
										// After the redraw every later row shifts up one position.
										datas.remove(order);
										notifyDataSetChanged();
										Toast.makeText(mContext, "删除订单成功", Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								// Any request failure lands here and leaves the list unchanged.
								Toast.makeText(mContext, "删除订单失败", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});

		return convertView;
	}

	/**
	 * Replaces the backing list reference and redraws.
	 */
	public void MyNotifyDataSetChanged(List<NoPayBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView nopay_price, nopay_month, nopay_realpay_money;
		public Button delete, pay;
	}

	protected void wxPay(final String cardNo, final String cardId,
			final String payId, final String yuanjia, final String shifu,
			final String gift, final String orderId, final String giftType) {
		// The dialog is made once; message and cancel setting are applied on each call so either
		// path shows the same state.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		progressDialog.setMessage("正在获取用户订单...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		RequestParams params = new RequestParams();

		params.put("os", "android");
		params.put("cardNo", cardNo);
		params.put("cardId", cardId);
		params.put("payId", payId);
		// yuanjia is sent as realPrice and shifu as originalPrice.
		params.put("realPrice", yuanjia);
		params.put("originalPrice", shifu);
		params.put("gift", gift);
		params.put("orderId", orderId);
		params.put("token", token);
		params.put("giftType", giftType);

		// 保存支付信息
		SharedPreferencesUtils.setParam(mContext, "cardNo", cardNo);
		SharedPreferencesUtils.setParam(mContext, "cardId", cardId);
		SharedPreferencesUtils.setParam(mContext, "payId", payId);
		SharedPreferencesUtils.setParam(mContext, "yuanjia", yuanjia);
		SharedPreferencesUtils.setParam(mContext, "shifu", shifu);
		SharedPreferencesUtils.setParam(mContext, "gift", gift);
		SharedPreferencesUtils.setParam(mContext, "orderId", orderId);
		SharedPreferencesUtils.setParam(mContext, "type", giftType);

		HttpAssist.get("https://app.shop-service.example/service/apppay/pay.app", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("aaa", "成功");
							Log.i("aaa", "微信支付接口=" + content);

							// An empty 200 body only closes the dialog, with no message.
							if (TextUtils.isEmpty(content)) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							} else {
								// A reply with an error code closes the dialog and shows the server's
								// message; a missing key closes it with the network error.
								try {
									JSONObject json = new JSONObject(content);
									// The mere presence of errorCode, whatever its value, counts
									// as an error here; a reply without it is read for the payment
									// fields.
									if (json.has("errorCode")) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Toast.makeText(mContext, json.getString("errorMessage"),
												Toast.LENGTH_SHORT).show();
										return;
									}
									String appid = json.getString("appid");
									String partnerid = json
											.getString("partnerid");
									String prepayid = json.getString("prepayid");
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

									// 微信支付
									WxpayUtil util = new WxpayUtil(
											(Activity) mContext);
									util.pay(appid, partnerid, prepayid,
											package1, nonceStr, timeStamp,
											sign, orderId);

								} catch (JSONException e) {
									e.printStackTrace();
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									Toast.makeText(mContext, "网络异常，请稍后再试",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i("aaa", "微信支付失败");
						// No null check is needed here because the dialog was created before the
						// request was sent.
						progressDialog.dismiss();
					}

				});
	}

	/**
	 * 使用丰付支付
	 */
	private void fengfuPay(final String cardNo, final String cardId,
			final String payId, final String yuanjia, final String shifu,
			final String gift, final String orderId, final String giftType) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		progressDialog.setMessage("正在获取用户订单...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("gift", gift);
		params.put("payId", payId);
		params.put("totalPrice", shifu);
		params.put("oldTotal", yuanjia);
		params.put("orderId", orderId);
		// The gift type goes under the key "gifType" as written.
		params.put("gifType", giftType);

		// 保存支付信息
		SharedPreferencesUtils.setParam(mContext, "cardNo", cardNo);
		SharedPreferencesUtils.setParam(mContext, "cardId", cardId);
		SharedPreferencesUtils.setParam(mContext, "payId", payId);
		SharedPreferencesUtils.setParam(mContext, "yuanjia", yuanjia);
		SharedPreferencesUtils.setParam(mContext, "shifu", shifu);
		SharedPreferencesUtils.setParam(mContext, "gift", gift);
		SharedPreferencesUtils.setParam(mContext, "orderId", orderId);
		SharedPreferencesUtils.setParam(mContext, "type", giftType);

		HttpAssist.post("https://app.shop-service.example/service/ffpay/ffPaySubmit.app",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							if (!TextUtils.isEmpty(content)) {
								// The dialog closes as soon as a non-empty 200 body arrives,
								// before parsing, so no later error leaves it open.
								if (progressDialog != null) {
									progressDialog.dismiss();
								}

								try {
									JSONObject jo = new JSONObject(content);
									// An empty object does nothing; a non-"0" errorCode shows a
									// generic network message instead of the server's; a missing
									// key throws JSONException, which is only logged with no
									// message shown.
									if (jo.length() != 0) {
										String errorCode = jo
												.getString("errorCode");
										if (errorCode.equals("0")) {
											// Each of the twenty fields in data is read with
											// getString, which throws on any missing one, so the
											// SDK is never started with a partial set.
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

											String encode = jo_two
													.getString("encode");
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
											String fund = jo_two
													.getString("fund");
											String merAcct = jo_two
													.getString("merAcct");
											Log.i("msg", "merAcct的值为:"+merAcct);
											String bizType = jo_two
													.getString("bizType");
											String productNumber = jo_two
													.getString("productNumber");

											// 调用丰付服务
											startFengFuService(requestType,
													requestId, totalBizType,
													merchantCode, totalPrice,
													passThrough, goodsDesc,
													userIdIdentity,
													rePayTimeOut, noticeUrl,
													encode, successReturnUrl,
													failReturnUrl, signature,
													productId, productName,
													fund, merAcct, bizType,
													productNumber);

										} else {
											Toast.makeText(mContext, "网络异常，请稍后再试",
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
					}

				});

	}

	/**
	 * 启动丰付宝服务
	 */
	private void startFengFuService(String requestType, String requestId,
			String totalBizType, String merchantCode, String totalPrice,
			String passThrough, String goodsDesc, String userIdIdentity,
			String rePayTimeOut, String noticeUrl, String encode,
			String successReturnUrl, String failReturnUrl, String signature,
			String productId, String productName, String fund, String merAcct,
			String bizType, String productNumber) {
		// Each key matches the server's field name one for one, and the map goes to the SDK as
		// built.
		HashMap<String, String> unionPayMap = new HashMap<String, String>();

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

		// mContext is passed both as the context and, cast, as the Activity, so it must be an
		// Activity. The SDK's result string is only stored in the listener and logged; nothing
		// else acts on it.
		SumaPaySDK.defaultService().startService(unionPayMap, mContext,
				(Activity) mContext, new onCallBackListener() {

					private String fengfu_str;

					@Override
					public void receiveDataFromPayment(String resultStr) {
						fengfu_str = resultStr;
						Log.i("msg", "丰付支付返回的结果为:" + fengfu_str);
					}
				});
	}

}
