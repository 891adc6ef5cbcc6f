/*
 * Shows red-packet offers the user can pick, plus a button to grab a red packet, all loaded over
 * HTTP with the stored token. Each resume starts two independent chains. One calls has99 and then,
 * only if that succeeds, hasRed; both fill the shared beans list that backs the ListView and that
 * row clicks index into. The other calls hasGrab, which decides whether the button gets its click
 * listener. Tapping an offer opens either JiaYouTaoCanActivity for the 9.9 entry or
 * YouFenQiPayActivity with that offer's amounts and term.
 */
package com.ralvodor.youfenqi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.JiaYouTaoCanActivity;
import com.ralvodor.youfenqi.activity.YouFenQiPayActivity;
import com.ralvodor.youfenqi.adapter.HongbaoAdapter;
import com.ralvodor.youfenqi.bean.HongbaoBean;
import com.ralvodor.youfenqi.bean.YFQHongBaoBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领红包Fragment
 */
public class HongBaoFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private LinearLayout lin;

	private ListView lv;
	private Button qiandao;
	private String token;
	private List<HongbaoBean> datas = new ArrayList<HongbaoBean>();
	private HongbaoAdapter adapter;
	/**
	 * These keys are read in this order from each group object of the hasRed response, and every
	 * one of them must be present.
	 */
	String[] codes={"20","60","120","270","530"};
	Map<String, Map<String,YFQHongBaoBean>> Nine_datas=new HashMap<String, Map<String,YFQHongBaoBean>>();
	/**
	 * Shared by the adapter and onItemClick, so a row's position maps straight to an entry here;
	 * the has99 callback clears it and the hasRed callback appends to it.
	 */
	private List<YFQHongBaoBean> beans=new ArrayList<YFQHongBaoBean>();
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hongbao_frag, null);
		// The token is read once per view creation and falls back to an empty string when nothing
		// has been saved.
		token= (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
		
		initViews(v);
		return v;
	}

	/**
	 * 判断是否是9块9的红包
	 */
	private void initNineMoney() {
		
		RequestParams params=new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.service.example/service/app/has99.app", params, new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, String response) {
				// The chain continues only on a 200 with a non-empty body that parses to a
				// non-empty object; otherwise initHongBao is never called and the list keeps its
				// previous rows.
				if (statusCode==200&&!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo=new JSONObject(response);
						if (jo.length()!=0) {
							Log.i("msg","打印出来9块9的值为==="+response);
							// Clearing here, before hasRed appends, stops repeated resumes from
							// duplicating rows and keeps the 9.9 entry at position 0 when it is
							// present.
							beans.clear();
							String errorCode=jo.getString("errorCode");
							YFQHongBaoBean bean=new YFQHongBaoBean();
							
							// errorCode 1 means the 9.9 offer applies. Its amounts are fixed here
							// and only value and type come from the server; type9_9 set to 1 later
							// routes a click to JiaYouTaoCanActivity.
							if (errorCode.equals("1")) {
								JSONObject data=jo.getJSONObject("data");
								String value=data.getString("value");
								String type=data.getString("type");
								bean.setName("9");
								bean.setMonthMoney("10");
								bean.setOriginalMoney("10");
								bean.setPayId("1");
								bean.setRealMoney("0.1");
								bean.setSaveMoney("9.9");
								bean.setValue(value);
								bean.setType(type);
								bean.setType9_9("1");
								beans.add(bean);
							}
							// An adapter exists only after an earlier showViews, so on the first
							// load this step is skipped and the list appears once hasRed succeeds.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							initHongBao();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * 初始化红包数据
	 */
	private void initHongBao() {
		RequestParams params=new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.service.example/service/app/hasRed.app", params, new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, String response) {
				// The response can arrive after the fragment is detached; getActivity() then
				// returns null and the callback stops.
				if (getActivity() == null) {
					return;
				}
				if (statusCode==200&&!TextUtils.isEmpty(response)) {
					Log.i("msg", "获取到所有红包为===="+response);
					try {
						JSONObject j=new JSONObject(response);
						if (j.length()!=0) {
							Iterator<String> keys=j.keys();
							
							while (keys.hasNext()) {
								String key=keys.next();
								// Each top-level key names a group and becomes the bean's name.
								// Inside it, each code maps to a string of nested JSON, which is
								// why it is parsed a second time below.
								JSONObject jo=j.getJSONObject(key);//   新的key里面会有20，60，120，270，530选中一个
								for (int i = 0; i < codes.length; i++) {
									// If any of the five codes is absent, getString throws,
									// control jumps to the catch, and showViews is skipped for the
									// whole response.
									String jj=jo.getString(codes[i]);
									JSONObject joo=new JSONObject(jj);
									String errorCode=joo.getString("errorCode");
									// Only codes with errorCode 1 become entries, marked type9_9 0
									// so a click goes to the payment screen; for example, a group
									// with two such codes adds two rows.
									if (errorCode.equals("1")) {
										JSONObject jsonObject=joo.getJSONObject("data");
										String payId=jsonObject.getString("payId");
										String saveMoney=jsonObject.getString("saveMoney");
										String monthMoney=jsonObject.getString("monthMoney");
										String originalMoney=jsonObject.getString("originalMoney");
										String realMoney=jsonObject.getString("realMoney");
										String value=jsonObject.getString("value");
										String type=jsonObject.getString("type");
										YFQHongBaoBean bean=new YFQHongBaoBean();
										bean.setName(key);
										bean.setMonthMoney(monthMoney);
										bean.setOriginalMoney(originalMoney);
										bean.setPayId(payId);
										bean.setRealMoney(realMoney);
										bean.setSaveMoney(saveMoney);
										bean.setType(type);
										bean.setValue(value);
										bean.setType9_9("0");
										beans.add(bean);
									}
										
								}
							}
							// Every successful load builds a new adapter over the shared list
							// instead of notifying the old adapter.
							showViews(beans);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "获取红包数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showViews(List<YFQHongBaoBean> beans) {
		adapter=new HongbaoAdapter(beans,getActivity());
		lv.setAdapter(adapter);
	}


	/**
	 * 是否领取过红包
	 */
	private void hasGrab() {
		RequestParams params=new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.service.example/service/app/hasGrab.app", params, new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, String response) {
				Log.i("aaa", "获取抢红包="+response);
				// The listener is attached only when errorCode is not 1; 1 means the packet was
				// already grabbed, so the button just shows its done label. A failed request also
				// leaves the button without a listener.
				if (200==statusCode) {
					try {
						JSONObject jo=new JSONObject(response);
						String errorCode=jo.getString("errorCode");
						if ("1".equals(errorCode)) {//已经抢过红包
							qiandao.setText("已完成");
						}else{
							qiandao.setOnClickListener(HongBaoFragment.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initViews(View v) {
		qiandao=(Button) v.findViewById(R.id.hongbao_bt_qiandao_submit);
		lv=(ListView) v.findViewById(R.id.hongbao_lv);
		// Rows are clickable as soon as the view exists, while the button's listener is added
		// later by hasGrab.
		lv.setOnItemClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hongbao_bt_qiandao_submit:
			grabMoney();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 抢红包
	 */
	private void grabMoney() {
		RequestParams params=new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.service.example/service/app/grabMoney.app", params, new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, String response) {
				if (getActivity() == null) {
					return;
				}
				Log.i("aaa", "抢红包="+response);
				if (200==statusCode) {
					try {
						JSONObject jo=new JSONObject(response);
						String errorCode=jo.getString("errorCode");
						// Here success is errorCode 0, unlike hasGrab where 1 means already
						// grabbed; any other code shows the server's errorMessage.
						if ("0".equals(errorCode)) {
							qiandao.setText("已完成");
						}else{
							Toast.makeText(getActivity(), jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The position indexes beans directly, which matches the rows because showViews was handed
		// this same list.
		if ("1".equals(beans.get(position).getType9_9())) {
			Intent i=new Intent(getActivity(), JiaYouTaoCanActivity.class);
			getActivity().startActivity(i);
		}else{
			Intent i=new Intent(getActivity(), YouFenQiPayActivity.class);
			i.putExtra("grossAmount", beans.get(position).getOriginalMoney());//  总金额
			i.putExtra("payAmount", beans.get(position).getRealMoney());//  实付金额
			i.putExtra("monthRecharge", beans.get(position).getMonthMoney());//  月付金额
			// payId picks the term sent as month: 1 maps to 1, 2 to 4, 3 to 8, and any other
			// value, including null, to 16. The raw payId is also sent as comboState.
			if ("1".equals(beans.get(position).getPayId())) {
				i.putExtra("month", "1");	
			}else if ("2".equals(beans.get(position).getPayId())) {
				i.putExtra("month", "4");
			}else if ("3".equals(beans.get(position).getPayId())) {
				i.putExtra("month", "8");
			}else {
				i.putExtra("month", "16"); 
			}
			
			i.putExtra("comboState", beans.get(position).getPayId());
			i.putExtra("gift", beans.get(position).getValue());
			i.putExtra("type", beans.get(position).getType());
			getActivity().startActivity(i);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests run on every resume, so coming back to the fragment refetches the offers
		// and the grab state; their callbacks may finish in either order.
		initNineMoney();
		
		hasGrab();
	}
	
	
}
