/*
 * Shows a list of activity notices fetched from the server and opens each one's page in a web view
 * when it is tapped. The fetch is not started from onCreate. onCreate reads the token, wires the
 * views and registers NetReceiver, and each connectivity broadcast that reports a connection calls
 * initData, so the list loads again after every reconnect. initData parses the JSON reply into the
 * shared data list, showView binds that list through a new adapter, and onItemClick reads the same
 * list by position. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.ralvodor.youfenqi.activity.fuelCardRefuel;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.adapter.EventExplainAdapter;
import com.ralvodor.youfenqi.bean.EventExplainBean;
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
 * 加油卡界面事件说明界面
 */
public class EventExplainActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    // 标题返回键
    private RelativeLayout back;

    // 消息列表
    private ListView listView;

    // 消息数据列表
    private List<EventExplainBean> data = new ArrayList<EventExplainBean>();

    // 事件说明的 adapter
    private EventExplainAdapter adapter;

    // 等待提示框
    private LoadingCustomProgressDialog loadingDialog;

    // 事件说明依赖的 token
    private String token;

    // 网络监听的广播接收者
    // 当前页面布局的上下文
    private Context context = this;
    // 广播的过滤者
    private IntentFilter filter = new IntentFilter();
    // 广播接收者
    private NetReceiver receiver = new NetReceiver();
    // 是否连接网络
    private boolean isConnected = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_explain);

        // 将当前界面放置界面管理栈
        ActivityStackControlUtil.add(this);

        // The token is read once here and sent with every later request, so a token changed while
        // this screen is open is not used until the screen is created again.
        token = (String) SharedPreferencesUtils
                .getParam(context, "token", "");

        initViews();

        // Registration comes after initViews because the receiver can call initData, whose success
        // path ends in showView using listView.
        registerReceiver();
    }

    /**
     * 获取事件说明的数据
     */
    private void initData() {
        // 网络再次变化时先关掉上一次的等待框
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Each reconnect calls this method again, so the dialog from an earlier call is dismissed
        // just above before this field is overwritten; otherwise it would stay on screen with
        // nothing left to close it.
        loadingDialog = new LoadingCustomProgressDialog(EventExplainActivity.this);
        loadingDialog.show();

        // 请求的参数
        RequestParams params = new RequestParams();
        params.put("token", token);
        HttpAssist.get("https://api.example/service/app/getActivityNotice.app", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Only a 200 status is parsed; for any other code nothing in this method
                        // runs.
                        if (statusCode == 200) {
                            Log.i("msg", "成功活动说明数据为===" + content);
                            if (TextUtils.isEmpty(content)) {
                                Toast.makeText(context, "获取活动说明的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                                return;
                            }

                            try {
                                JSONObject jo = new JSONObject(content);
                                // 判断服务器返回的 json 数据是否为空,如果为空直接返回,不做处理
                                // 并且需要将中途展示的 progressDialog 隐藏消失
                                if (jo.length() == 0) {
                                    loadingDialog.dismiss();
                                    return;
                                }

                                // 获取状态
                                String errorCode = jo.getString("errorCode");
                                // An errorCode other than "0" skips parsing, but showView below
                                // still runs and binds whatever data held from the previous load.
                                if (errorCode.equals("0")) {
                                    // 获取 json 数据中的  JSONArray对象
                                    JSONArray array = jo.getJSONArray("items");

                                    // An empty items array returns before data.clear(), so the
                                    // list from an earlier load stays bound.
                                    if (array.length() == 0) {
                                        loadingDialog.dismiss();
                                        return;
                                    }
                                    // 重新加载时先清空上一次的数据,避免重复
                                    data.clear();
                                    // 对获取的 json 对象中的每个对象进行解析,获取想要的数据
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);

                                        // 判断 item 是否为空
                                        if (item.length() == 0) {
                                            // An empty object at any index stops the loop and
                                            // returns without calling showView. By then data has
                                            // been cleared and holds only the items before it, so
                                            // an empty third item leaves two.
                                            loadingDialog.dismiss();
                                            return;
                                        }

                                        // getString throws JSONException when a key is missing,
                                        // which jumps to the catch below, so a bean is never added
                                        // for that item.
                                        String imageUrl = item.getString("imgUrl");
                                        String activityUrl = item.getString("activityUrl");
                                        String title = item.getString("title");
                                        String description = item.getString("description");

                                        // 将请求的数据封装进 EventExplainBean 中
                                        EventExplainBean bean = new EventExplainBean();
                                        bean.setImgUrl(imageUrl);
                                        bean.setActivityUrl(activityUrl);
                                        bean.setTitle(title);
                                        bean.setDescription(description);

                                        data.add(bean);
                                    }
                                }

                                // 请求成功,展示 View
                                showView(data);
                                loadingDialog.dismiss();

                            } catch (JSONException e) {
                                // Any parse error ends here with the dialog closed and no message
                                // shown. This includes a missing errorCode, a missing items array
                                // or a missing field key.
                                loadingDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.i("msg", "失败===" + content);
                        // A network failure shows a toast and closes the dialog; data and the
                        // bound adapter are left as they were.
                        Toast.makeText(context, "获取活动说明的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                }
        );
    }

    /**
     * 请求成功,则显示 View
     */
    private void showView(List<EventExplainBean> data) {
        // Every successful load builds a new adapter over the same data list and sets it on the
        // list view, instead of notifying the existing adapter.
        adapter = new EventExplainAdapter(EventExplainActivity.this, data);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化 view
     */
    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.ui_back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.ui_title_content);
        title.setText("活动说明");

        // 消息页面
        listView = (ListView) findViewById(R.id.event_explain_listView);
        // 设置 item 的点击事件监听程序
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area in the title bar closes this screen, and it is the only view id this
            // switch handles.
            case R.id.ui_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 打开一个 Webview 来加载 item 的url地址
        Intent intent = new Intent(EventExplainActivity.this, ProductWebView.class);
        // position indexes data directly, so data must still match what the adapter was built
        // from. The title goes under the "baoxian" key and the page address under "url" for
        // ProductWebView.
        intent.putExtra("baoxian", data.get(position).getTitle());
        intent.putExtra("url", data.get(position).getActivityUrl());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page tracking starts here and ends in onPause, so each period the screen is visible is
        // recorded as one page view.
        MobclickAgent.onPageStart("活动说明界面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动说明界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        super.onDestroy();
        // 取消注册广播接受者
        unregisterReceiver();

        // 将当前界面从界面管理栈中移出
        ActivityStackControlUtil.remove(this);
    }

    /**
     * 注册广播接受者
     */
    private void registerReceiver() {
        // 给意图筛选者添加广播事件的类型,即给意图过滤器设置过滤的目标广播
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // 将 当前界面中的 广播接收者注册进 系统
        registerReceiver(receiver, filter);
    }

    /**
     * 取消注册广播接受者
     */
    private void unregisterReceiver() {
        // 接收者在 onCreate 中总是注册,因此这里总是取消注册
        unregisterReceiver(receiver);
    }

    /**
     * 广播接受者的内部类--用于监听网络连接状态
     */
    public class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter's action string is the value of CONNECTIVITY_ACTION, so every broadcast
            // this receiver gets passes this check.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 判断是否有网络连接
                isConnected = NetUtils.isNetworkConnected(context);
                // Each broadcast that reports a connection starts a fresh load. For example,
                // losing and then regaining the network runs initData again, which replaces the
                // list with the new reply.
                if (isConnected) {
                    // 获取活动说明的数据
                    initData();
                } else {
                    // On disconnect nothing is loaded or cleared, and the current list stays until
                    // a broadcast reports a connection again.
                    isConnected = false;
                    return;
                }
            }
        }
    }
}
