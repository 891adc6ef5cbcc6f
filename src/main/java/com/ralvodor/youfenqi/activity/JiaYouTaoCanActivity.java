/*
 * Offers two top-up packages and opens YouFenQiPayActivity with fixed amounts for whichever
 * package is tapped. On creation it sends the stored token to the server to check eligibility.
 * Only an eligible reply adds a bean, built from fixed values plus the server's value and type,
 * and then attaches the package listeners. Until that happens the two package texts ignore taps,
 * so beans already holds an element whenever either click handler reads beans.get(0).
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.YFQHongBaoBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaYouTaoCanActivity extends Activity implements View.OnClickListener {
    private TextView tv_9_9, tv_19_8;
    private String token;
    private List<YFQHongBaoBean> beans = new ArrayList<YFQHongBaoBean>();
    private RelativeLayout ui_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayouka_taocan);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        // The request is sent before the views are looked up. initListeners in its callback relies
        // on tv_9_9 and tv_19_8, which initViews assigns later in this same onCreate.
        initNineMoney();
        initViews();
    }

    private void initListeners() {
        // 给控件设置监听
        tv_9_9.setOnClickListener(this);
        tv_19_8.setOnClickListener(this);

    }

    private void initViews() {
        // 找到对应的控件
        tv_9_9 = (TextView) findViewById(R.id.tv_9_9);
        tv_19_8 = (TextView) findViewById(R.id.tv_19_8);
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        // The back area gets its listener here, whatever the eligibility, so the screen can always
        // be closed.
        ui_back.setOnClickListener(this);
        TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
        ui_title_content.setText("红包使用");
    }

    @Override
    public void onClick(View v) {
        // 给控件设置事件
        switch (v.getId()) {
        case R.id.tv_9_9:
            // Package one: 1 month at 10 gives a gross amount of 10, with 0.1 payable and a gift
            // of 9.9 (10 − 0.1 = 9.9).
            Intent intent = new Intent(this, YouFenQiPayActivity.class);
            intent.putExtra("grossAmount", "10");
            intent.putExtra("payAmount", "0.1");
            intent.putExtra("monthRecharge", "10");
            intent.putExtra("month", "1");
            intent.putExtra("comboState", "1");
            intent.putExtra("gift", "9.9");
            // type comes from the server-provided bean, and both packages pass the same type.
            intent.putExtra("type", beans.get(0).getType());
            startActivity(intent);
            break;
        case R.id.tv_19_8:
            // Package two: 4 months × 100.00 monthly = 400.00 gross, with 392.73 payable and a
            // gift of 19.8.
            Intent intent2 = new Intent(this, YouFenQiPayActivity.class);
            intent2.putExtra("grossAmount", "400.00");
            intent2.putExtra("payAmount", "392.73");
            intent2.putExtra("monthRecharge", "100.00");
            intent2.putExtra("month", "4");
            intent2.putExtra("comboState", "2");
            intent2.putExtra("gift", "19.8");
            intent2.putExtra("type", beans.get(0).getType());
            startActivity(intent2);
            break;
        case R.id.ui_back:
            finish();
            break;
        }

    }


    /**
     * 获取9块9的信息
     */
    private void initNineMoney() {
        RequestParams params = new RequestParams();
        params.put("token", token);
        HttpAssist.get("https://app.lendhub.example/service/app/has99.app", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, String res) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(res)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(res);
                            // An empty object {} ends here without adding a bean, so the package
                            // texts stay inert.
                            if (jsonObject.length() == 0) {
                                return;
                            }
                            Log.i("msg", "打印出来9块9的值为===" + res);
                            String errorCode = jsonObject.getString("errorCode");// 如果是1，有资格，否则没有资格。
                            YFQHongBaoBean homeBean = new YFQHongBaoBean();
                            // Any errorCode other than "1" leaves beans empty and attaches no
                            // listeners. A "1" reply that lacks data, value or type throws
                            // JSONException and has the same effect.
                            if (errorCode.equals("1")) {
                                JSONObject data = jsonObject.getJSONObject("data");// 解析数据
                                String value = data.getString("value");
                                String type = data.getString("type");

                                // The money fields are constants that match package one, and only
                                // value and type vary.
                                homeBean.setName("9");
                                homeBean.setMonthMoney("10");
                                homeBean.setOriginalMoney("10");
                                homeBean.setPayId("1");
                                homeBean.setRealMoney("0.1");
                                homeBean.setSaveMoney("9.9");
                                homeBean.setValue(value);
                                homeBean.setType(type);
                                homeBean.setType9_9("1");
                                beans.add(homeBean);
                                initListeners();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void onFailure(Throwable error, String content) {
                // Failure only delegates to the base handler, so the packages stay unclickable.
                super.onFailure(error, content);
            }
        });

    }

}
