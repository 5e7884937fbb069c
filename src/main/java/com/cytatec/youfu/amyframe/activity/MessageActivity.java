/*
 * Hosts a FragmentMessageSingle in the fl_content container under a title bar reading "消息", with a
 * back button that finishes the screen. The activity passes itself to the fragment as its
 * ChatMsgInterf callback. Because those callbacks have empty bodies here, the fragment's events
 * cause no action in this screen.
 */
package com.cytatec.youfu.amyframe.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.fragment.FragmentMessageSingle;

public class MessageActivity extends BaseActivity implements View.OnClickListener, FragmentMessageSingle.ChatMsgInterf {

    ImageView orderInfo_back;
    TextView center_text;
    FrameLayout fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        orderInfo_back = findViewById(R.id.orderInfo_back);
        center_text = findViewById(R.id.center_text);
        fl_content = findViewById(R.id.fl_content);
        FragmentManager fragmentManager;
        FragmentTransaction transaction;
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Passes this activity to the fragment as its callback target.
        FragmentMessageSingle fragmentMessageSingle = new FragmentMessageSingle(this);
        // replace removes any fragment already in the container before adding this one.
        transaction.replace(R.id.fl_content, fragmentMessageSingle);
        transaction.show(fragmentMessageSingle);
        transaction.commit();
        center_text.setText("消息");
        orderInfo_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderInfo_back:
                finish();
                break;
        }
    }

    @Override
    public void handMsg(Message msg) {

    }

    /**
     * The fragment's callbacks are implemented with empty bodies, so a message change, an order
     * jump or a personal-page jump does nothing here.
     */
    @Override
    public void chatMsgChange() {

    }

    @Override
    public void jumpOrderInfo(String businessId, String businessType) {

    }

    @Override
    public void jumpPersonal() {

    }
}
