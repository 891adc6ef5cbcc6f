/*
 * Shows the signed-in user's account page, reading the saved token and phone number once in
 * onCreate, binding the rows and sending each tap to its own screen with an analytics event. While
 * the page is in the foreground, a connectivity receiver calls initUser and initShiMing whenever a
 * broadcast reports a live connection. initUser saves the user id and bonus count to shared
 * preferences, and initShiMing sets the avatar and badge to match the real-name verification
 * state. The shiming_code flag links onClick to the initShiMing callback so that only a tap on the
 * verification row opens the next screen. Server codes 1011 and 1012 log the user out and open the
 * login screen.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.MyCardBaoActivity;
import com.ralvodor.youfenqi.activity.wode.MyOrderNewActivity;
import com.ralvodor.youfenqi.activity.wode.MyQianBaoActivity;
import com.ralvodor.youfenqi.activity.wode.MyYouHuiQuanActivityTwo;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.activity.wode.QueryShiMingActivity;
import com.ralvodor.youfenqi.activity.wode.SetActivity;
import com.ralvodor.youfenqi.activity.wode.TuiGuangEarnMoneyActivity;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二级页面
 *
 */
public class WoDeActivity extends Activity implements View.OnClickListener {

    private LinearLayout tuiguang_earnmoney;
    private LinearLayout qianbao;
    private LinearLayout kabao;
    private LinearLayout order;
    private LinearLayout youhui_quan;
    private LinearLayout set;
    private LinearLayout wenti;
    private LinearLayout weixin_tiaozhuan;
    private LinearLayout weixin_friend_tiaozhuan;
    private TextView user_phone;
    private DisplayImageOptions options;
    private ImageLoader loader;
    private LinearLayout cancel;
    private ImageView user_pic;
    private RelativeLayout shiming_panduan;
    private RelativeLayout ui_back;
    private ImageView shiming_image;
    private Dialog dialog;


    /**
     * Set to "1" only by a tap on the verification row. The initShiMing callback reads it to
     * decide whether to open a screen and then resets it to "", so a refresh started by the
     * receiver only updates the images.
     */
    private String shiming_code = "";
    /**
     * Read once in onCreate and sent with both requests, so a token saved later is not picked up
     * until the activity is created again.
     */
    private String token;
    private String userPhone ;
    /**
     * Reused on every onResume, and registerReceiver adds the connectivity action to it again each
     * time.
     */
    private IntentFilter filter = new IntentFilter();
    private NetReceiver receiver = new NetReceiver();
    /**
     * Written only by NetReceiver, which sets it from NetUtils on each connectivity broadcast.
     */
    private boolean isConnected = true;

    /**
     * Non-static inner receiver, so it can call the activity's request methods and read its fields
     * directly. It is only registered between onResume and onPause.
     */
    public class NetReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only connectivity broadcasts are acted on, and any other action is ignored.
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                isConnected = NetUtils.isNetworkConnected(context);
                // Both requests run again on every broadcast that reports a connection, so the
                // user data and verification badge update after each reconnect.
                if(isConnected){
                    //获得用户信息
                    initUser();
                    //实名认证
                    initShiMing();
                }else{
                    isConnected = false;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_frag);
        // The third argument is the default, so a missing token or phone number becomes an empty
        // string rather than null.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        userPhone = (String) SharedPreferencesUtils.getParam(this, "userPhone", "");
        //添加该Activity到Activity栈中
        ActivityStackControlUtil.add(WoDeActivity.this);

