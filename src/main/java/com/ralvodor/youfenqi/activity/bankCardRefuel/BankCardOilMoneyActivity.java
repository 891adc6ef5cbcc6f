/*
 * Shows the user's bought terms with their total base and total interest, loaded from the
 * getBoughtTerms endpoint using the stored login token. Nothing loads in onCreate. onResume
 * registers a connectivity receiver, and each connectivity broadcast it gets while the network is
 * up calls initData, including the sticky one delivered at registration. initData parses the
 * response into datas and hands off to showViews, which fills the totals and the list and closes
 * the loading dialog. Error codes 1011 and 1012 log out and open the login screen instead, and
 * onPause unregisters the receiver so loads happen only while the page is resumed.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.MyQianBaoActivity;
import com.ralvodor.youfenqi.adapter.AlreadyBuyQiShuAdapter;
import com.ralvodor.youfenqi.bean.AlreadyBuyQiShuBean;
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
 * 銀行卡加油金转出页面。
 */

public class BankCardOilMoneyActivity extends Activity implements View.OnClickListener {

    private RelativeLayout ui_back;
    private Button again_buy;
    /**
     * Replaced by a new dialog on every initData call, so each dismiss acts on the one created by
     * the latest load.
     */
    private LoadingCustomProgressDialog loadingDialog;
    /**
     * Read once in onCreate and sent unchanged with every request. It is an empty string when no
     * token is stored.
     */
    private String token;
    private TextView ui_content;
    private TextView tv_qishu_zongji_youjin;
    private ListView listView;
    private TextView tv_qishu_zongji_shouyi;
    private AlreadyBuyQiShuAdapter adapter;
    /**
     * Filled in place by each successful load; showViews builds its adapter over this same list
     * object.
     */
    private List<AlreadyBuyQiShuBean> datas = new ArrayList<AlreadyBuyQiShuBean>();
    private Context context = this;
    /**
     * Page totals read from the response's data object; showViews(true) shows them with a 元
     * suffix.
     */
    private String interests;
    private String base;

