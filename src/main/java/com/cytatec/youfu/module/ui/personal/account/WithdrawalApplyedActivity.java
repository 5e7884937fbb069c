/*
 * Screen titled "我的余额" that only sets up the standard title bar: it hides the right text button,
 * wires the back button to finish the activity, and does no data loading or message handling. The
 * permission result and the activity result for request code 123 both call callphone, whose body
 * is empty, so neither has a visible effect.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;

/**
 * 我的余额
 */

public class WithdrawalApplyedActivity extends BaseActivity implements View.OnClickListener {

    private TextView top_text;// 标题
    private TextView right_text;// 右侧文字按钮
    private ImageView bt_right;// 右侧按钮
    private ImageView bt_back;// 导航退出按钮

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_withdrawal_ed);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);

        top_text.setText("我的余额");
        right_text.setVisibility(View.GONE);
        // Clicks on right_text and bt_right reach onClick but fall into the default branch, so
        // only the back button acts.
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            callphone();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            callphone();
        }
    }

    public void callphone() {
    }

}
