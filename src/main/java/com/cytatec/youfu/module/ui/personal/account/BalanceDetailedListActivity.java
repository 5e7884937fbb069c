/*
 * Shows a paged list of account entries, filtered by a type picked from a drop-down under the
 * title, with pull-to-refresh, load-more and a detail screen per row. curPage, triggerType and
 * islast are shared state: the filter, refresh and load-more handlers set them and then call
 * getTradingData. The getTradingData callback parses each page, keeps every row in originworksall,
 * and posts numbered messages that handMsg turns into view changes. Tapping a row passes the
 * matching entry of originworksall to TriggerDetailedActivity, so that list must stay in the same
 * order as the adapter's rows.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.DensityUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.Choose;
import com.cytatec.youfu.module.entry.TriggerDetailed;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.adapter.TradingDetailedAdapter;
import com.cytatec.youfu.module.ui.personal.adapter.TradingTypeedAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BalanceDetailedListActivity extends BaseActivity implements View.OnClickListener {

    //返回上一界面
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text,right_text;
    private ListView host_list,choose_list;
    private LinearLayout choose_list_show;
    private TradingDetailedAdapter madapter;
    private TradingTypeedAdapter cadapter;
    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout ll_no_data;

    User user = null;
    boolean islast = false;
    /**
     * One-based page number; it is 0 only until onCreate sets it to 1 before the first request.
     */
    private int curPage = 0;
    /**
     * Sent as the type filter with every request; it keeps this initial value until a filter entry
     * is tapped, after which it holds that entry's id.
     */
    private String triggerType = "0";
    /**
     * Filter entries built by getChooseData; the click handler keeps exactly one of them marked as
     * chosen.
     */
    List<Choose> mChooselist;
    /**
     * The page parsed from the latest successful response.
     */
    TriggerDetailed originworks;
    /**
     * All rows shown so far, in list order; row clicks index into its account list. It starts as
     * an empty object, and each first page replaces it with that page.
     */
    TriggerDetailed originworksall;

    String responsemsg = "请求数据为空";
    boolean changopenChoose = false;

    /**
     * Codes: -1 network failure, 1 show the empty view, 2 replace the list with a first page, 3
     * append a later page. Codes 2 and 3 carry the parsed page in msg.obj.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1://联网登录出现网络异常错误
                toast("网络异常，连接服务器失败");
                break;
            // Only the failure branch for a later page sends code 0, so this toast shows the
            // server's message; initData does nothing.
            case 0://请求数据成功
                toast(responsemsg);
                initData();
                break;
            case 1:///请求数据返回为空或则报错
                refreshLayout.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                break;

            case 2:
                refreshLayout.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                madapter.setDataList(((TriggerDetailed) msg.obj).getAccountList());
                break;
            case 3:
                madapter.addDataList(((TriggerDetailed) msg.obj).getAccountList());
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_myflower_detailed);
        App app = (App)getApplicationContext().getApplicationContext();
        user = App.getUser_2();
        originworksall = new TriggerDetailed();
        initView();
        initData();
        // Set before the first request so it goes out as page 1 and its result replaces the list.
        curPage = 1;
        getTradingData();
        // The filter list is built here, after initView has created cadapter, and goes into the
        // adapter at once because it needs no request.
        getChooseData();
        if (mChooselist != null && mChooselist.size() > 0){
            cadapter.setDataList(mChooselist);
        }
    }

    private void initView() {
        madapter = new TradingDetailedAdapter(BalanceDetailedListActivity.this);
        cadapter = new TradingTypeedAdapter(this);
        bt_back = (ImageView)findViewById(R.id.back_last);
        top_text = (TextView)findViewById(R.id.center_text);
        right_text = (TextView)findViewById(R.id.back_next_left);
        bt_right = (ImageView)findViewById(R.id.back_next);
        host_list = (ListView)findViewById(R.id.lv_host_list);
        choose_list = (ListView)findViewById(R.id.lv_choose_list);
        choose_list_show = (LinearLayout)findViewById(R.id.ll_choose_list);
        ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data_show);
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);

        host_list.setAdapter(madapter);
        choose_list.setAdapter(cadapter);
        top_text.setText("交易明细");
        right_text.setText("");
        // The open arrow at the title's right marks the drop-down as closed; the bounds must be
        // set because setCompoundDrawables does not size the drawable itself.
        Drawable drawable= getResources().getDrawable(R.mipmap.hui_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        top_text.setCompoundDrawables(null,null,drawable,null);
        top_text.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));
        bt_right.setOnClickListener(this);

        right_text.setVisibility(View.GONE);
        bt_right.setVisibility(View.GONE);
        top_text.setOnClickListener(this);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);

        // Position i is used as an index into originworksall, which the response handler keeps in
        // the same order as the rows given to the adapter.
        host_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(BalanceDetailedListActivity.this, TriggerDetailedActivity.class);
                Bundle bundle = new Bundle();
                // The entry is cast to Serializable so the bundle can carry it under the key
                // triggerItem.
                bundle.putSerializable("triggerItem", (Serializable) originworksall.getAccountList().get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking an entry closes the drop-down and restores the closed-state arrow, the
                // same as a title click does.
                choose_list_show.setVisibility(View.GONE);

                Drawable drawable= getResources().getDrawable(R.mipmap.hui_open);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                top_text.setCompoundDrawables(null,null,drawable,null);
                top_text.setCompoundDrawablePadding(DensityUtil.dip2px(getApplicationContext(), 5));

                // Marks only the tapped position as chosen, so the adapter shows a single
                // selection.
                for (int i1 = 0; i1 < mChooselist.size(); i1++) {
                    if (i == i1){
                        mChooselist.get(i).setIschoose(true);
                    }else{
                        mChooselist.get(i1).setIschoose(false);
                    }

                }
                if (mChooselist != null && mChooselist.size() > 0){
                    cadapter.setDataList(mChooselist);
                    cadapter.notifyDataSetChanged();
                }

                //注：这里应该使用唯一id
                triggerType = mChooselist.get(i).getId();
                // Restarting at page 1 with islast cleared makes the filtered response replace the
                // whole list.
                curPage = 1;
                islast = false;

                getTradingData();
            }
        });
        // Both handlers wait two seconds, then end the animation right after starting the request
        // rather than when the reply arrives.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //刷新

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        // islast is set true only by a response, so refresh and a new filter are
                        // the places that clear it.
                        islast = false;
                        getTradingData();
                        refreshLayout.finishRefreshing();
                    }
                },2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the islast check, so it stays advanced when no
                        // request is sent; a refresh or filter change resets it to 1.
                        curPage++;
                        if (islast){
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                            return;
                        }
                        getTradingData();
                        refreshLayout.finishLoadmore();
                    }
                },2000);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_next:
                // The right button is hidden in initView; this click only disables it.
                bt_right.setEnabled(false);
                break;

            case R.id.center_text:
                // Toggles the drop-down and swaps the title arrow between the open and close icons
                // to match its state.
                if (choose_list_show.getVisibility() == View.VISIBLE){
                    choose_list_show.setVisibility(View.GONE);

                    Drawable drawable= getResources().getDrawable(R.mipmap.hui_open);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    top_text.setCompoundDrawables(null,null,drawable,null);
                    top_text.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));
                }else{
                    choose_list_show.setVisibility(View.VISIBLE);

                    Drawable drawable= getResources().getDrawable(R.mipmap.hui_close);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    top_text.setCompoundDrawables(null,null,drawable,null);
                    top_text.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));
                }

                break;
            case R.id.back_last://返回上一界面
                finishActivity();
                break;
            default:
                break;
        }
    }

    public void getTradingData(){

        user = App.getUser_2();
        String accessToken = "";
        if (user != null) {
            accessToken = user.getUserId();
        }


        showProgressDialog("正在请求数据..", true);
        String model = "" + AppUtil.getdeviceid(BalanceDetailedListActivity.this);
        // Remembers the page this request asked for, so a rollback does not undo a page change
        // made by a newer refresh or filter.
        final int requestPage = curPage;
        LoginNet.api_getTradingData(this, App.getUserKey(), ""+curPage, ""+triggerType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                // A failed later page steps curPage back, so the next load-more asks for the same
                // page again; page 1 needs no rollback.
                if (requestPage > 1 && curPage == requestPage) curPage--;
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resultstr = response.body().string();
                LogUtils.i("交易明细列表返回结果:" + resultstr);

                int retCode = JsonParserFirst.getRetCode(resultstr);
                if (retCode == 0) {//正确
                    // Kept in a final local so each handler message carries its own page in
                    // msg.obj, unaffected by later writes to originworks.
                    final TriggerDetailed page = TriggerDetailed.objectFromData(resultstr, "bizResponse");
                    originworks = page;
                    // A missing body shows the empty view on page 1 and is ignored on later pages.
                    if (originworks == null || originworks.equals("")){
                        if (curPage < 2) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        }

                    }else{

                        // End of data once the pages up to curPage could hold every record.
                        // Example with a page size of 10 and a totalCount of 25: page 2 gives 20 <
                        // 25, so more remains; page 3 gives 30 >= 25, so islast is set. This
                        // branch never sets it back to false.
                        if (originworks.getTotalCount() <= curPage * NetInterface.pageSize) {
                            islast = true;
                        }

                        if (curPage < 2) {
                            // A first page with totalCount 0 shows the empty view and leaves
                            // originworksall as it was.
                            if (originworks.getTotalCount() == 0) {

                                handler.sendEmptyMessageDelayed(1, 100);
                            } else {
                                handler.sendMessageDelayed(handler.obtainMessage(2, page), 100);
                                // The first page replaces every earlier row, including rows loaded
                                // under a previous filter.
                                originworksall = originworks;
                            }
                        } else {
                            try {
                                // curPage follows the page number the server reports; any
                                // exception, for example from a null account list, is printed and
                                // the append message is still sent.
                                curPage = originworks.getPageNo();
                                originworksall.getAccountList().addAll(originworks.getAccountList());
                            }catch (Exception e){e.printStackTrace();
                            }
                            handler.sendMessageDelayed(handler.obtainMessage(3, page), 100);
                        }

                    }

                } else {//失败
                    // The server's message is kept for the toast that handMsg shows for code 0.
                    responsemsg = JsonParserFirst.getRetMsg(resultstr);

                    // A failed first page shows the empty view; a failed later page is rolled back
                    // and its message toasted, leaving the loaded rows in place.
                    if (curPage < 2) {
                        handler.sendEmptyMessageDelayed(1, 100);//异常失败
                    } else {
                        if (curPage == requestPage) curPage--;
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                }

            }
        });
    }

    /**
     * Builds the seven fixed filter entries with ids 1 to 7, with the first one chosen; these ids
     * are what the filter click sends as triggerType.
     */
    private void getChooseData() {
        mChooselist = new ArrayList<>();

        Choose all = new Choose();
        all.setId("1");
        all.setImage(R.drawable.default_icon);
        all.setTitle("全部");
        all.setIschoose(true);
        mChooselist.add(all);

        Choose m = new Choose();
        m.setId("2");
        m.setImage(R.drawable.default_icon);
        m.setTitle("消费");
        m.setIschoose(false);
        mChooselist.add(m);
        m = new Choose();
        m.setId("3");
        m.setImage(R.drawable.default_icon);
        m.setTitle("订单收入");
        m.setIschoose(false);
        mChooselist.add(m);
        m = new Choose();
        m.setId("4");
        m.setImage(R.drawable.default_icon);
        m.setTitle("提现");
        m.setIschoose(false);
        mChooselist.add(m);
        m = new Choose();
        m.setId("5");
        m.setImage(R.drawable.default_icon);
        m.setTitle("充值");
        m.setIschoose(false);
        mChooselist.add(m);
        m = new Choose();
        m.setId("6");
        m.setImage(R.drawable.default_icon);
        m.setTitle("退款");
        m.setIschoose(false);
        mChooselist.add(m);
        m = new Choose();
        m.setId("7");
        m.setImage(R.drawable.default_icon);
        m.setTitle("冻结");
        m.setIschoose(false);
        mChooselist.add(m);

    }

    private void initData() {
    }

}
