/*
 * Runs the paid steps of the member-deposit and recharge flow. onCreate reads the business type
 * and sets the titles, then asks the server for the deposit amount. Choosing Alipay and confirming
 * requests signed pay info, which starts Alipay on a worker thread. A "9000" result is then
 * checked with the server by order number. Each network callback and the Alipay thread post a
 * message code through handler, and handMsg updates the UI and starts the next step, so the steps
 * always run in this order and share rechargeOrderNo between them.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.GetBzMoneyObj;
import com.cytatec.youfu.amyframe.entity.GetPayInfoObj;
import com.cytatec.youfu.amyframe.entity.OrderPayResultObj;
import com.cytatec.youfu.amyframe.util.AuthResult;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.Callback;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** 充值、保证金缴纳界面 */
public class PayBjActivity extends BaseActivity implements View.OnClickListener {

    /** 充值类型(1-充值，2-退款，3-赔付款，4-充值赠送，5-加入优服之家，6-保证金补缴) */
    public static final String BizType  = "BizType";
    /**
     * Business type code from the intent extra BizType; initData picks the titles from it, and
     * confirm sends it with the pay-info request and refuses to continue when it is null or empty.
     */
    private String bizType;
    /**
     * Message codes posted to handler by the network callbacks and the Alipay thread; handMsg
     * switches on them, so each value must stay distinct.
     */
    private static final int MemBzMoney_Success = 100;
    private static final int MemBzMoney_Faild = 101;
    private static final int GetPayInfo_Success = 102;
    private static final int GetPayInfo_Faild = 103;
    private static final int AliPay_Result = 104;
    private static final int OrderPayResult_Success = 105;
    private static final int OrderPayResult_Faild = 106;


    /**
     * Values stored in choiceItem; onClick compares against the literals 1 and 2, so changing
     * these means changing that check as well.
     */
    private static final int WeiXin = 1;
    private static final int ZhiFuBao = 2;
    /**
     * 0 means no method chosen yet, which makes confirm show the choose-a-method toast.
     */
    private int choiceItem = 0;

    ImageView payBj_back;
    LinearLayout pay_bj_weixin;
    LinearLayout pay_bj_zfb;
    TextView pay_bj_comfirm;
    ImageView pay_bj_weixinTag;
    ImageView pay_bj_zfbTag;
    TextView pay_bj_money;
    TextView payBj_title;
    TextView payBj_titleMoney;

