/*
 * Static screen that shows the state-asset guarantee layout under a fixed title. Its back area
 * only closes the activity.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;

public class CountrySafeguardActivity extends Activity {
    private RelativeLayout ui_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_safeguard);
        TextView title_content = (TextView) findViewById(R.id.ui_title_content);
        title_content.setText("国资保障");
        ui_back = (RelativeLayout) findViewById(R.id.ui_back);
        // The click handler calls finish, so the back area returns to whichever activity launched
        // this one.
        ui_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
