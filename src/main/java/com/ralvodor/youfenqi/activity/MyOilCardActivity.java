/*
 * Runs a fuel-card screen that loads the user's cards from the getCards endpoint and shows either
 * a card list or an add-card form, depending on whether any type "1" cards came back. The confirm
 * button checks the typed card number against its confirmation and checks the phone. It then calls
 * addCard or firstAddCard, chosen by the flag that the last list load set. A successful add or
 * delete reloads the list through the same loader. The shared bean list is filled by the loader,
 * given to the adapter, and read by position when a long-pressed card is deleted. Error codes 1011
 * and 1012 in any response log the user out and open the guide page.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.MyOilCardAdapter;
import com.ralvodor.youfenqi.bean.CardBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOilCardActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	private RelativeLayout back, add_rel;

	/**
	 * Holds the activity itself so the anonymous HTTP callbacks can pass it to Toast without
	 * qualifying this.
	 */
	private Context context = this;
	private EditText input_oil_card, sure_oil_card, phone_car_num;

	/**
	 * token and phone are read once in onCreate and default to the empty string when nothing was
	 * saved; the two card numbers are captured on each confirm press.
	 */
	private String oil_card, ok_oil_card, phone, token;

	private LinearLayout add_oil_Card, all_oilcard_list;

	private Button sure;

	// true once the user already has at least one oil card
	private boolean addCardSdate;

	/**
	 * One list instance shared with the adapter: initDatas clears and refills it in place, so the
	 * adapter and the delete handler always see the latest load.
	 */
	private List<CardBean> bean = new ArrayList<CardBean>();

	private ListView lv;

	/**
	 * Created by the first non-empty showView and reused after that.
	 */
	private MyOilCardAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoil_card_act);
		// Registers the activity so ActivityStackControlUtil.logOut can close it with the rest;
		// onDestroy removes it again.
		ActivityStackControlUtil.add(this);
		token = (String) SharedPreferencesUtils
				.getParam(context, "token", "");
		phone = (String) SharedPreferencesUtils.getParam(context,
				"userPhone", "");
		// initViews must run before the other two, because initDatas' callback and initListeners
		// both use the view fields, and it fills the phone field from the value just read.
		initViews();
		initDatas();
		initListeners();
	}

	private void initDatas() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The request is asynchronous, so until the handler runs the screen shows whatever the
		// layout makes visible by default.
		HttpAssist.get("https://app.oilcard-service.example/service/app/getCards.app", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						if (statusCode == 200) {
							Log.i("aaa", "查询用户的卡列表=" + responseString);
							if (!TextUtils.isEmpty(responseString)) {
								// Cleared before parsing so that a reload replaces earlier results
								// instead of appending to them.
								bean.clear();
								try {
									JSONObject jso = new JSONObject(
											responseString);
									String errorCode = jso
											.getString("errorCode");
									if ("0".equals(errorCode)) {
										JSONArray cards = jso
												.getJSONArray("cards");
										// Both branches call showView; with an empty array the
										// empty list makes showView switch to the add form.
										if (cards.length() != 0) {
											for (int i = 0; i < cards.length(); i++) {
												JSONObject jo = cards
														.getJSONObject(i);
												// Only cards with cardtype "1" are kept: types
												// "1","2","1" give two beans, and if none match, the
												// list stays empty and the form is shown.
												if (jo.getString("cardtype")
														.equals("1")) {
													CardBean cardbean = new CardBean();
													// getString throws JSONException for a missing key,
													// which aborts the loop and skips showView for that
													// load.
													cardbean.setId(jo
															.getString("id"));
													cardbean.setUid(jo
															.getString("uid"));
													cardbean.setCardtype(jo
															.getString("cardtype"));
													cardbean.setCardnum(jo
															.getString("cardnum"));
													cardbean.setPhone(jo
															.getString("phone"));
													cardbean.setAddtime(jo
															.getString("addtime"));
													cardbean.setIsDell(jo
															.getString("isDell"));
													bean.add(cardbean);
												}

											}
											showView(bean);
										} else {
											showView(bean);
										}
									} else if ("1011".equals(errorCode)
											|| "1012".equals(errorCode)) {
										// Codes 1011 and 1012 mean an expired session: after the
										// toast, logOut clears the activity stack, the guide page
										// starts, and this activity finishes.
										Toast.makeText(MyOilCardActivity.this,
												"登录超时，请重新登录",
												Toast.LENGTH_SHORT).show();
										ActivityStackControlUtil.logOut();
										Intent intent = new Intent(
												MyOilCardActivity.this,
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
						Toast.makeText(context, "网络连接超时....", Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * Sets addCardSdate from the list size, which later decides which add endpoint OilSure calls;
	 * callers pass the bean field itself.
	 */
	protected void showView(List<CardBean> bean) {
		if (bean.size() > 0) {
			addCardSdate = true;
			all_oilcard_list.setVisibility(View.VISIBLE);
			add_oil_Card.setVisibility(View.GONE);
			// The first non-empty load creates and attaches the adapter; later loads only push the
			// refreshed list.
			if (adapter == null) {
				adapter = new MyOilCardAdapter(context, bean);
				lv.setAdapter(adapter);
			} else {
				adapter.onDataChange(bean);
			}
		} else {
			addCardSdate = false;
			all_oilcard_list.setVisibility(View.GONE);
			add_oil_Card.setVisibility(View.VISIBLE);
		}
	}

	private void initListeners() {
		sure.setOnClickListener(this);
		back.setOnClickListener(this);
		add_rel.setOnClickListener(this);
		lv.setOnItemLongClickListener(this);
	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.my_oil_card_back);
		add_rel = (RelativeLayout) findViewById(R.id.my_oil_card_add_rel);
		input_oil_card = (EditText) findViewById(R.id.input_oil_card);
		sure_oil_card = (EditText) findViewById(R.id.sure_oil_card);
		phone_car_num = (EditText) findViewById(R.id.oil_card_num);
		add_oil_Card = (LinearLayout) findViewById(R.id.add_oidcard);
		all_oilcard_list = (LinearLayout) findViewById(R.id.all_oidcard_list);
		lv = (ListView) findViewById(R.id.myoil_list);
		sure = (Button) findViewById(R.id.sure);
		// Pre-fills the phone field with the saved userPhone.
		phone_car_num.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			OilSure();
			break;
		case R.id.my_oil_card_back:
			finish();
			break;

		case R.id.my_oil_card_add_rel:
			addCard();
			break;
		}
	}

	/**
	 * Shows the form without changing addCardSdate, so a user who already has cards still goes
	 * through the addCard endpoint.
	 */
	private void addCard() {

		all_oilcard_list.setVisibility(View.GONE);
		add_oil_Card.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks run in order and stop at the first failure with its own toast: empty number, empty
	 * confirmation, mismatch, then phone.
	 */
	private void OilSure() {
		oil_card = input_oil_card.getText().toString();
		ok_oil_card = sure_oil_card.getText().toString();
		String pho = phone_car_num.getText().toString();
		if (TextUtils.isEmpty(oil_card)) {
			Toast.makeText(MyOilCardActivity.this, "请输入加油卡卡号",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(ok_oil_card)) {
			Toast.makeText(MyOilCardActivity.this, "请再次确认加油卡卡号",
					Toast.LENGTH_SHORT).show();
		} else if (!oil_card.equals(ok_oil_card)) {
			Toast.makeText(MyOilCardActivity.this, "请输入一致的加油卡卡号",
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isMobileNO(pho) || pho.length() != 11) {
			Toast.makeText(MyOilCardActivity.this, "请输入正确手机号",
					Toast.LENGTH_SHORT).show();

		} else {
			// addCardSdate is true only after showView saw at least one card, so a user whose list
			// is empty or not loaded yet goes to firstAddCard.
			if (addCardSdate) {
				RequestParams params = new RequestParams();
				params.put("token", token);
				params.put("cardNo", oil_card);
				params.put("cardType", "1");
				HttpAssist.get("https://app.oilcard-service.example/service/app/addCard.app", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String responseString) {

								if (statusCode == 200) {
									Log.i("aaa", "添加油卡=" + responseString);
									if (!TextUtils.isEmpty(responseString)) {
										try {
											JSONObject jo = new JSONObject(
													responseString);
											String errorCode = jo
													.getString("errorCode");
											String errorMessage = jo
													.getString("errorMessage");
											if ("0".equals(errorCode)) {
												// The reload calls showView, which hides the form
												// again once the new card is listed.
												initDatas();
											} else if ("1011".equals(errorCode)
													|| "1012"
															.equals(errorCode)) {
												Toast.makeText(
														MyOilCardActivity.this,
														"登录超时，请重新登录",
														Toast.LENGTH_SHORT)
														.show();
												ActivityStackControlUtil
														.logOut();
												Intent intent = new Intent(
														MyOilCardActivity.this,
														GuidePageActivity.class);
												startActivity(intent);
												finish();

											} else {
												// Any other code shows the server's errorMessage as
												// returned.
												Toast.makeText(
														MyOilCardActivity.this,
														errorMessage,
														Toast.LENGTH_SHORT)
														.show();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								Toast.makeText(context, "网络连接超时....",
										Toast.LENGTH_SHORT).show();
							}

						});
			} else {
				RequestParams params = new RequestParams();
				params.put("token", token);
				params.put("cardNo", oil_card);
				params.put("cardType", "1");
				HttpAssist.get("https://app.oilcard-service.example/service/app/firstAddCard.app", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String responseString) {
								if (statusCode == 200) {
									Log.i("aaa", "用户第一次添加油卡="
											+ responseString);
									if (!TextUtils.isEmpty(responseString)) {
										try {
											JSONObject jo = new JSONObject(
													responseString);
											String errorCode = jo
													.getString("errorCode");
											if ("0".equals(errorCode)) {
												// Same success path as the normal add: reloading
												// flips addCardSdate to true, so later adds use
												// addCard.
												initDatas();
											} else if ("1011".equals(errorCode)
													|| "1012"
															.equals(errorCode)) {
												Toast.makeText(
														MyOilCardActivity.this,
														"登录超时，请重新登录",
														Toast.LENGTH_SHORT)
														.show();
												ActivityStackControlUtil
														.logOut();
												Intent intent = new Intent(
														MyOilCardActivity.this,
														GuidePageActivity.class);
												startActivity(intent);
												finish();

											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								Toast.makeText(context, "网络连接超时....",
										Toast.LENGTH_SHORT).show();
							}

						});
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The dialog has a single entry, so which is 0 when delete is chosen.
		new AlertDialog.Builder(this).setItems(new String[] { "删除" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							RequestParams params = new RequestParams();
							params.put("token", token);
							// position is fixed at the long press, and bean is read when delete is
							// chosen; it is the same list the adapter shows.
							params.put("cardNum", bean.get(position).getCardnum());
							HttpAssist.get("https://app.oilcard-service.example/service/app/delCard.app", params,
									new AsyncHttpResponseHandler(){
										@Override
										public void onSuccess(int statusCode,
												String responseString) {
											if (statusCode == 200) {
												Log.i("aaa", "删除加油卡"
														+ responseString);
												// An empty body still reloads the list, but shows no
												// success toast.
												if (TextUtils.isEmpty(responseString)) {
													initDatas();
												} else {
													try {
														JSONObject json = new JSONObject(responseString);
														String errorCode = json.getString("errorCode");
														if ("0".equals(errorCode)) {
															Toast.makeText(MyOilCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
															initDatas();
														}else if ("1011".equals(errorCode)
																|| "1012"
																		.equals(errorCode)) {
															Toast.makeText(
																	MyOilCardActivity.this,
																	"登录超时，请重新登录",
																	Toast.LENGTH_SHORT)
																	.show();
															ActivityStackControlUtil
																	.logOut();
															Intent intent = new Intent(
																	MyOilCardActivity.this,
																	GuidePageActivity.class);
															startActivity(intent);
															finish();
														} else{
															// Other codes show the server's errorMessage; if
															// that key is missing, getString throws and the
															// exception is only printed.
															Toast.makeText(MyOilCardActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}

										@Override
										public void onFailure(Throwable error,
												String content) {
											Toast.makeText(context, "网络连接超时....",
													Toast.LENGTH_SHORT).show();
										}

									});
							break;
						}
					}
				}).show();
		// Returning true consumes the long press so it is not also handled as a normal item click.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the stack that was joined in onCreate, so logOut no longer tracks this
		// finished activity.
		ActivityStackControlUtil.remove(this);
	}

}
