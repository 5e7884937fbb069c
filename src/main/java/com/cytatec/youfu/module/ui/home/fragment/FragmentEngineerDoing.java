/*
 * Shows the current user's in-progress engineer orders as a paged, pull-to-refresh list, and opens
 * an order's detail screen when a row is tapped. getOrderDataList requests the page held in
 * curPage. Its OkHttp callback parses the reply and posts numbered messages to the handler.
 * handMsg then shows the empty view (1), replaces the list with page one (2) or appends a later
 * page (3). Refresh and load-more reset or advance curPage before calling getOrderDataList, and
 * mEngineerOrderAll is kept in step with the adapter so a tapped row's position finds its order.
 */
package com.cytatec.youfu.module.ui.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.fragment.BaseFragment;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.EngineerOrder;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.home.adapter.OrderEngineerAdapter;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.order.OrderEngineerDetailActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("ValidFragment")
public class FragmentEngineerDoing extends BaseFragment {
    private ListView order_datalist;
    private LinearLayout ll_no_data;
    User user = null;
    /**
     * Set once the server's total count fits within the pages loaded so far; load-more then stops
     * requesting, and every page-one load clears it.
     */
    boolean islast = false;
    /**
     * Page to request, starting at 1; refresh and initData reset it, load-more raises it, and a
     * failed later page rolls it back.
     */
    private int curPage = 0;//当前页
    String responsemsg = "请求数据为空";
    /**
     * Mirror of the rows given to the adapter, in the same order, so a click position indexes
     * straight into it.
     */
    private List<EngineerOrder.OrderListBean> mEngineerOrderAll;
    private EngineerOrder mEngineerOrder;
    private OrderEngineerAdapter madapter;
    /**
     * Sent unchanged as the order type parameter of every list request.
     */
    private String orderType = "0";
    private TwinklingRefreshLayout refreshLayout;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 234:
                //在其它设备登录时 跳转登录
                LoginedDialog.loginedOpen(getActivity());
                break;
            // Reloads the list from page one.
            case 0:
                initData();
                break;
            case -1:
                toast("网络异常，连接服务器失败");
                break;
            case 1:
                // Message 1 means no orders, so the empty view replaces the list.
                ll_no_data.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case 2:
                ll_no_data.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Uses the order list carried by the message, so later responses cannot change it.
                List<EngineerOrder.OrderListBean> firstList = (List<EngineerOrder.OrderListBean>) msg.obj;
                madapter.setDataList(firstList);
                // Clears the mirror instead of appending, so a refresh to page one drops earlier
                // pages and stays aligned with the adapter, whose data setDataList replaces.
                if (null != mEngineerOrderAll) {
                    mEngineerOrderAll.clear();
                } else {
                    mEngineerOrderAll = new ArrayList<>();
                }
                mEngineerOrderAll.addAll(firstList);
                break;
            case 3:
                //分页加载数据
                List<EngineerOrder.OrderListBean> pageList = (List<EngineerOrder.OrderListBean>) msg.obj;
                //逻辑分页加载数据
                if (null != pageList) {
                    mEngineerOrderAll.addAll(pageList);
                }
                madapter.addDataList(pageList);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        mEngineerOrderAll = new ArrayList<>();
        order_datalist = (ListView) root.findViewById(R.id.xl_order_list);
        ll_no_data = (LinearLayout) root.findViewById(R.id.ll_no_data_show);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
        madapter = new OrderEngineerAdapter(getActivity());
        order_datalist.setAdapter(madapter);

    }

    @Override
    protected void initEvents() {
        order_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderEngineerDetailActivity.class);
                // Depends on mEngineerOrderAll holding the same rows as the adapter; requestStatus
                // "2" is passed as-is to the detail screen.
                EngineerOrder.OrderListBean orderListBean = mEngineerOrderAll.get(position);
                intent.putExtra("orderNo", orderListBean.getOrderNo());
                intent.putExtra("requestStatus", "2");
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 2-second delay the list restarts at page one; finishRefreshing runs as
                // soon as the request is sent, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新逻辑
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
                        //加载更多逻辑
                        curPage++;
                        // The page is raised before this check; when islast is set no request goes
                        // out and only a toast is shown.
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                            return;
                        }
                        getOrderDataList();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Public way to reload the list from page one, doing the same as initData.
     */
    public void changNewData() {
        curPage = 1;//当前页
        islast = false;
        getOrderDataList();
    }

    @Override
    protected void initData() {
        curPage = 1;//当前页
        islast = false;
        getOrderDataList();
    }

    /**
     * 获取列表订单数据
     */
    public void getOrderDataList() {
        user = App.getUser_2();
        //拿出上次请求ID
        String requestId = "";
        if (null != user) {
            requestId = user.getUserId();
        }
        // Captures the page this request was for, so the failure callback can tell whether curPage
        // has moved on since.
        final int page = curPage;
        // Page and order type are sent as strings. Page 1 is the first page.
        IndexNet.api_getOrderDataList(getActivity(), App.getUserKey(), curPage + "", orderType + "", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                // Rolls back only a later page whose number is still current, so the next
                // load-more asks for it again: if page 3 fails while curPage is still 3, curPage
                // becomes 2 and the next load-more requests 3. Page 1 is never lowered.
                if (page > 1 && curPage == page) {
                    curPage = page - 1;
                }
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                closeProgressDialog();
                String s = response.body().string();

                LogUtils.i("工程师进行中订单返回结果:" + s);
                // Only return code 0 is parsed as an order list; any other code goes to the else
                // branch below.
                int rescode = JsonParserFirst.getRetCode(s);
                if (rescode == 0) {
                    EngineerOrder engineerOrder = EngineerOrder.objectFromData(s, "bizResponse");
                    mEngineerOrder = engineerOrder;
                    // A reply that yields no order object shows the empty view on page one and is
                    // ignored on later pages.
                    if (null == mEngineerOrder || mEngineerOrder.equals("")) {
                        if (curPage < 2) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                        return;
                    }
                    //通过总条数和页码判断是否到底
                    if (mEngineerOrder.getTotalCount() <= curPage * NetInterface.pageSize) {
                        islast = true;
                    }
                    //如果是空数据 显示无数据页面
                    if (curPage < 2) {
                        // On page one a zero total, a null list or an empty list each show the
                        // empty view; otherwise message 2 carries the list that replaces the
                        // adapter data.
                        if (mEngineerOrder.getTotalCount() == 0 || mEngineerOrder.getOrderList() == null) {
                            handler.sendEmptyMessageDelayed(1, 100);
                            return;
                        }
                        if (null != mEngineerOrder.getOrderList() && mEngineerOrder.getOrderList().size() == 0) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        } else {
                            //默认加载下拉刷新 清空数据
                            handler.sendMessageDelayed(handler.obtainMessage(2, engineerOrder.getOrderList()), 100);
                        }
                    } else {
                        try {
                            //重新赋值当前页面
                            curPage = mEngineerOrder.getPageNum();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Later pages are appended through message 3.
                        handler.sendMessageDelayed(handler.obtainMessage(3, engineerOrder.getOrderList()), 100);
                    }
                } else {
                    //请求异常
                    responsemsg = JsonParserFirst.getRetMsg(s);
                    // A non-zero return code shows the no-data view only on the first page.
                    if (curPage < 2) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_engineer_doing;
    }
}
