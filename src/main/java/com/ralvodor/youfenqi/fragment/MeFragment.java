/*
 * Shows the signed-in user's account figures and sends taps on six menu rows either to other
 * screens or to an invite share dialog. When the view is created, the stored token is read from
 * SharedPreferencesUtils and posted to a user-info endpoint. The JSON reply fills the summary
 * TextViews and writes the user id and bonusNum back into preferences. A reply with error code
 * 1011 or 1012 logs the user out and returns to GuidePageActivity instead. The share handlers read
 * bonusNum and userPhone from preferences at tap time, so the invite link carries real values only
 * after an earlier successful fetch.
 */
package com.ralvodor.youfenqi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.GuidePageActivity;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.MyMoreActivity;
import com.ralvodor.youfenqi.activity.MyMorePersonSafeActivity;
import com.ralvodor.youfenqi.activity.MyTiXianActivity;
import com.ralvodor.youfenqi.activity.MyTuiguangActivity;
import com.ralvodor.youfenqi.activity.MyZhanghuActivity;
import com.ralvodor.youfenqi.bean.CardBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.wxapi.WXShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
	private LinearLayout my_invite_code_lin; // 我的邀请码
	private LinearLayout my_tixian_lin; // 我要提现
	private LinearLayout my_tuiguang_lin; // 我要推广
	private LinearLayout my_zhanghu_lin; // 我的账户
	private LinearLayout my_anquan_lin; // 个人安全
	private LinearLayout my_more_lin; // 更多
	private String webTitle = "1000元加油大红包，实打实的送钱福利！";
	private String webContent = "畅行通打破油价壁垒，加油低至86折";
	private TextView my_yishengyou_tv; // 已省油费
	private TextView my_huiyuanshouyi_tv; // 会员收益
	private TextView my_leijichongzhi_tv; // 累计充值
	private TextView my_shengyufankuan_tv; // 剩余返款
	private TextView username; // 昵称
	private LinearLayout weixin_tiaozhuan; // 微信跳转
	private LinearLayout weixin_friend_tiaozhuan; // 微信跳转
	private LinearLayout cancel; // 取消分享
	private String get_phone;
	/**
	 * Holds the most recent share dialog so the cancel handler can dismiss it; each tap on the
	 * invite row replaces it with a new dialog.
	 */
	Dialog dialog = null;
	private List<CardBean> bean = new ArrayList<CardBean>();
	/**
	 * Read once in onCreateView, so a token saved later is used only after the view is created
	 * again.
	 */
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_* attributes on the root of me_frag get no parent to apply
		// them.
		View v = inflater.inflate(R.layout.me_frag, null);
		token = (String) SharedPreferencesUtils.getParam(getActivity(), "token","");
		get_phone = (String) SharedPreferencesUtils.getParam(getActivity(),
				"userPhone", "");
		// initView must run first, because initData's callback and initListeners both use the view
		// fields it assigns; initData only starts the request, and the TextViews are filled later
		// when the callback runs.
		initView(v);
		initData();
		initListeners();
		return v;
	}

	/**
	 * Posts the token and handles the reply asynchronously; the view is returned before any data
	 * arrives, so the TextViews keep their layout text until then.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.post("https://app.fuelpay.example/service/app/getUser.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The reply can arrive after the fragment has been detached, when getActivity() is
				// null; the Toast, the preference writes and the logout path all need that
				// Context.
				if (getActivity() == null) {
					return;
				}
				// Replies with any status other than 200, and empty bodies, are dropped without
				// feedback.
				if (statusCode == 200) {
					Log.i("aaa", "获得用户信息=" + content + "");

					if (!TextUtils.isEmpty(content)) {
						JSONObject json;
						try {
							json = new JSONObject(content);
							String errorCode = json.getString("errorCode");
							if ("0".equals(errorCode)) {
								// errorCode为0时，给Textview赋值
								String canUsePoints = json.getString("canUsePoints"); //剩余返款
								JSONObject user = json.getJSONObject("user");
								String id = user.getString("id");//用户id
								user.getString("phone");
								String nickname = user.getString("nickname");//昵称
								String totalGet = user.getString("totalGet"); //已省油费
								String totalMoney = user.getString("totalMoney"); //累计充值
								user.getString("totalPoints"); //累计返款
								String totalBonus = user.getString("totalBonus"); //累计收益，返现？
								String bonusNum = user.getString("bonusNum");//邀请码
								
								username.setText(nickname);
								my_yishengyou_tv.setText(totalGet);
								my_huiyuanshouyi_tv.setText(totalBonus);
								my_leijichongzhi_tv.setText(totalMoney);
								my_shengyufankuan_tv.setText(canUsePoints);
								
								// bonusNum stored here is what both share handlers later put into
								// the invite link as recommendNum.
								SharedPreferencesUtils.setParam(getActivity(), "userId", id);
								SharedPreferencesUtils.setParam(getActivity(), "bonusNum",bonusNum);
							} else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
								// token过期，请重新登录
								Toast.makeText(getActivity(),
										"登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								// Order matters: the session is cleared, GuidePageActivity is
								// started, and then the main activity held in the static instens
								// field is finished.
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(getActivity(),
										GuidePageActivity.class); 
								startActivity(intent);
								MainActivity.instens.finish();
							}
						} catch (JSONException e) {
							// On a parse error the exception is only printed, and the views keep
							// whatever text they showed before.
							e.printStackTrace();
						}
					}
				}
			};

			@Override
			public void onFailure(Throwable error, String content) {
				// Same detached-fragment guard as onSuccess, since the Toast needs a live Context.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(),
						"请检查网络连接！", Toast.LENGTH_SHORT).show();
				Log.i("aaa", "获得用户信息失败");
			};
		});
	}

	/**
	 * Each id must exist in me_frag, otherwise findViewById returns null and initListeners throws
	 * a NullPointerException on the first setOnClickListener call.
	 */
	private void initView(View v) {
		my_invite_code_lin = (LinearLayout) v
				.findViewById(R.id.my_invite_code_lin);
		my_tixian_lin = (LinearLayout) v.findViewById(R.id.my_tixian_lin);
		my_tuiguang_lin = (LinearLayout) v.findViewById(R.id.my_tuiguang_lin);
		my_zhanghu_lin = (LinearLayout) v.findViewById(R.id.my_zhanghu_lin);
		my_anquan_lin = (LinearLayout) v.findViewById(R.id.my_anquan_lin);
		my_more_lin = (LinearLayout) v.findViewById(R.id.my_more_lin);
		
		my_yishengyou_tv = (TextView) v.findViewById(R.id.my_yishengyou_tv);
		my_huiyuanshouyi_tv = (TextView) v
				.findViewById(R.id.my_huiyuanshouyi_tv);
		my_leijichongzhi_tv = (TextView) v
				.findViewById(R.id.my_leijichongzhi_tv);
		my_shengyufankuan_tv = (TextView) v
				.findViewById(R.id.my_shengyufankuan_tv);
		username = (TextView) v.findViewById(R.id.username);
	}

	/**
	 * All six rows share this fragment as listener, and onClick tells them apart by view id.
	 */
	private void initListeners() {
		my_invite_code_lin.setOnClickListener(this);
		my_tixian_lin.setOnClickListener(this);
		my_tuiguang_lin.setOnClickListener(this);
		my_zhanghu_lin.setOnClickListener(this);
		my_anquan_lin.setOnClickListener(this);
		my_more_lin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids with no case here fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.my_invite_code_lin: // 我的邀请码
			ShareDialog(getActivity());
			break;
		case R.id.my_tixian_lin: // 我要提现
			Intent tixian = new Intent(getActivity(), MyTiXianActivity.class);
			startActivity(tixian);
			break;
		case R.id.my_tuiguang_lin: // 我要推广
			Intent tuiguang = new Intent(getActivity(), MyTuiguangActivity.class);
			startActivity(tuiguang);
			break;
		case R.id.my_zhanghu_lin: // 我的账户
			Intent zhanghu = new Intent(getActivity(), MyZhanghuActivity.class);
			startActivity(zhanghu);
			break;
		case R.id.my_anquan_lin: // 个人安全
			Intent anquan = new Intent(getActivity(),
					MyMorePersonSafeActivity.class);
			startActivity(anquan);
			break;
		case R.id.my_more_lin: // 更多
			Intent more = new Intent(getActivity(), MyMoreActivity.class);
			startActivity(more);
			break;
		}
	}
	
	
	/**
	 * Builds and shows a new full-width share dialog on each call and wires its three buttons.
	 * Nothing dismisses an earlier dialog first.
	 */
	private void ShareDialog(Context context) {
		dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v1 = inflater.inflate(R.layout.my_share_act, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The content is added with MATCH_PARENT width and WRAP_CONTENT height, so the dialog's
		// height follows my_share_act.
		dialog.addContentView(v1, params);

		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		// Removing the decor padding and then setting the window width to MATCH_PARENT lets the
		// dialog span the full screen width; setAttributes is what applies the changed lp.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		win.setAttributes(lp);
		dialog.show();

		weixin_tiaozhuan = (LinearLayout) v1.findViewById(R.id.weixin_tiaozhuan);
		weixin_friend_tiaozhuan = (LinearLayout) v1.findViewById(R.id.weixin_haoyou_tiaozhuan);
		cancel = (LinearLayout) v1.findViewById(R.id.cancel);

		// Both share handlers read bonusNum and userPhone when tapped, not when the dialog is
		// built, so a value saved by initData after the dialog opened is still used.
		weixin_tiaozhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bonusNum = (String) SharedPreferencesUtils.getParam(getActivity(), "bonusNum", "");
				String userPhone = (String) SharedPreferencesUtils.getParam(getActivity(), "userPhone", "");
				Log.i("aaa", "分享  bonusNum=" + bonusNum + "----" + "userPhone="+userPhone);
				Bitmap webImg = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				// Passes true as the first argument with the icon bitmap; the friend handler below
				// builds the same link, title and text but passes false and the logo bitmap.
				WXShare.getInstance(getActivity()).shareWebPage(true,"http://app.fuelpay.example/weixin/appregister.html?phone="+userPhone+"&recommendNum="+bonusNum,
								 webTitle, webContent, webImg);
			}
		});

		weixin_friend_tiaozhuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bonusNum = (String) SharedPreferencesUtils.getParam(getActivity(), "bonusNum", "");
				String userPhone = (String) SharedPreferencesUtils.getParam(getActivity(), "userPhone", "");
				Log.i("aaa", "分享2  bonusNum=" + bonusNum + "----" + "userPhone="+userPhone);
				Bitmap webImg = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				// Differs from the handler above only in the false first argument and the logo
				// drawable.
				WXShare.getInstance(getActivity()).shareWebPage(false,"http://app.fuelpay.example/weixin/appregister.html?phone="+userPhone+"&recommendNum="+bonusNum,
								 webTitle, webContent,webImg);
							
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses whichever dialog the field holds, which is the one created by the
				// latest ShareDialog call.
				dialog.dismiss();
			}
		});

	}

}
