/*
 * Reads start and end coordinates from the launching intent and shows them as text. It also shows
 * the straight-line distance between the two points, in metres below 100 and in kilometres from
 * 100 up. Tapping the back area finishes the activity.
 */
package com.ralvodor.youfenqi.activity.gaode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ralvodor.youfenqi.R;

import java.math.BigDecimal;

/**
 * 导航界面：显示从起点到终点（加油站）的路线，起点、终点和两点间的直线距离。
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	private RelativeLayout ui_back;
	private TextView tv_start, tv_end, tv_juli;
	private double startlatitude, startlongitude, endlatitude, endlongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_navi);
		Intent intent = getIntent();
		// A missing extra defaults to 0, so an absent coordinate is read as 0 degrees and the
		// distance is measured from or to that point.
		startlatitude = intent.getDoubleExtra("startlatitude", 0);
		startlongitude = intent.getDoubleExtra("startlongitude", 0);
		endlatitude = intent.getDoubleExtra("endlatitude", 0);
		endlongitude = intent.getDoubleExtra("endlongitude", 0);
		// Must run after the four coordinates are read, because initViews formats them into text
		// and measures the distance straight away.
		initViews();
		ui_back.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		((TextView) findViewById(R.id.ui_title_content)).setText("导航");
		tv_start = (TextView) findViewById(R.id.basic_navi_tv_start);
		tv_end = (TextView) findViewById(R.id.basic_navi_tv_end);
		tv_juli = (TextView) findViewById(R.id.basic_navi_tv_juli);

		tv_start.setText("起点：" + startlatitude + ", " + startlongitude);
		tv_end.setText("终点：" + endlatitude + ", " + endlongitude);
		// 两点之间的直线距离，单位为米和千米的转换
		float distance = AMapUtils.calculateLineDistance(new LatLng(startlatitude, startlongitude),
				new LatLng(endlatitude, endlongitude));
		if (distance < 100) {
			// The metre value is shown as the float's default text, without rounding.
			tv_juli.setText("距离：" + distance + "m");
		} else {
			// For example, 2345.6 m becomes about 2.3456 km here and is shown as 2.35km after
			// rounding half up to two places.
			BigDecimal bd = new BigDecimal(distance / 1000);
			tv_juli.setText("距离：" + bd.setScale(2, BigDecimal.ROUND_HALF_UP) + "km");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		}
	}
}