    /**
     * Set only from the deposit response and shown on screen; the pay-info request does not carry
     * it.
     */
    String amount;  // 保证金金额
    /**
     * Order number from the pay-info response, kept until Alipay returns so the server check can
     * use it; cleared on pay-info failure or on a non-9000 Alipay status.
     */
    String rechargeOrderNo; // 充值单号


    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case MemBzMoney_Success:
                GetBzMoneyObj moneyObj = (GetBzMoneyObj) msg.obj;
                // A success message with a null bizResponse is dropped silently; only an empty
                // amount shows the error toast.
                if(moneyObj != null && moneyObj.getBizResponse() != null){
                   String memberLevel = moneyObj.getBizResponse().getMemberLevel();
                    if(memberLevel != null && !memberLevel.isEmpty()){
                        // For example, memberLevel "A" shows "A - 优服之家会员保证金", replacing the text
                        // initData set.
                        payBj_titleMoney.setText(memberLevel + " - 优服之家会员保证金");
                    }
                    amount = moneyObj.getBizResponse().getAmount();
                    if(amount != null && !amount.isEmpty()){
                        pay_bj_money.setText(amount);
                    }else{
                        toast("数据异常，请退出重新获取");
                    }
                }
                break;
            case MemBzMoney_Faild:
                toast("数据异常，请退出重新获取");
                break;
            case GetPayInfo_Success:
                GetPayInfoObj getPayInfoObj = (GetPayInfoObj) msg.obj;
                if(getPayInfoObj != null && getPayInfoObj.getBizResponse() != null){
                    String payInfo = getPayInfoObj.getBizResponse().getResponseBoby();
                    // Stored before payInfo is checked, so an empty payInfo leaves the order
                    // number set but starts no payment.
                    rechargeOrderNo = getPayInfoObj.getBizResponse().getRechargeOrderNo();
                    if(payInfo != null && !payInfo.isEmpty()){
                        LogUtils.i("payInfo = "+payInfo);
                        aliPay_toPay(payInfo);
                    }
                }
                break;
            case GetPayInfo_Faild:
                rechargeOrderNo = "";
                String errMsg = (String) msg.obj;
                toast(errMsg+"");
                break;
            case AliPay_Result:// 支付宝支付结果
                // The unchecked cast holds because aliPay_toPay is the only sender of
                // AliPay_Result and it posts the map from PayTask.payV2.
                Map<String, String> paramMap = (Map<String, String>) msg.obj;
                LogUtils.i("阿里支付结果result = "+paramMap);
                // 将结果封装为实体类
                AuthResult authResult = new AuthResult(paramMap, true);
                // 获取resultStatus 值
                String resultStatus = authResult.getResultStatus();
                String resultInfo = authResult.getResult();
                // 判断resultStatus 为 ”9000“ 则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                    LogUtils.i("支付成功,调用接口后台确认 resultInfo = "+resultInfo);
                    // A client-side 9000 does not close the screen; closing waits for the server
                    // to report operateStatus 1 for this order.
                    handApi_getOrderPayResult(rechargeOrderNo);
                } else {
                    LogUtils.i("支付失败 resultStatus = "+resultStatus);
                    rechargeOrderNo = "";
                    toast("支付失败:"+authResult.getMemo());
                }
                break;
            case OrderPayResult_Success:
                OrderPayResultObj orderPayResultObj =  (OrderPayResultObj) msg.obj;
                if(orderPayResultObj != null && orderPayResultObj.getBizResponse() != null){
                    int operateStatus = orderPayResultObj.getBizResponse().getOperateStatus();
                    // Only status 1 closes the activity; 2 and any other value show the same toast
                    // and leave the screen open.
                    if(operateStatus == 1){//充值成功
                        toast("支付成功");
                        finish();
                    }else if(operateStatus == 2){//充值失败
                        toast("支付异常，请稍后查看结果或联系客服处理");
                    }else{
                        toast("支付异常，请稍后查看结果或联系客服处理");
                    }
                }else{
                    toast("服务器异常，请稍后查看结果或联系客服处理");
                }
                break;
            case OrderPayResult_Faild:
                String payErrMsg = (String) msg.obj;
                toast(payErrMsg+"");
                break;
        }
    }


    /** 支付宝支付 */
    public void aliPay_toPay(final String orderInfo){
        Runnable payRunnable = new Runnable(){
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayBjActivity.this);
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = AliPay_Result;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bj);

        Intent intent = getIntent();
        bizType = intent.getStringExtra(BizType);//充值类型(1-充值，2-退款，3-赔付款，4-充值赠送，5-加入优服之家，6-保证金补缴)

        initView();
        initData();
    }

    public void initView() {
        payBj_back = findViewById(R.id.payBj_back);
        pay_bj_weixin = findViewById(R.id.pay_bj_weixin);
        pay_bj_zfb = findViewById(R.id.pay_bj_zfb);
        pay_bj_comfirm = findViewById(R.id.pay_bj_comfirm);
        pay_bj_weixinTag = findViewById(R.id.pay_bj_weixinTag);
        pay_bj_zfbTag = findViewById(R.id.pay_bj_zfbTag);
        pay_bj_money = findViewById(R.id.pay_bj_money);

        payBj_title = findViewById(R.id.payBj_title);
        payBj_titleMoney = findViewById(R.id.payBj_titleMoney);

        payBj_back.setOnClickListener(this);
        pay_bj_weixin.setOnClickListener(this);
        pay_bj_zfb.setOnClickListener(this);
        pay_bj_comfirm.setOnClickListener(this);
    }

    public void initData() {
        // Codes outside 1 to 6 keep the layout's default texts, and every code still triggers the
        // deposit lookup below.
        if(bizType.equals("1")){//  1-充值
            payBj_title.setText("账户充值");
            payBj_titleMoney.setText("金额");
        }else if(bizType.equals("2")){//  2-退款
            payBj_title.setText("退款");
            payBj_titleMoney.setText("金额");
        }else if(bizType.equals("3")){//  3-赔付款
            payBj_title.setText("赔付款");
            payBj_titleMoney.setText("金额");
        }else if(bizType.equals("4")){//   4-充值赠送
            payBj_title.setText("充值赠送");
            payBj_titleMoney.setText("金额");
        }else if(bizType.equals("5")){//  5-加入优服之家
            payBj_title.setText("加入优服之家");
            payBj_titleMoney.setText("优服之家会员保证金");
        }else if(bizType.equals("6")){//  6-保证金补缴
            payBj_title.setText("保证金补缴");
            payBj_titleMoney.setText("优服之家会员保证金补缴");
        }

        handApi_getMemBzMoney();
    }

    /**
     * Only 1 and 2 change state; any other position leaves choiceItem and both tag images as they
     * were.
     */
    public void changeChoiceItem(int position) {
        if (position == WeiXin) {
            choiceItem = WeiXin;
            pay_bj_weixinTag.setBackgroundResource(R.drawable.pay_choice_yes);
            pay_bj_zfbTag.setBackgroundResource(R.drawable.pay_choice_no);
        } else if (position == ZhiFuBao) {
            choiceItem = ZhiFuBao;
            pay_bj_weixinTag.setBackgroundResource(R.drawable.pay_choice_no);
            pay_bj_zfbTag.setBackgroundResource(R.drawable.pay_choice_yes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payBj_back:
                finish();
                break;
            case R.id.pay_bj_weixin://微信
                changeChoiceItem(WeiXin);
                break;
            case R.id.pay_bj_zfb://支付宝
                changeChoiceItem(ZhiFuBao);
                break;
            case R.id.pay_bj_comfirm://确认支付
                if(bizType != null && !bizType.isEmpty()){
                    if(choiceItem == 1){//暂不支持微信支付
                        toast("暂不支持微信支付");
                    }else if(choiceItem == 2){//支付宝支付
                        /** 调取后台获取支付信息 */
                        handApi_getPayInfo("1",bizType);
                    }else{
                        toast("请选择支付方式");
                    }
                }else{
                    toast("数据异常，请退出重新获取");
                }
                break;
        }
    }

    /** 获取支付信息 bizType:充值类型(1-充值，2-退款，3-赔付款，4-充值赠送，5-加入优服之家，6-保证金补缴) payType:(1-支付宝) */
    private void handApi_getPayInfo(final String payType, final String bizType) {
        // Each request helper stops with a toast before showing the progress dialog when there is
        // no user key.
        if(App.getUserKey() == null){
            toast("用户信息异常，请重新登录");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait),true);
        LoginNet.api_getPayInfo(App.getUserKey(), payType, bizType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网出现网络异常错误！");
                closeProgressDialog();
                // A network failure posts -1 rather than this step's failure code, so the
                // GetPayInfo_Faild branch does not run and rechargeOrderNo keeps its previous
                // value.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String buffer = response.body().string();
                LogUtils.i("获取支付信息返回结果:" + buffer);
                // Code 0 is success; any other code passes the server's message text to the
                // failure branch. A success body that parses to null posts nothing, so the only
                // visible effect is the dialog closing.
                int Jsoncode = JsonParserFirst.getRetCode(buffer);
                if (Jsoncode == 0) {
                    GetPayInfoObj  getPayInfoObj = GetPayInfoObj.StringFromData(buffer);
                    if (getPayInfoObj != null) {
                        Message msg = new Message();
                        msg.what = GetPayInfo_Success;
                        msg.obj = getPayInfoObj;
                        handler.sendMessage(msg);
                    }
                } else {
                    String errMsg = JsonParserFirst.getRetMsg(buffer);
                    Message msg = new Message();
                    msg.what = GetPayInfo_Faild;
                    msg.obj = errMsg;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /** 获取保证金金额 */
    private void handApi_getMemBzMoney() {
        // Called once from initData; its result fills the amount text and may replace the title
        // line with the member level.
        if(App.getUserKey() == null){
            toast("用户信息异常，请重新登录");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait),true);
        LoginNet.api_getMemBzMoney(App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String buffer = response.body().string();
                LogUtils.i("获取会员保证金返回结果:" + buffer);
                int Jsoncode = JsonParserFirst.getRetCode(buffer);
                if (Jsoncode == 0) {
                    GetBzMoneyObj getBzMoneyObj = GetBzMoneyObj.StringFromData(buffer);
                    if (getBzMoneyObj != null) {
                        Message msg = new Message();
                        msg.what = MemBzMoney_Success;
                        msg.obj = getBzMoneyObj;
                        handler.sendMessage(msg);
                    }
                } else {
                    String errMsg = JsonParserFirst.getRetMsg(buffer);
                    Message msg = new Message();
                    msg.what = MemBzMoney_Faild;
                    msg.obj = errMsg;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /** 支付是否完成 */
    private void handApi_getOrderPayResult(String orderNo) {
        // orderNo is the rechargeOrderNo captured from pay info; the server reports through
        // operateStatus whether that order was credited.
        if(App.getUserKey() == null){
            toast("用户信息异常，请重新登录");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait),true);
        LoginNet.api_getOrderPayResult(App.getUserKey(), orderNo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String buffer = response.body().string();
                LogUtils.i("校验支付返回结果:" + buffer);
                int Jsoncode = JsonParserFirst.getRetCode(buffer);
                if (Jsoncode == 0) {
                    OrderPayResultObj orderPayResultObj = OrderPayResultObj.StringFromData(buffer);
                    if (orderPayResultObj != null) {
                        Message msg = new Message();
                        msg.what = OrderPayResult_Success;
                        msg.obj = orderPayResultObj;
                        handler.sendMessage(msg);
                    }
                } else {
                    String errMsg = JsonParserFirst.getRetMsg(buffer);
                    Message msg = new Message();
                    msg.what = OrderPayResult_Faild;
                    msg.obj = errMsg;
                    handler.sendMessage(msg);
                }
            }
        });
    }


}
