/*
 * Collects free-text product feedback and submits it with the stored token by POST through
 * HttpAssist. Empty input is rejected locally with a toast; otherwise the errorCode in the JSON
 * reply decides the outcome: 0 thanks the user and closes the screen, 1011 or 1012 are treated as
 * an expired login that logs out and opens GuidePageActivity, and any other code shows nothing. A
 * network failure shows a generic error toast.
 */
package com.ralvodor.youfenqi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

//产品建议界面
@SuppressLint("NewApi")
public class MyMoreProductSuggestActivity extends Activity implements
		View.OnClickListener {

	private Context context = this;
	// 返回进入更多界面
	private RelativeLayout product_suggestion_go;
	// 获取输入框中的内容
	private EditText product_suggestion_editText;
	// 产品建议提交的按钮
	private Button product_suggest_submit;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_more_product_suggest_act);
		// Read once here, defaulting to an empty string, and reused for every submit.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		ActivityStackControlUtil.add(this);
		initViews();
		initListeners();
	}

	private void initListeners() {
		product_suggestion_go.setOnClickListener(this);
		product_suggest_submit.setOnClickListener(this);
	}

	private void initViews() {
		product_suggestion_go = (RelativeLayout) findViewById(R.id.product_suggest_go);
		product_suggestion_editText = (EditText) findViewById(R.id.activity_my_more_product_suggest_editText);
		product_suggest_submit = (Button) findViewById(R.id.activity_my_more_product_suggest_submit);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_suggest_go:
			finish();
			break;
		// 意见提交 文本内容需要判断为空然后提交
		case R.id.activity_my_more_product_suggest_submit:
			String suggest = product_suggestion_editText.getText().toString();
			// TextUtils.isEmpty is true only for an empty field; text made only of spaces is not
			// empty and is sent as it is.
			if (TextUtils.isEmpty(suggest)) {
				Toast.makeText(this, "请您输入内容", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				params.put("content", suggest);
				params.put("token", token);
				HttpAssist.post("https://app.example/service/app/addAdvice.app", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								// A 200 with an empty body is ignored without feedback, and a body
								// that is not JSON or lacks errorCode only prints its
								// JSONException.
								if (statusCode == 200 && !TextUtils.isEmpty(content)) {
									Log.i("msg", "获取到建议的值为:" + content);
									try {
										JSONObject jsonObject = new JSONObject(
												content);
										String errorCode = jsonObject
												.getString("errorCode");
										// getString throws instead of returning null, so calling
										// equals on errorCode cannot fail on a null.
										if (errorCode.equals("0")) {
											Toast.makeText(context, "提交成功",
													Toast.LENGTH_SHORT).show();
											finish();
										} else if ("1011".equals(errorCode)
												|| "1012".equals(errorCode)) {
											Toast.makeText(
													MyMoreProductSuggestActivity.this,
													"登录超时，请重新登录",
													Toast.LENGTH_SHORT).show();
											// Stack clean-up runs before the guide page starts,
											// then this screen finishes itself as well.
											ActivityStackControlUtil.logOut();
											Intent intent = new Intent(
													MyMoreProductSuggestActivity.this,
													GuidePageActivity.class);
											startActivity(intent);
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								// Every transport failure gets this one message; the entered text
								// stays in the field so the user can retry.
								Toast.makeText(
										MyMoreProductSuggestActivity.this,
										"提交建议失败..", Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
