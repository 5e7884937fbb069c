/*
 * Shows the signed-in user's bound bank cards and lets them add a card or unbind one.
 * getBankListData runs on every resume and on pull-to-refresh. Its OkHttp callback parses the
 * reply into mBankCatList and hands UI work to the inherited handler as message codes, which
 * handMsg switches on. Tapping a row stores that card in item and opens a confirm dialog.
 * Confirming sends code 10, which calls handApi_unbundling. Its reply sends code 11, which toasts
 * the result and reloads the list.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.BankCat;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.adapter.BankCardListAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BankCardListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_no_data;
    private ListView host_list;
    private BankCardListAdapter madapter;
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView right_text;
    private LinearLayout add_bank_card;

    /**
     * Refreshed from App on each getBankListData call. Only its user id is read there.
     */
    User user = null;
    boolean islast = false;

    private int curPage = 0;
    /**
     * Text toasted by code 11. Both unbind reply branches overwrite it before sending 11, and a
     * failed list request also overwrites it.
     */
    String responsemsg = "请求数据为空";
    /**
     * Card picked by the last row tap. It is null if that position could not be read from
     * mBankCatList. handApi_unbundling sends its id.
     */
    BankCat.UserBinkListBean item = null;
    /**
     * Latest parsed list reply. Row taps and the six-card limit read it. It stays null until a
     * request returns code 0.
     */
    BankCat mBankCatList;
    /**
     * Takes the parsed reply only when the reply has cards.
     */
    BankCat mBankCatListAll;

    private TwinklingRefreshLayout refreshLayout;

    @Override
    public void handMsg(Message msg) {
        // Codes: 11 show the unbind result and reload, 10 unbind confirmed, 3 append a page, 2
        // replace the list, 1 show the empty view, 0 initData, -1 network error.
        switch (msg.what) {
            case 11:
                toast(responsemsg);
                getBankListData();
                break;
            case 10://解绑
                // A card with a null or empty bank number is refused here, before any unbind
                // request is made.
                if (item != null && item.getBankNo() != null && !item.getBankNo().equals("")) {
                    handApi_unbundling();
                } else {
                    toast("获取数据错误。");
                }
                break;
            case 3:
                // Codes 2 and 3 both show the list and hide the empty view. Code 2 replaces the
                // adapter data, while code 3 appends to it.
                refreshLayout.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                madapter.addDataList(mBankCatList.getUserBinkList());
                break;
            case 2:
                refreshLayout.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                madapter.setDataList(mBankCatList.getUserBinkList());
                break;
            case 1:
                refreshLayout.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                break;
            case 0:
                initData();
                break;
            case -1:
                toast("网络异常，连接服务器失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_bank_card_list);
        // The App instance is needed only to read the stored user.
        App mApp = (App) getApplicationContext().getApplicationContext();
        user = mApp.getUser_2();
        mBankCatListAll = new BankCat();
        initView();
        // initData has an empty body, so the first load comes from onResume, which runs after
        // onCreate.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 and reloading here also refreshes the list after returning from
        // BindingBankCardYFActivity.
        curPage = 1;
        getBankListData();
    }

    private void initView() {
        madapter = new BankCardListAdapter(this);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        add_bank_card = (LinearLayout) findViewById(R.id.ll_add_bank_card);
        host_list = (ListView) findViewById(R.id.lv_host_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data_show);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        // Bind the adapter before any load, since codes 2 and 3 write into madapter.
        host_list.setAdapter(madapter);
        top_text.setText("银行卡管理");
        right_text.setText("");
        bt_right.setOnClickListener(this);
        right_text.setVisibility(View.GONE);
        bt_right.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        add_bank_card.setOnClickListener(this);
        host_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog opens before item is assigned. Both run in this same click, so item
                // is set before the user can press confirm.
                showDialog();
                try {
                    item = mBankCatList.getUserBinkList().get(position);
                } catch (Exception e) {
                    item = null;
                    e.printStackTrace();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 2000 ms delay, the list is reloaded. finishRefreshing runs right after
                // the request is started, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        getBankListData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        // islast is only read here. When it is true, load-more just toasts and
                        // ends the spinner without a request.
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else {
                            getBankListData();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_add_bank_card:
                if (mBankCatList != null) {
                    // The limit is checked only once a list has loaded. For example, a bank count
                    // of 6 shows the toast and returns before BindingBankCardYFActivity starts. A
                    // count of 5 passes.
                    if (mBankCatList.getBankCount() >= 6) {
                        toast("最多可以绑定6张银行卡");
                        return;
                    }
                }
                startActivity(new Intent(this, BindingBankCardYFActivity.class));
                break;

            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    public void getBankListData() {
        // Read fresh so a user change since onCreate is picked up. With no user, phoneNum stays
        // empty.
        user = App.getUser_2();
        String phoneNum = "";
        if (user != null) {
            phoneNum = user.getUserId();
        }
        showProgressDialog("正在请求数据..", true);
        String serialno = "" + AppUtil.getdeviceid(this);
        // OkHttp runs these callbacks off the main thread, so every view change is posted to
        // handler as a code instead of done here.
        LoginNet.api_getMyBankListData(this, App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                // Code -1 toasts the network error after 1000 ms. The progress dialog is closed
                // either way.
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // string() reads the whole body and can be called only once, so the reply is kept
                // in userinfo for every parse below.
                String userinfo = response.body().string();
                LogUtils.i("登录返回结果:" + userinfo);

                if (JsonParserFirst.getRetCode(userinfo) == 0) {
                    // Code 0 only calls the empty initData. It is sent before parsing and has no
                    // effect on the list.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    mBankCatList = BankCat.objectFromData(userinfo, "bizResponse");
                    if (mBankCatList != null && !mBankCatList.equals("")) {
                        // Only a non-null list of size 0 counts as empty. A non-null parse with a
                        // null list takes the code 2 branch.
                        if (mBankCatList != null && mBankCatList.getUserBinkList() != null && mBankCatList.getUserBinkList().size() == 0) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        } else {
                            handler.sendEmptyMessageDelayed(2, 100);
                            mBankCatListAll = mBankCatList;
                        }
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(userinfo);
                    // A non-zero retCode shows the empty view. responsemsg is set but not toasted
                    // here.
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    private void initData() {

    }


    private void handApi_unbundling() {
        showProgressDialog("正在提交数据", true);
        String serialno = "" + AppUtil.getdeviceid(this);
        // The card's id is sent, not its bank number. Code 10 checked the bank number only as a
        // guard.
        LoginNet.api_unbundling(this, App.getUserKey(), item.getId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String json = response.body().string();
                LogUtils.i("绑定银行卡返回结果:" + json);
                if (JsonParserFirst.getRetCode(json) == 0) {
                    responsemsg = "解绑成功。";
                    // Success and failure both send code 11. So the reply message, or "解绑成功。", is
                    // toasted and the list is reloaded either way.
                    handler.sendEmptyMessageDelayed(11, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(11, 100);
                }
            }

        });
    }

    public void showDialog() {
        new AlertDialog(this).builder()
                .setTitle("温馨提示")
                .setMsg("您确认要解绑该银行卡吗？")
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm posts code 10 after 100 ms. The negative button does nothing
                        // beyond dismissing the dialog.
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                })
                .setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
}
