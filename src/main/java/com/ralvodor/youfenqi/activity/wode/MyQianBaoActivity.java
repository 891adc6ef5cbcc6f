/*
 * Shows the wallet screen: several money totals, a pie chart of three of them, and rows that open
 * detail screens. Data is fetched only from the connectivity receiver's onReceive, which calls
 * initDatas when a network is reported. initDatas sends the saved token, fills the text views from
 * the reply's data object and passes balance, oil money and experience money to initPieChart. The
 * receiver is registered in onResume and unregistered in onPause, so fetches happen only while the
 * screen is in front. onCreate must run initViews before any reply arrives, because the callbacks
 * write straight into the view fields.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BankCardOilMoneyActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.PieCharEntity.PieChart;
import com.ralvodor.youfenqi.view.PieCharEntity.TitleValueColorEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:MyQianBaoActivity Function: 我的钱包 界面
 */
public class MyQianBaoActivity extends Activity implements View.OnClickListener {
    /**
     * Kept as a field so the anonymous HTTP handler and the receiver can reach the activity, where
     * `this` would mean the handler.
     */
    private Context context = this;
    private RelativeLayout ui_back;
    private TextView ui_title_content;
    private TextView wode_yu_e;
    /**
     * The pan_ views show the same balance, oil money and experience money as other views, but
     * without the 元 suffix.
     */
    private TextView zong_zichan,yisheng,pan_yue,pan_oil_jin,pan_tiyan_jin;
    private RelativeLayout yisheng_oiljin,my_yu_e,jiaoil_jin,tiyanjin;
    private LoadingCustomProgressDialog loadingDialog;
    private String token;
    private PieChart piechart;
    /**
     * Chart entries, cleared and refilled on every initPieChart call before being handed to the
     * chart.
     */
    List<TitleValueColorEntity> data = new ArrayList<TitleValueColorEntity>();
    private RelativeLayout bankcard_oiljin_layout;
    private TextView bankcard_oiljin,jiayou_oiljin,tiyan_money,oiljin_gongji_oil_money;
    /**
     * Created once in onCreate and reused for every register and unregister pair in onResume and
     * onPause.
     */
    private NetReceiver receiver;
    private IntentFilter filter;
    private boolean isConnected=true;
    /**
     * Static reference set to each new instance in onCreate; nothing in this class clears it.
     */
    public static MyQianBaoActivity instans;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_zichan_act);
        // Paired with the remove call in onDestroy.
        ActivityStackControlUtil.add(this);
        filter=new IntentFilter();    
        receiver=new NetReceiver();
        instans = this;
        // Read once per creation, with an empty string as the default when no token is saved. A
        // token saved later is not picked up until the activity is created again.
        token =(String) SharedPreferencesUtils.getParam(context, "token", "");
        // Must come before initListeners, which calls setOnClickListener on the fields set here.
        initViews();
        
        initListeners();
    }
    
    
    /**
     * 
     * initDatas:获取服务端数据. <br/>
     */
    private void initDatas() {
        // One dialog serves every fetch, so a network change during a fetch leaves none behind.
        if(loadingDialog == null){
            loadingDialog = new LoadingCustomProgressDialog(MyQianBaoActivity.this);
        }
        loadingDialog.show();
        RequestParams params=new RequestParams();
        params.put("token", token);
        HttpAssist.get("https://app.wallet.example/service/app/myWallet.app", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                // A success callback with any other status does nothing, and the loading dialog
                // stays shown.
                if (statusCode == 200) {
                    Log.i("msg", "获取我的钱包数据为====="+content);
                    if(TextUtils.isEmpty(content)){
                        loadingDialog.dismiss();
                        Toast.makeText(context, "获取我的钱包的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            JSONObject jo=new JSONObject(content);
                            // A reply of "{}" only closes the dialog: no toast, and the views keep
                            // their previous text.
                            if(jo.length()==0){
                                loadingDialog.dismiss();
                            }else{
                                // An error reply comes without "data"; it is then read as its
                                // own data, so that its errorCode still reaches the branches below.
                                JSONObject jo_two=jo.has("data")?jo.getJSONObject("data"):jo;
                                if(jo_two.length()==0){
                                    loadingDialog.dismiss();
                                }else{
                                    // errorCode is read from the outer object even when jo_two is
                                    // the data object. If it is missing, JSONException goes to the
                                    // catch, which resets the chart.
                                    String errorCode = jo.getString("errorCode");
                                    if (jo_two.length() == 0) {
                                        loadingDialog.dismiss();
                                    } else {
                                        if (errorCode.equals("0")) {
                                            // All seven keys are read before any setText call. If
                                            // one is missing, no view changes, and the catch draws
                                            // the all-zero chart.
                                            String totalSave = jo_two.getString("totalSave");
                                            String totalMoney = jo_two.getString("totalMoney");
                                            String balance = jo_two.getString("balance");
                                            Log.i("msg", "已省油金"+balance);
                                            String totalOilmoney = jo_two.getString("totalOilmoney");
                                            String currentMoney = jo_two.getString("currentMoney");
                                            String currentOilmoney = jo_two.getString("currentOilmoney");
                                            String experienceMoney = jo_two.getString("experienceMoney");
                                            yisheng.setText(totalSave);
                                            zong_zichan.setText(totalMoney);
                                            // For example, a balance of "12.5" shows as "12.5元"
                                            // here and as "12.5" in pan_yue.
                                            wode_yu_e.setText(balance+"元");
                                            oiljin_gongji_oil_money.setText(totalOilmoney+"元");
                                            bankcard_oiljin.setText(currentMoney+"元");
                                            jiayou_oiljin.setText(currentOilmoney+"元");
                                            tiyan_money.setText(experienceMoney+"元");
                                            pan_yue.setText(balance);
                                            pan_oil_jin.setText(totalOilmoney);
                                            pan_tiyan_jin.setText(experienceMoney);
                                            // The chart gets the raw strings, so the server must
                                            // send plain numbers. A value like "1,000" or "12元"
                                            // makes Float.parseFloat throw NumberFormatException,
                                            // which the catch below handles like a parse error.
                                            initPieChart(balance, totalOilmoney, experienceMoney);
                                            loadingDialog.dismiss();
                                        }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                                            Intent intent = new Intent(context,LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                            loadingDialog.dismiss();
                                        }else{
                                            loadingDialog.dismiss();
                                            // If errorMessage is absent, the getString throws and
                                            // the catch handles it.
                                            Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            // Passing three zeros makes initPieChart draw its single grey
                            // placeholder slice.
                            initPieChart("0", "0", "0");
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                Log.i("msg", "获取我的钱包失败====="+content);
                // Transport failures get the same zero chart, plus a toast.
                initPieChart("0", "0", "0");
                loadingDialog.dismiss();
                Toast.makeText(context, "获取我的钱包的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    

    /**
     * 
     * initViews:初始化控件. <br/>
     */
    private void initViews() {
        ui_title_content = (TextView) findViewById(R.id.ui_title_content);
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        yisheng_oiljin=(RelativeLayout) findViewById(R.id.yisheng_oil);
        my_yu_e=(RelativeLayout) findViewById(R.id.yu_e);
        jiaoil_jin = (RelativeLayout) findViewById(R.id.jiaoil_jin);
        tiyanjin = (RelativeLayout) findViewById(R.id.tiyanjin);
        yisheng = (TextView) findViewById(R.id.yisheng_oiljin);
        zong_zichan = (TextView) findViewById(R.id.zong_zichan);
        wode_yu_e = (TextView) findViewById(R.id.yu_e_gongji_money);
        pan_yue = (TextView) findViewById(R.id.yu_jin);
        pan_oil_jin = (TextView) findViewById(R.id.oil_jin);
        pan_tiyan_jin = (TextView) findViewById(R.id.tiyan_jin);
        oiljin_gongji_oil_money = (TextView) findViewById(R.id.oiljin_gongji_oil_money);
        bankcard_oiljin = (TextView) findViewById(R.id.bankcard_oiljin);
        bankcard_oiljin_layout = (RelativeLayout) findViewById(R.id.bank_oil_jin);
        jiayou_oiljin = (TextView) findViewById(R.id.jiayou_oiljin);
        tiyan_money = (TextView) findViewById(R.id.tiyan_money);
        ui_title_content.setText("我的钱包");
        piechart = (PieChart) findViewById(R.id.piechart);
    }

    /**
     * 
     * initListeners:初始化控件监听器 <br/>
     */
    private void initListeners() {
        // The back button and the five detail rows all go to the one onClick below.
        ui_back.setOnClickListener(this);
        yisheng_oiljin.setOnClickListener(this);
        my_yu_e.setOnClickListener(this);
        jiaoil_jin.setOnClickListener(this);
        tiyanjin.setOnClickListener(this);
        bankcard_oiljin_layout.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的_钱包"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        // The wallet is loaded only through this receiver. Android delivers the sticky
        // connectivity broadcast right after registration, so each onResume leads to onReceive
        // and, when online, to a fresh fetch. onPause unregisters it again.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on every resume, so returning from a detail screen triggers a reload.
        registerReceiver(receiver, filter);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的_钱包"); 
        MobclickAgent.onPause(this); // 统计时长
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on onResume having registered it.
        unregisterReceiver(receiver);
    }
    

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. The layout ids differ from the field names: my_yu_e is
        // R.id.yu_e, and yisheng_oiljin is R.id.yisheng_oil.
        switch (v.getId()) {
        case R.id.ui_back:
            finish();
            break;
            /*
             * 体验金
             */
        case R.id.tiyanjin:
            Intent tiyanjin = new Intent(context,MyTiYanJinActivity.class);
            startActivity(tiyanjin);
            MobclickAgent.onEvent(context, "我的_钱包_我的体验金");
            break;
            /*
             * 我的余额
             */
        case R.id.yu_e:
            Intent yu_e = new Intent(context, MyYuEActivity.class);
            startActivity(yu_e);
            MobclickAgent.onEvent(context, "我的_钱包_我的余额");
            break;
            /*
             * 已省油金额
             */
        case R.id.yisheng_oil:
            Intent save_oil = new Intent(context, AlreadySaveOilActivity.class);
            startActivity(save_oil);
            MobclickAgent.onEvent(context, "我的_钱包_已省油金");
            break;
            /*
             * 银行卡油金
             */
        case R.id.bank_oil_jin:
            Intent bankcard = new Intent(context,BankCardOilMoneyActivity.class);
            startActivity(bankcard);
            MobclickAgent.onEvent(context, "我的_银行卡油金");
            break;
            /*
             * 加油卡油金
             */
        case R.id.jiaoil_jin:
            Intent jiayoucard_oiljin = new Intent(context,JiaYouCardJinActivity.class);
            startActivity(jiayoucard_oiljin);
            MobclickAgent.onEvent(context, "我的_钱包_加油卡油金");
            break;
        }
    }

    /**
     * 饼状图的初始化 initPieChart <br/>
     */
    private void initPieChart(String balance, String totalOilmoney, String experienceMoney) {
        // Clearing first keeps repeated fetches from adding slices to the previous ones.
        data.clear();
        float balanceF = Float.parseFloat(balance);
        float totalOilmoneyF = Float.parseFloat(totalOilmoney);
        float experienceMoneyF = Float.parseFloat(experienceMoney);
        // For example, "0", "0.00" and "0" all parse to 0, so the chart gets one grey slice of
        // value 100 titled with piechart_title1.
        if(balanceF== 0&&totalOilmoneyF==0&&experienceMoneyF==0){
            data.add(new TitleValueColorEntity(getResources().getString(R.string.piechart_title1), 100f,
                    getResources().getColor(R.color.text_gray)));
        }else{
            // Otherwise there are always three slices, holding the parsed amounts as they are,
            // zero slices included.
            data.add(new TitleValueColorEntity(getResources().getString(R.string.piechart_title1), balanceF,
                    getResources().getColor(R.color.yu_e)));
            data.add(new TitleValueColorEntity(getResources().getString(R.string.piechart_title2), totalOilmoneyF,
                    getResources().getColor(R.color.oil_jin)));
            data.add(new TitleValueColorEntity(getResources().getString(R.string.piechart_title3), experienceMoneyF,
                    getResources().getColor(R.color.tiyanjin)));
        }
        // The same list object is passed each time; invalidate forces the chart to redraw with it.
        piechart.setData(data);
        piechart.invalidate();
    }
    
    
    @Override
    protected void onDestroy() {
       super.onDestroy();
       ActivityStackControlUtil.remove(this);
    }
    
    
    /**
     * A non-static inner class, so it can call initDatas and write isConnected on the enclosing
     * activity.
     */
    public class NetReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
                // The flag is overwritten on every connectivity broadcast.
                isConnected=NetUtils.isNetworkConnected(context);
                // When the broadcast reports no network, nothing is fetched, and the views keep
                // the last values shown.
                if(isConnected){
                    initDatas();
                }else{
                    isConnected=false;
                }
            }
        }   
    }
}
