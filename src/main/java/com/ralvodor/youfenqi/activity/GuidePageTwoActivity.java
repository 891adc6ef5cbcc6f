package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

/**
 * 登录/注册后的引导页，逐页介绍主页面的四个标签，最后进入主页面
 */
public class GuidePageTwoActivity extends Activity implements View.OnClickListener {

    private String[] pages = { "首页", "附近", "团加油", "油分期" };
    private int index = 0;
    private TextView text;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidepage_two);
        ActivityStackControlUtil.add(this);
        text = (TextView) findViewById(R.id.guidepage_two_text);
        next = (Button) findViewById(R.id.guidepage_two_next);
        next.setOnClickListener(this);
        showPage();
    }

    private void showPage() {
        text.setText(pages[index]);
        if (index == pages.length - 1) {
            next.setText("进入油分期");
        }
    }

    @Override
    public void onClick(View v) {
        if (index < pages.length - 1) {
            index++;
            showPage();
        } else {
            Intent intent = new Intent(GuidePageTwoActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

}
