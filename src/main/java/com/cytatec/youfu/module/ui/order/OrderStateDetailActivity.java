/*
 * Shows an order-state screen whose two text views act as links: tapping the service-times view
 * opens SettingTimesActivity, and tapping the work-card view opens ElectronicWorkCardActivity.
 * onCreate inflates the layout, then initView wires both views to this activity's onClick, which
 * dispatches on the clicked view's id.
 */
package com.cytatec.youfu.module.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardActivity;
import com.cytatec.youfu.module.ui.personal.SettingTimesActivity;

public class OrderStateDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView set_service_times;
    private TextView electronic_work_card;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_state);
        // initView must run after setContentView, because findViewById searches the inflated
        // layout; before it, both lookups return null and setOnClickListener throws.
        initView();
    }

    public void initView() {
        set_service_times = (TextView) findViewById(R.id.tv_set_service_times);
        electronic_work_card = (TextView) findViewById(R.id.tv_electronic_work_card);
        set_service_times.setOnClickListener(this);
        electronic_work_card.setOnClickListener(this);
    }
    @Override
    public void handMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_service_times:
                startActivity(new Intent(this , SettingTimesActivity.class));
                break;
            case R.id.tv_electronic_work_card:
                startActivity(new Intent(this ,ElectronicWorkCardActivity.class));
                break;
        }
    }
}
