/*
 * Shows a list of records parsed from a JSON string passed in the launching intent, titled with
 * the hphm extra. onCreate walks result.lists and copies seven string fields of each entry into a
 * WZQueryBean. Only after that does it build the adapter over the filled list. The back button
 * closes the screen.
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
import com.ralvodor.youfenqi.adapter.WZQueryAdapter;
import com.ralvodor.youfenqi.bean.WZQueryBean;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  违章查询结果页
 */
public class WZQueryActivity extends Activity implements View.OnClickListener {
	private String hphm;
	private String data;
	private ListView listView;
	private RelativeLayout ui_back;
	/**
	 * Filled once in onCreate before the adapter is created, and the adapter is given this same
	 * list.
	 */
	private List<WZQueryBean> bean = new ArrayList<WZQueryBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzquery);
		ActivityStackControlUtil.add(this);
		Intent intent = getIntent();
		if(intent!=null){
			hphm = intent.getStringExtra("hphm");
			data = intent.getStringExtra("data");
			try {
				// A missing key in any entry throws JSONException, which skips initViews. The list
				// then gets no adapter, so even entries parsed before the failure are not shown.
				JSONObject json = new JSONObject(data);
				JSONObject result = json.getJSONObject("result");//解析json
				JSONArray lists = result.getJSONArray("lists");
				for(int i=0;i<lists.length();i++){
					JSONObject object = lists.getJSONObject(i);
					String date = object.getString("date");
					String area = object.getString("area");
					String act = object.getString("act");
					String code = object.getString("code");
					String fen = object.getString("fen");
					String money = object.getString("money");
					String handled = object.getString("handled");
					WZQueryBean wzBean = new WZQueryBean();
					wzBean.setAct(act);
					wzBean.setArea(area);
					wzBean.setCode(code);
					wzBean.setDate(date);
					wzBean.setFen(fen);
					wzBean.setHandled(handled);
					wzBean.setMoney(money);
					bean.add(wzBean);
				}
				initViews();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// Set up outside the parse block, so back still works when parsing fails.
		ui_back = (RelativeLayout) this.findViewById(R.id.ui_back);
		ui_back.setOnClickListener(this);
		
		TextView ui_title_content = (TextView) this.findViewById(R.id.ui_title_content);
		// The title is hphm exactly as passed, and it is set whether or not parsing succeeded.
		ui_title_content.setText(hphm);
	}
	
	private void initViews() {
		listView = (ListView) this.findViewById(R.id.wzquery_listView);
		WZQueryAdapter adapter = new WZQueryAdapter(WZQueryActivity.this, bean);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			this.finish();
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
