/*
 * Collects a six-character payment password and, depending on the integer payIntentState passed in
 * the launching Intent, sends it with that mode's extras to one of several server endpoints:
 * balance transfer-out, order payment, balance, oil-wallet or red-packet withdrawal, or unbinding
 * a fuel card. onCreate reads the saved token and the mode-specific extras into fields. These
 * fields are the shared state the request methods later read, so they are filled before any
 * password can be typed. When the entry reaches exactly six characters, the password view's
 * listener calls the request method for the current mode. Each request method shows a loading
 * dialog, sends an asynchronous GET, and on the reply either leaves for a result screen, shows the
 * remaining-attempts dialog or the locked-account prompt, or shows a toast.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.PaySueecesActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.wode.MyYuEActivity;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.dialog.GridPasswordView;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.KeyBoardUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *支付密码的页面
 *
 * */
public class PayPassWordActivity extends Activity implements View.OnClickListener{
    private RelativeLayout ui_back;
    private String title;
    private TextView titleContent;
    private GridPasswordView gridpassword;
    private TextView tv_title;
    private TextView forget_password;
    private TextView resume_input;
    /**
     * Holds the most recent wrong-password dialog, so the button listeners built in
     * payPassWordError dismiss that same instance.
     */
    private Dialog dialog;
    private ProgressDialog progressDialog;
    private String passwordStr;
    /**
     * Read once in onCreate from shared preferences, with an empty-string default, and sent as the
     * token parameter by every request.
     */
    private String token;
    /**
     * Mode 2 sends this as termId; mode 1 sends the same field under the parameter name orderId.
     */
    private String termId;
    private String yuanJiaMoney;
    private String yueMoney;
    /**
     * 0 when the extra is missing. In that case no extras are read and no branch of onChanged
     * matches, so a full entry sends nothing. Values 1 to 7 each select one request method.
     */
    private int payIntentState;
    /**
     * Read only for mode 1 and sent unchanged as the base parameter of the transfer-out request.
     */
    private String base;
    /**
     * Withdrawal amount as a string, read for modes 3, 4, 5 and 7 and sent as money without any
     * parsing.
     */
    private String money;
    /**
     * Identifies the card to withdraw to or to unbind; read for modes 3 to 7.
     */
    private String cardId;
    /**
     * Read only for mode 2 and forwarded as the type parameter of the payment request.
     */
    private String type;
    /**
     * Each request method puts a new dialog here, and that request's callbacks dismiss whatever
     * this field holds when the reply arrives. Because of that, only one request should be in
     * flight at a time.
     */
    private LoadingCustomProgressDialog loadingDialog;
    private ImageView saqian_back;
    private TextView saqian_tv1;
    private TextView saqian_tv2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pass_word);
        // Registers this screen with the shared activity stack. onDestroy removes it again, so the
        // two calls stay paired.
        ActivityStackControlUtil.add(this);
        //在onCreate中获取SharePreformance中的token值
        token = (String) SharedPreferencesUtils.getParam(PayPassWordActivity.this, "token", "");
        Intent intent = this.getIntent();//获取启动时带过来的值
        if (intent != null) {
            // Defaults to 0 when no mode extra is set. Every extra below is then left unread and
            // null.
            payIntentState = intent.getIntExtra("payIntentState", 0);
            /**判断是余额支付还是一般的支付传过来的基础参数不同
             *
             * 1、余额转账传过来的参数
             * 2、余额支付和一般支付传过来的参数
             * */
            if (payIntentState == 1) {
                // Mode 1 (balance transfer-out) needs title, termId and base only; money and
                // cardId stay null.
                title = intent.getStringExtra("title");
                termId = intent.getStringExtra("termId");
                base = intent.getStringExtra("base");
            }else if (payIntentState == 2) {
                title = intent.getStringExtra("title");
                // Mode 2 (ordinary payment) supplies the price and gift amounts, which onChanged
                // passes straight into PasswordPay.
                yuanJiaMoney = intent.getStringExtra("yuanJiaMoney");
                yueMoney = intent.getStringExtra("yueMoney");
                termId = intent.getStringExtra("termId");
                type = intent.getStringExtra("type");
            }else if (payIntentState == 3){
                title = intent.getStringExtra("title");
                // Modes 3, 4, 5 and 7 read the same title, money and cardId extras. Only the
                // request method that onChanged picks differs between them.
                money = intent.getStringExtra("money");
                cardId = intent.getStringExtra("cardId");
            }else if (payIntentState == 4){
                title = intent.getStringExtra("title");
                money = intent.getStringExtra("money");
                cardId = intent.getStringExtra("cardId");
            }else if (payIntentState == 5){
                title = intent.getStringExtra("title");
                money = intent.getStringExtra("money");
                cardId = intent.getStringExtra("cardId");
            }else if (payIntentState == 6){
                title = intent.getStringExtra("title");
                // Mode 6 (unbinding) carries no amount, only the card to remove.
                cardId = intent.getStringExtra("cardId");
            }else if (payIntentState == 7){
                title = intent.getStringExtra("title");
                money = intent.getStringExtra("money");
                cardId = intent.getStringExtra("cardId");
            }
        }
        // initViews must run after the extras are read because it copies title into the header.
        // initListeners must follow initViews because it uses ui_back, which initViews looks up.
        initViews();
        initListeners();
    }

    /**
     * Only the back area uses this activity as its click listener. The password grid reports
     * through passlistener instead.
     */
    private void initListeners() {
        //1.设置点击事件
        ui_back.setOnClickListener(this);
    }

    /**
     * Looks up the header and password views by id and attaches passlistener, so every change
     * typed into the grid reaches the request dispatch.
     */
    private void initViews() {
        //1.一些控件的初始化

        //返回键
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);

        //页面标题
        TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
        // If the mode read no title, title is null here and the header shows no text.
        ui_title_content.setText(title);

        //在页面中间显示的标题
        titleContent = (TextView) findViewById(R.id.pay_password_tv_title_content);
        //输入支付密码的控件
        gridpassword = (GridPasswordView) findViewById(R.id.password);

        //设置输入监听事件
        gridpassword.setOnPasswordChangedListener(passlistener);
    }


    @Override
    public void onClick(View v) {
        // Only the back area is routed here, so no other id has a case.
        switch (v.getId()){
            case R.id.ui_back://点击返回键进入之前的页面
                // Leaves without sending anything, returning to whichever screen launched this
                // one.
                finish();
                break;

        }
    }

    // 设置点击输入密码的事件监听器
    GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
        //获得密码
        @Override
        public void onMaxLength(String psw) {
            // Only stores the completed entry. Requests are started from onChanged, not from here.
            passwordStr = psw;
        }
        /**
         *一些回调方法
         *
         * **/
        @Override
        public void onChanged(String psw) {
            //如果密码等于6的时候
            if (psw.length() == 6){
                /**
                 * 逻辑处理
                 * **/
                //余额转账
                if (payIntentState == 1){
                    // Reached each time the entry becomes exactly six characters. Shorter entries
                    // do nothing. Both wrong-password paths clear the grid, so typing six
                    // characters again sends a fresh request.
                    zhuanchuOrYue(psw);
                    //一般的支付
                }else if (payIntentState == 2){
                    // Passes the price and gift strings read for mode 2. PasswordPay adds termId
                    // and type from the fields itself.
                    PasswordPay(yuanJiaMoney,yueMoney,psw);
                    //余额提现到银行卡
                }else if (payIntentState == 3){
                  // Withdraws balance to a bank card using the money and cardId read in onCreate.
                  yueTiXianToBankCard(psw);
                    //余额提现到加油卡
                }else if (payIntentState == 4){
                   // yueToFuelCard sends the same parameters as yueTiXianToBankCard to the same
                   // withdrawal endpoint, so only cardId tells the server which card receives the
                   // money.
                   yueToFuelCard(psw);
                    //储油钱包提现到加油卡
                }else if (payIntentState == 5){
                    // Mode 5 withdraws from the oil wallet rather than the balance.
                    oilMoneyToFuelCard(psw);
                    //解绑加油卡
                }else if (payIntentState == 6){
                    // Mode 6 unbinds the card in cardId. Its success code differs from the other
                    // requests.
                    jiebangCard(psw);
                    //红包提现到银行卡
                }else if (payIntentState == 7){
                    // Mode 7 withdraws red-packet funds to the bank card in cardId.
                    hongBaoTiXianBankCard(psw);
                }
            }
        }
    };

    /**
     * 支付密码支付
     *
     * */
    private void PasswordPay(String price, String gift, String payPassword) {
        //在这一段进行网络请求
        loadingDialog = new LoadingCustomProgressDialog(PayPassWordActivity.this);
        // The loading dialog goes up before the request. Every branch of the callbacks dismisses
        // it, so any branch added later must dismiss it as well.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token",token);
        // Only this payment request sends an os parameter; the other requests omit it.
        params.put("os","android");
        params.put("price",price);
        params.put("gift", gift);
        params.put("payPassword",payPassword);
        params.put("termId",termId);
        params.put("type", type);
        // Sends the parameters with GET through the app's HttpAssist wrapper. The handler's
        // callbacks touch views directly, relying on the async library to deliver them on the
        // thread that started the request.
        HttpAssist.get("https://app.oilpay.example/service/currentOrderPay/pay.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Only a 200 reply is processed. Any other status that reaches onSuccess runs no
                // branch here.
                if (statusCode==200){
                    Log.i("aaa", "银行卡密码支付成功");
                    Log.i("aaa", "转出到余额=" + content);
                    // An empty body gets the same check-network toast as a transport failure.
                    if (TextUtils.isEmpty(content)) {
                        loadingDialog.dismiss();
                        Toast.makeText(PayPassWordActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject json = new JSONObject(content);
                            // getString throws JSONException when errorCode is missing, which
                            // sends control to the catch below.
                            String errorCode = json.getString("errorCode");//返回的错误码
                            // In this request, the string "0" means success.
                            if ("0".equals(errorCode)){

                                // Sets the shared static flag OtherConstant.SAQIAN_STATE to 1, and
                                // only on a successful payment.
                                OtherConstant.SAQIAN_STATE = 1;
                                // Writes the product and payment-method labels into shared
                                // preferences just before opening PaySueecesActivity. The Intent
                                // itself carries no extras.
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "shangpin", "储油赚钱");
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "payFangshi", "余额支付");
                                Intent intent = new Intent(PayPassWordActivity.this, PaySueecesActivity.class);
                                startActivity(intent);
                                // finish only marks the activity to close, so the dismiss that
                                // follows still runs in this callback.
                                finish();
                                loadingDialog.dismiss();
                            }else if ("603".equals(errorCode)){//支付密码错误

                                // Code 603 means a wrong password. times is the remaining-attempts
                                // count as a string and is compared literally with "0".
                                String times = json.getString("times");
                                if ("0".equals(times)){
                                    loadingDialog.dismiss();
                                    // With no attempts left, the locked-account prompt is shown
                                    // and the grid is cleared.
                                    payPassWordTiShi();
                                } else {//如果有次数

                                    loadingDialog.dismiss();
                                    // For example, times = "2" makes the dialog title say that two
                                    // more tries remain.
                                    payPassWordError(PayPassWordActivity.this, times);
                                }
                            } else {
                                loadingDialog.dismiss();
                                // For any other code the server's own errorMessage is shown. If
                                // that field is missing, getString throws into the catch.
                                Toast.makeText(PayPassWordActivity.this, json.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure only dismisses the dialog and logs the stack trace.
                            // No message is shown, and the grid keeps its six characters.
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }
            }
            @Override
            public void onFailure(Throwable throwable, String content) {
                // On a transport failure the typed password stays in the grid. Changing it back to
                // six characters sends the request again.
                Toast.makeText(PayPassWordActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 储油钱包提现
     *
     * */
    protected void oilMoneyToFuelCard(String psw) {
        // Follows the same pattern as PasswordPay: show the loader, send the request, and dismiss
        // the loader in every branch.
        loadingDialog = new LoadingCustomProgressDialog(PayPassWordActivity.this);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("payPassword", psw);
        params.put("money", money);
        params.put("cardId", cardId);
        // Oil-wallet withdrawal sends token, payPassword, money and cardId, with no os or termId.
        HttpAssist.get("https://app.oilpay.example/service/app/oilWithdraw.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(content)) {
                        loadingDialog.dismiss();
                        Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("msg", "余额提现到银行卡:" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            String errorCode = json.getString("errorCode");
                            if ("0".equals(errorCode)) {
                                // On success the server's errorMessage text serves as the
                                // confirmation toast.
                                String errorMessage = json.getString("errorMessage");
                                Toast.makeText(PayPassWordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                // Uses the same balance labels as PasswordPay, but does not touch
                                // SAQIAN_STATE.
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "shangpin", "储油赚钱");
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "payFangshi", "余额支付");
                                Intent intent = new Intent(PayPassWordActivity.this, PaySueecesActivity.class);
                                startActivity(intent);
                                finish();
                                loadingDialog.dismiss();
                            } else if ("603".equals(errorCode)) {//支付密码错误

                                String times = json.getString("times");
                                if ("0".equals(times)) {
                                    loadingDialog.dismiss();
                                    payPassWordTiShi();
                                } else {//如果有次数

                                    loadingDialog.dismiss();
                                    // Passes the remaining count on as received, so the dialog can
                                    // show how many tries are left.
                                    payPassWordError(PayPassWordActivity.this, times);
                                }
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(PayPassWordActivity.this, json.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable throwable, String content) {
                loadingDialog.dismiss();
                Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 余额提现到加油卡
     *
     * */

    protected void yueToFuelCard(String psw) {
        loadingDialog = new LoadingCustomProgressDialog(PayPassWordActivity.this);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("payPassword", psw);
        params.put("money", money);
        params.put("cardId", cardId);
        // Uses the same endpoint and parameter set as yueTiXianToBankCard.
        HttpAssist.get("https://app.oilpay.example/service/app/balanceWithdraw.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(content)) {
                        loadingDialog.dismiss();
                        Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("msg", "余额提现到加油卡:" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            String errorCode = json.getString("errorCode");
                            if ("0".equals(errorCode)) {
                                // On success, the server's errorMessage field carries the
                                // confirmation text shown in the toast.
                                String errorMessage = json.getString("errorMessage");
                                Toast.makeText(PayPassWordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "shangpin", "储油赚钱");
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "payFangshi", "余额支付");
                                // The two balance-withdrawal paths also store an isPayTv
                                // preference before opening PaySueecesActivity; the oil-wallet and
                                // red-packet paths do not.
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "isPayTv", "提现成功");
                                Intent intent = new Intent(PayPassWordActivity.this, PaySueecesActivity.class);
                                startActivity(intent);
                                finish();
                                loadingDialog.dismiss();
                            } else if ("603".equals(errorCode)) {//支付密码错误

                                String times = json.getString("times");
                                if ("0".equals(times)) {
                                    loadingDialog.dismiss();
                                    payPassWordTiShi();
                                } else {//如果有次数
                                    loadingDialog.dismiss();
                                    payPassWordError(PayPassWordActivity.this, times);
                                }
                            } else {
                                loadingDialog.dismiss();
                                // Any code other than 0 or 603 shows the server's message for a
                                // long duration.
                                Toast.makeText(PayPassWordActivity.this, json.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable throwable, String content) {
                loadingDialog.dismiss();
                Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 余额提现到银行卡网络请求
     *
     * */
    protected void yueTiXianToBankCard(String psw) {
        loadingDialog = new LoadingCustomProgressDialog(PayPassWordActivity.this);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("payPassword", psw);
        params.put("money", money);
        params.put("cardId", cardId);
        // Sends money and cardId exactly as they arrived in the launching Intent.
        HttpAssist.get("https://app.oilpay.example/service/app/balanceWithdraw.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(content)) {
                        loadingDialog.dismiss();
                        Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("msg", "余额提现到银行卡:" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            String errorCode = json.getString("errorCode");
                            if ("0".equals(errorCode)) {
                                String errorMessage = json.getString("errorMessage");
                                Toast.makeText(PayPassWordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "shangpin", "储油赚钱");
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "payFangshi", "余额支付");
                                // Stores the same three preferences as yueToFuelCard before
                                // opening the success screen.
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "isPayTv", "提现成功");
                                Intent intent = new Intent(PayPassWordActivity.this, PaySueecesActivity.class);
                                startActivity(intent);
                                finish();
                                loadingDialog.dismiss();
                            } else if ("603".equals(errorCode)) {//支付密码错误

                                String times = json.getString("times");
                                if ("0".equals(times)) {
                                    loadingDialog.dismiss();
                                    payPassWordTiShi();
                                } else {//如果有次数
                                    loadingDialog.dismiss();
                                    // As in the other requests, 603 with a count above zero opens
                                    // the retry dialog instead of a toast.
                                    payPassWordError(PayPassWordActivity.this, times);
                                }
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(PayPassWordActivity.this, json.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable throwable, String content) {
                loadingDialog.dismiss();
                Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 红包提现到银行卡网络请求
     *
     * */
    protected void hongBaoTiXianBankCard(String psw) {
        loadingDialog = new LoadingCustomProgressDialog(PayPassWordActivity.this);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("payPassword", psw);
        params.put("money", money);
        params.put("cardId", cardId);
        // Red-packet withdrawal takes the same four parameters as the balance withdrawals but
        // calls a different endpoint.
        HttpAssist.get("https://app.oilpay.example/service/app/redMoneyWithdraw.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(content)) {
                        loadingDialog.dismiss();
                        Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("msg", "红包提现到银行卡:" + content);
                        try {
                            JSONObject json = new JSONObject(content);
                            String errorCode = json.getString("errorCode");
                            if ("0".equals(errorCode)) {
                                String errorMessage = json.getString("errorMessage");
                                Toast.makeText(PayPassWordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                // Stores the red-packet label for both the product and the payment
                                // method, instead of the balance labels.
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "shangpin", "红包收益");
                                SharedPreferencesUtils.setParam(PayPassWordActivity.this, "payFangshi", "红包收益");
                                Intent intent = new Intent(PayPassWordActivity.this, PaySueecesActivity.class);
                                startActivity(intent);
                                finish();
                                loadingDialog.dismiss();
                            } else if ("603".equals(errorCode)) {//支付密码错误

                                String times = json.getString("times");
                                if ("0".equals(times)) {
                                    loadingDialog.dismiss();
                                    payPassWordTiShi();
                                } else {//如果有次数
                                    loadingDialog.dismiss();
                                    payPassWordError(PayPassWordActivity.this, times);
                                }
                            } else {
                                loadingDialog.dismiss();
                                // Unrecognised codes show the server's errorMessage, as in the
                                // other withdrawals.
                                Toast.makeText(PayPassWordActivity.this, json.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                loadingDialog.dismiss();
                Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //余额转账的网络请求
    private void zhuanchuOrYue(String payPassword){
        // Transfer-out follows the same loader lifecycle as the other requests.
        loadingDialog = new LoadingCustomProgressDialog(PayPassWordActivity.this);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("payPassword", payPassword);
        params.put("base", base);
        // The termId extra read for mode 1 is sent under the parameter name orderId.
        params.put("orderId", termId);
        HttpAssist.get("https://app.oilpay.example/service/app/transferOut.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(content)) {
                        loadingDialog.dismiss();
                        Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("msg", "转出到余额:" + content);
                        try {

                            JSONObject json = new JSONObject(content);
                            String errorCode = json.getString("errorCode");

                            if ("0".equals(errorCode)) {
                                // Success opens MyYuEActivity rather than PaySueecesActivity, and
                                // no preferences are written.
                                Intent intent = new Intent(PayPassWordActivity.this, MyYuEActivity.class);
                                startActivity(intent);
                                finish();
                                // Also finishes the ZhuanchuOrYueActivity instance held in its
                                // static instans field, so that screen is closed along with this
                                // one.
                                ZhuanchuOrYueActivity.instans.finish();
                                loadingDialog.dismiss();
                            } else if ("603".equals(errorCode)) {//支付密码错误

                                String times = json.getString("times");
                                if ("0".equals(times)) {
                                    loadingDialog.dismiss();
                                    payPassWordTiShi();
                                } else {//如果有次数
                                    loadingDialog.dismiss();
                                    payPassWordError(PayPassWordActivity.this, times);
                                }

                            }else if ("1501".equals(errorCode)) {
                                // Only this flow checks 1501. It shows a fixed once-a-month
                                // withdrawal message instead of the server's text.
                                loadingDialog.dismiss();
                                Toast.makeText(PayPassWordActivity.this,"一个月只能提现一次",Toast.LENGTH_LONG).show();
                            } else {
                                loadingDialog.dismiss();
                                // All other codes fall back to the server's errorMessage.
                                Toast.makeText(PayPassWordActivity.this,json.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }
            }
            @Override
            public void onFailure(Throwable throwable, String content) {
                loadingDialog.dismiss();
                Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解绑加油卡
     *
     *
     * */
    private void jiebangCard(String payPassword){
        loadingDialog = new LoadingCustomProgressDialog(PayPassWordActivity.this);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("cardId", cardId);
        params.put("payPassword", payPassword);
        // Unbinding sends only token, cardId and payPassword, with no amount.
        HttpAssist.get("https://app.oilpay.example/service/app/removeCardByCardId.app", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if (statusCode == 200) {
                            Log.i("msg", "输出解绑的数据为"+content);
                            if (TextUtils.isEmpty(content)) {
                                loadingDialog.dismiss();
                                Toast.makeText(PayPassWordActivity.this, "请检查网络",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(content);
                                    String errorCode = jo.getString("errorCode");
                                    // This endpoint reports success as "1", unlike the "0" the
                                    // other requests check.
                                    if (errorCode.equals("1")) {
                                        // Success shows a toast and returns to the previous
                                        // screen, without opening a result page.
                                        Toast.makeText(PayPassWordActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                        loadingDialog.dismiss();
                                    }else if ("603".equals(errorCode)) {//支付密码错误

                                        String times = jo.getString("times");
                                        if ("0".equals(times)) {
                                            loadingDialog.dismiss();
                                            payPassWordTiShi();
                                        } else {//如果有次数
                                            loadingDialog.dismiss();
                                            payPassWordError(PayPassWordActivity.this, times);
                                        }
                                    } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                        // Codes 1011 and 1012 call ActivityStackControlUtil.logOut
                                        // and then open LoginActivity, closing this screen.
                                        ActivityStackControlUtil.logOut();
                                        Intent intent = new Intent(PayPassWordActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                        loadingDialog.dismiss();
                                    } else {
                                        loadingDialog.dismiss();
                                        // Every other code gets a fixed unbind-failed toast. The
                                        // server's message is not shown in this flow.
                                        Toast.makeText(PayPassWordActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String content) {
                        // Logs the failure body before the loader is dismissed and the network
                        // toast is shown.
                        Log.i("msg","解绑失败"+content);
                        loadingDialog.dismiss();
                        Toast.makeText(PayPassWordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();


                    }
                });

    }

    //****************************这是支付密码错误的弹框************************//
    public void  payPassWordError(Context context, String inputCount){
        // Each call builds a new dialog and stores it in the shared field, which the two button
        // listeners below dismiss.
        dialog = new Dialog(context,R.style.FullScreenDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.pay_password_error_dialog, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(v, params);
        // Outside taps do not close it, so the user is steered to retry or forgot-password.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        forget_password = (TextView) v.findViewById(R.id.pay_password_error_dialog_tv_forget_password);
        resume_input = (TextView) v.findViewById(R.id.pay_password_error_dialog_tv_resume_input);
        tv_title = (TextView) v.findViewById(R.id.pay_password_error_dialog_tv_title);

        // inputCount is inserted as received. For example, "3" produces a title saying three tries
        // remain.
        tv_title.setText("支付密码不正确，你还可以输入" + inputCount + "次");

        resume_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the grid first means the next six characters form a new entry and
                // trigger a new request.
                gridpassword.clearPassword();
                dialog.dismiss();
                // Reopens the soft keyboard on the grid so the user can type again straight away.
                KeyBoardUtils.openKeyGridPasswordViewBord(gridpassword, PayPassWordActivity.this);
            }
        });
        forget_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 跳转到忘记支付密码的页面
                Intent intent = new Intent(PayPassWordActivity.this, SetOrUpdatePassWordPhoneActivity.class);
                // Opens the set-or-update password screen and closes this one, so the pending
                // operation is abandoned.
                startActivity(intent);
                dialog.dismiss();
                finish();
            }

        });
        dialog.show();
    }

    //**********************这是支付密码输入次数用完、帐户被锁定的提示框************//
    private void payPassWordTiShi() {
        // A local dialog that is not kept in a field. Tapping outside it closes it.
        Dialog dialog_tishi = new Dialog(this, R.style.FullScreenDialog);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.add_oilcard_tishi, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog_tishi.addContentView(v, params);
        dialog_tishi.setCanceledOnTouchOutside(true);
        TextView tv1 = (TextView) v.findViewById(R.id.tv1);
        // Reuses a two-line prompt layout, sets the locked-account text on the first line, and
        // hides the second.
        tv1.setText("您的帐户因为输入错误已被锁定,可以选择忘记密码找回");
        TextView tv2 = (TextView) v.findViewById(R.id.tv2);

        tv2.setVisibility(View.GONE);
        // Empties the grid, so no stale six-character entry remains behind the prompt.
        gridpassword.clearPassword();
        dialog_tishi.show();
    }

    /**
     * 从活动栈中移除当前页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the activity stack it joined in onCreate.
        ActivityStackControlUtil.remove(this);
    }

    //统计浏览页面
    @Override
    protected void onResume() {
        super.onResume();
        // Page name and session timing are reported separately. onPause ends both under the same
        // page name.
        MobclickAgent.onPageStart("支付密码界面"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same page name as onResume so the analytics agent pairs the start and end.
        MobclickAgent.onPageEnd("支付密码界面");
        MobclickAgent.onPause(this);
    }
}
