/*
 * Shows the order detail layout and nothing else: onCreate only sets the content view, and handMsg
 * ignores every message it receives.
 */
package com.cytatec.youfu.module.ui.order;

import android.os.Bundle;
import android.os.Message;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;

public class OrderDetailActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
    }

}
