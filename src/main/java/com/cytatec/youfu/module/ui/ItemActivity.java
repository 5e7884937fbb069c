/*
 * Shows the item screen: the activity only sets the activity_item layout when created, and its
 * message handler ignores every message it receives.
 */
package com.cytatec.youfu.module.ui;

import android.os.Bundle;
import android.os.Message;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;

public class ItemActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

    }

    @Override
    public void handMsg(Message msg) {

    }

}
