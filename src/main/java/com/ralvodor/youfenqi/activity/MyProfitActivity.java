/*
 * Shows the earnings screen from the my_profit_act layout, with a back button that closes it; the
 * activity registers itself with ActivityStackControlUtil in onCreate and removes itself in
 * onDestroy.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

/**
 * 我的收益
 */
public class MyProfitActivity extends Activity implements View.OnClickListener {
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profit_act);
        ActivityStackControlUtil.add(this);
        // initView has to run before initListeners, which uses the back field that initView sets.
        initView();
        initListeners();
    }

    private void initListeners() {
        back.setOnClickListener(this);
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.my_profit_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_profit_back:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }
}
