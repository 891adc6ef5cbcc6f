/*
 * Shows the user's total saved amount and a list of saving records, both fetched from a server
 * with a locally stored token. Loading is driven by connectivity broadcasts: the receiver
 * registered in onResume calls initDatas whenever the network is reported as connected. The
 * response callback parses the JSON into beans, refills the shared datas list and hands it to a
 * new adapter. A loading dialog is shown for each request and dismissed on the handled outcomes. A
 * session-expiry code logs the user out and sends them to the login screen.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
import com.ralvodor.youfenqi.adapter.AlreadySaveAdapter;
import com.ralvodor.youfenqi.bean.AlreadySaveBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlreadySaveOilActivity extends Activity implements View.OnClickListener{

    private ListView lv;
    private AlreadySaveAdapter adapter;
    /**
     * Shared between the response callback and the adapter. It is cleared at the start of every
     * parse, so repeated loads on each connectivity change do not duplicate rows.
     */
    private List<AlreadySaveBean> datas = new ArrayList<>();
    private RelativeLayout ui_back;
    /**
     * Holds this activity and is used for preferences, toasts, intents and the adapter. Inside
     * NetReceiver.onReceive, the parameter of the same name hides this field.
     */
    public Context context = this;
    private TextView save_zonge;
    /**
     * Read once in onCreate and sent with every request. If no token is stored, it is the empty
     * default.
     */
    private String token;
    /**
     * The same filter instance is reused across every resume cycle.
     */
    private IntentFilter filter = new IntentFilter();
    private NetReceiver receiver = new NetReceiver();
    private boolean isConnected = true;
    /**
     * Created lazily on the first load and reused by later loads.
     */
    private LoadingCustomProgressDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jieyue_mingxi_act);
        ActivityStackControlUtil.add(this);
        // 获取本地存储的 token
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // Views must be bound before initListener runs, because it attaches to ui_back.
        initViews();
        initListener();

    }

    private void initListener() {
        ui_back.setOnClickListener(this);
    }

    private void initDatas() {
        if(loadingDialog == null){
            loadingDialog = new LoadingCustomProgressDialog(this);
        }
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token",token);
        // GET request whose only parameter is the token. The response shape expected below is
        // errorCode, and for success data with totalSave and a list array.
        HttpAssist.get("https://api.example/service/app/totalSave.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Only a 200 status is processed; any other status falls through without touching
                // the views.
                if(statusCode == 200){
                    Log.i("msg", "获取已节省油金为====" + content);
                    if(TextUtils.isEmpty(content)){
                        loadingDialog.dismiss();
                        Toast.makeText(context,"获取已省油金的数据失败,请检查网络",Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        try {
                            // Cleared before parsing so a reload replaces the old rows instead of
                            // appending to them.
                            datas.clear();
                            JSONObject jo = new JSONObject(content);
                            // An empty JSON object is treated as "nothing to show" and only closes
                            // the dialog.
                            if(jo.length() == 0){
                                loadingDialog.dismiss();
                                return;
                            }else{
                                // getString throws if errorCode is absent, which lands in the
                                // catch below.
                                String errorCode = jo.getString("errorCode");
                                // On "0" the total is displayed first, so it updates even when the
                                // detail list is empty.
                                if("0".equals(errorCode)){
                                    JSONObject jo_two = jo.getJSONObject("data");
                                    String totalSave = jo_two.getString("totalSave");
                                    save_zonge.setText(totalSave);
                                    JSONArray array = jo_two.getJSONArray("list");
                                    // With an empty list, the method returns before building an
                                    // adapter.
                                    if(array.length() == 0){
                                        // 节约明细列表为空
                                        loadingDialog.dismiss();
                                        return;
                                    }else{
                                        // 有节约明细数据
                                        for (int i = 0; i < array.length(); i++) {
                                            // Each element maps time to date, money to jine and
                                            // type to taocao. A missing key throws and aborts the
                                            // whole parse.
                                            JSONObject jo_three = array.getJSONObject(i);
                                            String time = jo_three.getString("time");
                                            Log.i("msg", "获取以节省时间为===" + time);
                                            String money = jo_three.getString("money");
                                            Log.i("msg", "获取金额为===" + money);
                                            String type = jo_three.getString("type");
                                            Log.i("msg", "获取类型===" + type);
                                            AlreadySaveBean data = new AlreadySaveBean();
                                            data.setDate(time);
                                            data.setJine(money);
                                            data.setTaocao(type);
                                            datas.add(data);
                                        }
                                        // A fresh adapter is built over the filled list on every
                                        // successful load.
                                        showViews(datas);
                                        loadingDialog.dismiss();
                                        return;
                                    }

                                } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                    Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                    ActivityStackControlUtil.logOut();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    loadingDialog.dismiss();
                                    return;
                                } else {
                                    loadingDialog.dismiss();
                                    // Any other code shows the server's errorMessage. If that key
                                    // is missing, the exception goes to the catch.
                                    Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.i("msg", "获取已节省油金失败==" + content);
                loadingDialog.dismiss();
            }
        });
    }

    private void initViews() {
        lv = (ListView) findViewById(R.id.save_money_list);
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);

        save_zonge = (TextView) findViewById(R.id.save_zonge);
    }

    private void showViews(List<AlreadySaveBean> datas) {
        adapter = new AlreadySaveAdapter(datas,context);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟 统计
        MobclickAgent.onPageStart("节约明细");
        MobclickAgent.onResume(this);
        // Registration here is paired with unregisterReceiver in onPause, so loads happen only
        // while this screen is in the foreground.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("节约明细");
        MobclickAgent.onPause(this);
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate to keep the activity stack helper in step with this
        // screen's lifetime.
        ActivityStackControlUtil.remove(this);
    }

    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                // Uses the broadcast's own context argument. Each transition to connected triggers
                // a full reload.
                isConnected = NetUtils.isNetworkConnected(context);
                if(isConnected){
                    // 网络可用时加载数据
                    initDatas();
                }else{
                    isConnected = false;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back area is handled, and it simply closes the screen.
            case R.id.ui_back:
                finish();
                break;
        }
    }
}
