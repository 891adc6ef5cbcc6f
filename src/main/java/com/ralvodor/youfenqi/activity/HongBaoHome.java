/*
 * Displays the static red-packet details layout and does nothing beyond setting the content view.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralvodor.youfenqi.R;

public class HongBaoHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbao_xiangqing);
    }

}
