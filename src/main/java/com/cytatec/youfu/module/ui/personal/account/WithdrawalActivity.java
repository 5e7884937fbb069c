/*
 * Screen for withdrawing an available balance to a bound account: the available amount comes from
 * the launching Intent, the bound accounts are fetched over the network, and the user picks one,
 * types an amount and confirms with a six-digit password. Network callbacks only store results in
 * fields (mBankCatList, responsemsg, mBalance) and post numbered messages through handler, and
 * handMsg turns those codes into UI updates. Two flags gate submission: bl_bankcode, set once an
 * account is selected, and iscashAmount, true while the typed amount lies between zero and the
 * available value. The submit button opens WithdrawDialog; a complete password schedules message
 * 102, which rechecks both flags and sends the apply request, and success posts 124 to close the
 * screen.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.TradingpwdActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.ImageLoader;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Balance;
import com.cytatec.youfu.module.entry.BankCat;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.adapter.BankCarSelectdAdapter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提现
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    private TextView top_text;// 标题
    private TextView right_text;// 右侧文字按钮
    private ImageView bt_right;// 右侧按钮
    private ImageView bt_back;// 导航退出按钮
    private Button withfraw_exit;// 提交提现

    private RelativeLayout select_bank;//绑定的银行
    private ImageView bank_logo;//当前选中银行的logo
    private TextView balance_card, balance_value;//银行卡
    private TextView withdrawal_all, withdrawal_value, withdrawal_count, withdrawal_help;//全部提现
    private CustomEditText withdraw_cashamount; // 输入提现金额
    private ImageView choose_no;//选择关闭
    private LinearLayout choose_list_show;// 银行列表的容器
    private ListView choose_list;// 银行列表的listview
    private BankCarSelectdAdapter madapter;
    /**
     * Filled from the "withdrawaValue" Intent extra in onCreate; it is the upper bound the amount
     * watcher accepts and the value that the "all" button copies into the amount field.
     */
    double withdrawaValue = 0;//可提现
    /**
     * Set to true by initData or a list tap once an account is chosen; no shown code sets it back
     * to false.
     */
    private boolean bl_bankcode = false;
    /**
     * Recomputed on every edit of the amount field, so it reflects only the latest text.
     */
    private boolean iscashAmount = false;
    /**
     * The selected account; initData picks the first list entry only while this is null, so an
     * account tapped in the list survives later initData calls.
     */
    BankCat.UserBinkListBean item = null;
    /**
     * Set by handApi_getWithdrawalInfo from the bizResponse part of a successful reply.
     */
    Balance mBalance = null;
    /**
     * Written on a network callback just before message 1 is posted, so handMsg's toast shows the
     * server's message or the no-data text.
     */
    String responsemsg = null;

    @Override
    public void handMsg(Message msg) {
        // Codes: -1 network failure, 0 refresh the labels, 1 show responsemsg, 2 and 123 load the
        // account list, 3 success toast plus refresh, 103 open the trading-password screen, 102
        // submit, 234 expired login, 124 apply accepted.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                initData();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                // Posted by getBankListData after it has stored mBankCatList, so the field is set
                // when this runs.
                madapter.setDataList(mBankCatList.getUserBinkList());
                break;
            case 3:
                toast(getString(R.string.success));
                initData();
                break;
            case 103:
                // Reached one second after the dialog's forget-password button is tapped.
                Intent payIntent = new Intent(WithdrawalActivity.this, TradingpwdActivity.class);
                payIntent.putExtra("tradingType", "2");
                startActivity(payIntent);
                break;
            case 102:
                // Both flags are checked again here, so the request only goes out if the amount
                // and account are still valid when the delayed message arrives.
                if( iscashAmount && bl_bankcode) {
                    handApi_getWithdrawalApply();
                }else{
                    toast("请正确填写相关数据。");
                }
                break;
            case 234:// 过期
                LoginedDialog.loginedOpen(this);
                break;
            case 123:// 展示钱包体系
                // A list that has not arrived yet, or an empty one, leaves the adapter unchanged.
                if (mBankCatList != null ) {
                    if (mBankCatList.getUserBinkList().size() > 0) {
                        madapter.setDataList(mBankCatList.getUserBinkList());
                    }
                }
                break;
            case 124://申请提交成功
                // Posted one second after the server accepts the apply, so the screen closes only
                // on success.
                finishActivity();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_withdrawal);
        // Without the extra the bound is 0.00, and then the watcher accepts only an amount of 0.
        withdrawaValue = getIntent().getDoubleExtra("withdrawaValue",0.00);
        initView();
        // Runs once before the list arrives so the balance and default count show at once;
        // getBankListData later posts message 0 to run it again with data.
        initData();
        getBankListData();
    }

    private void initData() {
        // Thousands are grouped and two decimals kept, so 12345.6 shows as "12,345.60", 0.5 as
        // "0.50", and zero or less as "0.00".
        withdrawal_value.setText("可提现金额￥：" + MoneyUtil.getMoney(withdrawaValue));
        try {
            // With no list yet, or no count in it, the label falls back to "3次".
            if (mBankCatList != null  && mBankCatList.getCashCount() != null){
                withdrawal_count.setText(mBankCatList.getCashCount() + "次");
            }else {
                withdrawal_count.setText("3次");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBankCatList!=null&&
            mBankCatList.getUserBinkList() != null && mBankCatList.getUserBinkList().size() > 0) {
            // Only the first fill picks the first account; afterwards the user's choice in item is
            // kept.
            if(item == null){
                item = mBankCatList.getUserBinkList().get(0);
            }
            // Marks the shown account as chosen, the same flag the list click handler sets for a
            // tapped row.
            item.setIschoose(true);
            balance_card.setText(item.getBankName());
            // The "ZFB" code shows the account name on both lines; any other code shows the last
            // digits, for example bankNo "1234" gives "尾号1234储蓄卡".
            if(item.getBankCode().equals("ZFB")){
                balance_value.setText(item.getBankName());
            }else{
                balance_value.setText("尾号"+item.getBankNo()+"储蓄卡");
            }
            String bankLogoUrl = item.getBankLogo();
            // A non-empty logo URL is loaded remotely with a placeholder image; otherwise a local
            // image is chosen from the bank code.
            if (bankLogoUrl != null && !bankLogoUrl.equals("")) {
                ImageLoader.getImageViewLoad(bank_logo, bankLogoUrl, R.mipmap.bank_logo_86_bocb2c);
            } else {
                bank_logo.setImageResource(MoneyUtil.getBankImage86(item.getBankCode()));
            }
            // bankid is what the apply request sends, and setting bl_bankcode lets the submit gate
            // pass once the amount is valid too.
            bankid = item.getId();
            bl_bankcode = true;
        }


    }
    String bankid;
    /**
     * Holds the trimmed text of the last valid amount; an invalid edit does not clear it, but
     * iscashAmount then blocks submission.
     */
    String cashAmount;

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        withfraw_exit = (Button) findViewById(R.id.bt_login_exit);
        //下拉框
        select_bank = (RelativeLayout) findViewById(R.id.rl_select_bank);
        bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        balance_card = (TextView) findViewById(R.id.tv_balance_card);
        balance_value = (TextView) findViewById(R.id.tv_balance_value);
        withdrawal_all = (TextView) findViewById(R.id.tv_withdrawal_all);
        withdrawal_value = (TextView) findViewById(R.id.tv_withdrawal_value);
        withdrawal_count = (TextView) findViewById(R.id.tv_withdrawal_count);
        withdrawal_help = (TextView) findViewById(R.id.tv_withdrawal_help);
        withdraw_cashamount = (CustomEditText) findViewById(R.id.et_withdraw_cashamount);
        choose_no = (ImageView) findViewById(R.id.iv_choose_no);

        choose_list_show = (LinearLayout) findViewById(R.id.ll_choose_list);
        choose_list = (ListView) findViewById(R.id.lv_choose_list);

        // Starts empty; messages 2 and 123 and the list click handler supply its data.
        madapter = new BankCarSelectdAdapter(WithdrawalActivity.this);
        choose_list.setAdapter(madapter);
        top_text.setText("提现");
        right_text.setVisibility(View.GONE);
        choose_no.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        withfraw_exit.setOnClickListener(this);
        withdrawal_help.setOnClickListener(this);
        withdrawal_all.setOnClickListener(this);
        select_bank.setOnClickListener(this);
        // Tapping a row hides the list, moves the chosen mark to that row and repeats the
        // selection steps of initData for it.
        choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                choose_list_show.setVisibility(View.GONE);

                // Only the tapped position is set true and every other entry false, so at most one
                // account is marked.
                for(int i=0;i<mBankCatList.getUserBinkList().size();i++){
                    if(position == i){
                        mBankCatList.getUserBinkList().get(position).setIschoose(true);
                    }else{
                        mBankCatList.getUserBinkList().get(i).setIschoose(false);
                    }
                }


                // Re-setting the data and notifying makes the list redraw the new marks.
                if (mBankCatList.getUserBinkList() != null && mBankCatList.getUserBinkList().size() > 0) {
                    madapter.setDataList(mBankCatList.getUserBinkList());
                    madapter.notifyDataSetChanged();
                }
                // Updating item here means a later initData call keeps this account instead of the
                // first one.
                item = mBankCatList.getUserBinkList().get(position);
                balance_card.setText(item.getBankName());
                if(mBankCatList.getUserBinkList().get(position).getBankCode().equals("ZFB")){
                    balance_value.setText(item.getBankName());
                }else {
                    balance_value.setText("尾号" + item.getBankNo() + "储蓄卡");
                }
                String bankLogoUrl = item.getBankLogo();
                if (bankLogoUrl != null && !bankLogoUrl.equals("")) {
                    ImageLoader.getImageViewLoad(bank_logo, bankLogoUrl, R.mipmap.bank_logo_86_bocb2c);
                } else {
                    bank_logo.setImageResource(MoneyUtil.getBankImage86(item.getBankCode()));
                }
                bankid = item.getId();
                bl_bankcode = true;
            }
        });
        withdraw_cashamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is invalid; otherwise the text is parsed and checked against the
                // available value.
                if(editable.length() >= 1){
                    double amount;
                    try {
                        amount = Double.parseDouble(editable.toString().trim());
                    } catch (NumberFormatException e) {
                        // 无法解析的输入（如单独的"."）视为无效金额
                        amount = Double.NaN;
                    }
                    // NaN fails both comparisons and so counts as invalid; with 100 available,
                    // "50" is valid, "150" and "-1" are not.
                    if (amount <= withdrawaValue && amount >= 0) {
                        iscashAmount = true;
                        cashAmount = editable.toString().trim();
                    } else {
                        iscashAmount = false;
                        // The lighter button background is used whenever the amount is invalid.
                        withfraw_exit.setBackgroundResource(R.drawable.shape_both_red_red_light);
                    }
                }else{
                    iscashAmount = false;
                    withfraw_exit.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                // The solid background is set only when both amount and account are valid; the
                // flags, not the colour, decide whether submit works.
                if(iscashAmount && (bl_bankcode)){
                    withfraw_exit.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.bt_login_exit:// 提交提现
                // The same two flags checked in message 102 gate opening the password dialog.
                if (iscashAmount && bl_bankcode) {
                    InputPwdDialog();
                }else{
                    toast("请正确选填数据。");
                }
                break;
            case R.id.iv_choose_no://隐藏选择列表
                choose_list_show.setVisibility(View.GONE);
                break;
            case R.id.rl_select_bank://选择
                // Hides the keyboard for the amount field before showing or hiding the account
                // list.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(withdraw_cashamount.getWindowToken(), 0);
                if (choose_list_show.getVisibility() == View.VISIBLE) {
                    choose_list_show.setVisibility(View.GONE);
                }else{
                    choose_list_show.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_withdrawal_all:
                // Both branches copy the full value as text, for example 100.5 becomes "100.5" and
                // 0.0 becomes "0.0"; the amount watcher then validates it.
                if (withdrawaValue > 0) {
                    withdraw_cashamount.setText(""+withdrawaValue);
                }else{
                    withdraw_cashamount.setText(""+withdrawaValue);
                }
                break;
            case R.id.tv_withdrawal_help://可提现余额提示
                // Shows an explanation of which funds can be withdrawn; the OK handler does
                // nothing itself.
                new AlertDialog(this).builder()
                        .setTitle("可提现余额提示").setMsg("充值的资金不能直接提现到银行卡，平台收入的资金可提现到银行卡，如有需要，请联系客服：4001234567")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;

            default:
                break;
        }
    }

    String password;
    /**
     * Opens WithdrawDialog showing amount, account name and user name, then wires the
     * forget-password and password-entry callbacks that drive messages 103 and 102.
     */
    public void InputPwdDialog(){
        WithdrawDialog dialog = new WithdrawDialog(this, R.style.WithdrawDialog);
        // If any setter throws, for example on a null item or user, the rest are skipped and the
        // dialog still opens.
        try {
            dialog.setwithdrawValue(cashAmount);
            dialog.setbankName(item.getBankName());
            dialog.setwithdrawName(App.getUser_2().getUserName());
        }catch (Exception e){
            e.printStackTrace();
        }

        dialog.show();
        //设置忘记密码按钮监听
        dialog.setForgetPwdButton(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                handler.sendEmptyMessageDelayed(103,1000);
            }
        });

        //设置密码输入回调
        dialog.setInputPwd(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the password; once all six digits are in, message 102, which
                // submits the apply, is scheduled.
                password = s.toString().trim();
                // Removing a pending 102 first means an edit within the one-second delay cancels
                // the earlier submit, so only a six-digit entry left unchanged for that second
                // triggers the apply.
                handler.removeMessages(102);
                if (password.length() == 6)
                    handler.sendEmptyMessageDelayed(102,1000);
            }
        });

        //自动打开输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open so the password can be typed at once.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /* 返回 回收数据 */
    BankCat mBankCatList = null;
    /**
     * Gets the same object as mBankCatList, not a copy, and only when the list is not empty.
     */
    BankCat mBankCatListAll = null;

    //获取余额
    private void handApi_getWithdrawalInfo() {
        // On success posts 0 to refresh the labels; a network failure posts -1 and a server error
        // posts 1 with its message.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String imei = "" + AppUtil.getdeviceid(this);
        // 调用网络
        LoginNet.api_getWithdrawalInfo(this,
                App.getUserKey(),// userkey
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String responseData = response.body().string();
                        LogUtils.i("余额返回结果:" + responseData);
                        // 解析数据
                        if (JsonParserFirst.getRetCode(responseData) == 0) {
                            mBalance = Balance.StringFromData(responseData,
                                    "bizResponse");
                            if (mBalance != null
                                    && !mBalance.equals("")) {
                                handler.sendEmptyMessageDelayed(0, 100);
                            }
                        } else {
                            responsemsg = JsonParserFirst
                                    .getRetMsg(responseData);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }



    public void getBankListData() {
        showProgressDialog("正在请求数据..",true);
        String imei = "" + AppUtil.getdeviceid(this);
        LoginNet.api_getMyBankListData(this, App.getUserKey(),
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        // A network failure shows the no-data toast after one second.
                        handler.sendEmptyMessageDelayed(-1,1000);
                        closeProgressDialog();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String responseData = response.body().string();
                        LogUtils.i("登录返回结果:" + responseData);
                        if (JsonParserFirst.getRetCode(responseData) == 0) {
                            // Message 0 is posted with a one-second delay before the list is
                            // parsed, so initData normally runs after mBankCatList has been
                            // assigned.
                            handler.sendEmptyMessageDelayed(0,1000);
                            mBankCatList = BankCat.objectFromData(responseData,"bizResponse");
                            if (mBankCatList != null
                                    && !mBankCatList.equals("")) {
                                if(mBankCatList!=null&&
                                        mBankCatList.getUserBinkList() != null &&mBankCatList.getUserBinkList().size() ==0){
                                    responsemsg = getString(R.string.get_no_data);
                                    handler.sendEmptyMessageDelayed(1,100);
                                }else{
                                handler.sendEmptyMessageDelayed(2,100);
                                mBankCatListAll = mBankCatList;
                                }
                            }
                        } else {
                            responsemsg = JsonParserFirst
                                    .getRetMsg(responseData);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }

                    }
                });
    }

    //申请提现
    private void handApi_getWithdrawalApply() {
        showProgressDialog("提交申请",true);
        String imei = "" + AppUtil.getdeviceid(this);
        // Sends bankid from the account selection, cashAmount from the amount watcher and password
        // from the dialog's watcher.
        LoginNet.api_getWithdrawalApply(this, App.getUserKey(), bankid, cashAmount, password,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String responseData = response.body().string();
                        LogUtils.i("申请提现返回结果:" + responseData);
                        if (JsonParserFirst.getRetCode(responseData) == 0) {
                            // Message 124 closes the screen one second after the server accepts.
                            handler.sendEmptyMessageDelayed(124, 1000);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(responseData);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }

}
