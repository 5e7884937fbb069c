/*
 * Shows the result list of a service-order search. The order number, address, customer name and
 * engineer name arrive as Intent extras, and each getOrderDataList call sends them with curPage to
 * IndexNet. The okhttp callback does not touch views. It posts message codes that handMsg switches
 * on to update the views and the adapter. curPage and islast are shared: the pull-to-refresh
 * callbacks reset or advance them, and the response code sets islast and may overwrite curPage.
 * Every row handed to the adapter is also kept in mServicerOrderAll, which the item click reads to
 * open the detail screen.
 */
package com.cytatec.youfu.module.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Order;
import com.cytatec.youfu.module.entry.ServicerOrder;
import com.cytatec.youfu.module.ui.home.adapter.OrderListAdapter;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchServiceOrderListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterCommonListener<Order> {

    private static String TAG = "SearchServiceOrderListActivity";
    /**
     * Set in onResponse once the server's total fits within the pages fetched so far. Only a
     * pull-to-refresh resets it to false, and load-more checks it before requesting.
     */
    boolean islast = false;//是不是最后一页数据
    /**
     * One-based page number that is sent with every request. Page 1 replaces the list and any
     * later page appends to it.
     */
    private int curPage = 1;  //请求页
    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private LinearLayout ll_no_data;
    List<Order> nearpersonitem = new ArrayList<>();
    private Order item = new Order();
    //请求参数
    private String orderStatus = "";
    /**
     * These five filters are never assigned in this class, so they are always sent as empty
     * strings.
     */
    private String trackStatus = "";
    private String bizType = "";
    private String orderNo = "";
    private String orderAddress = "";
    private String customerName = "";
    private String engineerName = "";
    private String startDate = "";
    private String endDate = "";
    String responsemsg = "请求数据为空";
    private ListView mListView;
    private ServicerOrder mServicerOrder;
    /**
     * Mirrors the rows in the adapter, so a click position indexes the same order the user tapped.
     */
    private List<ServicerOrder.OrderListBean> mServicerOrderAll;
    private OrderListAdapter madapter;

    private View dialog;
    private TwinklingRefreshLayout refreshLayout;


    /**
     * Runs the codes posted by the request callback. 2 shows the list, 1 shows the empty view, 3
     * follows an appended later page, -1 follows a network failure and 234 is an expired login.
     * Code 2 hands the adapter the list carried in its message, while mServicerOrderAll keeps the
     * rows used for clicks.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {

            case 2:

                ll_no_data.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                List<ServicerOrder.OrderListBean> rows = (List<ServicerOrder.OrderListBean>) msg.obj;
                if (mServicerOrderAll != null) {
                    mServicerOrderAll.clear();
                } else mServicerOrderAll = new ArrayList<>();
                if (rows != null) mServicerOrderAll.addAll(rows);
                madapter.setDataList(rows);

                break;
            case 1:
                ll_no_data.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case 3://没有数据
                List<ServicerOrder.OrderListBean> more = (List<ServicerOrder.OrderListBean>) msg.obj;
                if (more != null && mServicerOrderAll != null) mServicerOrderAll.addAll(more);
                madapter.addDataList(more);
                break;
            case -1:
                if (msg.arg1 > 1 && curPage == msg.arg1) {
                    curPage = msg.arg1 - 1;
                }
                break;
            case 234://用户登录过期
                LoginedDialog.loginedOpen(this);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and the request later concatenates it
        // into the text "null".
        orderNo = getIntent().getStringExtra("orderNo");
        orderAddress = getIntent().getStringExtra("orderAddress");
        customerName = intent.getStringExtra("customerName");
        engineerName = intent.getStringExtra("engineerName");
        // initView must run before initData, because the request's response posts messages that
        // use madapter, ll_no_data and refreshLayout.
        initView();
        initData();
        showSearchDetails();
    }


    /*
     * 初始化引用资源
     */
    private void initView() {
        // Created here so the click listener and handMsg never see a null list.
        mServicerOrderAll = new ArrayList<>();
        dialog = LayoutInflater.from(this).inflate(R.layout.quchang_alertdialog, null);

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);

        mListView = (ListView) findViewById(R.id.xl_singer_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data_show);
        refreshLayout = findViewById(R.id.refreshLayout);


        madapter = new OrderListAdapter(SearchServiceOrderListActivity.this);
        mListView.setAdapter(madapter);

        top_text.setText("搜索结果");

        bt_back.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 2000 ms and then restarts from page 1. finishRefreshing is called as soon
                // as the request is sent, not when its answer comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        islast = false;
                        getOrderDataList();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances before islast is checked, so at the last page the counter still
                        // moves up by one until a refresh sets it back to 1.
                        curPage++;
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else {
                            getOrderDataList();
                            refreshLayout.finishLoadmore();
                        }
                    }

                }, 2000);


            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                //前往订单维修界面
                Intent intent = new Intent(SearchServiceOrderListActivity.this, OrderServiceDetailActivity.class);
                // Status 5 opens the detail screen with requestStatus "3", and every other status
                // opens it with "2". parseInt throws NumberFormatException if the status is not
                // numeric.
                intent.putExtra("orderNo", mServicerOrderAll.get(position).getOrderNo());
                if (Integer.parseInt(mServicerOrderAll.get(position).getOrderStatus())!=5) {
                    intent.putExtra("requestStatus","2");
                }else {
                    intent.putExtra("requestStatus","3");
                }
                startActivity(intent);

            }
        });

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Restarts the search from the first page with the filters already held in the fields.
        curPage = 1;
        getOrderDataList();
        return true;
    }


    //提示对话框
    public void noDataDialog() {
        new AlertDialog(SearchServiceOrderListActivity.this).builder().setTitle("温馨提示")
                .setMsg("很抱歉，你要找的这个订单没有哦！")
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    public void showSearchDetails() {
        mListView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The first load always asks for page 1, so its answer goes down the replace path rather
        // than the append path.
        curPage = 1;//(加载更多，或者刷新)
        getOrderDataList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                // Closes this screen through the BaseActivity helper.
                finishActivity();
                break;
            case R.id.back_next://回到主界面首页
                Intent intent = new Intent(SearchServiceOrderListActivity.this, HomeActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void click(int position, Order item) {
        // Calls App.getUser_2() and discards its result. No view changes.
        App.getUser_2();
    }


    /*
    请求参数设置
     */
    public void getOrderDataList() {

        // Captures the page being asked for, so a failure message carries that page even if
        // curPage changes before the callback runs.
        final int requestPage = curPage;
        IndexNet.api_getServiceOrderDataList(SearchServiceOrderListActivity.this,
                App.getUserKey(), "" + curPage, "" + orderStatus, "" + trackStatus, "" + bizType, "" + orderNo, "" + orderAddress,
                "" + customerName, "" + engineerName, "" + startDate, "" + endDate, new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        // Failure posts -1 after 1000 ms; handMsg steps the page counter back for a
                        // failed later page, and the current views stay as they are.
                        handler.sendMessageDelayed(handler.obtainMessage(-1, requestPage, 0), 1000);
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String string = response.body().string();
                        LogUtils.i("客服订单返回结果:" + string);

                        // A return code of 0 is the only path that parses the body. Any other code
                        // shows the empty view.
                        if (JsonParserFirst.getRetCode(string) == 0) {
                            mServicerOrder = ServicerOrder.objectFromData(string, "bizResponse");
                            if (mServicerOrder != null && !mServicerOrder.equals("")) {
                                // If the page size were 10, a total of 25 marks page 3 as last
                                // because 25 <= 3*10. Page 2 is not marked as last because 25 >
                                // 20.
                                if (mServicerOrder.getTotalCount() <= curPage * NetInterface.pageSize) {
                                    islast = true;
                                }
                                // On the first page a zero total shows the empty view (code 1) and
                                // any other total replaces the list (code 2). Later pages append
                                // (code 3).
                                if (curPage < 2) {
                                    if (mServicerOrder.getTotalCount() == 0) {
                                        handler.sendEmptyMessageDelayed(1, 100);
                                        return;//整个数据都为空 弹出列表为空就退出
                                    } else {
                                        handler.sendMessageDelayed(handler.obtainMessage(2, mServicerOrder.getOrderList()), 100);
                                    }
                                } else {
                                    try {
                                        // curPage follows the page number the server reports. Any
                                        // exception here is swallowed.
                                        curPage = mServicerOrder.getPageNo();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendMessageDelayed(handler.obtainMessage(3, mServicerOrder.getOrderList()), 100);
                                }
                            } else {
                                // If the body parses to null on a later page, nothing is posted
                                // and the loaded rows stay on screen.
                                if (curPage < 2) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                }
                            }
                        } else {
                            // Stores the server message and shows the empty view on any page, so a
                            // failed later page also hides rows that were already loaded.
                            responsemsg = JsonParserFirst.getRetMsg(string);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }

}
