/*
 * Shows the stored phone number and sends an SMS code to it before a payment password is set or
 * changed. A successful send, errorCode "0", starts a countdown on the code button and increments
 * state. Once state reaches 2, further requests only show a toast. Confirm only checks that the
 * code is non-empty, then passes it as the "code" extra to SetPassWordActivity. Session error
 * codes log the user out and open LoginActivity. Touches outside the focused EditText hide the
 * soft keyboard.
 */
package com.ralvodor.youfenqi.activity.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.AuthorCodeButtonHelper;
import com.ralvodor.youfenqi.util.AuthorCodeButtonHelper.OnFinishListener;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 
 * 设置或者修改支付密码，输入手机号码界面
 * */
public class SetOrUpdatePassWordPhoneActivity extends Activity implements OnClickListener{
	//获取验证码按钮、确定按钮
	private Button get_code,bt_confirm;
	//手机号码显示、用户协议
	private TextView phone,yonghuxieyi;
	//验证码输入框
	private static EditText code;
	//返回键
	private RelativeLayout back;
	//上下文环境
	private Context context;
	//获取必要的信息
	private String token,phoneStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_or_update_password_phone);
		ActivityStackControlUtil.add(this);
		context = this;
		
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		// phoneStr is both shown on screen and sent as the phone parameter for the SMS request.
		phoneStr = (String) SharedPreferencesUtils.getParam(this, "userPhone", "");
		
		initViews();
		initListeners();
	}
	private void initListeners() {
		get_code.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		back.setOnClickListener(this);
		yonghuxieyi.setOnClickListener(this);
	}
	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView tv = (TextView) findViewById(R.id.ui_title_content);
		tv.setText("输入手机号码");
		
		// 用户协议
		yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);
		
		phone = (TextView) findViewById(R.id.set_or_update_password_phone_tv_phone);
		code = (EditText) findViewById(R.id.set_or_update_password_phone_et_code);
		get_code = (Button) findViewById(R.id.set_or_update_password_phone_bt_get_code);
		bt_confirm = (Button) findViewById(R.id.set_or_update_password_phone_bt_confirm);
		//设置电话号码显示
		phone.setText(phoneStr);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回键
		case R.id.ui_back:
			finish();
			break;
		//获取验证码按钮
		case R.id.set_or_update_password_phone_bt_get_code:
			// state counts successful sends and only resets when the activity is recreated. For
			// example, after two codes sent with errorCode "0", state is 2 and a third press only
			// shows the toast.
			if (state>=2) {
				Toast.makeText(this, "对不起，由于现在网络信号繁忙，请稍后再试", Toast.LENGTH_LONG).show();
			}else {
				getPhoneCode();
			}
			break;
		//点击确定按钮
		case R.id.set_or_update_password_phone_bt_confirm:
			// Any non-empty text is passed on, even a single character; no length or digit check
			// is done here.
			String codeStr = code.getText().toString();
			if (TextUtils.isEmpty(codeStr)) {
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
			}else {
				Intent in = new Intent(this, SetPassWordActivity.class);
				in.putExtra("code", codeStr);
				startActivity(in);
				// Finishing here means pressing back from SetPassWordActivity skips this screen.
				finish();
			}
			break;
		default:
			break;
		}
	}
	private int state = 0;
	/**
	 * 获取验证码
	 * */
	private void getPhoneCode(){
		if(Utils.isConnect(context)){
			// The helper is built before the request but started only when errorCode is "0", so a
			// failed request leaves the button without a countdown.
			final AuthorCodeButtonHelper helper = new AuthorCodeButtonHelper(this,get_code,"",60,1);
			helper.setOnFinishListener(new OnFinishListener() {
				
				@Override
				public void finish() {
					// Puts the original label back once the countdown finishes.
					get_code.setText(R.string.get_author_code);//重置
				}
			});
			RequestParams params= new RequestParams();
			params.put("phone", phoneStr);
			HttpAssist.get("https://app.service.example/service/app/captcha.app",params,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String responseBody) {
					if(statusCode == 200){
						// A 200 response with an empty body is reported as a network error.
						if (TextUtils.isEmpty(responseBody)) {
							Toast.makeText(SetOrUpdatePassWordPhoneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}else {
							try {
								Log.i("abc", "短信验证码="+responseBody);
								JSONObject jo = new JSONObject(responseBody);
								String errorCode = jo.getString("errorCode");
								if ("0".equals(errorCode)) {
									helper.start();
									state++;
								}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
									Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(context,LoginActivity.class);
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
				public void onFailure(Throwable error, String content) {
					Toast.makeText(context, "获取验证码失败..", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(context, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		}
	}
	//***关闭输入法***关闭输入法***关闭输入法***关闭输入法***关闭输入法***关闭输入法***关闭输入法***关闭输入法***关闭输入法***
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. The event is still passed to super, so the touch reaches
		// its target normally.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isShouldHideKeyboard(v, ev)) {  
                hideKeyboard(v.getWindowToken());  
            }  
        }    
        return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * window bounds. Example: left 40, top 300, size 200×50 gives bounds 40–240 by 300–350, so a
	 * touch at (100, 400) hides the keyboard. The comparisons are strict, so a touch exactly on an
	 * edge counts as outside.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) { 
        if (v != null && (v instanceof EditText)) {  
            int[] l = { 0, 0 };  
            v.getLocationInWindow(l);  
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left  
                    + v.getWidth();  
            if (event.getX() > left && event.getX() < right  
                    && event.getY() > top && event.getY() < bottom) {  
                return false;  
            } else {  
                return true;  
            }  
        }  
        return false;  
    }
	 // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {  
        // A null window token skips hiding.
        if (token != null) {  
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    } 
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("设置或修改支付密码，输入手机号码界面");
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("设置或修改支付密码，输入手机号码界面");
    	MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removes this activity from the list it joined in onCreate.
    	ActivityStackControlUtil.remove(this);
    }
}
