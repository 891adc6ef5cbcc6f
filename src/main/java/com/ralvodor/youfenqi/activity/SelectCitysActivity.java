/*
 * Lets the user pick a city in two taps from a province-and-city list passed in by the caller,
 * then returns that choice as the activity result. onCreate reads the SelectCitysBean extra and
 * fills the shared data list with province names. The adapter is built over that same list, so
 * showCitys can clear it, refill it with one province's city names and just notify the adapter.
 * The second tap looks the city up through provincePos and hands its name, code and abbr back with
 * RESULT_OK before finishing.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.SelectCitysAdapter;
import com.ralvodor.youfenqi.bean.SelectCitysBean;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *	常用城市选择,二级list菜单
 */
public class SelectCitysActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout back;
	private ListView listView;
	private SelectCitysAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place rather than replaced; a new list
	 * would leave the adapter showing the old rows.
	 */
	private List<String> data = new ArrayList<String>();
	private SelectCitysBean bean;
	/**
	 * False while province names are listed, true once one province's cities are shown.
	 */
	private boolean itemState = false;
	/**
	 * Index of the tapped province in bean.getResult(), kept so the second tap can find the city's
	 * details.
	 */
	private int provincePos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_citys);
		ActivityStackControlUtil.add(this);
		Intent intent = getIntent();
		if(intent!=null){
			bean = (SelectCitysBean) intent.getSerializableExtra("SelectCitysBean");
			List<SelectCitysBean.ProvinceBean> result = bean.getResult();
			// Rows follow the order of getResult(), so a tapped position indexes result directly.
			for(int i=0;i<result.size();i++){
				String province = result.get(i).getProvince();
				data.add(province);
			}
		}
		// Views are created after data is filled, so the adapter starts with the province names.
		initViews();
		initListeners();
		
	}

	private void initListeners() {
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initViews() {
		back = (RelativeLayout) this.findViewById(R.id.ui_back);

		TextView title_con = (TextView) this.findViewById(R.id.ui_title_content);
		title_con.setText("选择城市");
		listView = (ListView) this.findViewById(R.id.select_citys_listview);
		adapter = new SelectCitysAdapter(SelectCitysActivity.this, data);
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

	//点击选择 弹出二级菜单,再次点击则返回选中的城市
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The first tap picks a province and swaps the list to its cities, and the second tap
		// reads that position as a city index under provincePos; itemState is never reset, so the
		// list cannot go back to provinces.
		if(!itemState){
			provincePos=position;
			itemState=true;
			showCitys(position);
		}else{
			Intent intent = new Intent(SelectCitysActivity.this,ProductSelectActivity.class);
			String city_name = bean.getResult().get(provincePos).getCitys().get(position).getCity_name();
			String city_code = bean.getResult().get(provincePos).getCitys().get(position).getCity_code();
			String abbr = bean.getResult().get(provincePos).getCitys().get(position).getAbbr();
			intent.putExtra("city_name", city_name);
			intent.putExtra("city_code", city_code);
			intent.putExtra("abbr", abbr);
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * Replaces the province rows with the cities of the province at position, in getCitys() order;
	 * onItemClick relies on that order when it indexes getCitys() by the tapped position.
	 */
	private void showCitys(int position) {
		List<SelectCitysBean.ProvinceBean> result = bean.getResult();
		List<SelectCitysBean.CityBean> citys = result.get(position).getCitys();
		data.clear();
		for (int i = 0; i < citys.size(); i++) {
			String cityName = citys.get(i).getCity_name();
			data.add(cityName);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
