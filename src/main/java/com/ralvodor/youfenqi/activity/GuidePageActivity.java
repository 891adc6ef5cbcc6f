/*
 * Landing screen that plays a bundled raw video and, after a delay, reveals a login button and a
 * register button. Each button opens its screen and then applies a zoom animation. View lookup,
 * video start and listener setup happen in onResume rather than onCreate, so they repeat each time
 * the activity comes back to the foreground. The static instance field is set in onCreate to the
 * newest instance.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.tools.AnimationUtil;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.view.CustomVideoView;

public class GuidePageActivity extends Activity implements View.OnClickListener {

    private CustomVideoView videoview;
    private LinearLayout linearLayout;
    private Button login, register;
    private String clientId;
    public static GuidePageActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidepage);
        ActivityStackControlUtil.add(this);
        instance = this;
    }

    private void initListeners() {
        login.setOnClickListener(this);
        register.setOnClickListener(this);

    }


    private void initView() {
        videoview = (CustomVideoView) findViewById(R.id.activity_guidepage_videoview);
        linearLayout = (LinearLayout) findViewById(R.id.activity_guidepage_linearLayout);
        login = (Button) findViewById(R.id.activity_guidepage_login);
        register = (Button) findViewById(R.id.activity_guidepage_register);
        // Builds an android.resource URI that points at the raw video inside this app's own
        // package.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beatit);

        videoview.setVideoURI(uri);
        videoview.start();
        Handler handler = new Handler();
        // After 2000 ms the button container becomes visible. Because initView runs on every
        // resume, each resume restarts the video and posts another delayed reveal.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                linearLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_guidepage_login:
            Intent intent = new Intent(GuidePageActivity.this, LoginActivity.class);
            startActivity(intent);
            AnimationUtil.activityZoomAnimation(this);
            break;
        case R.id.activity_guidepage_register:
            Intent intent_register = new Intent(GuidePageActivity.this, RegisterActivity.class);
            startActivity(intent_register);
            AnimationUtil.activityZoomAnimation(this);
            break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView must run before initListeners, which needs login and register to be assigned.
        initView();
        initListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

}
