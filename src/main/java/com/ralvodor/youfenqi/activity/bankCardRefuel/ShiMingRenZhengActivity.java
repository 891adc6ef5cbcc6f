/*
 * Lets a user submit their real name and ID card number for identity verification, and routes them
 * onward based on the server's reply. onCreate reads the token and userId from shared preferences
 * and the hasRealizedState extra, then finds the views and wires the back and next buttons.
 * Clicking next runs ShiMing, which checks both fields, shows a loading dialog and sends a GET
 * request carrying the credentials and the attempt count. The reply handler opens the bank-card or
 * query screen on success, or logs out and opens login on codes 1011 and 1012. Two saqianDialog
 * overloads build popups that lead to BoundBankCardActivity, and the lifecycle hooks report page
 * views to Umeng analytics and keep the activity stack in step.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.QueryShiMingActivity;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ShiMingRenZhengActivity extends Activity implements View.OnClickListener {
	private TextView saqian_tv1;
	private TextView saqian_tv2;
	private Button bt_xiayibu;
	private EditText et_name;
	private EditText et_card_num;
	private RelativeLayout back;
	private ImageView saqian_back;
	private AnimationDrawable rocketAnimation;
	private ImageView imageView;
	private RelativeLayout sabi_rel_bg;
	private RelativeLayout sabi_rel_back;
	private MediaPlayer mediaPlayer;
	private String userId;
	private String token;
	/**
	 * Counts responses with a non-empty body and is sent to the server as the "count" parameter;
	 * for example, after five such replies count is 5 and onClick shows the limit toast instead of
	 * calling ShiMing. It lives only as long as this instance.
	 */
	private int count = 0;
	// hasRealizedState=0 时认证成功后跳转到绑定银行卡页
	// hasRealizedState=1 时认证成功后跳转到查询实名认证页
	private String hasRealizedState;
	/**
	 * A new dialog is created on each submission, and the response callbacks dismiss whichever one
	 * is current.
	 */
	private LoadingCustomProgressDialog loadingDialog;
	private String cardType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiming_renzheng);
		// 添加activity到栈内
		ActivityStackControlUtil.add(this);
		// getParam returns Object, so the value is cast to String, with an empty string passed as
		// the default.
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
		Log.i("msg", "获取userId的值为====" + userId);
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is absent, and then a successful reply shows its message
			// but navigates nowhere.
			hasRealizedState = intent.getStringExtra("hasRealizedState");
		}
		// initViews must run first, because initListeners attaches listeners to the views it
		// finds.
		initViews();
		initListeners();
	}

	private void initListeners() {
		bt_xiayibu.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView tv_title = (TextView) findViewById(R.id.ui_title_content);
		tv_title.setText("实名认证");
		et_name = (EditText) findViewById(R.id.shiming_renzheng_et_name);
		et_card_num = (EditText) findViewById(R.id.shiming_renzheng_et_card_num);
		bt_xiayibu = (Button) findViewById(R.id.shiming_renzheng_bt_xiayibu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();

			break;
		case R.id.shiming_renzheng_bt_xiayibu:
			// The cap is checked before any validation, so attempts are refused once five
			// non-empty replies have arrived.
			if (count < 5) {
				ShiMing();
			} else {
				Toast.makeText(ShiMingRenZhengActivity.this,
						"对不起,实名认证最多提交5次哦!!!", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 用来完成用户的实名认证
	 */
	private void ShiMing() {
		String name = et_name.getText().toString();
		String shenfenzhengNumber = et_card_num.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(ShiMingRenZhengActivity.this, "请输入姓名",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(shenfenzhengNumber)) {
			Toast.makeText(ShiMingRenZhengActivity.this, "请输入身份证号",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				loadingDialog = new LoadingCustomProgressDialog(
						ShiMingRenZhengActivity.this);
				loadingDialog.show();
				// Only the name is URL-encoded as UTF-8, and the ID number is sent exactly as
				// typed. encode declares a checked UnsupportedEncodingException, which is handled
				// at the bottom of this method.
				name = URLEncoder.encode(name, "UTF-8");
				RequestParams params = new RequestParams();
				params.put("realName", name);
				params.put("idCard", shenfenzhengNumber);
				params.put("token", token);
				params.put("userId", userId);
				// Sends the count from before this reply arrives, so the first request carries
				// "0".
				params.put("count", count + "");
				HttpAssist
						.get("https://app.loanapp.example/service/ffpay/onlyRealize.app", params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										// Only status 200 is handled here, and any other status
										// passed to onSuccess gets no response.
										if (statusCode == 200) {
											Log.i("msg", "获取实名认证的信息为" + content);
											if (TextUtils.isEmpty(content)) {
												loadingDialog.dismiss();
												Toast.makeText(
														ShiMingRenZhengActivity.this,
														"实名认证失败，请检查网络",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												// The counter rises before parsing, so a server
												// error or malformed JSON still uses up one of the
												// five attempts.
												count++;
												Log.i("aaa", "实名认证:" + content);
												try {
													JSONObject jo = new JSONObject(
															content);
													// An empty JSON object "{}" gets the same toast as
													// an empty body.
													if (jo.length() == 0) {
														loadingDialog.dismiss();
														Toast.makeText(
																ShiMingRenZhengActivity.this,
																"实名认证失败，请检查网络",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														// getString throws JSONException if either key is
														// missing, and that jumps to the catch block below.
														String errorCode = jo
																.getString("errorCode");
														String errorMessage = jo
																.getString("errorMessage");
														if ("0"
																.equals(errorCode)) {
															Toast.makeText(
																	ShiMingRenZhengActivity.this,
																	errorMessage,
																	Toast.LENGTH_SHORT)
																	.show();
															loadingDialog
																	.dismiss();
															// finish() after startActivity removes this screen,
															// so pressing back from the next screen does not
															// return here.
															if (("0"
																	.equals(hasRealizedState))) {
																Intent intent = new Intent(
																		ShiMingRenZhengActivity.this,
																		BoundBankCardActivity.class);
																startActivity(intent);
																finish();

															} else if ("1"
																	.equals(hasRealizedState)) {
																Intent intent = new Intent(
																		ShiMingRenZhengActivity.this,
																		QueryShiMingActivity.class);
																startActivity(intent);
																finish();
															}
														} else if ("1011"
																.equals(errorCode)
																|| "1012"
																		.equals(errorCode)) {
															// Codes 1011 and 1012 end the session through logOut
															// before the login screen is opened.
															ActivityStackControlUtil
																	.logOut();
															Intent intent = new Intent(
																	ShiMingRenZhengActivity.this,
																	LoginActivity.class);
															startActivity(intent);
															finish();
															loadingDialog
																	.dismiss();
														} else {
															loadingDialog
																	.dismiss();
															Toast.makeText(
																	ShiMingRenZhengActivity.this,
																	errorMessage,
																	Toast.LENGTH_SHORT)
																	.show();

														}
													}
												} catch (JSONException e) {
													// On a parse error the dialog closes and the stack
													// trace is printed, but the user sees no toast.
													loadingDialog.dismiss();
													e.printStackTrace();
												}
											}
										}
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										// Network failures do not increment count, so they do not
										// use up an attempt.
										loadingDialog.dismiss();
										Toast.makeText(
												ShiMingRenZhengActivity.this,
												"认证失败，请检查网络",
												Toast.LENGTH_SHORT).show();
									}
								});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void saqianDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.sabi_dialog, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, layoutParams);
		// Touching outside does not close the popup, so the user has to leave through
		// sabi_rel_back.
		dialog.setCanceledOnTouchOutside(false);

		sabi_rel_back = (RelativeLayout) v.findViewById(R.id.sabi_rel_back);
		sabi_rel_bg = (RelativeLayout) v.findViewById(R.id.sabi_rel_bg);
		sabi_rel_bg.setBackgroundResource(R.drawable.sabi_shiming_renzheng);

		imageView = (ImageView) v.findViewById(R.id.imageView1);

		// 加载动画
		imageView.setBackgroundResource(R.drawable.sabi_anim);

		// The cast works because sabi_anim was just set as the background, so the background is a
		// frame animation that start() plays.
		rocketAnimation = (AnimationDrawable) imageView.getBackground();
		// 开始动画
		rocketAnimation.start();

		// Opens the bank-card screen, closes this one and the dialog, then releases the player and
		// sets it to null so a later call builds a fresh one.
		sabi_rel_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShiMingRenZhengActivity.this,
						BoundBankCardActivity.class);
				startActivity(intent);
				ShiMingRenZhengActivity.this.finish();
				dialog.dismiss();
				if (mediaPlayer != null) {

					mediaPlayer.release();
					mediaPlayer = null;
				}

			}
		});
		// Only a newly created player needs prepare(), because createLocalMp3 hands it back
		// already stopped.
		boolean createState = false;
		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3();
			createState = true;
		}
		try {
			if (createState) {
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Releases the player when the clip finishes playing.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		dialog.show();

	}

	public MediaPlayer createLocalMp3() {
		// MediaPlayer.create returns a prepared player, and stop() moves it to the Stopped state.
		// Android then requires prepare() before start(), which saqianDialog calls.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beatit);
		mp.stop();
		return mp;
	}

	public void saqianDialog(Context context, String msg) {
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.activity_saqian, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, layoutParams);
		dialog.setCanceledOnTouchOutside(false);

		saqian_back = (ImageView) v.findViewById(R.id.saqian_back);
		saqian_tv1 = (TextView) v.findViewById(R.id.saqian_tv1);
		saqian_tv2 = (TextView) v.findViewById(R.id.saqian_tv2);
		// Both texts are fixed and do not depend on the server reply.
		saqian_tv1.setText("恭喜您完成实名认证");
		saqian_tv2.setText("2000元");
		// Like the other overload, closing leads to BoundBankCardActivity and finishes this
		// screen, but there is no audio to release here.
		saqian_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShiMingRenZhengActivity.this,
						BoundBankCardActivity.class);
				startActivity(intent);
				ShiMingRenZhengActivity.this.finish();
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * 实名认证界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics page
		// views pair up.
		MobclickAgent.onPageStart("实名认证界面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * 实名认证界面
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("实名认证界面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 实名认证界面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 把当前的Activity从栈中移除去了
		ActivityStackControlUtil.remove(this);
	}

}
