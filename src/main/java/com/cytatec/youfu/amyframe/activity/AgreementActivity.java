/*
 * Shows the user's agreements in an expandable list fetched from the server when the screen opens.
 * onCreate binds the views, and initData then requests the list using the session key from App.
 * The OkHttp callback parses the reply on a background thread and sends a message to the handler.
 * handMsg then builds the adapter when that message is handled. The back button closes the screen,
 * and the agreement_ls view opens HistoryAgreementActivity.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.ListAgreementAdapter;
import com.cytatec.youfu.amyframe.entity.AgreementListObj;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message what codes that the network callback sends and handMsg switches on.
     */
    private final static int GetAgree_Success = 100;
    private final static int GetAgree_Faild = 101;

    TextView agreement_ls;
    ImageView back_last;
    ExpandableListView agreeMent_recyclerView;
    ListAgreementAdapter agreementListAdapter;

    /**
     * Written by the network callback on its worker thread and read in handMsg once the success
     * message arrives.
     */
    AgreementListObj agreementListObj;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case GetAgree_Success: {
                // Each level of the parsed reply is checked, because a retCode of 0 alone does not
                // guarantee a list. If any level is missing, the data error toast is shown
                // instead.
                if (agreementListObj != null && agreementListObj.bizResponse != null && agreementListObj.bizResponse.agreementList != null) {
                    List<AgreementListObj.BizResponseBean.AgreementListBean> agreementListBeans = agreementListObj.bizResponse.agreementList;
                    agreementListAdapter = new ListAgreementAdapter(AgreementActivity.this, agreementListBeans);
                    agreeMent_recyclerView.setAdapter(agreementListAdapter);
                } else {
                    toast("数据异常");
                }
            }
            break;
            case GetAgree_Faild: {
                // msg.obj holds the server's message from getRetMsg. Concatenating with "" shows a
                // null as the text "null" instead of failing.
                toast("" + msg.obj);
            }
            break;

        }
    }


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The layout must be set before init looks up its views, and init must run before the
        // request so the list view exists when the result arrives.
        setContentView(R.layout.activity_agreement);
        init();
        initData();
    }

    public void init() {
        agreement_ls = findViewById(R.id.agreement_ls);
        back_last = findViewById(R.id.back_last);
        agreeMent_recyclerView = findViewById(R.id.agreeMent_recyclerView);
        back_last.setOnClickListener(this);
        agreement_ls.setOnClickListener(this);
    }

    public void initData() {
        handApi_getAgreementList(App.getUserKey());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.back_last) {
            finishActivity();
        } else if (i == R.id.agreement_ls) {
            startActivity(new Intent(AgreementActivity.this, HistoryAgreementActivity.class));
        }


    }


    private void handApi_getAgreementList(String SessionKey) {
        // The dialog is closed in both the failure and the response callback.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getAgreementList(SessionKey, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网出现网络异常错误！");
                closeProgressDialog();
                // handMsg has no case for -1, so a network failure only closes the dialog.
                handler.sendEmptyMessageDelayed(-1, 10);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // body().string() reads the whole reply once; the body cannot be read a second
                // time.
                String backStr = response.body().string();
                LogUtils.i("handApi_getAgreementList:" + backStr);
                int retCode = JsonParserFirst.getRetCode(backStr);
                Message mmsg = new Message();
                // A retCode of 0 means success. Any other value sends the server's message as a
                // failure.
                if (retCode == 0) {
                    agreementListObj = AgreementListObj.objectFromData(backStr);
                    LogUtils.i("handApi_getAgreementList vvv :" + agreementListObj.toString());
                    // If parsing yields null, no message is sent and the list stays empty.
                    if (agreementListObj != null) {
                        mmsg.obj = agreementListObj;
                        mmsg.what = GetAgree_Success;
                        handler.sendMessage(mmsg);
                    }
                } else {
                    mmsg.obj = JsonParserFirst.getRetMsg(backStr);
                    mmsg.what = GetAgree_Faild;
                    handler.sendMessage(mmsg);
                }

            }
        });

    }

}
