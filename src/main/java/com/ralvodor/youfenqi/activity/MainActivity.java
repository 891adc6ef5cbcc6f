/*
 * Hosts the app's four-page tabbed home screen and checks for a newer app version whenever the
 * network comes back. onCreate reads the stored token and phone, builds the pager and tab bar in
 * initViews, and registers NetReceiver. Each connectivity broadcast that finds a network calls
 * initData, whose server reply may call checkVersion to show an update dialog. The tab bar and
 * pager are kept in step by changedSelected, which tab clicks and onResume both call. The static
 * id and isExit fields outlive any one instance.
 */
package com.ralvodor.youfenqi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.MainFragmentPagerAdapter;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.fragment.NoScrollViewPager;
import com.ralvodor.youfenqi.fragment.PoiAroundSearchXinFragment;
import com.ralvodor.youfenqi.fragment.TuanOilFragment;
import com.ralvodor.youfenqi.fragment.YouFenQiFragment;
import com.ralvodor.youfenqi.fragment.YouFenQiMainFragment;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.service.UpdateService;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	private NoScrollViewPager mTabPager;
	private LinearLayout mTab1, mTab2, mTab3, mTab4;
	private int flag;

	private NoScrollViewPager vp;
	private PagerAdapter adapter;

	private PoiAroundSearchXinFragment AroundFragment;// 附近
	private TuanOilFragment tuanOilFragment;// 团加油
	private YouFenQiMainFragment youfenqiMainFragment;// 主页
	private YouFenQiFragment youFenQiFragment;

	/**
	 * Parallel arrays of tab icons and labels, filled in initViews. Slot i matches pager page i,
	 * and changedSelected reads all four slots, so it must not run before initViews.
	 */
	private ImageView[] ivs = new ImageView[4];
	private TextView[] tvs = new TextView[4];
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Static reference to the latest created instance, assigned in onCreate.
	 */
	public static MainActivity instens;

	private Context context = this;
	/**
	 * Static, so a pending second back press is shared across instances; exitBy2Click sets it and
	 * its timer clears it.
	 */
	private static boolean isExit = false;
	private Dialog dialog;
	private String token;
	private String userPhone;
	private static String miyao = "YOUR_SECRET_KEY";
	// 接收广播
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	private boolean isConnected = true;
	/**
	 * Filled from the server reply in initData; checkVersion shows msg as the dialog text.
	 */
	public String url, msg;
	/**
	 * Static copy of the launching intent's fragid extra. onResume switches to page 2 when it is
	 * "1" and then sets it to "0". getStringExtra gives null when the extra is absent, which
	 * onResume's isEmpty check covers.
	 */
	private static String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hometab_act);
		Intent i = getIntent();
		if (i != null) {
			id = i.getStringExtra("fragid");
		}
		instens = this;
		ActivityStackControlUtil.add(this);
		// Both values default to an empty string when never stored; userPhone is passed to the
		// analytics sign-in below.
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		userPhone = (String) SharedPreferencesUtils.getParam(this, "userPhone",
				"");
		initViews();
		// Balanced by unregisterReceiver in onDestroy.
		registerReceiver();
		MobclickAgent.onProfileSignIn(userPhone);
	}

	/**
	 * Sends the current version name with appType 2 to the version-comparison service. On a 200
	 * reply whose errorCode is "1001", it stores url and msg here and in OtherConstant, sets
	 * IS_UPDATE_VERSION true and opens the update dialog. Any other errorCode, or a failed
	 * request, sets the preference false. A reply that is not valid JSON or lacks a field is only
	 * logged, and the preference keeps its old value.
	 */
	private void initData() {
		final String versionName = Utils.getAppVersionName(this);
		RequestParams rp = new RequestParams();
		rp.put("currentVersion", versionName);
		rp.put("appType", "2");
		Log.i("aaa", "versionName=" + versionName);
		HttpAssist.get("https://app.vendor.example/service/app/appVersionComparison.app",
				rp, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("zzz", "mainActivity");
						if (statusCode == 200) {
							Log.i("aaa", "成功");
							Log.i("aaa", "版本更新=" + content);
							try {
								JSONObject jo = new JSONObject(content);
								String errorCode = jo.getString("errorCode");
								if ("1001".equals(errorCode)) {
									JSONObject data = jo.getJSONObject("data");
									// The versionId value is not kept, but getString still throws
									// when the key is missing, which ends parsing before url and
									// msg are set.
									data.getString("versionId");
									url = data.getString("url");
									msg = data.getString("msg");
									// The OtherConstant copies make the message and link reachable
									// from code outside this activity.
									OtherConstant.updateMessage = msg;
									OtherConstant.updateUrl = url;
									SharedPreferencesUtils.setParam(
											MainActivity.this,
											"IS_UPDATE_VERSION", true);
									checkVersion(context);
								} else {
									SharedPreferencesUtils.setParam(
											MainActivity.this,
											"IS_UPDATE_VERSION", false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i("aaa", "失败");
						SharedPreferencesUtils.setParam(MainActivity.this,
								"IS_UPDATE_VERSION", false);
					};
				});
	}

	public void initViews() {
		mTabPager = (NoScrollViewPager) findViewById(R.id.tabpager);
		// With four pages, a limit of 4 keeps every fragment alive while switching tabs, so each
		// page keeps its state.
		mTabPager.setOffscreenPageLimit(4);
		mTab1 = (LinearLayout) findViewById(R.id.lin1);
		mTab2 = (LinearLayout) findViewById(R.id.lin2);
		mTab3 = (LinearLayout) findViewById(R.id.lin3);
		mTab4 = (LinearLayout) findViewById(R.id.lin4);
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mTab4.setOnClickListener(new MyOnClickListener(3));
		FragmentManager fm = getSupportFragmentManager();

		youfenqiMainFragment = new YouFenQiMainFragment();
		youFenQiFragment = new YouFenQiFragment();
		AroundFragment = new PoiAroundSearchXinFragment();
		tuanOilFragment = new TuanOilFragment();
		// This order fixes the page indices: 0 youfenqiMainFragment, 1 AroundFragment, 2
		// tuanOilFragment, 3 youFenQiFragment. The ivs and tvs slots filled below follow the same
		// order.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(youfenqiMainFragment);
		list.add(AroundFragment);
		list.add(tuanOilFragment);
		list.add(youFenQiFragment);
		MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(fm,
				list);
		mTabPager.setAdapter(adapter);

		ivs[0] = (ImageView) findViewById(R.id.me_iv);
		tvs[0] = (TextView) findViewById(R.id.me_tv);
		ivs[1] = (ImageView) findViewById(R.id.product_iv);
		tvs[1] = (TextView) findViewById(R.id.product_tv);
		ivs[2] = (ImageView) findViewById(R.id.hongbao_iv);
		tvs[2] = (TextView) findViewById(R.id.hongbao_tv);
		ivs[3] = (ImageView) findViewById(R.id.youfenqi_iv);
		tvs[3] = (TextView) findViewById(R.id.youfenqi_tv);

		// Highlights the first tab to match the pager's default first page.
		changedSelected(0);
	}

	/**
	 * Each tab gets its own listener, holding the page index it was built with.
	 */
	class MyOnClickListener implements View.OnClickListener {
		public int index = 0;

		public MyOnClickListener(int i) {
			index = i;

		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index); // 当点击切换项时，切换viewPage到与之对应的项
			changedSelected(index);
		}
	}

	/**
	 * Marks one tab. For index 2, slot 2 is selected with red text and slots 0, 1 and 3 are
	 * deselected in gray. An index outside 0 to 3 leaves every tab gray.
	 */
	public void changedSelected(int index) {
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				ivs[i].setSelected(true);
				tvs[i].setTextColor(getResources().getColor(R.color.main_text_red));
			} else {
				ivs[i].setSelected(false);
				tvs[i].setTextColor(getResources().getColor(R.color.main_text_gray));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != dialog) {
				dialog.dismiss();
			}
			exitBy2Click();
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void checkVersion(final Context context) {
		if (null != dialog) {
			dialog.dismiss();
		}
		dialog = new Dialog(context, R.style.FullScreenDialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.home_check_update, null);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, lp);

		dialog.setCanceledOnTouchOutside(false);
		Button check_sure = (Button) v.findViewById(R.id.check_sure);
		Button check_cancel = (Button) v.findViewById(R.id.check_cancel);
		TextView check_title = (TextView) v.findViewById(R.id.home_check_title);
		TextView check_message = (TextView) v
				.findViewById(R.id.home_check_message);
		check_title.setText(OtherConstant.updateTitle);
		check_message.setText(msg);
		check_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferencesUtils.setParam(MainActivity.this,
						"IS_UPDATE_VERSION", false);
			}
		});

		check_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(context, UpdateService.class);
				startService(updateIntent);
				dialog.dismiss();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					finish();
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Deletes a downloaded package named after the app from the download directory, if one exists.
	 */
	private void cheanUpdateFile() {
		File file = new File(OtherConstant.downloadDir, getResources()
				.getString(R.string.app_name) + ".apk");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The first press sets the static isExit flag, shows a hint and schedules a one-shot Timer
	 * task that clears the flag after 2000 ms. A second press inside that window sets
	 * IS_UPDATE_VERSION true and closes every activity through ActivityStackControlUtil. Each
	 * first press starts a new Timer with its own background thread.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒内没有再按返回键，则取消退出状态
		} else {
			SharedPreferencesUtils
					.setParam(this, "IS_UPDATE_VERSION", true);
			ActivityStackControlUtil.finishProgram();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("主页面");
		MobclickAgent.onResume(this);
		// This runs on every resume, but id becomes "0" after the switch, so later resumes keep
		// whatever tab the user picked.
		if (!TextUtils.isEmpty(id) && id.equals("1")) {
			changedSelected(2);
			mTabPager.setCurrentItem(2);
			id = "0";
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and drops this activity from the shared
		// stack list.
		unregisterReceiver();
		ActivityStackControlUtil.remove(this);
	}

	private void registerReceiver() {
		// The same action string that the receiver compares against through
		// ConnectivityManager.CONNECTIVITY_ACTION.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * Every connectivity change that reports a network re-runs initData, so repeated reconnects
	 * send repeated version requests and can reopen the dialog.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					initData();
				} else {
					isConnected = false;
				}
			}
		}
	}
}
