/*
 * Second registration step: it takes the phone number and verification code passed in by the
 * previous screen, lets the user enter a password and show or hide it, validates the password, and
 * sends it to the server with the stored client id. When errorCode is "0", it saves the phone,
 * password and returned token to preferences, opens the main screen, and finishes both itself and
 * the first register screen through RegisterActivity.instens. Both dialog methods use the
 * IS_WELCOME flag read in onCreate to choose between the main screen and Whatsnew when the dialog
 * is closed. A tap outside a focused EditText hides the keyboard.
 */
package com.ralvodor.youfenqi.activity.loginandregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.RegisterActivity;
import com.ralvodor.youfenqi.activity.welcome.Whatsnew;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册二级界面
 */

@SuppressLint("NewApi")
public class RegisterActivity2 extends Activity implements View.OnClickListener {

	private TextView tv_back;
	private ImageView yan;
	private EditText et_phone, login_pass;
	private Button Register_btn, get_code;
	/**
	 * True while the password is masked; the eye button flips it on each tap, so the first tap
	 * reveals the text.
	 */
	private boolean isChecked = true;
	private String phone, login, author_code, clientId;
	private ImageView saqian_back;
	private TextView saqian_tv1, saqian_tv2;
	private RelativeLayout sabi_rel_back, sabi_rel_bg;
	private ImageView imageView;
	private AnimationDrawable rocketAnimation;
	/**
	 * Read once in onCreate and used by both dialogs to route to the main screen or, the first
	 * time, to Whatsnew.
	 */
	private Boolean is_welcome;
	/**
	 * Shared by the success dialog and its close handler; null means no player is held.
	 */
	private MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Registers this activity with the stack helper; onDestroy removes it, so the two calls
		// stay paired.
		ActivityStackControlUtil.add(RegisterActivity2.this);
		is_welcome = (Boolean) SharedPreferencesUtils.getParam(this, "IS_WELCOME", false);
		// Defaults to an empty string when no client id was stored; it is sent as-is with the
		// registration.
		clientId = (String) SharedPreferencesUtils.getParam(this, "cid", "");
		Intent intent = getIntent();
		// phone and author_code stay null if the extras are missing, and registerServer puts them
		// into the request without checking.
		if(intent != null){
			phone = intent.getStringExtra("phone");
			author_code = intent.getStringExtra("code");
		}
		initViews();
		
	}
	
	protected void onResume() {
		super.onResume();
		 // umeng统计页面start打点
		 MobclickAgent.onPageStart("注册二级界面");
		 MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		 // Ends the same page name that onResume started, so the analytics start and end stay
		 // matched.
		 MobclickAgent.onPageEnd("注册二级界面");
		 MobclickAgent.onPause(this);
	}


	private void initViews(){
		tv_back = (TextView) findViewById(R.id.tv_back);
		yan = (ImageView) findViewById(R.id.yan);
		et_phone = (EditText) findViewById(R.id.et_phone);
		login_pass = (EditText) findViewById(R.id.login_password);
		Register_btn = (Button) findViewById(R.id.register_btn);
		 
		Register_btn.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		yan.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			
			break;
		case R.id.yan: //显示/隐藏密码
			if (isChecked) {
				   // Switches to plain text. Changing the transformation moves the cursor, so the
				   // selection is put back at the end of the text.
				   login_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				   yan.setImageResource(R.drawable.im_pwd_invisible);
				   login_pass.setSelection(login_pass.getText().length());
				   isChecked = false;
				  } else {
				   login_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				   yan.setImageResource(R.drawable.im_pwd_visible);
				   login_pass.setSelection(login_pass.getText().length());
				   isChecked = true;
			}
			MobclickAgent.onEvent(RegisterActivity2.this, "注册_密码显示隐藏按钮");
			break;
		case R.id.register_btn://注册按钮
			login = login_pass.getText().toString();
			// Checks run in this order, and only the first failing one shows a toast: a space
			// anywhere, then empty, then fewer than six characters. For example, "12 34" is
			// rejected for the space before its length is looked at.
			if (login.contains(" ")) {
				Toast.makeText(RegisterActivity2.this, "登录密码不能包含空格", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(login)) {
				Toast.makeText(RegisterActivity2.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
			}else if(login.length() < 6){
				Toast.makeText(RegisterActivity2.this, "密码必须是6-16位数字或字母", Toast.LENGTH_SHORT).show();
			}else{
				registerServer();
				MobclickAgent.onEvent(RegisterActivity2.this, "注册_注册按钮");
			}
			break;
		}
		
	}
	
	
	//后台注册
	private void registerServer(){
		RequestParams params = new RequestParams();//requestParams传递参数
		params.put("phone", phone);
		params.put("password", login);
		params.put("code", author_code);
		params.put("cid", clientId);
		params.put("recommendPhone", "");
		params.put("os", "android");
		// An empty response body is ignored, and a JSON parse error is only printed, so in both
		// cases the user sees nothing.
		HttpAssist.get("https://app.lender.example/service/app/register.app", params, new AsyncHttpResponseHandler(){
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int httpCode, final String content) {
				if(!content.isEmpty()){
					JSONObject jo;
					try {
						jo = new JSONObject(content);
					
					// errorCode is compared as a string: "0" means success, and any other value
					// shows the server's errorMessage.
					if(jo.getString("errorCode").equals("0")){//如果errorCode等于0
						String token = jo.getJSONObject("data").getString("token");
						// Phone, password and token are saved before leaving so later screens can
						// read them from preferences.
						SharedPreferencesUtils.setParam(RegisterActivity2.this, "userPhone", phone);
						SharedPreferencesUtils.setParam(RegisterActivity2.this, "userPassword", login);
						SharedPreferencesUtils.setParam(RegisterActivity2.this, "token", token);
						Intent intent = new Intent(RegisterActivity2.this,MainActivity.class);
						startActivity(intent);
						// Finishes the first registration screen through its static instance, so
						// neither registration step stays on the back stack.
						RegisterActivity.instens.finish();
						finish();
					}else {
						Toast.makeText(RegisterActivity2.this, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Any transport failure shows the same network toast, whatever error or content
				// arrived.
				Toast.makeText(RegisterActivity2.this, "注册失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}

	/**
	 * 注册成功弹框
	 * @param context
	 */
	public void saqianDialog(Context context) {

		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.sabi_dialog, null);
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, layout);
		// Outside touches do not close the dialog; the close view routes onward and releases the
		// player.
		dialog.setCanceledOnTouchOutside(false);
		sabi_rel_back = (RelativeLayout) v.findViewById(R.id.sabi_rel_back);
		sabi_rel_bg = (RelativeLayout) v.findViewById(R.id.sabi_rel_bg);
		sabi_rel_bg.setBackgroundResource(R.drawable.sabi_zhuce);
		imageView = (ImageView) v.findViewById(R.id.imageView1);
		imageView.setBackgroundResource(R.drawable.sabi_anim);
		// The background set just above is read back and cast to AnimationDrawable, which assumes
		// sabi_anim is a frame animation.
		rocketAnimation = (AnimationDrawable) imageView.getBackground();
		rocketAnimation.start();
		
		sabi_rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning users go to the main screen. First-time users get IS_WELCOME set to
				// true and go to Whatsnew; that branch does not finish the first register screen.
				if (is_welcome) {
					Intent intent = new Intent(RegisterActivity2.this,MainActivity.class);
					startActivity(intent);
					RegisterActivity.instens.finish();
					finish();
				}else{
					SharedPreferencesUtils.setParam(RegisterActivity2.this, "IS_WELCOME", true);
					Intent i = new Intent(RegisterActivity2.this, Whatsnew.class);
					startActivity(i);
					finish();
				}
				dialog.dismiss();
				// Releases the player if one is still held and clears the field, so a later call
				// creates a fresh one.
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		});
		// 启动MediaPlayer 播放语音
		boolean createState = false;
		// createState marks a newly created player. createLocalMp3 leaves it stopped, so it must
		// be prepared before start; a player that already exists skips prepare.
		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3();
			createState = true;
		}
		try {
			if (createState) {
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		
		dialog.show();
	}
	public MediaPlayer createLocalMp3() {  
		MediaPlayer mp = MediaPlayer.create(RegisterActivity2.this, R.raw.beatit);  
		// MediaPlayer.create returns a prepared player, and stop moves it to the stopped state,
		// which is why the caller prepares it again before start.
		mp.stop();  
		return mp;  
	}
		
		
	/**
	 * 注册提示弹框
	 * @param context
	 * @param str
	 */
		
	public void saqianDialog(Context context,String str) {

		// Uses the same routing on close as the success dialog, but with text views instead of
		// animation and sound; both texts are set to fixed strings.
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.activity_saqian, null);
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, layout);
		dialog.setCanceledOnTouchOutside(false);

		saqian_back = (ImageView) v.findViewById(R.id.saqian_back);
		saqian_tv1 = (TextView) v.findViewById(R.id.saqian_tv1);
		saqian_tv2 = (TextView) v.findViewById(R.id.saqian_tv2);
		saqian_tv1.setText("恭喜您完成新手注册");
		saqian_tv2.setText("1000元");

		saqian_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_welcome) {
					Intent intent = new Intent(RegisterActivity2.this,MainActivity.class);
					startActivity(intent);
					RegisterActivity.instens.finish();
					finish();
				}else{
					SharedPreferencesUtils.setParam(RegisterActivity2.this, "IS_WELCOME", true);
					Intent i = new Intent(RegisterActivity2.this, Whatsnew.class);
					startActivity(i);
					finish();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
/**
 * 实现点击输入以外地方，收起输入法 
 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_DOWN and still passes every event on, so the tap reaches its target
		// after the keyboard hides.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// Example: a field at window position (20,100) sized 200x50 spans x 20–220 and y
			// 100–150. A touch at (50,120) is inside and keeps the keyboard; one at (50,200) is
			// outside and hides it. Points on the edge count as outside because the comparisons
			// are strict.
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
		// When nothing has focus, or the focused view is not an EditText, the keyboard is never
		// hidden.
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// getWindowToken returns null when the view is not attached to a window; in that case
		// nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(RegisterActivity2.this);
	}

}
