/*
 * Screen that only inflates the service-time settings layout; it loads no data, and its message
 * handler ignores every message.
 */
package com.cytatec.youfu.module.ui.personal;

import android.os.Bundle;
import android.os.Message;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;

/**
 * 服务时间设置
 */

public class SettingTimesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_service_times);
    }
    @Override
    public void handMsg(Message msg) {

    }
}
