/*
 * Lets a signed-in user change the login password in two steps. First the user requests a
 * verification code for the phone number in an editable field. Then the user submits that code
 * together with a new password typed twice. onCreate reads the saved token and phone before
 * initViews, which prefills the field with that phone, and initListeners runs after it because it
 * needs the views already found. Both network calls go through HttpAssist.get, and in either
 * response an errorCode of "1011" or "1012" logs the user out and opens GuidePageActivity.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.AuthorCodeButtonHelper;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoreSafeCenterModifyLoginPwd extends Activity implements View.OnClickListener {
    private EditText tv_phone;
    /**
     * Starts as the saved userPhone, but GetCode overwrites it with whatever the field holds when
     * the button is tapped.
     */
    private String phone;
    /**
     * Sent only with the password update, not with the code request; it is "" when nothing was
     * saved under "token".
     */
    private String token;
    private Button get_code, sure;
    private EditText get_phone_code, new_password, sure_new_password;
    private Context context = this;
    private ImageView yan, yan_two;
    /**
     * true means the next tap on yan reveals new_password, and each tap flips it; isChecked2 does
     * the same for yan_two and sure_new_password.
     */
    private boolean isChecked = true;
    private boolean isChecked2 = true;
    private LinearLayout back;
    /**
     * Filled from the input fields each time SureLoginPwd runs.
     */
    private String modify_newpwd, sure_password, getCode_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymore_safecenter_modify_pwd);
        // Registers this screen in the shared activity stack so that
        // ActivityStackControlUtil.logOut can reach it; onDestroy removes it again.
        ActivityStackControlUtil.add(this);
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        phone = (String) SharedPreferencesUtils.getParam(context, "userPhone", "");
        // initViews must run first, because initListeners attaches listeners to the views it
        // finds.
        initViews();
        initListeners();
    }

    private void initListeners() {
        get_code.setOnClickListener(this);
        sure.setOnClickListener(this);
        back.setOnClickListener(this);
        yan.setOnClickListener(this);
        yan_two.setOnClickListener(this);
    }

    private void initViews() {
        // The phone is shown in an editable field, so the user can request the code for a
        // different number.
        tv_phone = (EditText) findViewById(R.id.one);
        tv_phone.setText(phone);
        get_code = (Button) findViewById(R.id.get_code);
        sure = (Button) findViewById(R.id.sure_modify_login_password);
        get_phone_code = (EditText) findViewById(R.id.setting_pay_et_code);
        back = (LinearLayout) findViewById(R.id.back);
        yan = (ImageView) findViewById(R.id.yan);
        yan_two = (ImageView) findViewById(R.id.yan_two);
        new_password = (EditText) findViewById(R.id.new_password);
        sure_new_password = (EditText) findViewById(R.id.sure_new_password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yan:// 显示隐藏密码
                if (isChecked) {
                    new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    yan.setImageResource(R.drawable.im_pwd_invisible);
                    // Puts the cursor back at the end of the text after the display mode changes.
                    new_password.setSelection(new_password.getText().length());
                    isChecked = false;
                } else {
                    new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    yan.setImageResource(R.drawable.im_pwd_visible);
                    new_password.setSelection(new_password.getText().length());
                    isChecked = true;
                }
                break;
            case R.id.get_code:// 获取验证码
                GetCode();
                break;
            case R.id.yan_two:
                if (isChecked2) {
                    sure_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    yan_two.setImageResource(R.drawable.im_pwd_invisible);
                    sure_new_password.setSelection(sure_new_password.getText().length());
                    isChecked2 = false;
                } else {
                    sure_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    yan_two.setImageResource(R.drawable.im_pwd_visible);
                    sure_new_password.setSelection(sure_new_password.getText().length());
                    isChecked2 = true;
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.sure_modify_login_password:// 确认修改
                SureLoginPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void GetCode() {
        phone = tv_phone.getText().toString();
        // Both checks must pass, so a 10-digit input is rejected even if Utils.isMobileNO accepts
        // it.
        if (!Utils.isMobileNO(phone) || phone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // When there is no connection, nothing happens and no message is shown.
            if (Utils.isConnect(context)) {
                // The countdown helper is built before the request but started only when errorCode
                // is "0", so a failed request leaves the button idle; its finish listener restores
                // the button label.
                final AuthorCodeButtonHelper helper = new AuthorCodeButtonHelper(get_code, "", 60, 1);
                helper.setOnFinishListener(new AuthorCodeButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        get_code.setText(R.string.get_author_code);
                    }
                });
                RequestParams params = new RequestParams();
                params.put("phone", phone);
                HttpAssist.get("https://app.lender.example/service/app/captcha.app", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // A non-200 status or any other errorCode is ignored without a message,
                        // and a parse error is only printed.
                        if (statusCode == 200) {
                            try {
                                JSONObject jo = new JSONObject(content);
                                String errorCode = jo.getString("errorCode");
                                if ("0".equals(errorCode)) {
                                    helper.start();
                                    get_code.setEnabled(false);
                                } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                    Toast.makeText(MyMoreSafeCenterModifyLoginPwd.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                    ActivityStackControlUtil.logOut();
                                    Intent intent = new Intent(MyMoreSafeCenterModifyLoginPwd.this, GuidePageActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A transport failure shows a toast; the helper was never started, so the
                        // button stays usable.
                        Toast.makeText(context, "获取验证码失败..", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 确认修改登录密码
     */
    private void SureLoginPwd() {
        modify_newpwd = new_password.getText().toString();
        sure_password = sure_new_password.getText().toString();
        getCode_et = get_phone_code.getText().toString();
        // Checks run in order: code, then password length, then match. Only the first failure
        // shows a toast; for example, code "12345" stops here even if the passwords differ.
        if (TextUtils.isEmpty(getCode_et) || getCode_et.length() < 6) {
            Toast.makeText(context, "请输入正确验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(modify_newpwd) || modify_newpwd.length() < 6) {
            // Only the 6-character minimum is checked here.
            Toast.makeText(this, "登录密码必须是6-16位数字或字母", Toast.LENGTH_SHORT).show();
        } else if (!modify_newpwd.equals(sure_password)) {
            Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("code", getCode_et);
            // sure_password equals modify_newpwd at this point, because the previous branch
            // guarantees it.
            params.put("newPassword", sure_password);
            HttpAssist.get("https://app.lender.example/service/app/updatePassword.app", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    // A non-200 status or an empty body makes the handler return without any
                    // feedback.
                    if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jo = new JSONObject(content);
                            // A body of "{}" returns silently.
                            if (jo.length() == 0) {
                                return;
                            } else {
                                final String errorCode = jo.getString("errorCode");
                                // getString throws when "errorMessage" is absent, and the catch
                                // below then swallows it, so a response lacking that key shows
                                // nothing even when errorCode is "0".
                                String errorMessage = jo.getString("errorMessage");
                                if (errorCode.equals("0")) {
                                    Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
                                    // Opens the safety screen on success; this activity is not
                                    // finished here.
                                    Intent i = new Intent(context, MyMorePersonSafeActivity.class);
                                    startActivity(i);
                                } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
                                    Toast.makeText(MyMoreSafeCenterModifyLoginPwd.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                    ActivityStackControlUtil.logOut();
                                    Intent intent = new Intent(MyMoreSafeCenterModifyLoginPwd.this, GuidePageActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else
                                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Called for transport or HTTP-level failures, not for error codes inside a
                    // successful response.
                    Toast.makeText(context, "对不起,修改密码失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
