/*
 * Resets a forgotten password in two steps. First the user requests a verification code for a
 * phone number. Then the user submits the phone, the 6-character code and a new password entered
 * twice. Each step is a GET request built with RequestParams and answered through an
 * AsyncHttpResponseHandler. The code request also starts an AuthorCodeButtonHelper on the request
 * button once the server answers 200. Two eye icons independently toggle plain-text display of the
 * password and confirmation fields, each tracked by its own boolean. A reply with errorCode 0
 * finishes the activity.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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

/**
 * 忘记密码界面。
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {
    private LinearLayout forget_back;
    private EditText et_phone_forget;// 获取输入手机号
    private Button get_forget_pwd, sure_forget_pwd_btn;
    private EditText et_forget_pwd, et_pwd, et_sure_pwd;
    private ImageView yan, yan_two;
    /**
     * Initialised from this at construction, and used as the Context for toasts and the
     * preferences read.
     */
    private Context context = ForgetPwdActivity.this;
    // 输入的手机号
    private String pho;
    // 获取到的验证码
    private String author_code;
    /**
     * forget_pwd and sure_forget_pwd hold the new password and its confirmation as read on the
     * latest submit attempt.
     */
    private String forget_pwd;
    private String sure_forget_pwd;
    private String token;
    /**
     * True while the password field is masked, which is its starting state. Each tap on the first
     * eye icon flips it.
     */
    private boolean isChecked = true;
    /**
     * Same flag for the confirmation field and the second eye icon.
     */
    private boolean isChecked2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_act);
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        ActivityStackControlUtil.add(this);
        initViews();
        initListeners();
    }

    private void initListeners() {
        forget_back.setOnClickListener(this);
        get_forget_pwd.setOnClickListener(this);
        sure_forget_pwd_btn.setOnClickListener(this);
        yan.setOnClickListener(this);
        yan_two.setOnClickListener(this);

    }

    private void initViews() {
        forget_back = (LinearLayout) findViewById(R.id.forget_back);
        et_phone_forget = (EditText) findViewById(R.id.et_forget_phone);
        get_forget_pwd = (Button) findViewById(R.id.get_code_forget_pwd);
        sure_forget_pwd_btn = (Button) findViewById(R.id.sure_password);
        et_forget_pwd = (EditText) findViewById(R.id.forget_pwd_et_code);
        yan = (ImageView) findViewById(R.id.yan);
        yan_two = (ImageView) findViewById(R.id.yan_two);
        et_pwd = (EditText) findViewById(R.id.forget_password);
        et_sure_pwd = (EditText) findViewById(R.id.sure_forget_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.yan:
            // Masked fields switch to plain text with the "invisible" icon, and shown fields are
            // masked again with the "visible" icon. For example, the first tap finds isChecked
            // true, reveals the text and sets the flag to false.
            if (isChecked) {
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                yan.setImageResource(R.drawable.im_pwd_invisible);
                et_pwd.setSelection(et_pwd.getText().length());// 将光标移至文字末尾
                isChecked = false;
            } else {
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                yan.setImageResource(R.drawable.im_pwd_visible);
                et_pwd.setSelection(et_pwd.getText().length());
                isChecked = true;
            }

            break;
        case R.id.forget_back:
            ForgetPwdActivity.this.finish();
            break;
        case R.id.get_code_forget_pwd:// 获取验证码
            getForgetPwd();
            break;
        case R.id.yan_two:
            if (isChecked2) {
                et_sure_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                yan_two.setImageResource(R.drawable.im_pwd_invisible);
                et_sure_pwd.setSelection(et_sure_pwd.getText().length());
                isChecked2 = false;
            } else {
                et_sure_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                yan_two.setImageResource(R.drawable.im_pwd_visible);
                et_sure_pwd.setSelection(et_sure_pwd.getText().length());
                isChecked2 = true;
            }
            break;
        case R.id.sure_password:
            sureForgetPwd();

            break;

        default:
            break;
        }
    }

    /**
     * 点击获取此验证码.
     */
    private void getForgetPwd() {

        // 获取输入的电话号码
        final String phone_er = et_phone_forget.getText().toString();
        // Checks run in this order: empty phone, then network, then phone format. Each failure
        // shows a toast and sends nothing.
        if (TextUtils.isEmpty(phone_er)) {
            Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isConnect(ForgetPwdActivity.this)) {
            Toast.makeText(context, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isMobileNO(phone_er)) {
                // A new helper wraps the button on every valid tap. Its finish listener puts the
                // "get code" label back on the button.
                final AuthorCodeButtonHelper helper = new AuthorCodeButtonHelper(get_forget_pwd, "", 60, 1);
                helper.setOnFinishListener(new AuthorCodeButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        get_forget_pwd.setText(R.string.get_author_code);

                    }
                });
                RequestParams params = new RequestParams();
                params.put("phone", phone_er);
                HttpAssist.get("https://app.lendhub.example/service/app/captcha.app", params, new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, String res) {
                        if (statusCode == 200) {// 获取验证码成功
                            // start runs only for status 200. A success callback with any other
                            // status does nothing.
                            helper.start();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A transport or server failure reports a toast, and the helper is not
                        // started.
                        Toast.makeText(context, "获取验证码失败..", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, "请输入正确的手机号..", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 点击完成忘记密码的设置.
     */
    private void sureForgetPwd() {
        // The fields are read fresh on every submit and stored in the members before any
        // validation.
        pho = et_phone_forget.getText().toString();
        author_code = et_forget_pwd.getText().toString();
        forget_pwd = et_pwd.getText().toString();
        sure_forget_pwd = et_sure_pwd.getText().toString();
        // The phone must both pass Utils.isMobileNO and be exactly 11 characters long. Otherwise
        // the outer else shows the phone toast and no other check runs.
        if (Utils.isMobileNO(pho) && pho.length() == 11) {
            // The code must be exactly 6 characters. For example, "12345" (length 5) and "1234567"
            // (length 7) are both rejected with the enter-code toast.
            if (TextUtils.isEmpty(author_code) || author_code.length() != 6) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a length below 6 is rejected here. For example, "abc12" fails and "abc123"
            // passes.
            if (TextUtils.isEmpty(forget_pwd) || forget_pwd.length() < 6) {
                Toast.makeText(this, "密码必须是6-16位数字或字母", Toast.LENGTH_SHORT).show();
                return;

            }
            // The password and its confirmation must match exactly under case-sensitive
            // String.equals. A mismatch returns before any request is sent.
            if (!forget_pwd.equals(sure_forget_pwd)) {
                Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                return;

            } else if (forget_pwd.equals(sure_forget_pwd) && author_code.length() == 6) {
                // Reaching this point means the phone, code and matching passwords all passed. The
                // password is sent as the parameter newPassword, alongside phone and code.
                RequestParams params = new RequestParams();
                params.put("phone", pho);
                params.put("code", author_code);
                params.put("newPassword", forget_pwd);
                HttpAssist.get("https://app.lendhub.example/service/app/forgetPassword.app", params,
                        new AsyncHttpResponseHandler() {
                            public void onSuccess(int statusCode, String res) {
                                if (statusCode == 200) {
                                    Log.i("aaa", "忘记密码=" + res);
                                    if (!TextUtils.isEmpty(res)) {
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(res);
                                            // An empty JSON object {} is ignored silently.
                                            if (jsonObject.length() == 0) {
                                                return;
                                            }
                                            // 获取解析后的错误码.
                                            String errorCode = jsonObject.getString("errorCode");
                                            // 错误信息
                                            String errorMessage = jsonObject.getString("errorMessage");
                                            // errorCode and errorMessage are both read before
                                            // branching. A reply missing either key therefore
                                            // throws JSONException, is caught below and shows
                                            // nothing, even when errorCode is 0.
                                            if (errorCode.equals("0")) { // 重置密码成功
                                                Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show();
                                                ForgetPwdActivity.this.finish();
                                            } else {
                                                // Any non-zero code shows the server's errorMessage
                                                // text as it is.
                                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // On failure the screen stays open, so the user can submit again.
                                Toast.makeText(context, "密码设置失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with add in onCreate.
        ActivityStackControlUtil.remove(this);
    }
}
