/*
 * Runs the More menu: it binds five clickable rows, a title and a progress bar, and one onClick
 * switch routes each tap. Taps open the suggestion screen, open ProductWebView with a title and
 * page address as extras, clear app data through DataCleanManager while a progress bar shows, or
 * pop a customer-service dialog that can place a phone call. The activity is added to
 * ActivityStackControlUtil in onCreate and removed in onDestroy.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.DataCleanManager;

/**
 * 更多界面
 */
public class MyMoreActivity extends Activity implements View.OnClickListener {

	private Context context = this;
	// 返回
	private RelativeLayout ui_back;

	// 客户中心点击
	private LinearLayout customer_center;
	// 产品建议
	private LinearLayout product_suggestion_click;
	// 关于油分期
	private LinearLayout about_youfenqi;
	// 清除缓存
	private LinearLayout clear_cache;
	// 进度条
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymore_act);
		ActivityStackControlUtil.add(this);
		initViews();
		// Needs initViews to have run first, since every listener is attached to a field assigned
		// there.
		initListenerSet();
	}

	// 初始化控件
	private void initViews() {
		// 返回
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView ui_textView = (TextView) findViewById(R.id.ui_title_content);
		ui_textView.setText("更多");

		// 添加客服点击事件
		customer_center = (LinearLayout) findViewById(R.id.customer_center);
		// 产品建议
		product_suggestion_click = (LinearLayout) findViewById(R.id.product_suggestion_click);
		// 清除缓存
		clear_cache = (LinearLayout) findViewById(R.id.clear_cache);
		// 关于油分期
		about_youfenqi = (LinearLayout) findViewById(R.id.about_youfenqi_click);
		// 清除缓存加载
		progressBar = (ProgressBar) findViewById(R.id.my_more_progressBar1);
	}

	private void initListenerSet() {
		// 返回
		ui_back.setOnClickListener(this);
		// 客户中心
		customer_center.setOnClickListener(this);
		// 产品建议
		product_suggestion_click.setOnClickListener(this);
		// 关于油分期
		about_youfenqi.setOnClickListener(this);
		// 清除缓存
		clear_cache.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_center:
			showCustomerService(context);
			break;
		// 跳转到产品建议界面
		case R.id.product_suggestion_click:
			Intent three = new Intent(context,
					MyMoreProductSuggestActivity.class);
			startActivity(three);
			break;
		// 这里需要判断缓存是否为空，为空的话使进度球不可见
		case R.id.clear_cache:
			// The bar is shown before cleanAppData runs; a true result keeps it visible for 2000
			// ms before hiding it and toasting success, while false hides it at once and reports
			// that there was nothing to clear.
			progressBar.setVisibility(View.VISIBLE);
			if (DataCleanManager.cleanAppData(context)) {
				// 延时2秒
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT)
								.show();
					}
				}, 2000);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, "暂无要清除的数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_youfenqi_click:
			Intent intent = new Intent(context, ProductWebView.class);
			// Extras go under the keys baoxian (title text) and url (page address); the receiving
			// activity must read the same keys.
			intent.putExtra("baoxian", "关于油分期");
			intent.putExtra("url",
					"http://app.example/weixin/eventpage/appversions.html");
			startActivity(intent);
			break;
		case R.id.ui_back:
			finish();
			break;
		}
	}

	// 点击客服中心展示出对话框
	public void showCustomerService(Context context) {
		// Full-screen-styled dialog whose content is the inflated customer-service layout, sized
		// to wrap its content and closed by a touch outside it.
		final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater
				.inflate(R.layout.dialog_customer_service, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// 控件从对话框的布局中查找
		Button sure = (Button) v.findViewById(R.id.alert_btn_sure);
		Button cancel = (Button) v.findViewById(R.id.alert_btn_cancel);
		TextView content = (TextView) v.findViewById(R.id.tv_message);

		// The displayed number and the tel: URI below are separate literals and must be changed
		// together.
		content.setText("4000000000");

		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and the
				// dialog closes after the activity starts.
				Intent phone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(phone);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
