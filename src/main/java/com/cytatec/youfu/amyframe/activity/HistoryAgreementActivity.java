/*
 * Loads the current user's agreement history once on creation through a network call and shows it
 * in an expandable list, or shows an empty-state view instead. The network callbacks store the
 * parsed result in a field and post message codes to handler. handMsg then updates the views from
 * that field. Missing or empty data shows the empty view, and a failure shows a toast with message
 * text.
 */
package com.cytatec.youfu.amyframe.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.HistoryAgreementListAdapter;
import com.cytatec.youfu.amyframe.entity.HisAgreementListObj;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HistoryAgreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes posted by the network callbacks and switched on in handMsg.
     */
    private static final int GetHisAgree_Success= 100;
    private static final int GetHisAgree_Faild = 101;

    TextView hisAgreeMent_noView;
    ExpandableListView hisAgreeMent_recyclerView;
    ImageView back_last;
    HistoryAgreementListAdapter hisAgreementListAdapter;
    HisAgreementListObj hisAgreementListObj;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Reads the stored field rather than msg.obj, so an empty success message still works.
            // A null object, null response or null list shows the empty view, just as an empty
            // list does.
            case GetHisAgree_Success:
                if (hisAgreementListObj != null && hisAgreementListObj.bizResponse != null && hisAgreementListObj.bizResponse.agreementList != null) {
                    List<HisAgreementListObj.BizResponseBean.AgreementListBean> agreeList = hisAgreementListObj.bizResponse.agreementList;
                    if (agreeList.size() > 0) {
                        hisAgreeMent_recyclerView.setVisibility(View.VISIBLE);
                        hisAgreeMent_noView.setVisibility(View.GONE);
                        hisAgreementListAdapter = new HistoryAgreementListAdapter(this, agreeList);
                        hisAgreeMent_recyclerView.setAdapter(hisAgreementListAdapter);
                    } else {
                        hisAgreeMent_recyclerView.setVisibility(View.GONE);
                        hisAgreeMent_noView.setVisibility(View.VISIBLE);
                    }
                } else {
                    hisAgreeMent_recyclerView.setVisibility(View.GONE);
                    hisAgreeMent_noView.setVisibility(View.VISIBLE);
                }
                break;
            case GetHisAgree_Faild:
                // Shows the text carried in msg.obj: either the server's return message or the
                // no-data string from onFailure.
                toast("" + msg.obj);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_agreement);
        init();
        initData();
    }

    public void init() {
        back_last = findViewById(R.id.back_last);
        hisAgreeMent_noView = findViewById(R.id.hisAgreeMent_noView);
        hisAgreeMent_recyclerView = findViewById(R.id.hisAgreeMent_recyclerView);
        back_last.setOnClickListener(this);
    }

    public void initData() {
        handApi_getHisAgreementList(App.getUserKey());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    private void handApi_getHisAgreementList(String userKey) {
        // The dialog is closed at the start of both callbacks, whichever one runs.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getHisAgreementList(userKey, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("handApi_getHisAgreementList 0 :" + e.getMessage());
                closeProgressDialog();
                // A network failure shows the error and the empty view.
                handler.sendMessageDelayed(handler.obtainMessage(GetHisAgree_Faild, getString(R.string.get_no_data)), 10);
                // Posted after the failure message with the same delay, so the toast is queued
                // first and the empty-state switch follows.
                handler.sendEmptyMessageDelayed(GetHisAgree_Success, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body text is read once here and reused for the return code, the log and the
                // parsing.
                String data = response.body().string();
                int retCode = JsonParserFirst.getRetCode(data);
                LogUtils.i("handApi_getHisAgreementList 1 :" + data);
                Message msg = new Message();
                // A return code of 0 means the request succeeded. Any other code sends the
                // server's message as a failure toast.
                if (retCode == 0) {
                    // 数据正常
                    hisAgreementListObj = HisAgreementListObj.objectFromData(data);
                    if (hisAgreementListObj != null) {
                        msg.obj = hisAgreementListObj;
                        msg.what = GetHisAgree_Success;
                        handler.sendMessage(msg);
                    } else {
                        // If parsing yields null, a success message is still posted, and handMsg
                        // then shows the empty view.
                        handler.sendEmptyMessage(GetHisAgree_Success);
                    }
                } else {
                    msg.obj = JsonParserFirst.getRetMsg(data);
                    msg.what = GetHisAgree_Faild;
                    handler.sendMessage(msg);
                }
            }
        });
    }

}
