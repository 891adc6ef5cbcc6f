/*
 * A screen where the user types a product suggestion and posts it, together with the saved login
 * token, to the server. onCreate reads the token and wires the views to this activity, which is
 * both the click listener and the text watcher. Typing switches the submit button between a gray
 * and a red background. Submitting checks the text, shows a loading dialog and lets the response
 * handler close the screen, send the user to login or show the server's message. Tapping outside
 * the focused input field hides the soft keyboard.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyMoreProductSuggestActivity extends Activity implements View.OnClickListener, TextWatcher {
	
	private EditText product_suggestion_editText;
	private RelativeLayout product_suggestion_go;
	private Button product_suggest_submit;
	/**
	 * Refers to the activity itself, so code inside the anonymous response handler can reach it
	 * where a bare this would mean the handler.
	 */
	private Context context = this;
	
	/**
	 * Read once in onCreate from shared preferences, with an empty string as the default, and sent
	 * with each submission.
	 */
	private String token;
	private LoadingCustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_more_product_suggest_act);
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		// Paired with the remove call in onDestroy, so this screen is listed only while it exists.
		ActivityStackControlUtil.add(this);
		initViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one passed to onPageEnd in onPause, or the
		// analytics page visit is not closed.
		MobclickAgent.onPageStart("产品建议");  
	    MobclickAgent.onResume(this);  

	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("产品建议"); 
	    MobclickAgent.onPause(this);
	}
	/*
	 * 初始化监听器
	 */
	private void initListeners() {
		product_suggestion_go.setOnClickListener(this);
		product_suggest_submit.setOnClickListener(this);
		product_suggestion_editText.addTextChangedListener(this);
	}
	/*
	 * 初始化所有控件
	 */
	private void initViews() {
		product_suggestion_go = (RelativeLayout)findViewById(R.id.product_suggest_go);
		product_suggestion_editText = (EditText)findViewById(R.id.activity_my_more_product_suggest_editText);
		product_suggest_submit = (Button)findViewById(R.id.activity_my_more_product_suggest_submit);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area closes the screen without sending anything.
		case R.id.product_suggest_go:
			finish();
			break;
		case R.id.activity_my_more_product_suggest_submit: //提交
			String suggest_str = product_suggestion_editText.getText().toString();
			// Empty input only shows a toast; no request is made.
			if(TextUtils.isEmpty(suggest_str)) {
				Toast.makeText(this, "请您输入内容", Toast.LENGTH_SHORT).show();
			} else {
				// Only the plain space character is tested, so "good app" is rejected while text
				// containing a tab or newline passes.
				if(suggest_str.contains(" ")) {
					Toast.makeText(this, "不能包含空格哦~", Toast.LENGTH_SHORT).show();
				} else {
					// A new dialog is built for each submission and kept in the field so the
					// response callbacks can dismiss it.
					loadingDialog = new LoadingCustomProgressDialog(this);
					loadingDialog.show();
					RequestParams params = new RequestParams();
					params.put("content", suggest_str);
					params.put("token", token);
					HttpAssist.post("https://app.installment.example/service/app/addAdvice.app", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// Only status 200 is parsed; any other status reaching onSuccess is
							// ignored.
							if(statusCode == 200) {
								if(TextUtils.isEmpty(content)) {
									loadingDialog.dismiss();
								} else {
									Log.i("msg", "获取到建议的值为:" + content);
									try {
										JSONObject jo_one = new JSONObject(content);
										// An empty JSON object such as "{}" just dismisses the
										// dialog.
										if(jo_one.length() == 0) {
											loadingDialog.dismiss();
										} else {
											// getString throws JSONException when errorCode is
											// missing, which lands in the catch below and
											// dismisses the dialog.
											String errorCode = jo_one.getString("errorCode");
											if(errorCode.equals("0")) {
												Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
												finish();
												loadingDialog.dismiss();
											} else if("1011".equals(errorCode) || "1012".equals(errorCode)) {
												Toast.makeText(MyMoreProductSuggestActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
												ActivityStackControlUtil.logOut();
												Intent intent = new Intent(MyMoreProductSuggestActivity.this,LoginActivity.class);
												startActivity(intent);
												finish();
												loadingDialog.dismiss();
											} else {
												loadingDialog.dismiss();
												Toast.makeText(context, jo_one.getString("errorMessage"), Toast.LENGTH_SHORT).show();
											}
										}
									} catch (JSONException e) {
										loadingDialog.dismiss();
										e.printStackTrace();
									}
								}
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							// A transport-level failure shows a generic failure toast and
							// dismisses the dialog.
							Toast.makeText(MyMoreProductSuggestActivity.this, "提交建议失败..", Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
						};
						
					});
				}
			}
			break;

		default:
			break;
		}
	}
	// 点击空白处隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Only ACTION_DOWN is checked, and the event is always passed on afterwards, so normal
		// touch handling still runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		    View v = getCurrentFocus();
		    if (isShouldHideKeyboard(v, ev)) {
		        hideKeyboard(v.getWindowToken());
		    } 
		} 
		return super.dispatchTouchEvent(ev);
	}
	// 是否需要隐藏键盘
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// The touch is compared with the focused EditText's bounds in window coordinates; for a
		// field at left 20, top 100, 300 wide and 50 high, a touch at (200,120) keeps the keyboard
		// and one at (200,400) hides it. Because the comparisons are strict, a touch exactly on an
		// edge counts as outside.
		if (v != null && (v instanceof EditText)) {
	        int[] location = { 0, 0 };
	        v.getLocationInWindow(location);
	        int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left+ v.getWidth();
	        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
	            return false;
	        } else {
	            return true;
	        }
		} 
		return false;
	}
	// 隐藏键盘
	private void hideKeyboard(IBinder token) {
		// With no window token there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		// Only the background changes; the button stays clickable, and empty input is still caught
		// in onClick.
		if("".equals(text)) { //如果edittext内容为空
			//设置button为灰色
			product_suggest_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_submit_gray));
		} else {
			product_suggest_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_submit_red));
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
