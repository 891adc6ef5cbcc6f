/*
 * Runs the red-packet withdrawal screen. On every resume it fetches the withdrawable total, shown
 * as the hint of the amount field, and the user's verified bank card, shown in the card row. It
 * then checks a typed amount against that total before handing off to payment-password entry. Both
 * loads use the session token read once in onCreate and keep their results in totalMoney and
 * cardId, which the confirm path reads later. Confirming first asks the server whether a payment
 * password exists, then opens either the password-setup screen or the password-entry screen and
 * finishes this one. Login-expiry codes from the total or card load log the user out and open the
 * login screen.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.bankCardRefuel.PayPassWordActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoTiXianActivity extends Activity implements View.OnClickListener {
    private LinearLayout hongbao_tixian_go;
    private RelativeLayout zhuanchu_shuoming;
    private Button hongbao_sure_zhuanchu;
    /**
     * Bank codes matched by index against BankImg: entry i here pairs with drawable i there, so
     * both arrays must keep the same order and length.
     */
    private String[] bankCodeL = { "ICBC", "ABC", "BC", "CBC", "BOCM", "CEB", "CMSB", "SPDB", "GDB", "PAB", "CIB", "BOS" };
    private TextView hongbao_tixian_tv_bankName;
    private TextView hongbao_tixian_tv_bankNum;
    private ImageView image;
    /**
     * Logo drawables in the same order as bankCodeL, so adding a bank means adding to both arrays
     * at the same position.
     */
    public int[] BankImg                    = new int[] { R.drawable.paybank_gongshang, R.drawable.paybank_nongye, R.drawable.paybank_zhongguo,
                                                    R.drawable.paybank_jianshe, R.drawable.paybank_jiaotong, R.drawable.paybank_guangda,
                                                    R.drawable.paybank_minsheng, R.drawable.paybank_pufa, R.drawable.paybank_guangfa,
                                                    R.drawable.paybank_pingan, R.drawable.paybank_xingye, R.drawable.paybank_shanghai };
    /**
     * Id of the verified card from the last card load; it is null until that response arrives and
     * is sent with the amount to the password screen.
     */
    private String                           cardId;
    /**
     * Set in onCreate to the most recently created instance; the card load uses it as the Intent
     * context for the login redirect.
     */
    public static HongBaoTiXianActivity      instance;
    /**
     * Paging values for the total request; nothing here changes them, so the request always asks
     * for page 1 of size 10.
     */
    private int                              pageNum                                   = 1;
    private int                              pageSize                                  = 10;
    private EditText                         hongbao_tixian_et_money;
    private String                           token;
    private Context                          context                                   = this;
    /**
     * Withdrawable total as the server's string. It starts at "0", so a confirm before the load
     * finishes compares against zero and refuses any amount that passed the other checks.
     */
    private String                           totalMoney                                = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbao_tixian_act);
        // Registered in the shared activity stack so logOut can close it; onDestroy removes it
        // again.
        ActivityStackControlUtil.add(this);
        instance = this;
        // Read only once, so a token stored later while this screen is alive is not picked up.
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // Views must be bound before listeners are attached, because initListener dereferences
        // them.
        initViews();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, so returning from the explanation page refreshes the
        // total and the card; their callbacks can arrive in either order.
        initTotalMoney();
        initDatas();
    }

    /**
     * Requests the withdrawable total and shows it in the amount field's hint rather than filling
     * in the field itself.
     */
    private void initTotalMoney() {
        final RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        HttpAssist.get("https://app.fuelpay.example/service/app/getOpenRedList.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    Log.i("msg", "分页=" + content);
                    // An empty body, a JSON parse failure and a network failure all fall back to a
                    // zero hint, while totalMoney keeps its previous value.
                    if (TextUtils.isEmpty(content)) {
                        hongbao_tixian_et_money.setHint("本次可转出:0元");
                    } else {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(content);
                            // An empty object leaves both the hint and totalMoney untouched.
                            if (jo.length() == 0) {
                            } else {
                                String errorCode = jo.getString("errorCode");
                                if ("0".equals(errorCode)) {
                                    // Only errorCode "0" updates totalMoney; codes other than the
                                    // two login ones are ignored without a message.
                                    totalMoney = jo.getString("totalMoney");
                                    Log.i("msg", "打印出的TotalMoney值为====" + totalMoney);
                                    hongbao_tixian_et_money.setHint("本次可转出:" + totalMoney + "元");
                                } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                    Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                    ActivityStackControlUtil.logOut();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            hongbao_tixian_et_money.setHint("本次可转出:0元");
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                hongbao_tixian_et_money.setHint("本次可转出:0元");
            }

        });
    }

    /**
     * Loads the user's verified bank card; success here is errorCode "1", unlike the "0" the other
     * requests in this class check for.
     */
    private void initDatas() {
        final RequestParams params = new RequestParams();
        params.put("token", token);
        HttpAssist.get("https://app.fuelpay.example/service/app/getTrueCardInfo.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    Log.i("msg", "获取到我的卡包 银行卡的数据为===" + content);
                    if (TextUtils.isEmpty(content)) {
                    } else {
                        JSONObject jo;
                        try {
                            jo = new JSONObject(content);
                            String errorCode = jo.getString("errorCode");
                            if (errorCode.equals("1")) {
                                String cardnum = jo.getString("cardnum");
                                String bankCode = jo.getString("bankCode");
                                String bankName = jo.getString("bankName");
                                jo.getString("isDell");
                                cardId = jo.getString("cardId");
                                hongbao_tixian_tv_bankName.setText(bankName);
                                // Keeps the last four digits, e.g. 6222021234567890 becomes 7890.
                                cardnum = cardnum.substring(cardnum.length() - 4, cardnum.length());
                                hongbao_tixian_tv_bankNum.setText("尾号" + cardnum + "  储蓄卡");
                                // Linear scan of bankCodeL; an unknown code leaves the logo as the
                                // layout set it.
                                for (int i = 0; i < bankCodeL.length; i++) {
                                    if (bankCode.equals(bankCodeL[i])) {
                                        image.setImageResource(BankImg[i]);
                                    }
                                }
                            } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                ActivityStackControlUtil.logOut();
                                Intent intent = new Intent(instance, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Log.i("msg", "没有实名认证的银行卡");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.i("msg", "获取卡包  银行卡数据失败====" + content);
            }

        });
    }

    private void initListener() {
        hongbao_tixian_go.setOnClickListener(this);
        zhuanchu_shuoming.setOnClickListener(this);
        hongbao_sure_zhuanchu.setOnClickListener(this);
    }

    private void initViews() {
        hongbao_tixian_go = (LinearLayout) findViewById(R.id.hongbao_tixian_go);
        zhuanchu_shuoming = (RelativeLayout) findViewById(R.id.hongbao_zhuanchu_shuoming);
        hongbao_sure_zhuanchu = (Button) findViewById(R.id.hongbao_sure_zhuanchu);
        hongbao_tixian_et_money = (EditText) findViewById(R.id.hongbao_tixian_et_money);
        hongbao_tixian_tv_bankName = (TextView) findViewById(R.id.hongbao_tixian_tv_bankName);
        hongbao_tixian_tv_bankNum = (TextView) findViewById(R.id.hongbao_tixian_tv_bankNum);
        image = (ImageView) findViewById(R.id.hongbao_tixian_bankcard_im);
    }

    /**
     * Back closes the screen, the explanation row opens a help web page, and the confirm button
     * starts validation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hongbao_tixian_go:
                finish();
                break;
            case R.id.hongbao_zhuanchu_shuoming:
                Intent intent = new Intent(HongBaoTiXianActivity.this, ProductWebView.class);
                intent.putExtra("baoxian", "转出说明");
                intent.putExtra("url", "http://app.fuelpay.example/weixin/mainpage/help_17.html");
                startActivity(intent);
                break;
            case R.id.hongbao_sure_zhuanchu:
                initSureZhuanChu();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the typed amount before any network call. For example, "" or "." gets the
     * enter-amount toast, "2" or "1.5" is refused by the <= 2 check, "50" with totalMoney "30" is
     * refused as over the balance, and "50" with "80" goes on to isSetPayPassword.
     */
    private void initSureZhuanChu() {
        String et_money = hongbao_tixian_et_money.getText().toString();
        try {
            // Parses only to test the format; the string, not the float, is what gets passed on
            // later.
            Float.parseFloat(et_money);
        } catch (NumberFormatException e) {
            et_money = ""; // 不是数字（如“.”）时按未输入处理
        }
        // The "0" check compares text, so "0.0" gets past it and is then caught by the <= 2 test.
        if (TextUtils.isEmpty(et_money) || et_money.equals("0")) {
            Toast.makeText(context, "请输入正确的红包转出金额", Toast.LENGTH_SHORT).show();
        } else if (Float.parseFloat(et_money) <= 2) {
            Toast.makeText(HongBaoTiXianActivity.this, "输入的金额不能小于2元", Toast.LENGTH_SHORT).show();
        } else {
            float balance = Float.parseFloat(totalMoney);
            float etMoneyFlo = Float.parseFloat(et_money);
            if (etMoneyFlo > balance) {
                Toast.makeText(context, "输入的金额大于可提现的金额", Toast.LENGTH_SHORT).show();
            } else {
                isSetPayPassWord(et_money);
            }
        }

    }

    /**
     * Asks the server whether a payment password is set before the withdrawal continues; et_money
     * is final so the callback can forward it.
     */
    private void isSetPayPassWord(final String et_money) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        HttpAssist.get("https://app.fuelpay.example/service/app/hasSetPayPassword.app", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200) {
                    Log.i("msg", "获取到设置支付密码的数据为===" + content);
                    if (TextUtils.isEmpty(content)) {
                    } else {
                        JSONObject jo;
                        try {
                            jo = new JSONObject(content);
                            String errorCode = jo.getString("errorCode");
                            if (errorCode.equals("0")) {
                                Intent intent = new Intent(context, SetOrUpdatePassWordPhoneActivity.class);// 没有支付密码去设置支付密码
                                startActivity(intent);
                                finish();
                            } else {
                                Intent pwPay = new Intent(context, PayPassWordActivity.class);
                                pwPay.putExtra("payIntentState", 7); // 银行卡红包转出
                                pwPay.putExtra("money", et_money);
                                pwPay.putExtra("cardId", cardId);
                                pwPay.putExtra("title", "输入交易密码");
                                startActivity(pwPay);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.i("msg", "获取设置支付密码数据失败");
            }

        });
    }

    /**
     * Hides the soft keyboard when a press lands outside the focused text field; the event is
     * still passed on so the tap behaves normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point falls outside its
     * window-relative rectangle; the strict comparisons count a touch exactly on an edge as
     * outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean shouldHide = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                shouldHide = false;
            } else {
                shouldHide = true;
            }
        }
        return shouldHide;
    }

    private void hideKeyboard(IBinder token) {
        // Skips hiding when the view has no window token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate so the shared stack does not keep a destroyed activity.
        ActivityStackControlUtil.remove(this);
    }
}
