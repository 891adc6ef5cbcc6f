/*
 * Lets the user set a new payment password after confirming a verification code for the stored
 * phone number. That number is shown on screen and sent to the captcha endpoint; on success the
 * countdown on the get-code button starts. On confirm, surePayPwd checks the code, the password
 * length and that both password fields match, then sends the token, code and new password to
 * updatePayPassword. Two eye icons switch each password field between masked and plain text, and
 * error codes 1011 or 1012 from either request log the user out and open GuidePageActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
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
 * 设置支付密码
 */
public class MySettingPayPwdActivity extends Activity implements View.OnClickListener{
    private Context context=this;

    private RelativeLayout ui_back;//返回
    private Button setting_pay_bt_get_code;//获取验证码
    private Button setting_pay_bt_confirm ;//确定
    private EditText sure_pay_new_password;
    private EditText setting_pay_et_code;//验证码
    private EditText setting_pay_et_pwd;//支付密码
    private ImageView setting_pay_im_pwd_inOrVisible;//密码是否可见
    private ImageView setting_pay_im_pwd_inOrVisible2;//密码是否可见
    private TextView setting_pay_pwd_phoneNum;
    
    private String phone;
    private String token;
    /**
     * True while the password field is masked; each click on the first eye icon flips it.
     */
    private boolean isChecked=true;//设置密码是否可见
    /**
     * Same as isChecked, for the confirmation field.
     */
    private boolean isChecked2=true;//确认密码是否可见
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pay_pwd);
        ActivityStackControlUtil.add(this);
        
        // Both values are read before initViews, which puts phone into the phone-number label.
        phone=(String) SharedPreferencesUtils.getParam(context, "userPhone", "");
        token=(String) SharedPreferencesUtils.getParam(context, "token", "");
        
        initViews();
        initListeners();
    }
    

    /**
     * Must run after initViews, since every field it uses is bound there.
     */
    private void initListeners() {
        ui_back.setOnClickListener(this);
        setting_pay_im_pwd_inOrVisible.setOnClickListener(this);
        setting_pay_im_pwd_inOrVisible2.setOnClickListener(this);
        setting_pay_bt_get_code.setOnClickListener(this);
        setting_pay_bt_confirm.setOnClickListener(this);
    }

    private void initViews() {
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        
        TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
        ui_title_content.setText("设置支付密码");
        
        setting_pay_bt_get_code = (Button) findViewById(R.id.setting_pay_bt_get_code);
        setting_pay_pwd_phoneNum = (TextView) findViewById(R.id.setting_pay_pwd_phoneNum);
        setting_pay_pwd_phoneNum.setText(phone);
        setting_pay_et_code = (EditText) findViewById(R.id.setting_pay_et_code);
        setting_pay_bt_confirm = (Button) findViewById(R.id.setting_pay_bt_confirm);
        setting_pay_et_pwd = (EditText) findViewById(R.id.setting_pay_et_pwd);
        sure_pay_new_password = (EditText) findViewById(R.id.sure_pay_new_password);
        setting_pay_im_pwd_inOrVisible = (ImageView) findViewById(R.id.setting_pay_im_pwd_inOrVisible);
        setting_pay_im_pwd_inOrVisible2 = (ImageView) findViewById(R.id.setting_pay_im_pwd_inOrVisible2);
     
    }

    @Override
    public void onClick(View v) {
        // Each case is one of the views registered in initListeners.
        switch (v.getId()) {
        case R.id.setting_pay_bt_get_code://获取验证码
            getPhoneCode();
            break;
        case R.id.setting_pay_im_pwd_inOrVisible://修改密码可不可见
            // Masked to plain: HideReturnsTransformationMethod shows the characters and the icon
            // switches. setSelection keeps the cursor at the end of the entered text after the
            // switch.
            if(isChecked){
                setting_pay_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                setting_pay_im_pwd_inOrVisible.setImageResource(R.drawable.im_pwd_invisible);
                setting_pay_et_pwd.setSelection(setting_pay_et_pwd.getText().length());
                isChecked=false;
            }else{
                setting_pay_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                setting_pay_im_pwd_inOrVisible.setImageResource(R.drawable.im_pwd_visible);
                setting_pay_et_pwd.setSelection(setting_pay_et_pwd.getText().length());
                isChecked=true;
            }
            break;
        case R.id.setting_pay_im_pwd_inOrVisible2://确认密码可不可见
            // Mirrors the first toggle for the confirmation field, with its own flag so the two
            // fields switch independently.
            if(isChecked2){
                sure_pay_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                setting_pay_im_pwd_inOrVisible2.setImageResource(R.drawable.im_pwd_invisible);
                sure_pay_new_password.setSelection(sure_pay_new_password.getText().length());
                isChecked2=false;
            }else{
                sure_pay_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                setting_pay_im_pwd_inOrVisible2.setImageResource(R.drawable.im_pwd_visible);
                sure_pay_new_password.setSelection(sure_pay_new_password.getText().length());
                isChecked2=true;
            }
            break;
        case R.id.setting_pay_bt_confirm://确认修改支付密码
            surePayPwd();
            break;
        case R.id.ui_back:
            finish();
            break;
        default:
            break;
        }
    }
    
    //获取验证码
    private void getPhoneCode() {

        // No request is sent without a connection; only a toast is shown.
        if(Utils.isConnect(context)){
        
            // The countdown helper is created first but started only when the server answers with
            // errorCode 0, so it does not run for a refused or failed request. When it finishes,
            // the button text goes back to the get_author_code string.
            final AuthorCodeButtonHelper helper=new AuthorCodeButtonHelper(setting_pay_bt_get_code,"",60,1);
            helper.setOnFinishListener(new AuthorCodeButtonHelper.OnFinishListener() {
                
                @Override
                public void finish() {
                    setting_pay_bt_get_code.setText(R.string.get_author_code);
                }
            });
            
            RequestParams params=new RequestParams();
            // The phone number comes from preferences, not from anything typed on this screen.
            params.put("phone", phone);

            HttpAssist.get("https://app.installment.example/service/app/captcha.app", params,new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    
                    if(statusCode==200){
                        
                        try {
                            JSONObject jso=new JSONObject(responseString);
                            String errorCode=jso.getString("errorCode");
                            if("0".equals(errorCode)){
                                
                                // The countdown starts only on errorCode 0; other codes except
                                // 1011 and 1012 are ignored without a message.
                                helper.start();
                                
                            }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                                Toast.makeText(MySettingPayPwdActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                ActivityStackControlUtil.logOut();
                                Intent intent = new Intent(MySettingPayPwdActivity.this,
                                        GuidePageActivity.class);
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
                    // A network failure only shows a toast; helper.start is never called on this
                    // path.
                    Toast.makeText(context, "获取验证码失败..", Toast.LENGTH_SHORT).show();
                }    
            });
        }else{
            Toast.makeText(context, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        }
        
    }
    
    
    /**
     * 确认修改支付密码
     */
    private void surePayPwd(){
        // The checks run in order and stop at the first problem: code, password length, then
        // match. For example, code "12345" fails the first check, while code "123456" with
        // password "123456" and confirmation "123457" fails only the match.
        final String code=setting_pay_et_code.getText().toString();
        final String paypwd=setting_pay_et_pwd.getText().toString();
        String sure_paypwd=sure_pay_new_password.getText().toString();

        // The code must have at least 6 characters; a longer code passes to the request.
        if(TextUtils.isEmpty(code)||code.length()<6){
            Toast.makeText(context, "请输入正确验证码", Toast.LENGTH_SHORT).show();
        }else{
            
            // Only a minimum length of 6 characters is tested here; the characters themselves and
            // a maximum length are not checked.
            if(TextUtils.isEmpty(paypwd)||paypwd.length()<6){
                Toast.makeText(this, "支付密码必须是6位数字", Toast.LENGTH_SHORT).show();
            }else{
                
                // The confirmation field needs no length check of its own: it has to equal paypwd,
                // which has already passed.
                if(!paypwd.equals(sure_paypwd)){
                    Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }else{
                    
                    RequestParams params=new RequestParams();
                    params.put("token", token);
                    params.put("code", code);
                    params.put("newPassword", paypwd);
                    
                    HttpAssist.get("https://app.installment.example/service/app/updatePayPassword.app", params,new AsyncHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, String responseString) {
                            
                            // An empty body is ignored, as is any status other than 200.
                            if(statusCode==200&&!TextUtils.isEmpty(responseString)){
                                
                                try {
                                    JSONObject jo=new JSONObject(responseString);
                                    // An empty JSON object is skipped without a message.
                                    if(jo.length()!=0){
                                        
                                        String errorCode=jo.getString("errorCode");
                                        // errorMessage is read before the code is checked, so a
                                        // response without it throws and is dropped by the catch
                                        // even when errorCode is 0.
                                        String errorMessage=jo.getString("errorMessage");
                                        
                                        if(errorCode.equals("0")){
                                            
                                            Toast.makeText(context, "修改支付密码成功", Toast.LENGTH_SHORT).show();
                                            // The screen closes only on success; on any other
                                            // result the entered values stay so the user can try
                                            // again.
                                            finish();
                                            
                                        }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                                            Toast.makeText(MySettingPayPwdActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                            ActivityStackControlUtil.logOut();
                                            Intent intent = new Intent(MySettingPayPwdActivity.this,
                                                    GuidePageActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else{
                                            
                                            // Other codes show the server's own message.
                                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                        @Override
                        public void onFailure(Throwable error, String content) {
                            // A transport failure shows a fixed message and leaves the form as it
                            // was.
                            Toast.makeText(context, "对不起,修改支付密码失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with ActivityStackControlUtil.add in onCreate.
        ActivityStackControlUtil.remove(this);
    }
}
