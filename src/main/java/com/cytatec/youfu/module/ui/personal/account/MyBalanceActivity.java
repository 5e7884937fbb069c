/*
 * Shows the signed-in user's account balance and links to withdrawal, balance history, bank-card
 * management and a help page. Each time the screen resumes, handApi_getBalanceInfo asks the server
 * for balance data on an OkHttp callback thread, stores the parsed Balance in mBalance and posts a
 * Handler message. handMsg then runs on the main thread and calls initData to render the amounts.
 * The withdrawal entry reads the same mBalance to decide whether to open WithdrawalActivity or to
 * ask first for a bank card or a trading password. Amounts arrive as strings in hundredths and are
 * divided by 100 for display.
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

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.TradingpwdActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Balance;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener{
    private ImageView bt_back, bt_right;

    private TextView top_text;
    private TextView right_text;
    private LinearLayout to_withdrawal;
    private LinearLayout balance_detail_list;
    private LinearLayout bank_card_manage;

    private TextView balance_value;
    private TextView withdrawal_value;
    private TextView withdrawal_notice;
    /**
     * Latest balance from the server, null until the first successful fetch; it is written on the
     * network thread and read on the main thread after the Handler message arrives.
     */
    Balance mBalance=null;
    /**
     * Error message taken from a response whose return code is not 0.
     */
    String responsemsg=null;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                initData();
                break;
            case 1:
                toast(getString(R.string.get_no_data));
                break;
            case 3:
                toast(getString(R.string.success));
                initData();
                break;
            case 123:

                break;
            case 234:
                LoginedDialog.loginedOpen(MyBalanceActivity.this);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_balance);
        initView();
        // mBalance is still null at this point, so this call renders nothing; the values appear
        // once the fetch started in onResume succeeds.
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, and not only in onCreate, refreshes the amounts each time the user
        // returns, for example from a withdrawal or card-binding screen.
        handApi_getBalanceInfo();
    }

    /**
     * Renders two figures from mBalance: the total of balance and uBalance, and the withdrawable
     * part, which is balance alone.
     */
    private void initData() {
        if (mBalance!=null&&!mBalance.equals("")){
            double payBalance = 0;
            double balancemoney = 0;
            DecimalFormat df  = new DecimalFormat("#,##0.00");
            try {
                // Both fields are strings in hundredths; e.g. balance "12345" and uBalance "655"
                // give 13000, shown as ￥130.00. If either fails to parse, both results stay 0 and
                // the fallback text is shown.
                double vBalance=Double.parseDouble(mBalance.getBalance())+Double.parseDouble(mBalance.getUBalance());
                payBalance = vBalance / 100.0;
                balancemoney = Double.parseDouble(mBalance.getBalance()) / 100.0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                balance_value.setVisibility(View.VISIBLE);
                if (payBalance>0){
                    String money1 = df.format(payBalance);
                    int len1=money1.length();
                    // DecimalFormat "#,##0.00" groups thousands and keeps two decimals, so
                    // 1234567.8 becomes ￥1,234,567.80.
                    balance_value.setText("￥" + money1);
                }else {
                    // Zero, negative or unparseable totals all show this fixed text.
                    balance_value.setText("￥"+"0.0");
                }

                if (balancemoney>0){
                    balance_value.setVisibility(View.VISIBLE);
                    String money2 = df.format(balancemoney);
                    // The withdrawable figure uses balance only, so uBalance raises the total
                    // above but not what can be withdrawn.
                    withdrawal_value.setText("可提现金额￥"+money2);
                }else {
                    withdrawal_value.setText("可提现金额￥"+"0.0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds the header and menu rows; every clickable view shares this activity as its listener,
     * and onClick dispatches on the view id.
     */
    private void initView() {
        balance_value=(TextView)findViewById(R.id.tv_balance_value);
        withdrawal_value=(TextView)findViewById(R.id.tv_withdrawal_value);
        bt_back = (ImageView)findViewById(R.id.back_last);
        top_text =(TextView) findViewById(R.id.center_text);
        right_text=(TextView)findViewById(R.id.back_next_left);
        bt_right = (ImageView)findViewById(R.id.back_next);
        to_withdrawal=(LinearLayout)findViewById(R.id.ll_to_withdrawal);
        withdrawal_notice=(TextView)findViewById(R.id.tv_withdrawal_notice);
        balance_detail_list=(LinearLayout)findViewById(R.id.ll_balance_detail_list);
        bank_card_manage=(LinearLayout)findViewById(R.id.ll_bank_card_manage);

        top_text.setText("我的余额");
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("帮助");
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        to_withdrawal.setOnClickListener(this);
        withdrawal_notice.setOnClickListener(this);
        balance_detail_list.setOnClickListener(this);
        bank_card_manage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                Intent gotoAccountHelp = new Intent(this, com.cytatec.youfu.module.ui.ShowWebContActivity.class);
                gotoAccountHelp.putExtra("title", "帮助说明");
                startActivity(gotoAccountHelp);

                break;
            case R.id.ll_to_withdrawal:
                // Withdrawal requires, in order: loaded balance data, at least one bound bank
                // card, and a trading password. Failing the card check opens the bind-card prompt,
                // and a missing password opens the set-password prompt.
                if (mBalance!=null&&!mBalance.equals("")&&mBalance.getBankCount()!=null&&Integer.parseInt(mBalance.getBankCount())>0){

                     if (mBalance.isPassword()) {
                         double cbalance = 0;
                         try {
                             cbalance = Double.parseDouble(mBalance.getBalance()) / 100.0;
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                         // The threshold is one unit after dividing by 100, so a raw balance of
                         // "99" gives 0.99 and is refused, while "100" passes and 1.0 is sent as
                         // the withdrawaValue extra.
                         if (cbalance >= 1) {
                             Intent gotoWithdrawal = new Intent(this, WithdrawalActivity.class);
                             gotoWithdrawal.putExtra("withdrawaValue", cbalance);
                             startActivity(gotoWithdrawal);
                         } else {
                             toast("您的可提现金额不足，无法提现。");
                         }
                     }else {
                         chenckTradingPwd();
                     }
                }else {
                     chenckisBankCount();
                }
                break;
            case R.id.tv_withdrawal_notice:
                // Informational only; the positive button's listener does nothing further.
                new AlertDialog(this).builder().setTitle("可提现余额提示").setMsg("充值的资金不能直接提现到银行卡，平台收入的资金可提现到银行卡，如有需要，请联系客服：4000000000").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.ll_balance_detail_list:

                Intent gotoBalanceDetaile=new Intent(this,BalanceDetailedListActivity.class);
                startActivity(gotoBalanceDetaile);

                break;
            case R.id.ll_bank_card_manage:

                Intent gotoBankCardList=new Intent(this,BankCardListActivity.class);
                startActivity(gotoBankCardList);

                break;
            default:
                break;
        }
    }

    /**
     * sdk版本23 以后的运行时权限添加
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 123 is handled the same way for permission results and activity results,
        // both ending in callphone.
        if (requestCode==123) {
            callphone();
        }
    }

    public void callphone(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==123) {
            callphone();
        }
    }

    private void handApi_getBalanceInfo(){
        // Both callbacks close this progress dialog, so it is removed whether the request succeeds
        // or fails.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceID_user = "" + AppUtil.getdeviceid(MyBalanceActivity.this);
        LoginNet.api_getBalanceInfo(MyBalanceActivity.this, App.getUserKey(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // UI work cannot run on this OkHttp thread, so outcomes go back through the
                // Handler; -1 marks a network failure.
                handler.sendEmptyMessageDelayed(-1, 10);
            }
            @Override
            public void onResponse(Call argO, final Response response) throws IOException {
                closeProgressDialog();
                // The body can be read only once, so the string is kept and reused for the code
                // check and the parse.
                String retString = response.body().string();
                LogUtils.i("余额返回结果:" + retString);
                if (JsonParserFirst.getRetCode(retString) == 0) {
                    // Code 0 means success. The Balance is taken from the bizResponse node, and
                    // message 0 is sent only if parsing produced an object; otherwise the screen
                    // keeps its previous values.
                    mBalance = Balance.StringFromData(retString, "bizResponse");
                    if (mBalance!=null&&!mBalance.equals("")){
                        handler.sendEmptyMessageDelayed(0, 100);
                    }

                } else {
                    responsemsg = JsonParserFirst.getRetMsg(retString);
                    handler.sendEmptyMessageDelayed(1, 100);
                }

            }
        });
    }


    /**
     * Offered when balance data is missing or no bank card is bound; the positive button opens
     * BindingBankCardYFActivity and the negative one does nothing.
     */
    private void chenckisBankCount() {
        new AlertDialog(this).builder().setTitle("您还未绑定银行卡").setMsg("是否绑定银行卡?").setPositiveButton("立即绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoBindingBankCardYF = new Intent(MyBalanceActivity.this, BindingBankCardYFActivity.class);
                startActivity(gotoBindingBankCardYF);
            }
        }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Shown when the balance reports no trading password; the positive button opens
     * TradingpwdActivity with tradingType "1".
     */
    private void chenckTradingPwd(){
        new AlertDialog(this).builder().setTitle("您还未设置交易密码").setMsg("是否设置交易密码？").setPositiveButton("立即设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoTradingpwd = new Intent(MyBalanceActivity.this, TradingpwdActivity.class);
                gotoTradingpwd.putExtra("tradingType","1");
                startActivity(gotoTradingpwd);
            }
        }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


}