    /**
     * One filter instance is reused each time the receiver is registered in onResume.
     */
    private IntentFilter filter = new IntentFilter();
    private NetReceiver receiver = new NetReceiver();
    /**
     * Overwritten by the receiver on every connectivity broadcast.
     */
    private boolean isConnected = true; // 网络连接状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.already_buy_qishu);
        ActivityStackControlUtil.add(this);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        // 初始化控件
        initViews();
        // 设置各种点击事件
        initListener();
    }

    /**
     * 网络请求
     */
    private void initData() {
        // A fresh dialog is created per request, so a reload on every resume shows its own dialog.
        loadingDialog = new LoadingCustomProgressDialog(this);
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.put("token", token);
        // The token is the only parameter, so the server picks the terms from the session alone.
        HttpAssist.get("https://app.oilpay.example/service/app/getBoughtTerms.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Responses with any status other than 200 only close the dialog.
                if (statusCode == 200) {
                    // An empty body is treated like "no terms": showViews(false) shows 0元 for both
                    // totals and closes the dialog.
                    if (TextUtils.isEmpty(content)) {
                        showViews(false);
                    } else {
                        Log.i("msg", "银行卡加油转出页面，已购买期数:" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            String errorCode = json.getString("errorCode");
                            // "0" means success. "1011" and "1012" both end the session. Any other
                            // code closes the dialog and shows the server's message.
                            if ("0".equals(errorCode)) {
                                // Cleared first so a reload replaces the previous rows instead of
                                // appending to them.
                                datas.clear();
                                JSONObject data = json.getJSONObject("data");
                                interests = data.getString("interests");
                                base = data.getString("base");
                                JSONArray terms = data.getJSONArray("terms");
                                // Each term object becomes one bean. getString throws
                                // JSONException if any of the ten keys is missing, which jumps to
                                // the catch with datas holding only the rows parsed before it.
                                for (int i = 0; i < terms.length(); i++) {
                                    JSONObject term = terms.getJSONObject(i);
                                    String termName = term.getString("termName");
                                    String t = term.getString("t");
                                    String termTime = term.getString("termTime");
                                    String times = term.getString("times");
                                    String timesDes = term.getString("timesDes");
                                    String times30 = term.getString("30times");
                                    String timesDes30 = term.getString("30timesDes");
                                    String interest = term.getString("interests");
                                    String bas = term.getString("base");
                                    String termId = term.getString("termId");
                                    AlreadyBuyQiShuBean bean = new AlreadyBuyQiShuBean();
                                    bean.setTermName(termName);
                                    bean.setBase(bas);
                                    bean.setInterests(interest);
                                    bean.setTermTime(termTime);
                                    bean.setTermId(termId);
                                    bean.setTimes(times);
                                    bean.setT(t);
                                    bean.setTimesDes(timesDes);
                                    bean.setTimes30(times30);
                                    bean.setTimesDes30(timesDes30);
                                    datas.add(bean);
                                }
                                // Reached only after every term parsed; it shows the totals and
                                // binds the full list.
                                showViews(true);
                            } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                Toast.makeText(BankCardOilMoneyActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                // logOut runs before the login screen starts, and finish removes
                                // this page, so returning from login does not come back here.
                                ActivityStackControlUtil.logOut();
                                Intent intent = new Intent(BankCardOilMoneyActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                loadingDialog.dismiss();
                                // If errorMessage is missing, getString throws and the catch shows
                                // zero totals instead.
                                Toast.makeText(BankCardOilMoneyActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing field ends with both totals at 0元. The
                            // list view is left as it was.
                            showViews(false);
                            e.printStackTrace();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network or HTTP failure is shown the same way as an empty body: zero totals
                // and the dialog closed.
                showViews(false);
            }
        });
    }

    /**
     * 设置监听。
     */
    private void initListener() {
        ui_back.setOnClickListener(this);
        again_buy.setOnClickListener(this);
    }

    /**
     * 初始化控件。
     */
    private void initViews() {
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        again_buy = (Button) findViewById(R.id.again_buy);
        ui_content = (TextView) findViewById(R.id.ui_title_content);
        ui_content.setText("储油赚钱");
    }

    /**
     * 已购买期数不为空时、或已购买期数为空时 设置相应的页面显示。
     *
     * @param state true 不为空
     */
    private void showViews(boolean state) {
        // These views are looked up on every call because initViews does not bind them.
        tv_qishu_zongji_youjin = (TextView) findViewById(R.id.tv_qishu_zongji_youjin);
        tv_qishu_zongji_shouyi = (TextView) findViewById(R.id.tv_qishu_zongji_shouyi);
        if (state) {
            tv_qishu_zongji_youjin.setText(base + "元");
            tv_qishu_zongji_shouyi.setText(interests + "元");
            listView = (ListView) findViewById(R.id.buy_qishu_list);
            // A new adapter is created on every successful load, over the freshly rebuilt datas.
            adapter = new AlreadyBuyQiShuAdapter(datas, context);
            listView.setAdapter(adapter);
        } else {
            tv_qishu_zongji_youjin.setText("0元");
            tv_qishu_zongji_shouyi.setText("0元");
        }
        // Runs on both branches, so every path through showViews closes the dialog of the latest
        // request.
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ui_back:
                finish();
                break;
            case R.id.again_buy:
                Intent intent = new Intent(context, MainActivity.class);
                // MainActivity receives fragid "1" as a string extra.
                intent.putExtra("fragid", "1");
                startActivity(intent);
                // The wallet activity is closed through its static instans field before this page
                // finishes, so neither remains in the back stack.
                MyQianBaoActivity.instans.finish();
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        // Same page name as in onPause so the start and end events pair up.
        MobclickAgent.onPageStart("银行卡油金界面"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("银行卡油金界面"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

    private void registerReceiver() {
        // Called on every resume on the same filter, so the action is added once per resume.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // CONNECTIVITY_CHANGE is a sticky broadcast, so registering delivers the current state at
        // once; this triggers the page's first load.
        this.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        // onResume registers the receiver again, and its sticky delivery reloads the page.
        this.unregisterReceiver(receiver);
    }

    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This constant is the same action string that registerReceiver adds to the filter.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The field records the latest state.
                isConnected = NetUtils.isNetworkConnected(context);
                // Only a connected state reloads; a disconnect leaves the shown data untouched.
                if (isConnected) {
                    initData();
                } else {
                    isConnected = false;
                }
            }
        }

    }
}
