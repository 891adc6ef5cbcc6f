/*
 * Lets a signed-in user bind a bank card. The name comes from the server, the card number is typed
 * in, and the bank is picked in SelectBankActivity; all three are posted with the saved token. The
 * real-name fetch runs whenever the connectivity receiver registered in onCreate reports a live
 * connection. After a successful add, a second request checks whether a payment password exists,
 * then either opens the password setup screen or finishes. Two reward dialogs, one with a frame
 * animation and music, run the same password check from their close buttons.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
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
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundBankCardActivity extends Activity implements View.OnClickListener {

	private RelativeLayout select_bank;
	private Button bt_xiayibu;
	/**
	 * Session token read once in onCreate from shared preferences, defaulting to an empty string;
	 * every request in this class sends it.
	 */
	private String token;
	private TextView tv_select_bank;
	private String BankImage;
	/**
	 * Starts empty, so bankCard refuses to submit until onActivityResult stores a bank chosen in
	 * SelectBankActivity.
	 */
	private String bankName = "";
	// 加载等待等待框
	private LoadingCustomProgressDialog loadingDialog;
	// 点击返回布局
	private RelativeLayout ui_back;
	// 成功弹框
	private RelativeLayout sabi_rel_bg;
	private RelativeLayout sabi_rel_back;
	/**
	 * Null whenever no player is held; saqianDialog creates one lazily, and its close handler
	 * releases it and sets it back to null.
	 */
	private MediaPlayer mediaPlayer;
	private AnimationDrawable rocketAnimation;
	// 弹框内容
	private ImageView saqian_back;
	private TextView saqian_tv1;
	private TextView saqian_tv2;
	private ImageView imageView;
	private Context context = this;
	private TextView name;
	private EditText card_num;
	/**
	 * Filled by getUserRealizeInfo from the server response and posted as realName when the card
	 * is added; idCard is filled the same way.
	 */
	private String realName;
	private String idCard;
	/**
	 * Code of the bank chosen in SelectBankActivity, posted alongside bankName.
	 */
	private String bankCode;

	// 网络异常广播接受者
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	/**
	 * Set from NetUtils on each connectivity broadcast; starts true.
	 */
	private boolean isConnected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_bank_card);
		// Registers this screen with the app's activity stack; onDestroy removes it, so the two
		// calls must stay paired.
		ActivityStackControlUtil.add(this);
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		initViews();
		// Must follow initViews, because the receiver's fetch writes into the name view, and must
		// be matched by the unregister in onDestroy.
		registerReceiver();
		initListeners();

	}
	//获取实名认证信息
		public void getUserRealizeInfo() {
				// Each request puts a new dialog in the shared field, and every callback dismisses
				// whichever dialog the field holds when it runs.
				loadingDialog = new LoadingCustomProgressDialog(this);
				loadingDialog.show();
				RequestParams params = new RequestParams();
				params.put("token", token);
				HttpAssist.get("https://app.service.example/service/ffpay/getUserRealizeInfo.app", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								// Only status 200 is handled; an empty body just closes the dialog
								// and leaves the name view as it was.
								if (statusCode == 200) {
									if (TextUtils.isEmpty(content)) {
										loadingDialog.dismiss();
									} else {
										Log.i("msg", "实名认证信息");
										try {
											JSONObject jo = new JSONObject(content);
											// For this endpoint an errorCode of "0" means success,
											// unlike addBankCard, where success is "1". A missing
											// key throws JSONException, which also closes the
											// dialog.
											if (jo.getString("errorCode").equals("0")) {
												JSONObject jo_two = jo.getJSONObject("data");
												 idCard = jo_two.getString("idCard");
												 realName = jo_two.getString("realName");
												name.setText(realName);
												loadingDialog.dismiss();
											} else {
												Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT)
														.show();
												loadingDialog.dismiss();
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

								loadingDialog.dismiss();
							}
						});

		}

	private void initListeners() {
		select_bank.setOnClickListener(this);
		bt_xiayibu.setOnClickListener(this);
		ui_back.setOnClickListener(this);
	}

	private void initViews() {
		// 返回按钮
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		// 标题
		TextView ui_title = (TextView) findViewById(R.id.ui_title_content);
		ui_title.setText("绑定银行卡");
		select_bank = (RelativeLayout) findViewById(R.id.bound_bank_card_rel_select_bank);
		bt_xiayibu = (Button) findViewById(R.id.bound_bank_card_bt_xiayibu);
		tv_select_bank = (TextView) findViewById(R.id.bound_bank_card_tv_select_bank);
		name = (TextView) findViewById(R.id.user_name);
		card_num = (EditText) findViewById(R.id.card_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bound_bank_card_rel_select_bank:
			Intent intent = new Intent(this, SelectBankActivity.class);
			// Request code 0 is the only one this activity uses; onActivityResult reads the chosen
			// bank from the reply.
			startActivityForResult(intent, 0);

			break;
		case R.id.bound_bank_card_bt_xiayibu:
			bankCard();
			break;
		case R.id.ui_back:
			finish();
			break;

		default:
			break;
		}

	}

	private void bankCard() {
		// Any exception thrown while validating or starting the request is only printed, and the
		// screen stays open.
		try {
			// The name is read from the name view that getUserRealizeInfo fills, so this check
			// fails until that fetch has succeeded.
			String realname = name.getText().toString();
			String card = card_num.getText().toString();
			// Checks run in the order name, card number, bank; only the first missing field is
			// reported, and nothing is sent.
			if(TextUtils.isEmpty(realname)){
				Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(card)){
				Toast.makeText(context, "请输入您的卡号", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(bankName)){
				Toast.makeText(context, "请选择银行", Toast.LENGTH_SHORT).show();
			}else{
				
				Log.i("msg", "输出真实姓名");
				Log.i("msg", "输出的bankName值为" + bankName);
				Log.i("msg", "输出的BankCode值为" + bankCode);
				loadingDialog = new LoadingCustomProgressDialog(this);
				loadingDialog.show();
				RequestParams params = new RequestParams();
				params.put("token", token);
				params.put("realName", realName);
				params.put("bankName", bankName);
				params.put("bankCode", bankCode);
				params.put("cardnum", card);
				HttpAssist.post("https://app.service.example/service/app/addBankCard.app", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								if (statusCode == 200) {
									Log.i("msg", "返回添加银行卡数据为===" + content);
									if (TextUtils.isEmpty(content)) {
										loadingDialog.dismiss();
										Toast.makeText(context, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
									} else {
										try {
											JSONObject jo = new JSONObject(content);
											// Success here is errorCode "1". The loading dialog is
											// closed before the follow-up payment-password check,
											// which shows no dialog of its own.
											if (jo.getString("errorCode").equals("1")) {
												// 添加成功
												loadingDialog.dismiss();
												isSetPayPassWord();
											} else {
												Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT)
														.show();
												loadingDialog.dismiss();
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
								Log.i("msg", "返回添加银行卡失败===" + content);
								loadingDialog.dismiss();
							}

						});
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 是否设置支付密码
	protected void isSetPayPassWord() {

		// Called after a card is added and from both dialogs' close buttons; it sends only the
		// token and decides where the user goes next.
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.service.example/service/app/hasSetPayPassword.app", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (200 == statusCode) {
							Log.i("aaa", "是否设置支付密码=" + content);
							try {
								JSONObject jo = new JSONObject(content);
								String errorCode = jo.getString("errorCode");
								// "0" means no payment password is set yet, so the user is sent to
								// the password setup screen and this activity finishes. Any other
								// code counts as already set, so the add is confirmed with a toast
								// and the screen closes. An empty body fails to parse and ends in
								// the JSONException branch.
								if ("0".equals(errorCode)) {
									// 该用户没有设置过支付密码
									Intent intent = new Intent(context, SetOrUpdatePassWordPhoneActivity.class);
									startActivity(intent);
									finish();
									loadingDialog.dismiss();
								} else {
									Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
									finish();
									loadingDialog.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadingDialog.dismiss();
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i("aaa", "是否设置支付密码");
						loadingDialog.dismiss();

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode only; any result other than RESULT_OK, such as the user backing
		// out, leaves the earlier bank selection unchanged.
		switch (resultCode) {
		case RESULT_OK:
			// 获取选择银行卡bankName
			Bundle bundle = data.getExtras();
			// The extras carry BankImage, bankName and bankCode; a bankName stored here lets
			// bankCard pass its bank check.
			BankImage = bundle.getString("BankImage");
			bankName = bundle.getString("bankName");
			bankCode = bundle.getString("bankCode");
			tv_select_bank.setText(bankName);

			break;

		default:
			break;
		}

	}

	// 萨币自定义对话框
	public void saqianDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		// dialog布局
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.sabi_dialog, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		// 设置点击外部不会消失
		dialog.setCanceledOnTouchOutside(false);
		sabi_rel_back = (RelativeLayout) v.findViewById(R.id.sabi_rel_back);
		sabi_rel_bg = (RelativeLayout) v.findViewById(R.id.sabi_rel_bg);
		sabi_rel_bg.setBackgroundResource(R.drawable.sabi_bound_bank);
		imageView = (ImageView) v.findViewById(R.id.imageView1);
		imageView.setBackgroundResource(R.drawable.sabi_anim);
		// The animation is the ImageView's background drawable, so it can only be fetched and
		// started after setBackgroundResource above.
		rocketAnimation = (AnimationDrawable) imageView.getBackground();
		rocketAnimation.start();
		sabi_rel_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSetPayPassWord();
				dialog.dismiss();
				// 停止播放音乐
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}

			}
		});
		// 播放音乐
		boolean createState = false;
		// createState records whether the player was made in this call. createLocalMp3 returns a
		// stopped player that needs prepare, while a player already held is started directly.
		// Example: on the first call mediaPlayer is null, so it is created, prepared and then
		// started.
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
		// The player is released through the callback argument when playback ends on its own.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		dialog.show();
	}

	// 创建本地音乐播放器(已停止,需重新prepare)
	public MediaPlayer createLocalMp3() {
		// MediaPlayer.create returns a player that is already prepared; stop moves it to the
		// stopped state, which is why saqianDialog calls prepare before start.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beatit);
		mp.stop();
		return mp;
	}

	// 萨钱自定义对话框
	public void saqianDialog(Context context, String text) {
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		// dialog布局
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup.LayoutParams params;
		View v = layoutInflater.inflate(R.layout.activity_saqian, null);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		// 设置点击外部不会消失
		dialog.setCanceledOnTouchOutside(false);

		// 初始化弹框控件
		saqian_back = (ImageView) v.findViewById(R.id.saqian_back);
		saqian_tv1 = (TextView) v.findViewById(R.id.saqian_tv1);
		saqian_tv2 = (TextView) v.findViewById(R.id.saqian_tv2);

		// Both labels are set to fixed strings each time the dialog is built.
		saqian_tv1.setText("恭喜您完成绑定银行卡");
		saqian_tv2.setText("2000元");

		// Closing runs the payment-password check first, then dismisses the dialog; unlike the
		// other dialog, there is no player to release.
		saqian_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSetPayPassWord();
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics page
		// session is paired.
		MobclickAgent.onPageStart("绑定银行卡界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("绑定银行卡界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate; unregistering a receiver that is not
		// registered throws, so this must run once per create.
		unregisterReceiver();
		ActivityStackControlUtil.remove(this);
	}

	// 注册广播,检查网络
	private void registerReceiver() {
		// This action string has the same value as ConnectivityManager.CONNECTIVITY_ACTION, which
		// NetReceiver checks.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	// 解除广播
	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	// 广播接受者,监听网络
	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Each broadcast that reports a live connection re-runs getUserRealizeInfo, so the
				// name may be fetched several times while the screen is open. This receiver is the
				// only caller of that fetch in the class.
				isConnected = NetUtils.isNetworkConnected(context);
				// 判断网络链接是否存在
				if (isConnected) {
					getUserRealizeInfo();
				} else {
					isConnected = false;
				}
			}
		}

	}

}
