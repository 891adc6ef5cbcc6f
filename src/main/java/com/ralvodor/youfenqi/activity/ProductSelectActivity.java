/*
 * Lets the user look up a vehicle's violation records by city, plate number, frame number and
 * engine number through a remote service. onCreate reads the stored token and calls initDatas,
 * which fetches the city list. Only when that reply parses into a SelectCitysBean are the form
 * views bound and the city and query listeners attached, so until then only the back button
 * responds. The city row opens SelectCitysActivity with that bean, and onActivityResult copies the
 * chosen name, code and abbreviation back into the form. The query button checks the three fields,
 * sends them with the city code and token, and opens WZQueryActivity when the reply lists at least
 * one record.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.SelectCitysBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectActivity extends Activity implements View.OnClickListener {
	private Context context = this;
	private TextView select_citys_tv, tv_abbr;
	private RelativeLayout back;
	private LinearLayout select_citys_lin;
	/**
	 * Set only by a city-list reply that parses, and handed whole to the city picker.
	 */
	private SelectCitysBean bean;
	private EditText select_car_num, select_chejia_num, select_engine_num;
	private Button btn_query;
	/**
	 * city_code starts as "BJ" from initViews and changes only on a RESULT_OK picker reply; it is
	 * the value sent as the city parameter.
	 */
	private String city_name, city_code, abbr;
	/**
	 * Read once in onCreate with "" as the default, and sent with both the city-list and the query
	 * request.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_product_act);
		// Paired with the remove call in onDestroy.
		ActivityStackControlUtil.add(ProductSelectActivity.this);
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		back = (RelativeLayout) findViewById(R.id.select_product_back);
		// Only the back button is wired here; the other listeners wait for the city list in
		// initDatas.
		back.setOnClickListener(this);
		initDatas();
	}

	/**
	 * Views are looked up and listeners attached inside the success callback. A non-200 status, a
	 * network failure or a body Gson cannot parse therefore leaves the form unbound and the query
	 * button without a listener.
	 */
	private void initDatas() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.example/service/thiirdpart/cityRequest.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String responseString) {
						Log.i("aaa", "获取城市列表=" + responseString);
						if (statusCode == 200) {
							try {
								Gson gson = new Gson();
								bean = gson.fromJson(responseString,
										SelectCitysBean.class);
								// initViews must run before initListeners, because the listeners
								// attach to views it finds.
								initViews();
								initListeners();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString) {
						Toast.makeText(ProductSelectActivity.this,
								"查询失败，请检查网络", Toast.LENGTH_SHORT)
								.show();
						Log.i("aaa", "获取城市列表 解析=失败");
					}
				});
	}

	private void initViews() {
		select_citys_tv = (TextView) findViewById(R.id.select_citys_tv);
		select_citys_lin = (LinearLayout) findViewById(R.id.select_citys_lin);
		tv_abbr = (TextView) findViewById(R.id.select_car);
		btn_query = (Button) findViewById(R.id.query_btn);
		select_car_num = (EditText) findViewById(R.id.select_car_num);
		select_chejia_num = (EditText) findViewById(R.id.select_chejia_num);
		select_engine_num = (EditText) findViewById(R.id.select_engine_num);
		// Defaults the form to Beijing, with plate prefix 京 and city code BJ, so a query made
		// without opening the picker uses these values.
		select_citys_tv.setText("北京");
		tv_abbr.setText("京");
		city_code = "BJ";
	}

	private void initListeners() {
		btn_query.setOnClickListener(this);
		select_citys_lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_product_back:
			finish();
			break;
		case R.id.select_citys_lin:
			Intent intent = new Intent(context, SelectCitysActivity.class);
			intent.putExtra("SelectCitysBean", bean);
			// Request code 0 is never checked; onActivityResult acts on the result code alone.
			startActivityForResult(intent, 0);
			break;
		case R.id.query_btn:
			final String num = select_car_num.getText().toString();
			String chejia = select_chejia_num.getText().toString();
			String engine = select_engine_num.getText().toString();
			// The plate prefix comes from the displayed abbreviation, so it follows the last
			// picker result or the 京 default.
			final String car = tv_abbr.getText().toString();
			// Checks run in field order and stop at the first empty field, each with its own
			// toast.
			if (TextUtils.isEmpty(num)) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(chejia)) {
				Toast.makeText(this, "请输入车架号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(engine)) {
				Toast.makeText(this, "请输入发动机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Example: prefix 京 and input A12345 give 京A12345, which is sent as hphm and also
			// passed to WZQueryActivity; it is final so the callback can read it.
			final String car_number = car + num;
			RequestParams params2 = new RequestParams();
			params2.put("city", city_code);
			params2.put("hphm", car + num);
			params2.put("classno", chejia);
			params2.put("engineno", engine);
			params2.put("hpzl", "02");
			params2.put("token", token);
			HttpAssist.get("https://app.example/service/thiirdpart/wzRequest.app", params2,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String responseString) {
							// Success needs two checks: HTTP status 200, then a resultcode string
							// equal to "200" in the body. Any other resultcode shows the server's
							// reason text.
							if (statusCode == 200) {
								Log.i("aaa", "违章查询=" + responseString);
								Log.i("msg", "违章查询=" + responseString);
								try {
									JSONObject jsonObject = new JSONObject(
											responseString);
									String resultcode = jsonObject
											.getString("resultcode");
									if ("200".equals(resultcode)) {
										JSONArray result = jsonObject
												.getJSONObject("result")
												.getJSONArray("lists");
										// An empty lists array gives a toast instead of opening
										// the results screen. The raw reply string is passed on
										// rather than the parsed array.
										if (result.length() > 0) {
											Intent intent = new Intent(ProductSelectActivity.this,
													WZQueryActivity.class);
											intent.putExtra("data",
													responseString);
											intent.putExtra("hphm",
													car_number);
											startActivity(intent);
										} else {
											Toast.makeText(
													ProductSelectActivity.this,
													"暂无违章数据", Toast.LENGTH_SHORT)
													.show();
										}

									} else {
										String reason = jsonObject
												.getString("reason");
										Toast.makeText(
												ProductSelectActivity.this,
												reason, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									// A malformed body or a missing key only prints the stack
									// trace, so the user gets no message.
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String responseString) {
							Toast.makeText(ProductSelectActivity.this,
									"查询失败，请检查网络", Toast.LENGTH_SHORT)
									.show();
							Log.i("aaa", "违章查询失败");
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK changes state; a cancelled picker keeps the previous city and prefix.
		switch (resultCode) {
		case RESULT_OK:
			Bundle extras = data.getExtras();
			city_name = extras.getString("city_name");
			city_code = extras.getString("city_code");
			abbr = extras.getString("abbr");
			select_citys_tv.setText(city_name);
			tv_abbr.setText(abbr);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(ProductSelectActivity.this);
	}

}
