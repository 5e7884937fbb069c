/*
 * Shows a balance screen whose header, help label, two row layouts and back and right buttons are
 * wired in initView to this activity's single click handler, which either closes the screen or
 * opens the help page or balance detail list. onCreate must inflate activity_personal_binding_card
 * before initView, because every findViewById lookup depends on that content view. Both permission
 * results and activity results that carry request code 123 end in callphone.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.module.ui.ShowWebContActivity;

/**
 * Acts as its own click listener, so each view registered in initView is dispatched by id in
 * onClick.
 */
public class BindingBankCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back, bt_right;
    private TextView top_text, right_text;
    private LinearLayout balance_detail_list, bank_card_manage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initView runs; otherwise the findViewById calls
        // there return null and the setText and setOnClickListener calls fail.
        setContentView(R.layout.activity_personal_binding_card);
        initView();
        initData();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        balance_detail_list = (LinearLayout) findViewById(R.id.ll_balance_detail_list);
        bank_card_manage = (LinearLayout) findViewById(R.id.ll_bank_card_manage);

        // The help label receives its text and a click listener but starts hidden, so its onClick
        // case only fires if something later makes the label visible.
        top_text.setText("我的余额");
        right_text.setVisibility(View.GONE);
        right_text.setText("帮助");

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        balance_detail_list.setOnClickListener(this);
        bank_card_manage.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Compares the clicked view's id against layout ids; an id with no matching case, such as the
     * bank card row or the right image button, falls through and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                Intent intent = new Intent(this, ShowWebContActivity.class);
                // The help page receives its heading through the "title" extra.
                intent.putExtra("title", "帮助说明");
                startActivity(intent);
                break;
            case R.id.ll_balance_detail_list:
                Intent intent_balance = new Intent(this, BalanceDetailedListActivity.class);
                startActivity(intent_balance);
                break;
            case R.id.ll_to_withdrawal:
                Intent intent_with = new Intent(this, WithdrawalActivity.class);
                startActivity(intent_with);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same request code 123 is checked in onActivityResult, so returning from either a
        // permission prompt or a launched activity leads to the same callphone call.
        if (requestCode == 123) {
            callphone();
        }
    }

    public void callphone() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code and any data are accepted here; only the request code decides whether
        // callphone runs.
        if (requestCode == 123) {
            callphone();
        }

    }

    @Override
    public void handMsg(Message msg) {
    }

}
