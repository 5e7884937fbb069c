/*
 * Shows the details of one account transaction, which the caller passes in as the Serializable
 * extra "triggerItem". onCreate reads the extra into item before initView binds the views, and
 * initData then fills the title, status, date, id, bank label and amount from it. The triggerType
 * code picks the title and decides whether the id is labelled an order number or a serial number.
 * If the extra is absent or of another type, item stays null and the fields keep their layout
 * text.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.module.entry.TriggerDetailed;
import com.cytatec.youfu.module.entry.User;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 交易详情
 */
public class TriggerDetailedActivity extends BaseActivity implements View.OnClickListener{
    private ImageView bt_back, bt_right;
    private TextView top_text;
    private TextView right_text;
    private ListView host_list;
    private ListView choose_list;
    private LinearLayout ll_no_data;
    private LinearLayout choose_list_show;

    private ImageView trigger_image;
    private TextView trigger_title;
    private TextView trigger_content;
    private TextView trigger_no_name;
    private TextView trigger_no;
    private TextView trigger_times;
    private TextView trigger_type_name;
    private TextView trigger_type_cotent;
    private TextView trigger_amount_name;
    private TextView trigger_amount_value;

    User user = null;
    private TwinklingRefreshLayout refreshLayout;
    private String triggerType = "0";
    /**
     * Text toasted when message 0 arrives; it keeps this default unless reassigned.
     */
    String responsemsg = "请求数据为空";

    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case -1:
                toast("网络异常，连接服务器失败");
                break;
            case 0:
                toast(responsemsg);
                initData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_trigger_detail);
        App myApp = (App) getApplicationContext().getApplicationContext();
        user = App.getUser_2();
        try {
            // A missing extra yields null, and an object of another class fails the cast; that
            // exception is caught, leaving item null.
            item = (TriggerDetailed.AccountListBean) getIntent().getSerializableExtra("triggerItem");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initData();
    }


    /**
     * The transaction to display; it must be set before initData runs, which onCreate ensures by
     * reading the intent first.
     */
    TriggerDetailed.AccountListBean item;

    private void initData() {
        if (item!=null&&!item.equals("")){
            String bankname="";
            // The code "ZFB" gets a fixed label; any other code, including null, is turned into a
            // bank name by MoneyUtil.getBankName.
            if (item.getBankCode()!=null&&item.getBankCode().equals("ZFB")){
                bankname="支付宝";
            }else {
                bankname=  MoneyUtil.getBankName(item.getBankCode());
            }
            trigger_content.setText(item.getStatusStr());
            trigger_times.setText(item.getChangeDate());
            trigger_type_name.setText(bankname);
            trigger_no.setText(item.getId());
            // Type codes: "1" order income, "3" withdrawal to the bank just resolved, "13" refund,
            // "16" top-up, "17" spending; any other value, null included, is shown as frozen.
            // Types 1 and 13 and the fallback label the id as an order number, while 3, 16 and 17
            // label it as a serial number.
            if (item.getTriggerType()!=null&&item.getTriggerType().equals("1")){
                trigger_title.setText("订单收入");
                trigger_no_name.setText("订单号");
                // Every branch formats tradeAmount the same way through MoneyUtil.getMoneyStr;
                // only the title and the id label differ.
                trigger_amount_value.setText(""+ MoneyUtil.getMoneyStr(item.getTradeAmount()));
            }else if (item.getTriggerType()!=null&&item.getTriggerType().equals("3")){
                trigger_title.setText("提现-到"+bankname);
                trigger_amount_value.setText(""+ MoneyUtil.getMoneyStr(item.getTradeAmount()));
                trigger_no_name.setText("流水号");
            }else if (item.getTriggerType()!=null&&item.getTriggerType().equals("13")){
                trigger_title.setText("退款");
                trigger_no_name.setText("订单号");
                trigger_amount_value.setText(""+ MoneyUtil.getMoneyStr(item.getTradeAmount()));
            }else if (item.getTriggerType()!=null&&item.getTriggerType().equals("16")){
                trigger_title.setText("充值");
                trigger_no_name.setText("流水号");
                trigger_amount_value.setText(""+ MoneyUtil.getMoneyStr(item.getTradeAmount()));
            }else if (item.getTriggerType()!=null&&item.getTriggerType().equals("17")){
                trigger_title.setText("消费");
                trigger_no_name.setText("流水号");
                trigger_amount_value.setText(""+ MoneyUtil.getMoneyStr(item.getTradeAmount()));
            }else {
                trigger_title.setText("冻结");
                trigger_no_name.setText("订单号");
                trigger_amount_value.setText(""+ MoneyUtil.getMoneyStr(item.getTradeAmount()));
            }
        }
    }

    /**
     * The right-hand header text and image are hidden here, so the back arrow is the only visible
     * header control.
     */
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);

        trigger_image=(ImageView) findViewById(R.id.iv_trigger_image);
        trigger_title=(TextView) findViewById(R.id.tv_trigger_title);
        trigger_content=(TextView) findViewById(R.id.tv_trigger_content);
        trigger_no_name=(TextView) findViewById(R.id.tv_trigger_no_name);
        trigger_no=(TextView)findViewById(R.id.tv_trigger_no);
        trigger_times=(TextView) findViewById(R.id.tv_trigger_times);
        trigger_type_name=(TextView)findViewById(R.id.tv_trigger_type_name);
        trigger_type_cotent=(TextView)findViewById(R.id.tv_trigger_type_cotent);
        trigger_amount_name=(TextView)findViewById(R.id.tv_trigger_amount_name);
        trigger_amount_value=(TextView)findViewById(R.id.tv_trigger_amount_value);

        top_text.setText("详情");
        right_text.setText("");
        bt_right.setOnClickListener(this);
        right_text.setVisibility(View.GONE);
        bt_right.setVisibility(View.GONE);
        top_text.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next:
                // Disables the right button after the first tap, so later taps are not delivered.
                bt_right.setEnabled(false);
                break;
            default:
                break;
        }
    }

}
