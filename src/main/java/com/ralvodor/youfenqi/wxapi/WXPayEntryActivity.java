/*
 * Shows a payment-finished screen and receives WeChat pay results through the SDK handler
 * callback. onCreate reads the token, item name, payment method and a red-packet flag from
 * SharedPreferences, fills the views, and then passes the launch intent to the WeChat API, which
 * calls back onResp; onNewIntent repeats this for later intents. The red-packet flag is shared
 * with other screens through preferences and is reset to "0" before each path that leaves this
 * screen. The buttons and the back key leave through MainActivity or the order list. The reward
 * dialogs play an animation and a bundled sound through one MediaPlayer field.
 */
package com.ralvodor.youfenqi.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.fuelCardRefuel.HongBaoOilCardXiangQingActivity;
import com.ralvodor.youfenqi.activity.wode.MyOrderNewActivity;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener{
	
    private IWXAPI api;
	private String token;
	private String shangpin;
	private String payFangshi;
	private TextView pay_tv_shangpin;
	private TextView pay_tv_date;
	private TextView pay_tv_pay_fangshi;
	private Button chakan_dingdan;
	private Button back_shouye;
	/**
	 * Holds the last errCode from a pay response and stays 0 until onResp receives one.
	 */
	private int code = 0;
	
	private RelativeLayout back;
	private TextView ui_title_content;
	private ImageView imageView;
	/**
	 * A preference value of "1" means the red-packet card details screen is still open and must be
	 * finished once payment succeeds.
	 */
	private String hongbaoPayActivityFinish;
	private ImageView saqian_back;
	private TextView saqian_tv1;
	private TextView saqian_tv2;
	/**
	 * Shared by the reward dialogs: it is created on first use and released by the dialog's close
	 * button or when playback completes.
	 */
	private MediaPlayer mediaPlayer;
	private RelativeLayout sabi_rel_back;
	private RelativeLayout sabi_rel_bg;
	private AnimationDrawable rocketAnimation;
	
	
    
   
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.youfenqi_pay_finish);
        ActivityStackControlUtil.add(this);
        
        Log.i("微信支付", "走到了WXPayEntryActivity");
        
  		// The preferences are read before initViews because initViews copies shangpin and
  		// payFangshi into the text views. Missing keys fall back to empty strings.
  		token = (String) SharedPreferencesUtils.getParam(WXPayEntryActivity.this, "token", "");
  		shangpin = (String) SharedPreferencesUtils.getParam(WXPayEntryActivity.this, "shangpin", "");
  		payFangshi = (String) SharedPreferencesUtils.getParam(WXPayEntryActivity.this, "payFangshi", "");
  		hongbaoPayActivityFinish = (String) SharedPreferencesUtils.getParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "");
    	initViews();
    	// Must run after initViews, which looks up the buttons and layout these listeners attach
    	// to.
    	initListeners();
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent passes the pay result in this intent to onResp, with this activity as
        // handler.
        api.handleIntent(getIntent(), this);
	}
    
    @Override
	protected void onResume() {
    	super.onResume();
		MobclickAgent.onPageStart("微信支付界面");
		MobclickAgent.onResume(this);
	}
		
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("微信支付界面"); 
			MobclickAgent.onPause(this);
	}

    private void initViews(){
    	pay_tv_shangpin =(TextView) findViewById(R.id.pay_tv_shangpin);
    	pay_tv_date =(TextView) findViewById(R.id.pay_tv_date);
    	pay_tv_pay_fangshi =(TextView) findViewById(R.id.pay_tv_pay_fangshi);
    	
    	pay_tv_date.setText(Utils.getCurrentTime());
    	pay_tv_shangpin.setText(shangpin);
    	pay_tv_pay_fangshi.setText(payFangshi);
    	
    	chakan_dingdan = (Button) findViewById(R.id.pay_bt_chakan_dingdan);
    	back_shouye = (Button) findViewById(R.id.pay_bt_back_shouye);
    	
    	back = (RelativeLayout) findViewById(R.id.ui_back);
    	ui_title_content = (TextView) findViewById(R.id.ui_title_content);
    	ui_title_content.setText("支付成功");
    }
    
    
    private void initListeners() {
		chakan_dingdan.setOnClickListener(this);
		back_shouye.setOnClickListener(this);
		
    	back.setOnClickListener(this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest delivery before it is
        // dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	public void onResp(BaseResp resp) {
		Log.d("微信支付", "onPayFinish, errCode = " + resp.errCode);
		
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			code = resp.errCode;
			// On success this screen stays open. When the flag is "1", the static card details
			// instance is finished and the flag is cleared, so a later payment does not try to
			// close it again.
			if(code==0){
				Log.i("微信支付", "支付成功!");
				if ("1".equals(hongbaoPayActivityFinish)) {
					
					HongBaoOilCardXiangQingActivity.instans.finish();
					SharedPreferencesUtils.setParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "0");
				}
			}else if(code==-1){
				Log.i("微信支付", "支付过程出现错误，请返回再试试!");
				SharedPreferencesUtils.setParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "0");
				finish();
			}else if(code==-2){
				Log.i("微信支付", "您取消了支付");
				SharedPreferencesUtils.setParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "0");
				finish();
			}
		}
	}
	
	
	private void getSaqianState() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Asks the server which reward tasks are done, passing the saved token.
		HttpAssist.get("https://app.shop.example/service/app/getSaqianInfo.app", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				if (200 == statusCode) {
					Log.i("aaa", "获取体验金任务完成状态=" + content);
					try {
						JSONObject jo = new JSONObject(content);
						// getString throws JSONException when a key is absent, so a reply missing
						// either key shows no dialog and only prints the stack trace.
						String saqian100 =  jo.getString("saqian100");
						String saqian1000 = jo.getString("saqian1000");
						
						
						// Example: saqian100="1" with saqian1000="0" shows only the 100 dialog,
						// while both set to "1" opens the 100 dialog and then the 1000 dialog.
						if("1".equals(saqian100) && "1".equals(saqian1000)){
							saqianDialog(WXPayEntryActivity.this, 100);
							saqianDialog(WXPayEntryActivity.this, 1000);
						}else if("1".equals(saqian100)){
							saqianDialog(WXPayEntryActivity.this, 100);
						}else if("1".equals(saqian1000)){
							saqianDialog(WXPayEntryActivity.this, 1000);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				
				// A failed request shows nothing and only writes a log line.
				Log.i("aaa", "是否设置支付密码");
			}
		});

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The home button and the title-bar back both open MainActivity, clear the flag and call
		// ActivityStackControlUtil.logOut, whereas the order button finishes only this activity.
		case R.id.pay_bt_back_shouye:
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			SharedPreferencesUtils.setParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "0");
			 ActivityStackControlUtil.logOut();
			break;
			
		case R.id.pay_bt_chakan_dingdan:
			Intent intent2 = new Intent(this,MyOrderNewActivity.class);
			startActivity(intent2);
			SharedPreferencesUtils.setParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "0");
			finish();
			break;
			
		case R.id.ui_back:
			Intent intent1 = new Intent(this,MainActivity.class);
			startActivity(intent1);
			SharedPreferencesUtils.setParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "0");
	        ActivityStackControlUtil.logOut();
			break;

		default:
			break;
		}
	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	    boolean bool = false;
	    // Only the first back event of a press is handled, using the same steps as the title-bar
	    // back, and returning true stops the default finish. Repeats and other keys go to the
	    // default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
	    {
			Intent intent1 = new Intent(this,MainActivity.class);
			startActivity(intent1);
			SharedPreferencesUtils.setParam(WXPayEntryActivity.this, "hongbaoPayActivityFinish", "0");
	        ActivityStackControlUtil.logOut();
	    	bool = true;
	    }
	    else
	    {
	      bool = super.onKeyDown(keyCode, event);
	    }
	    return bool;
	  }
	
	public void saqianDialog(final Context context,int money) {
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.sabi_dialog, null);
	
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(false);
		
		sabi_rel_back = (RelativeLayout) v.findViewById(R.id.sabi_rel_back);
		sabi_rel_bg = (RelativeLayout) v.findViewById(R.id.sabi_rel_bg);
		
		// An amount of 100 selects the 100 background, and any other amount, not only 1000, gets
		// the 1000 background.
		if(100 == money){
			sabi_rel_bg.setBackgroundResource(R.drawable.sabi_wancheng_chongzhi100);
		}else{
			sabi_rel_bg.setBackgroundResource(R.drawable.sabi_wancheng_chongzhi1000);
		}
		
		imageView = (ImageView)v.findViewById(R.id.imageView1);
		
		imageView.setBackgroundResource(R.drawable.sabi_anim);
		// getBackground returns the AnimationDrawable built from sabi_anim, which start() then
		// runs.
		rocketAnimation = (AnimationDrawable) imageView.getBackground();
		rocketAnimation.start();
		
		sabi_rel_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing resets the shared SAQIAN_STATE and releases the sound, so the next
				// dialog creates a fresh player.
				OtherConstant.SAQIAN_STATE = 0;
				dialog.dismiss();
				
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		});
		
		boolean createState = false;
		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3();
			createState = true;
		}
		try {
			// A new player comes back stopped from createLocalMp3 and must be prepared before
			// start. An existing player, as when the 1000 dialog follows the 100 one, is started
			// directly without preparing.
			if (createState) {
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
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
	
	/**
	 * MediaPlayer.create returns a prepared player, and stop() moves it to the stopped state, so
	 * callers must call prepare() before start().
	 */
	public MediaPlayer createLocalMp3() {
		MediaPlayer mp = MediaPlayer.create(WXPayEntryActivity.this, R.raw.beatit);
		mp.stop();
		return mp;
	}

	/**
	 * Text variant of the reward dialog: it shows two lines given by the caller, with no animation
	 * or sound, and on close resets SAQIAN_STATE and dismisses.
	 */
	public void saqianDialog(final Context context,String tv1,String tv2) {
		final Dialog dialog = new Dialog(context, R.style.saqian_style);
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.activity_saqian, null);
	
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		
		dialog.setCanceledOnTouchOutside(false);
		
		saqian_back = (ImageView) v.findViewById(R.id.saqian_back);
		
		saqian_tv1 = (TextView) v.findViewById(R.id.saqian_tv1);
		saqian_tv2 = (TextView) v.findViewById(R.id.saqian_tv2);
		saqian_tv1.setText(tv1);
		saqian_tv2.setText(tv2);
		
		saqian_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OtherConstant.SAQIAN_STATE = 0;
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the ActivityStackControlUtil.add call made in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