        initImageLoader();
        // Must run before initListeners, which attaches listeners to the views found here and
        // would throw a NullPointerException on fields still null.
        initView();
        initListeners();
    }

    /**
     * 获得用户信息
     */
    private void  initUser(){

        // Sends the token to the user-info endpoint. The response is handled asynchronously, and
        // only the user id and bonus count are saved to shared preferences.
        RequestParams params = new RequestParams();
        params.put("token",token);

        HttpAssist.get("https://app.example/service/app/getUser.app",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i("zzz", "MyFragment获得用户信息");

                // Non-200 statuses and empty bodies are dropped without any message.
                if (statusCode == 200) {
                    Log.i("aaa", "获得用户信息=" + content);
                    if (!TextUtils.isEmpty(content)) {
                        try {

                            JSONObject json = new JSONObject(content);
                            // getString throws JSONException if the key is absent. Any missing key
                            // in the success branch is caught below, and then nothing is saved.
                            String errorCode = json.getString("errorCode");

                            // "0" is the success code. With 1011 or 1012 the session is treated as
                            // expired, and any other code does nothing.
                            if("0".equals(errorCode)){
                                String canUsePoints =  json.getString("canUsePoints");
                                JSONObject user = json.getJSONObject("user");
                                String id = user.getString("id");
                                String phone = user.getString("phone");
                                String nickname = user.getString("nickname");
                                String totalGet = user.getString("totalGet");
                                String totalMoney = user.getString("totalMoney");
                                String totalPoints = user.getString("totalPoints");
                                String totalBonus = user.getString("totalBonus");
                                String bonusNum = user.getString("bonusNum");

                                // userId and bonusNum are stored as strings, just as they come
                                // from the JSON.
                                SharedPreferencesUtils.setParam(WoDeActivity.this,"userId", id);
                                SharedPreferencesUtils.setParam(WoDeActivity.this,"bonusNum",bonusNum);
                            }else if("1011".equals(errorCode)||"1012".equals(errorCode)) {
                                // The toast, the activity-stack logout and the login screen run in
                                // this order, and the sliding main page is then closed through its
                                // static instance.
                                Toast.makeText(WoDeActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                //将每一个存在的Activity中的finish()干掉，然后再进入登录页面
                                ActivityStackControlUtil.logOut();
                                Intent intent = new Intent(WoDeActivity.this,LoginActivity.class);
                                startActivity(intent);
                                MainActivity.instens.finish();//销毁滑动页面
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request only logs, so the stored userId and bonusNum keep their earlier
                // values.
                Log.i("aaa", "获得用户信息失败");
            }
        });
    }

    /**
     * 是否实名认证
     */
    private void initShiMing(){
        // Asks the server whether the token's user has passed real-name verification. The answer
        // sets the avatar and badge, and when shiming_code is "1" it also opens the matching
        // screen.
        RequestParams params = new RequestParams();
        params.put("token", token);
        HttpAssist.get("https://app.example/service/app/hasRealized.app", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i("zzz", "MyFragment是否实名认证");
                if (200 == statusCode) {
                    Log.i("msg", "是否实名认证=" + content);

                    try {
                        // An empty or non-JSON body throws here, and the catch below leaves the
                        // images and shiming_code unchanged.
                        JSONObject json = new JSONObject(content);
                        String errorCode = json.getString("errorCode");
                        // "0" means not yet verified. Every errorCode other than 0, 1011 and 1012
                        // falls to the final branch and is shown as verified.
                        if("0".equals(errorCode)){
                            Log.i("msg", "未认证。。。");
                            // Example: a tap sets the flag to "1" and the reply has errorCode "0",
                            // so the verification form opens with hasRealizedState "1", the flag
                            // is cleared and the unverified images are set.
                            if(shiming_code.equals("1")){
                                Intent i = new Intent(WoDeActivity.this,ShiMingRenZhengActivity.class);
                                i.putExtra("hasRealizedState", "1");
                                startActivity(i);
                                shiming_code = "";
                            }
                            user_pic.setImageResource(R.drawable.touxiang);
                            shiming_image.setImageResource(R.drawable.no_shiming);
                        }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                            //将每一个存在的Activity中的finish()干掉，然后再进入登录页面
                            ActivityStackControlUtil.logOut();
                            // Unlike initUser, this path shows no toast and does not close
                            // MainActivity.
                            Intent intent = new Intent(WoDeActivity.this,LoginActivity.class);
                            startActivity(intent);
                        }else{
                            Log.i("msg","已认证。。。");
                            // A tap on an already verified user opens the screen that shows the
                            // stored verification details instead of the form.
                            if(shiming_code.equals("1")){
                                Intent i = new Intent(WoDeActivity.this,QueryShiMingActivity.class);
                                startActivity(i);
                                shiming_code = "";
                            }
                            user_pic.setImageResource(R.drawable.touxiang_shiming);
                            shiming_image.setImageResource(R.drawable.have_shiming);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // shiming_code stays as it was, so after a failed tapped request the next
                // successful check opens a screen, even one started by the receiver.
                Log.i("msg", "是否实名认证失败");

            }
        });
    }

    /**
     * Binds the views and fills in the page title and phone number. The avatar and badge are left
     * to initShiMing.
     */
    private void initView() {
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
        ui_title_content.setText("我的");

        user_pic = (ImageView) findViewById(R.id.user_pic);
        user_phone = (TextView) findViewById(R.id.user_phone);

        tuiguang_earnmoney = (LinearLayout) findViewById(R.id.my_tuigguang_earnmoney_lin);
        qianbao = (LinearLayout) findViewById(R.id.my_qianbao_lin);
        kabao = (LinearLayout) findViewById(R.id.my_kabao_lin);
        order = (LinearLayout) findViewById(R.id.my_order_lin);
        youhui_quan = (LinearLayout) findViewById(R.id.my_youhuiquan_lin);
        wenti = (LinearLayout) findViewById(R.id.my_wenti_lin);
        set = (LinearLayout) findViewById(R.id.my_set_lin);
        shiming_image = (ImageView) findViewById(R.id.shiming_image);

        shiming_panduan = (RelativeLayout) findViewById(R.id.shiming_panduan);

        user_phone.setText(userPhone);
        // This formatted value replaces the raw number set just above, so it is what the user
        // sees.
        user_phone.setText(Utils.getPhone(userPhone));
    }

    /**
     * Every row routes to this activity's onClick, which tells them apart by view id.
     */
    private void initListeners() {
        tuiguang_earnmoney.setOnClickListener(this);
        qianbao.setOnClickListener(this);
        kabao.setOnClickListener(this);
        order.setOnClickListener(this);
        youhui_quan.setOnClickListener(this);
        set.setOnClickListener(this);
        shiming_panduan.setOnClickListener(this);
        wenti.setOnClickListener(this);
        ui_back.setOnClickListener(this);
    }

    private void initImageLoader() {
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        // Loading, empty-URI and failure all show the same drawable. RGB_565 uses 2 bytes per
        // pixel instead of 4, so a 100x100 bitmap takes 20,000 bytes.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.youfenqi_title_sliding) // resource or drawable
                .showImageForEmptyUri(R.drawable.youfenqi_title_sliding) // resource or drawable
                .showImageOnFail(R.drawable.youfenqi_title_sliding) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onClick(View v) {
        // Each navigation case starts its screen first and then records a Umeng event named after
        // the row.
        switch (v.getId()){
            case R.id.ui_back:
                finish();
                break;
            case R.id.shiming_panduan:
                // No screen opens here. The flag makes the verification response choose between
                // the form and the details screen.
                shiming_code = "1";
                // 实名认证
                initShiMing();
                break;
            case R.id.my_tuigguang_earnmoney_lin:
                Intent i = new Intent(WoDeActivity.this, TuiGuangEarnMoneyActivity.class);
                startActivity(i);
                MobclickAgent.onEvent(WoDeActivity.this,"我的_分润收益");
                break;
            case R.id.my_qianbao_lin:
                Intent zichan = new Intent(WoDeActivity.this, MyQianBaoActivity.class);
                startActivity(zichan);
                MobclickAgent.onEvent(WoDeActivity.this,"我的_钱包");
                break;
            case R.id.my_kabao_lin:
                Intent kabao = new Intent(WoDeActivity.this,MyCardBaoActivity.class);
                startActivity(kabao);
                MobclickAgent.onEvent(WoDeActivity.this,"我的_卡包");
                break;
            case R.id.my_order_lin:
                Intent order = new Intent(WoDeActivity.this, MyOrderNewActivity.class);
                startActivity(order);
                MobclickAgent.onEvent(WoDeActivity.this,"我的_订单");
                break;
            case R.id.my_youhuiquan_lin:
                Intent youhuiquan = new Intent(WoDeActivity.this, MyYouHuiQuanActivityTwo.class);
                startActivity(youhuiquan);
                MobclickAgent.onEvent(WoDeActivity.this,"我的_优惠券");
                break;
            case R.id.my_wenti_lin:
                // ProductWebView receives a page title under the "baoxian" key and the help page
                // URL.
                Intent intent = new Intent(WoDeActivity.this,ProductWebView.class);
                intent.putExtra("baoxian","常见问题");
                intent.putExtra("url","http://app.example/weixin/mainpage/help_30.html");
                startActivity(intent);
                MobclickAgent.onEvent(WoDeActivity.this,"我的_常见问题");
                break;
            case R.id.my_set_lin:
                Intent set = new Intent(WoDeActivity.this,SetActivity.class);
                startActivity(set);
                MobclickAgent.onEvent(WoDeActivity.this,"我的_设置");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so network changes trigger requests only
        // while the page is visible. The two calls must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver();
        MobclickAgent.onPageStart("我的界面"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("我的界面");
        // Balances the registration in onResume.
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added to the activity stack, so a later logOut does not
        // try to finish this destroyed activity.
        ActivityStackControlUtil.remove(WoDeActivity.this);
    }

    private void registerReceiver(){
        // This no-argument helper overloads Activity.registerReceiver and passes the shared
        // receiver and filter to the framework method.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver,filter);
    }

    private void unregisterReceiver(){
        // Calls the framework method with the same receiver instance that was registered, which is
        // required for unregistering to succeed.
        unregisterReceiver(receiver);
    }
}
