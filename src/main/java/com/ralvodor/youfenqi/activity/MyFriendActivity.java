/*
 * Shows the friends screen: a header row expands or collapses a friend-management panel, and a
 * back control closes the screen. onCreate registers the activity with ActivityStackControlUtil,
 * starts a POST through HttpAssist, then binds views and wires clicks, and onDestroy removes the
 * registration. The public flag field is the only state kept between clicks and records whether
 * the panel is currently shown.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

/**
 * 我的好友主页面
 */
public class MyFriendActivity extends Activity implements View.OnClickListener {
	private RelativeLayout spock_man_iv;
	private RelativeLayout back;

	/**
	 * Arrow image swapped so that it shows whether the panel is open or closed.
	 */
	private ImageView im_topOrbottom;
	private LinearLayout myfriend_spockman;
	// 这个标志来传值判断
	public boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_friend_act);
		ActivityStackControlUtil.add(this);
		 // The request starts before the views are bound; its handlers read no view fields, so the
		 // order does not matter here.
		 initDatas();
		initViews();
		// Must follow initViews, because it dereferences the fields that initViews assigns.
		initListeners();
	}

	private void initListeners() {
		spock_man_iv.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initViews() {
		spock_man_iv = (RelativeLayout) findViewById(R.id.spock_man_click);
		myfriend_spockman = (LinearLayout) findViewById(R.id.myfriend_spockman);
		back = (RelativeLayout) findViewById(R.id.my_friend_back);
		im_topOrbottom = (ImageView) findViewById(R.id.my_friend_im_topOrbottom);
	}
	private void initDatas(){
		RequestParams params = new RequestParams();
		params.put("", "");
		HttpAssist.post("URL", params, new  AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson=new Gson();
					
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_friend_back:
			finish();
			break;
		case R.id.spock_man_click:
			// Passes selector 1, the only value MyFriendId acts on.
			MyFriendId(1);
			break;
		}
	}

	// 好友管理视图
	private void MyFriendId(int Viewid) {
		// Any selector other than 1 falls through and does nothing.
		switch (Viewid) {
		case 1:
			// Toggles on flag: starting from false, the first tap shows the panel with the raised
			// arrow and sets flag to true, and the next tap hides it and resets flag to false.
			if (!flag) {
				myfriend_spockman.setVisibility(View.VISIBLE);
				im_topOrbottom.setImageResource(R.drawable.pay_top_high);
				flag = true;
			} else {
				// INVISIBLE hides the panel but keeps its layout space, so the views around it do
				// not shift.
				myfriend_spockman.setVisibility(View.INVISIBLE);
				im_topOrbottom.setImageResource(R.drawable.pay_top);
				flag = false;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the add made in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
