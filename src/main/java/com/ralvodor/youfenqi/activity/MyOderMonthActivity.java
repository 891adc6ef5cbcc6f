/*
 * Shows a list of monthly entries under the title "我的订单". The entries arrive in the starting
 * Intent as a serialized List<MonthListBean> under "monthList" and are rendered by MonthAdapter in
 * a ListView. Tapping the back area closes the screen.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.MonthAdapter;
import com.ralvodor.youfenqi.bean.MonthListBean;

import java.util.List;

public class MyOderMonthActivity extends Activity {
	
	private List<MonthListBean> bean;
	private ListView listView;
	private RelativeLayout ui_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_month);
		Intent intent=getIntent();
		if(intent!=null){
			// The cast is unchecked; if the extra is absent, bean stays null and is handed to
			// MonthAdapter as null.
			bean=(List<MonthListBean>) intent.getSerializableExtra("monthList");
		}
		ui_back=(RelativeLayout) findViewById(R.id.ui_back);
		
		TextView title=(TextView) findViewById(R.id.ui_title_content);
		title.setText("我的订单");
		
		listView=(ListView) findViewById(R.id.my_order_month_listview);
		MonthAdapter adapter=new MonthAdapter(MyOderMonthActivity.this,bean);
		listView.setAdapter(adapter);
		
		ui_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
