/*
 * Shows the payment-finished screen. onCreate reads the purchased item, payment method, token and
 * an optional headline from SharedPreferences, then fills the views from them. Both the title-bar
 * back area and the home button open MainActivity and then call ActivityStackControlUtil.logOut().
 * The class also builds two kinds of saqian dialog: the int overload picks a background by amount,
 * runs a frame animation and plays a bundled sound through the shared mediaPlayer field.
 * getSaqianState asks the server which of those dialogs to open.
 */
package com.ralvodor.youfenqi.activity.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功界面
 *
 */
public class PaySueecesActivity extends Activity implements OnClickListener{
	//购买的商品
	private String shangpin;
	//支付方式
	private String payFangshi;
	/**
	 * Bound in initViews; back_shouye and back also get this activity as click listener in
	 * initListeners, which must run after initViews.
	 */
	private TextView pay_tv_shangpin,pay_tv_date,pay_tv_pay_fangshi,tv_pay_sueeces;
	private Button back_shouye;
	private RelativeLayout back;
	//token
	private String token;
	//为空时显示“支付成功”，否则显示该文字
	private String isPayTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youfenqi_pay_finish);
		
		ActivityStackControlUtil.add(this);
		
		// The token is only read here for the saqian info request in getSaqianState.
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		shangpin = (String) SharedPreferencesUtils.getParam(this, "shangpin", "");
		payFangshi = (String) SharedPreferencesUtils.getParam(this, "payFangshi", "");
		isPayTv = (String) SharedPreferencesUtils.getParam(this, "isPayTv", "");
		initViews();
		initListeners();
	}

	private void initViews() {
		pay_tv_shangpin = (TextView)findViewById(R.id.pay_tv_shangpin);
		pay_tv_date = (TextView)findViewById(R.id.pay_tv_date);
		pay_tv_pay_fangshi = (TextView)findViewById(R.id.pay_tv_pay_fangshi);
		tv_pay_sueeces = (TextView)findViewById(R.id.tv_pay_sueeces);
		// isPayTv is a one-shot headline: after it is shown it is reset to "", so the next time
		// this screen opens it falls back to "支付成功".
		if(TextUtils.isEmpty(isPayTv)){
			tv_pay_sueeces.setText("支付成功");
		}else{
			tv_pay_sueeces.setText(isPayTv);
			SharedPreferencesUtils.setParam(this, "isPayTv", "");
		}
		// The displayed date is the time this screen is created, taken from the device clock.
		pay_tv_date.setText(Utils.getCurrentTime());
		pay_tv_shangpin.setText(shangpin);
		pay_tv_pay_fangshi.setText(payFangshi);
		
		back_shouye = (Button)findViewById(R.id.pay_bt_back_shouye);
		back = (RelativeLayout)findViewById(R.id.ui_back);
		
		TextView tv = (TextView) findViewById(R.id.ui_title_content);
		tv.setText("支付成功");
	}
	private void initListeners() {
		back_shouye.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			// Both branches do the same thing: start MainActivity first, then call
			// ActivityStackControlUtil.logOut().
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			ActivityStackControlUtil.logOut();
			break;
		case R.id.pay_bt_back_shouye:
			Intent intent1 = new Intent(this,MainActivity.class);
			startActivity(intent1);
			ActivityStackControlUtil.logOut();
			break;
		default:
			break;
		}
	}
	private RelativeLayout sabi_rel_back,sabi_rel_bg;
	private ImageView saqian_back;
	private TextView saqian_tv1,saqian_tv2;
	private ImageView imageView;
	/**
	 * money equal to 100 selects the 100 background; any other value, such as 1000 or 500, selects
	 * the 1000 background.
	 */
	public void saqianDialog(Context context,int money){
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.sabi_dialog, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		// Outside touches don't close the dialog. The sabi_rel_back handler is the path that also
		// resets SAQIAN_STATE and releases the player.
		dialog.setCanceledOnTouchOutside(false);
		sabi_rel_back = (RelativeLayout) v.findViewById(R.id.sabi_rel_back);
		sabi_rel_bg = (RelativeLayout) v.findViewById(R.id.sabi_rel_bg);
		//设置背景图
		if (100==money) {
			sabi_rel_bg.setBackgroundResource(R.drawable.sabi_wancheng_chongzhi100);
		}else {
			sabi_rel_bg.setBackgroundResource(R.drawable.sabi_wancheng_chongzhi1000);
		}
		imageView = (ImageView) v.findViewById(R.id.imageView1);
		
		imageView.setBackgroundResource(R.drawable.sabi_anim);
		// The cast needs R.drawable.sabi_anim to be an animation-list, so that getBackground
		// returns an AnimationDrawable.
		rocketAnimation = (AnimationDrawable) imageView.getBackground();
		rocketAnimation.start();
		
		sabi_rel_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherConstant.SAQIAN_STATE = 0;
				dialog.dismiss();
				// Releasing the player and setting the field to null lets the next dialog create
				// and prepare a new player.
				if (mediaPlayer!=null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		});
		
		
		// Only a player created in this call is prepared. A player already held in the field is
		// started again as it is.
		boolean createState = false;
		if (mediaPlayer==null) {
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
		// When playback ends, the player passed to the callback is released.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		dialog.show();
	}
	
	private MediaPlayer mediaPlayer;
	public MediaPlayer createLocalMp3() {
		// MediaPlayer.create returns a prepared player. stop() moves it to the Stopped state,
		// which is why saqianDialog calls prepare() before start() on a new player.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beatit);
		mp.stop();
		return mp;
	}
	private AnimationDrawable rocketAnimation;
	
	//获取撒钱的状态
	private void getSaqianState(){
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Sends the token and expects JSON with string flags saqian100 and saqian1000; "1" means
		// that dialog should open.
		HttpAssist.get("https://app.service.example/service/app/getSaqianInfo.app",params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				if(200==statusCode){
					Log.i("aaa", "获取体验金任务完成状态="+responseBody);
					try {
						JSONObject jo = new JSONObject(responseBody);
						String saqian100 = jo.getString("saqian100");//是否显示弹出框 
						String saqian1000 = jo.getString("saqian1000");//是否显示弹出框 
						
						// When both flags are "1", two dialogs open one after the other, 100
						// first. The second call sees mediaPlayer already set and restarts it
						// without preparing.
						if("1".equals(saqian100)&&"1".equals(saqian1000)){
							saqianDialog(PaySueecesActivity.this,100);
							saqianDialog(PaySueecesActivity.this,1000);
						}else if("1".equals(saqian100)){
							saqianDialog(PaySueecesActivity.this,100);
						}else if("1".equals(saqian1000)){
							saqianDialog(PaySueecesActivity.this,1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("aaa", "是否设置支付密码");
			}
		});
	}
	/**
	 * 任务完成之后出现的dialog
	 */
	public void saqianDialog(Context context,String tv1,String tv2){
		// This overload shows the two given texts in the activity_saqian layout, with no animation
		// or sound.
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.activity_saqian, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(false);
		saqian_back = (ImageView) v.findViewById(R.id.saqian_back);
		saqian_tv1 = (TextView) v.findViewById(R.id.saqian_tv1);
		saqian_tv2 = (TextView) v.findViewById(R.id.saqian_tv2);
		saqian_tv1.setText(tv1);
		saqian_tv2.setText(tv2);
		saqian_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing resets the shared OtherConstant.SAQIAN_STATE to 0, like the sound dialog
				// does.
				OtherConstant.SAQIAN_STATE = 0;
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same name so the analytics calls pair up across onResume and
		// onPause.
		MobclickAgent.onPageStart("支付成功界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付成功界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the list it joined in onCreate.
		ActivityStackControlUtil.remove(this);
	}

}
