/*
 * Dialog that shows a withdrawal amount, payee name and bank, and collects a six-character
 * password in a PasswordInputView. Callers fill the three values through the setters before the
 * dialog is first shown, because onCreate reads them once into the views. setForgetPwdButton and
 * setInputPwd attach callbacks to views that exist only after onCreate, so they belong after
 * show(). Once the input reaches six characters the dialog dismisses itself, and any watcher from
 * setInputPwd receives the text.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.view.PasswordInputView;

import java.text.DecimalFormat;

/**
 * 提现框
 */
public class WithdrawDialog extends Dialog {
    private ImageView clear;
    private PasswordInputView pwd;
    private TextView forget_pwd;
    private TextView withdraw_value;
    private TextView withdraw_name;
    private TextView withdraw_bank;
    String withdrawValue;
    String withdrawName;
    String bankName;
    Context context;

    public WithdrawDialog(Context context) {
        super(context);

    }

    protected WithdrawDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public WithdrawDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Null becomes "0", which onCreate renders as ￥0.00.
     */
    public void setwithdrawValue(String withdrawValue) {
        if (withdrawValue != null) {
            this.withdrawValue = withdrawValue;
        }else {
            this.withdrawValue = "0";
        }
    }

    /**
     * Null is replaced by a single space rather than stored.
     */
    public void setwithdrawName(String withdrawName){
        if (withdrawName!=null){
            this.withdrawName=withdrawName;
        }else {
            this.withdrawName=" ";
        }
    }

    public void setbankName(String bankName){
        if (bankName!=null){
            this.bankName=bankName;
        }else {
            this.bankName=" ";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw_pwd);
        clear = (ImageView) findViewById(R.id.iv_clear);
        pwd = (PasswordInputView) findViewById(R.id.passwordInputView);
        forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        withdraw_value = (TextView) findViewById(R.id.tv_withdraw_value);
        withdraw_name = (TextView) findViewById(R.id.tv_withdraw_name);
        withdraw_bank = (TextView) findViewById(R.id.tv_withdraw_bank);

        clear.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters count as a complete password: the dialog closes on its own,
                // independent of any watcher added by setInputPwd.
                if (s.length() >= 6) {
                    dismiss();
                }
            }
        });

        // These labels are set once, here; changing the fields after the dialog is created does
        // not update them.
        withdraw_name.setText("收款人："+withdrawName);
        withdraw_bank.setText("收款银行："+bankName);

        // An unset or empty amount leaves the amount view with its layout text. A value like
        // "1234.5" becomes ￥1,234.50, and zero, negative or unparseable input shows ￥0.00.
        if (withdrawValue != null && !withdrawValue.equals("")) {
            double vWithdrawValue = 0;
            DecimalFormat df = new DecimalFormat("##,##0.00");
            try {
                vWithdrawValue = Double.parseDouble(withdrawValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (vWithdrawValue > 0) {
                String vWithdrawValue1 = df.format(vWithdrawValue);
                withdraw_value.setText("￥" + vWithdrawValue1);
            } else {
                withdraw_value.setText("￥0.00");
            }

        }

    }


    /**
     * Runs the caller's listener and then dismisses. forget_pwd is assigned in onCreate, so this
     * must be called after the dialog has been created.
     */
    public WithdrawDialog setForgetPwdButton(final android.view.View.OnClickListener listener) {

        forget_pwd.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });

        return this;
    }

    /**
     * Wraps the caller's watcher so it is told only once the input reaches six characters, after
     * the dialog is dismissed; like setForgetPwdButton, it needs onCreate to have run. The watcher
     * added in onCreate runs first and already dismisses, so the second dismiss here has no
     * further effect. Each call adds another watcher.
     */
    public WithdrawDialog setInputPwd(final TextWatcher listener) {
        pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6) {
                    dismiss();
                    listener.afterTextChanged(s);
                }
            }
        });

        return this;
    }

}
