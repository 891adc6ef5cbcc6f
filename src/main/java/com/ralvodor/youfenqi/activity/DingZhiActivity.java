/*
 * Collects a free-text customisation request and posts it to the server's advice endpoint,
 * together with the stored login token. The heading comes from the launching intent's "state"
 * extra. The same value is joined to the message with a '|' separator. A reply with errorCode 0
 * closes the screen, while an expired-session reply calls ActivityStackControlUtil.logOut and
 * opens the guide page. The activity is added to ActivityStackControlUtil in onCreate and removed
 * in onDestroy.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiActivity extends Activity implements View.OnClickListener {
    private RelativeLayout product_suggestion_go;
    private Button product_suggest_submit;
    private EditText product_suggestion_editText;
    /**
     * Read once in onCreate, with an empty string as the default when nothing is stored, and sent
     * unchanged with the request.
     */
    private String token;
    /**
     * Holds the "state" extra, and stays null when the intent lacks that extra.
     */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_more_product_suggest_act);
        ActivityStackControlUtil.add(this);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        Intent intent=getIntent();
        if (intent != null) {
            state=intent.getStringExtra("state");
        }
        // initViews must run first because initListeners dereferences the fields it assigns.
        initViews();
        initListeners();
    }

    private void initListeners() {
        product_suggestion_go.setOnClickListener(this);
        product_suggest_submit.setOnClickListener(this);
    }

    private void initViews() {
        product_suggestion_go = (RelativeLayout) findViewById(R.id.product_suggest_go);
        product_suggestion_editText = (EditText) findViewById(R.id.activity_my_more_product_suggest_editText);
        product_suggest_submit = (Button) findViewById(R.id.activity_my_more_product_suggest_submit);
        TextView tv_title=(TextView) findViewById(R.id.tv_title);
        TextView textView2=(TextView) findViewById(R.id.textView2);
        tv_title.setText(state);
        textView2.setText("如有定制需要，敬请留言~");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.product_suggest_go:
            finish();
            break;
        case R.id.activity_my_more_product_suggest_submit:

            String suggest = product_suggestion_editText.getText().toString();
            // Blank input stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(suggest)) {
                Toast.makeText(DingZhiActivity.this, "请您输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            RequestParams params = new RequestParams();
            // Content is the state and the input joined by '|'. For example, state "A" and text
            // "B" give "A|B". A missing state would be concatenated as the text "null".
            params.put("content", state + "|" + suggest);
            params.put("token", token);

            HttpAssist.post("https://app.lendhub.example/service/app/addAdvice.app", params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, String res) {
                    // Only a 200 reply with a non-empty body is parsed. Other statuses, empty
                    // bodies and JSON without errorCode (getString throws and the catch below
                    // absorbs it) leave the screen open with no feedback.
                    if (statusCode == 200) {
                        if (!TextUtils.isEmpty(res)) {
                            Log.i("msg", "获取到建议的值为:" + res);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(res);
                                String errorCode = jsonObject.getString("errorCode");
                                if (errorCode.equals("0")) {
                                    Toast.makeText(DingZhiActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    DingZhiActivity.this.finish();

                                } else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {

                                    // Codes 1011 and 1012 are treated as an expired login: logOut
                                    // is called, the guide page is started and this screen
                                    // finishes. Any other non-zero code is ignored.
                                    Toast.makeText(DingZhiActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                    ActivityStackControlUtil.logOut();
                                    Intent intent = new Intent(DingZhiActivity.this, GuidePageActivity.class);
                                    startActivity(intent);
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

                }
            });
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the add call in onCreate.
        ActivityStackControlUtil.remove(this);
    }
}
