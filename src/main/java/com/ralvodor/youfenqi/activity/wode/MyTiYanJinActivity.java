/*
 * Lists the user's experience-money records under the available total. Loading works as on the
 * wallet screen: a connectivity receiver is registered in onResume, and each broadcast that
 * reports a network calls initDatas. initDatas fetches with the saved token, refills the shared
 * datas list from the reply and attaches a new adapter over it through showViews. onResume empties
 * datas before registering, and onPause unregisters the receiver.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.MyTiYanJinAdapter;
import com.ralvodor.youfenqi.bean.TiYanJinBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:MyTiYanJinActivity Function: 我的体验金 界面
 */
public class MyTiYanJinActivity extends Activity implements View.OnClickListener {

    // 控件
    private RelativeLayout ui_back;
    /**
     * Filled only through showViews, which sets a fresh adapter on each non-empty reply.
     */
    private ListView lv;
    /**
     * Null until the first reply with a non-empty list, so notify calls check for null first.
     */
    private MyTiYanJinAdapter adapter;
    /**
     * Shows vailableMoney as received, without a unit suffix.
     */
    private TextView save_zonge;
    
    // 集合列表
    private List<TiYanJinBean> datas = new ArrayList<TiYanJinBean>();

    private LoadingCustomProgressDialog loadingDialog;
    private Context context = this;
    private String token;
    private IntentFilter filter;
    private NetReceiver receiver;
    private boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tiyan_jin_act);
        // Paired with the remove call in onDestroy.
        ActivityStackControlUtil.add(this);
        filter=new IntentFilter();
        receiver=new NetReceiver();
        // The last connection state a broadcast reported.
        isConnected=true;
        // Read once per creation, with an empty string as the default when no token is saved.
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        initViews();
        initListener();
    }

    /**
     * 
     * initDatas:获取服务端的返回数据. <br/>
     */
    private void initDatas() {
        // One dialog serves every fetch, so a fetch started while another runs does not leave
        // the first one showing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingCustomProgressDialog(MyTiYanJinActivity.this);
        }
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        HttpAssist.get("https://app.wallet.example/service/app/experienceMoneyDetail.app", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // A success callback with any other status does nothing, and the loading
                        // dialog stays shown.
                        if (statusCode == 200) {
                            Log.i("msg", "返回体验金的数据为===" + content);
                            if (TextUtils.isEmpty(content)) {
                                loadingDialog.dismiss();
                                Toast.makeText(context, "获取体验金的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(content);
                                    // A reply of "{}" only closes the dialog, with no toast.
                                    if (jo.length() == 0) {
                                        loadingDialog.dismiss();
                                    } else {
                                        // If errorCode is missing, the catch closes the dialog and
                                        // shows no toast.
                                        String errorCode = jo.getString("errorCode");
                                        if(errorCode.equals("0")){
                                            // Clearing before parsing drops the rows of an earlier
                                            // reply, even if parsing below fails.
                                            datas.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            // If data, vailableMoney or list is missing, the catch
                                            // runs after the clear, so the list stays empty.
                                            JSONObject jo_two = jo.getJSONObject("data");
                                            String vailablemoney = jo_two.getString("vailableMoney");
                                            save_zonge.setText(vailablemoney);
                                            JSONArray array = jo_two.getJSONArray("list");
                                            // With an empty list the available total is still
                                            // shown, and the adapter shows no rows.
                                            if(array.length()==0){
                                                loadingDialog.dismiss();
                                            }else{
                                                // Each element needs all four keys. If one is
                                                // missing, the loop throws partway, the earlier
                                                // beans stay in datas, and showViews is not reached.
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject jo_three = array.getJSONObject(i);
                                                    TiYanJinBean bean = new TiYanJinBean();
                                                    String totalMoney = jo_three.getString("totalmoney");
                                                    String money = jo_three.getString("money");
                                                    String type = jo_three.getString("type");
                                                    String create = jo_three.getString("create");
                                                    // Mapping: type goes to the task, totalmoney to the
                                                    // running balance, create to the date, money to the
                                                    // amount.
                                                    bean.setTask(type);
                                                    bean.setTiyanjin_yu_e(totalMoney);
                                                    bean.setTiyanjin_data(create);
                                                    bean.setTiyanjin_money(money);
                                                    datas.add(bean);
                                                }
                                                // Runs only after the whole array has parsed.
                                                showViews(datas);
                                                loadingDialog.dismiss();
                                            }
                                        }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                                            // Unlike the wallet screen, this calls logOut on the
                                            // stack util before it opens the login screen and
                                            // finishes.
                                            ActivityStackControlUtil.logOut();
                                            Intent intent = new Intent(context,LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                            loadingDialog.dismiss();
                                        }else{
                                            loadingDialog.dismiss();
                                            // If errorMessage is absent, the getString throws, and
                                            // the catch closes the dialog without a toast.
                                            Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.i("msg", "获取我的体验金失败" + content);
                        // The list keeps whatever it held, which is empty after onResume's clear.
                        loadingDialog.dismiss();
                        Toast.makeText(context, "获取体验金的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 
     * initListener:初始化控件监听器. <br/>
     */
    private void initListener() {
        // The back row is the only clickable view.
        ui_back.setOnClickListener(this);
    }

    /**
     * 
     * initViews:初始化控件. <br/>
     */
    private void initViews() {
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        lv = (ListView) findViewById(R.id.my_tiyanjin_list);
        save_zonge = (TextView) findViewById(R.id.save_zonge);
    }

    /**
     * 
     * showViews:给控件设置内容 <br/>
     * 
     * @param datas
     *            集合
     */
    private void showViews(List<TiYanJinBean> datas) {
        // A new adapter replaces the previous one on the ListView each time, built over the
        // activity's datas list.
        adapter = new MyTiYanJinAdapter(datas, context);
        lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled, and it just finishes the activity.
        switch (v.getId()) {
        case R.id.ui_back:
            finish();
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
       super.onDestroy();
       // Paired with the add call in onCreate.
       ActivityStackControlUtil.remove(this);
    }
    
    @Override
    protected void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("我的体验金"); 
      MobclickAgent.onPause(this); // 统计时长
      // Registered again in onResume.
      unregisterReceiver();
    }
    
    @Override
    protected void onResume() {
      super.onResume();
      MobclickAgent.onPageStart("我的体验金"); // 统计页面
      MobclickAgent.onResume(this); // 统计时长
      // The list is emptied on every resume. The adapter holds the same list object, so it is
      // told its row count dropped to zero until new data arrives.
      datas.clear();
      if (adapter != null) {
          adapter.notifyDataSetChanged();
      }
      // Registered after the clear, so a fetch started by the broadcast fills an empty list.
      registerReceiver();
    }
    
    /**
    * 注册广播
    */
    private void registerReceiver(){
        // Adds the action to the same filter object on each call before registering.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }
    
    /**
    * 取消广播
    */
    private void unregisterReceiver(){
        // Must follow a matching registerReceiver call; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }
    
    
    /**
     * Non-static inner class, so it can call initDatas on the enclosing activity.
     */
    public class NetReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
            isConnected=NetUtils.isNetworkConnected(context);
            // When no network is reported, nothing is fetched, and the list stays as onResume left
            // it.
            if(isConnected){
                initDatas();
            }else{
                isConnected=false;
            }
            }
        }
    }
}
