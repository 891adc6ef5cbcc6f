/*
 * Shows the detail of one bought term, chosen by the termId extra: its term code, its remaining
 * oil money, its total interest, and a list of entries with title, amount and time from the
 * termDetail endpoint. As on the bought-terms page, loading starts from the connectivity receiver
 * registered in onResume, so each resume with a connected network, and each later reconnection,
 * calls initData. initData writes the header texts straight into the views and passes the parsed
 * rows to showViews, which sets a new adapter and closes the loading dialog. Error codes 1011 and
 * 1012 end the session and open the login screen.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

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
import com.ralvodor.youfenqi.adapter.BankCardOilMoneyBenQiMingXiAdapter;
import com.ralvodor.youfenqi.bean.BankCardOilMoneyBenQiMingXiBean;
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
 * 银行卡加油详细期数界面。
 */

public class BankCardOilMoneyBenQiMingXiActivity extends Activity implements View.OnClickListener {

    private RelativeLayout ui_back;
    /**
     * Replaced on every initData call, so the dismiss calls always act on the dialog of the latest
     * request.
     */
    private LoadingCustomProgressDialog loadingDialog;
    private String token;
    private ListView benqi_mingxi_listView;
    private BankCardOilMoneyBenQiMingXiAdapter adapter;
    /**
     * Rebuilt in place on each successful load; each adapter created by showViews is given this
     * same list.
     */
    private List<BankCardOilMoneyBenQiMingXiBean> datas = new ArrayList<BankCardOilMoneyBenQiMingXiBean>();
    /**
     * Taken from the launching intent in onCreate; it stays null when there is no intent or no
     * extra.
     */
    private String termId;
    private TextView tv_qishu;
    private TextView tv_shengyu_youjin;
    private TextView tv_zongji_shouyi;
    /**
     * Header values from the last successful response, written to the three text views as soon as
     * they are read.
     */
    private String termCode;
    private String restMoney;
    /**
     * The name matches the capitalised response key it is read from.
     */
    private String Interests;

    private IntentFilter filter = new IntentFilter();
    private NetReceiver receiver = new NetReceiver();
    private boolean isConnected = true; // 网络连接状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benqi_mingxi);
        ActivityStackControlUtil.add(this);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, so termId stays null in that
            // case too.
            termId = intent.getStringExtra("termId");
        }

        initViews();
        initListeners();
    }

    /**
     * 设置监听。
     */
    private void initListeners() {
        ui_back.setOnClickListener(this);
    }

    /**
     * 加载网络数据。
     */
    private void initData() {
        // A fresh dialog per request; each reload triggered by a resume shows a new one.
        loadingDialog = new LoadingCustomProgressDialog(this);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        // The term to load is identified by termId together with the session token.
        params.put("termId", termId);
        params.put("os", "android");
        HttpAssist.get("https://app.oilpay.example/service/app/termDetail.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Only status 200 with a non-empty body updates the page. Any other response
                // closes the dialog and leaves the views unchanged.
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(content)) {
                        Log.i("msg", "银行卡加油转出页面，已购买期数:" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            String errorCode = json.getString("errorCode");
                            // "0" is success. "1011" and "1012" both mean the login has expired.
                            // Any other code updates nothing and shows the server's message.
                            if ("0".equals(errorCode)) {
                                // Cleared first so a reload replaces the rows instead of appending
                                // to the previous ones.
                                datas.clear();
                                JSONObject data = json.getJSONObject("data");
                                termCode = data.getString("termCode");
                                restMoney = data.getString("restMoney");
                                Interests = data.getString("Interests");
                                // The header texts are set before the list is parsed. A missing
                                // field in any row after this shows these new totals with the rows
                                // read before it (the catch below).
                                tv_qishu.setText("第" + termCode + "期");
                                tv_shengyu_youjin.setText(restMoney + "元");
                                tv_zongji_shouyi.setText(Interests + "元");
                                JSONArray list = data.getJSONArray("list");
                                // Each entry needs title, money and time; a missing key throws to
                                // the catch, leaving datas with the rows read before it.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    String title = item.getString("title");
                                    String money = item.getString("money");
                                    String time = item.getString("time");
                                    BankCardOilMoneyBenQiMingXiBean bean = new BankCardOilMoneyBenQiMingXiBean();
                                    bean.setMoney(money);
                                    bean.setTime(time);
                                    bean.setTitle(title);
                                    datas.add(bean);
                                }
                                // The dialog is dismissed here on success, and in the catch below
                                // on a JSONException.
                                showViews(datas);
                            } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                Toast.makeText(BankCardOilMoneyBenQiMingXiActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                // logOut runs before the login screen opens, and finish removes
                                // this page as well.
                                ActivityStackControlUtil.logOut();
                                Intent intent = new Intent(BankCardOilMoneyBenQiMingXiActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                loadingDialog.dismiss();
                                // A missing errorMessage makes getString throw, and the catch then
                                // shows whatever rows datas holds.
                                Toast.makeText(BankCardOilMoneyBenQiMingXiActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // datas may be empty, partly filled, or still hold the previous rows
                            // if the failure came before the clear; all of these are bound as they
                            // are.
                            showViews(datas);
                            e.printStackTrace();
                        }
                    } else {
                        // Unlike the bought-terms page, an empty body resets nothing: the previous
                        // header and rows stay on screen.
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request also keeps the current contents; it only closes the dialog.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 已请求到数据，设置相关数据在控件上。
     *
     * @param list 请求到的数据。
     */
    protected void showViews(List<BankCardOilMoneyBenQiMingXiBean> list) {
        // A new adapter on every call, built over the list passed in, which is always the datas
        // field here.
        adapter = new BankCardOilMoneyBenQiMingXiAdapter(this, list);
        benqi_mingxi_listView.setAdapter(adapter);
        loadingDialog.dismiss();
    }

    /**
     * 初始化控件。
     */
    private void initViews() {
        // All views this page updates are bound once here, so initData and showViews can use them
        // directly.
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        TextView ui_content = (TextView) findViewById(R.id.ui_title_content);
        ui_content.setText("本期明细");
        benqi_mingxi_listView = (ListView) findViewById(R.id.benqi_mingxi_listView1);
        tv_qishu = (TextView) findViewById(R.id.benqi_mingxi_tv_qishu);
        tv_shengyu_youjin = (TextView) findViewById(R.id.benqi_mingxi_tv_shengyu_youjin);
        tv_zongji_shouyi = (TextView) findViewById(R.id.benqi_mingxi_tv_zongji_shouyi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ui_back:
                finish();
                break;

            // Only the back button is registered, so no other view reaches this method.
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        // Same page name as in onPause so the analytics start and end events match.
        MobclickAgent.onPageStart("银行卡加油单期明细界面"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("银行卡加油单期明细界面"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

    private void registerReceiver() {
        // The action is added to the shared filter again on every resume.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The sticky connectivity broadcast arrives right after registration and starts the load
        // of this term's detail.
        this.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        // onResume registers the receiver again, and its sticky delivery reloads the detail.
        this.unregisterReceiver(receiver);
    }

    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // This records the current state and reloads the detail whenever the network is
                // reported up.
                isConnected = NetUtils.isNetworkConnected(context);
                // Only a connected state triggers a reload; going offline keeps the detail already
                // shown.
                if (isConnected) {
                    initData();
                } else {
                    isConnected = false;
                }
            }
        }

    }
}
