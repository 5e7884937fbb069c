/*
 * Shows a paged list of service orders that the user narrows by track status, order status and
 * date range, picked from three drop-down panels whose tags are built from fixed choice lists and
 * a string array. Each filter change sets curPage to 1 and calls getOrderDataList, which sends
 * every filter field through IndexNet and posts a code to handler, and handMsg then replaces or
 * appends rows in both mServicerOrderAll and the adapter. listGeneration ties each reply to the
 * reload that started it, so replies for a replaced list are dropped. initData must run after
 * initViews and before any panel opens, because it builds the lists that the tag builders read.
 * Pull-to-refresh and load-more use the same request after a two-second delay.
 */
package com.cytatec.youfu.module.ui.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.fragment.BaseFragment;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.DateUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.MyViewGroup;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Choose;
import com.cytatec.youfu.module.entry.ServicerOrder;
import com.cytatec.youfu.module.entry.TrajectoryName;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.home.PopOneHelper;
import com.cytatec.youfu.module.ui.home.adapter.OrderChooseListAdapter;
import com.cytatec.youfu.module.ui.home.adapter.OrderListAdapter;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.order.OrderServiceDetailActivity;
import com.cytatec.youfu.module.ui.order.SearchOrderDataeActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is the click listener for the header labels, panel bottoms, date pickers and search
 * bar, while each panel tag gets its own anonymous listener.
 */
@SuppressLint("ValidFragment")
public class FragmentServiceOrder extends BaseFragment implements View.OnClickListener {


    /**
     * Holds the server's message from the last reply with a non-zero return code; it is shown as a
     * toast only when that reply was for a later page.
     */
    String responsemsg = "请求数据为空";

    User user = null;
    /**
     * Both pickers are created anew on each click of their date label, so no choice stays in a
     * picker between openings.
     */
    PopOneHelper popBeginHelper;
    PopOneHelper popFinishHelper;

    /**
     * The three header labels show the active filter as text, and their colour and arrow show
     * whether their panel is open.
     */
    private TextView trajectory,date,state,
            choose_date_begin,choose_date_finish,choose_date_seach;


    /**
     * The three panels are shown and hidden only through changShowView, which keeps at most one of
     * them visible.
     */
    private LinearLayout type_choose;
    private RelativeLayout date_choose;
    private LinearLayout state_choose;
    private TwinklingRefreshLayout refreshLayout;//刷新
    /**
     * The three bottom areas close all panels when tapped; ll_no_data takes the place of
     * refreshLayout when there are no rows.
     */
    private LinearLayout order_date_bottom,trajectory_list_bottom,order_state_bottom,ll_no_data;
    private ListView order_datalist;
    /**
     * Each MyViewGroup is emptied and filled again with tag views every time its panel is toggled.
     */
    private MyViewGroup ordertrajectory_datalist,orderDate_datalist,orderState_datalist;
    /**
     * Filled by getChooseTrajectory and getChooseStatelist; entry 0 of each has an empty id, so
     * choosing it sends an empty filter.
     */
    List<Choose> mTrajectorylist,mStatelist;
    private List<TrajectoryName> mTrajectoryName;

    /**
     * Set once the total count fits within the pages loaded so far; onLoadMore checks it and shows
     * a toast instead of sending a request.
     */
    boolean islast = false;//是否最后一页
    /**
     * Pages start at 1, and any value below 2 is treated as the first page, which replaces the
     * list rather than appending to it.
     */
    private int curPage = 0;//当前页数

    /**
     * Raised each time a request for page 1 goes out, so responses for an earlier list are dropped.
     */
    private volatile int listGeneration = 0;

    /**
     * madapter and mServicerOrderAll are kept in step by handMsg so that a clicked row position
     * finds the same order in mServicerOrderAll.
     */
    private OrderListAdapter madapter;//订单列表
    private OrderChooseListAdapter trajectoryAdapter,stateAdapter;

    private ServicerOrder mServicerOrder;
    private List<ServicerOrder.OrderListBean> mServicerOrderAll;

    /**
     * Every filter field is sent as a string on each request, with an empty string meaning no
     * filter; the dates are ten characters long with year, month and day at offsets 0, 5 and 8.
     */
    private String orderStatus="";//状态
    private String trackStatus="";//轨迹
    private String bizType="";//业务类型
    private String orderNo="";//订单
    private String orderAddress="";//地址
    private String customerName="";//客户名字
    private String engineerName="";
    private String startDate="";//开始日期
    private String endDate="";//结束日期

    /**
     * Index of the highlighted date tag; selectDate sets 0 to 4 for the presets and the date
     * search sets 10 to mark a range picked by hand.
     */
    private int isDate = 0;//日期选择

    //轨迹|状态
    int trajectoryPos = 0;//轨迹位置
    int statePos = 0;//状态位置
    /**
     * Labels of the preset date tags, loaded in initData; a tag's index is what selectDate
     * receives, and only indices 0 to 4 change the range.
     */
    private String[] bagDate;

    /**
     * Codes posted by the request callback: -1 network failure, 1 empty view, 2 replace the list
     * with page 1, 3 append a later page, 234 login dialog, 0 full reload. Cases 2 and 3 carry
     * the rows of their own response in msg.obj and update mServicerOrderAll on the main thread.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("网络异常，连接服务器失败");
                break;
            // Runs initData again, which reloads page 1 and rebuilds the choice lists and all
            // three tag panels.
            case 0:
                initData();
                break;
            case 1:
                ll_no_data.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case 2:
                ll_no_data.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Both lists get the same rows from msg.obj, so the adapter and mServicerOrderAll
                // start page 1 with matching positions.
                if (mServicerOrderAll != null){
                    mServicerOrderAll.clear();
                }else{
                    mServicerOrderAll = new ArrayList<ServicerOrder.OrderListBean>();
                }
                mServicerOrderAll.addAll((List<ServicerOrder.OrderListBean>) msg.obj);
                madapter.setDataList((List<ServicerOrder.OrderListBean>) msg.obj);
                break;
            case 234:
                LoginedDialog.loginedOpen(getActivity());
                break;
            case 3:
                if (msg.obj != null){
                    // Later pages are appended to both lists in the same order, which keeps
                    // item-click positions pointing at the right order.
                    mServicerOrderAll.addAll((List<ServicerOrder.OrderListBean>) msg.obj);
                }
                madapter.addDataList((List<ServicerOrder.OrderListBean>) msg.obj);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_order;
    }

    @Override
    protected void initViews() {
        // Created here so that handMsg and the item click have a list to use before the first
        // reply arrives.
        mServicerOrderAll = new ArrayList<ServicerOrder.OrderListBean>();

        choose_date_begin = (TextView) root.findViewById(R.id.tv_choose_date_begin);
        choose_date_finish = (TextView) root.findViewById(R.id.tv_choose_date_finish);
        choose_date_seach = (TextView) root.findViewById(R.id.tv_choose_date_seach);

        trajectory = (TextView) root.findViewById(R.id.tv_choose_trajectory);
        date = (TextView) root.findViewById(R.id.tv_choose_date);
        state = (TextView) root.findViewById(R.id.tv_choose_state);

        type_choose = (LinearLayout) root.findViewById(R.id.ll_order_type_choose);
        date_choose = (RelativeLayout) root.findViewById(R.id.ll_order_date_choose);
        state_choose = (LinearLayout) root.findViewById(R.id.ll_order_state_choose);

        order_date_bottom = (LinearLayout) root.findViewById(R.id.ll_order_date_bottom);
        trajectory_list_bottom = (LinearLayout) root.findViewById(R.id.ll_trajectory_list_bottom);
        order_state_bottom = (LinearLayout) root.findViewById(R.id.ll_order_state_bottom);

        order_datalist = (ListView) root.findViewById(R.id.xl_order_list);
        orderDate_datalist = (MyViewGroup) root.findViewById(R.id.vg_order_date_list);
        ordertrajectory_datalist = (MyViewGroup) root.findViewById(R.id.vg_trajectory_list_show);
        orderState_datalist = (MyViewGroup) root.findViewById(R.id.vg_order_state_list);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
        ll_no_data = (LinearLayout) root.findViewById(R.id.ll_no_data_show);

        // Two separate choice adapters are made for the track and state lists, while the order
        // list uses madapter.
        madapter = new OrderListAdapter(getActivity());
        trajectoryAdapter = new OrderChooseListAdapter(getActivity());
        stateAdapter = new OrderChooseListAdapter(getActivity());

        order_datalist.setAdapter(madapter);

        // Every click below is routed to onClick, which tells them apart by view id.
        root.findViewById(R.id.rl_top_search).setOnClickListener(this);
        trajectory.setOnClickListener(this);
        date.setOnClickListener(this);
        state.setOnClickListener(this);

        choose_date_begin.setOnClickListener(this);
        choose_date_finish.setOnClickListener(this);
        choose_date_seach.setOnClickListener(this);

        order_date_bottom.setOnClickListener(this);
        trajectory_list_bottom.setOnClickListener(this);
        order_state_bottom.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

        //订单详情
        order_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mServicerOrderAll, which holds the same rows in the
                // same order as madapter.
                Intent intent = new Intent(getActivity(),OrderServiceDetailActivity.class);
                intent.putExtra("orderNo",mServicerOrderAll.get(position).getOrderNo());
                // The order status must be an integer string; below 10 the detail screen gets "2"
                // and otherwise "3", so "5" gives "2" and "40" gives "3".
                if (Integer.parseInt(mServicerOrderAll.get(position).getOrderStatus()) < 10){
                    intent.putExtra("requestStatus","2");
                }else{
                    intent.putExtra("requestStatus","3");
                }
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                // The request goes out after two seconds, and finishRefreshing is called as soon
                // as it is sent rather than when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求网路接口刷新数据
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
                        //请求网路接口刷新数据
                        curPage += 1;
                        if (islast){
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        }else{
                            getOrderDataList();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Reloads page 1 with the filters as they stand, without rebuilding the panels or their tags.
     */
    public void changNewData(){
        //请求网路接口刷新数据
        curPage = 1;
        islast = false;
        getOrderDataList();
    }

    @Override
    protected void initData() {


        //请求网路接口刷新数据
        curPage = 1;
        islast = false;
        getOrderDataList();//订单列表
        getChooseTrajectory();
        getChooseStatelist();

        bagDate = getResources().getStringArray(R.array.select_date_array);
        setTrajectoryTag();//轨迹
        setStateTag();
        setInitDateTag();

        // The end date is set after the first request has been sent, so that request carries the
        // value endDate held before this point.
        endDate = DateUtil.getNowDate();
        choose_date_finish.setText(endDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_search://搜索窗口
                startActivity(new Intent(getActivity(),SearchOrderDataeActivity.class));
                break;
            case R.id.tv_choose_trajectory:
                LogUtils.i("1111111111111 业务类型");
                // Index 0 toggles the track panel, 1 the date panel and 2 the state panel, and
                // each closes the other two.
                changShowView(0,true);
                break;
            case R.id.tv_choose_date://日期
                changShowView(1,true);
                break;
            case R.id.tv_choose_state://订单状态
                changShowView(2,true);
                break;

            case R.id.ll_order_date_bottom:
            case R.id.ll_trajectory_list_bottom:
            case R.id.ll_order_state_bottom:
                changShowView(-1,true);
                break;

            // The picker opens on startDate when it has ten characters, otherwise on the date from
            // DateUtil.getDateToStr, which also becomes startDate.
            case R.id.tv_choose_date_begin:
                popBeginHelper = new PopOneHelper(getActivity());
                popBeginHelper.setTitle("开始时间");

                if (startDate != null && startDate.length() == 10) {
                    // The substrings take the year, month and day from a ten-character date whose
                    // parts sit at offsets 0, 5 and 8.
                    popBeginHelper.setmyData(startDate.substring(0, 4), startDate.substring(5, 7), startDate.substring(8, 10));

                } else {
                    try {
                        startDate = DateUtil.getDateToStr();
                        popBeginHelper.setmyData(startDate.substring(0, 4), startDate.substring(5, 7), startDate.substring(8, 10));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                popBeginHelper.setOnClickOkListener(new PopOneHelper.OnClickOkListener() {
                    // The value passed as year is stored as startDate and shown on the label as it
                    // is; a null year leaves the date unchanged.
                    @Override
                    public void onClickOk(String year, String month, String day, String time) {
                        if (year == null) {
                            return;
                        }
                        startDate = year;
                        choose_date_begin.setText(year);
                    }
                });
                popBeginHelper.show(choose_date_begin);

                break;
            case R.id.tv_choose_date_finish:
                popFinishHelper = new PopOneHelper(getActivity());
                popFinishHelper.setTitle("结束时间");

                if (endDate != null && endDate.length() == 10) {
                    popFinishHelper.setmyData(endDate.substring(0, 4), endDate.substring(5, 7), endDate.substring(8, 10));

                } else {
                    try {
                        endDate = DateUtil.getDateToStr();
                        popFinishHelper.setmyData(endDate.substring(0, 4), endDate.substring(5, 7), endDate.substring(8, 10));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                popFinishHelper.setOnClickOkListener(new PopOneHelper.OnClickOkListener() {
                    // Same as the start picker: the year value becomes endDate and the label text,
                    // and a null year changes nothing.
                    @Override
                    public void onClickOk(String year, String month, String day, String time) {
                        if (year == null) {
                            return;
                        }
                        endDate = year;
                        choose_date_finish.setText(year);
                    }
                });
                popFinishHelper.show(choose_date_finish);
                break;
            case R.id.tv_choose_date_seach:
                // Both dates must be non-empty before a search is sent; otherwise a toast is shown
                // and nothing changes.
                if (startDate == null || startDate.equals("")){
                    toast("日期时间选择不正确");
                    return;
                }
                if (endDate == null || endDate.equals("")){
                    toast("日期时间选择不正确");
                    return;
                }
                // If the start date is after the end date the two are swapped, so picking them in
                // either order gives the same range.
                if (DateUtil.isDateOneBigger(startDate,endDate)){//交换时间
                    String s = startDate;
                    startDate = endDate;
                    endDate = s;
                }
                // The two dates are joined with no separator to form the label text.
                date.setText(startDate+endDate);

                // Setting 10 marks the range as picked by hand, so the tag builder highlights a
                // preset only if its index equals 10.
                isDate = 10;
                // The date panel is open when its search button is pressed, so toggling index 1
                // rebuilds the date tags and then closes the panel.
                changShowView(1,true);
                //请求网路接口刷新数据
                curPage = 1;
                islast = false;
                getOrderDataList();//订单列表
                break;

        }
    }

    /**
     * Index -1 closes all panels and resets all labels; 0, 1 and 2 rebuild one panel's tags,
     * toggle that panel and close the other two, and other indices change nothing.
     */
    public void changShowView(int postion,boolean istoast){

        Drawable on = getResources().getDrawable(R.drawable.top_order_detail_close);
        // setCompoundDrawables draws with the bounds the drawable already has, so each arrow is
        // given its own minimum size first.
        on.setBounds(0, 0, on.getMinimumWidth(), on.getMinimumHeight());
        Drawable off = getResources().getDrawable(R.drawable.top_order_detail);
        off.setBounds(0, 0, off.getMinimumWidth(), off.getMinimumHeight());

        switch (postion){
            case -1:
                date.setTextColor(0xff808080);
                trajectory.setTextColor(0xff808080);
                state.setTextColor(0xff808080);

                type_choose.setVisibility(View.GONE);
                date_choose.setVisibility(View.GONE);
                state_choose.setVisibility(View.GONE);

                date.setCompoundDrawables(null, null, off, null);
                trajectory.setCompoundDrawables(null, null, off, null);
                state.setCompoundDrawables(null, null, off, null);
                break;
            case 0:
                // The tags are rebuilt before toggling so the highlight matches trajectoryPos even
                // when the panel is being closed.
                setTrajectoryTag();//轨迹

                // The current visibility decides the direction: an open panel closes and greys its
                // label, a closed one opens with the highlight colour and the other arrow.
                if (type_choose.getVisibility() == View.VISIBLE){
                    type_choose.setVisibility(View.GONE);
                    trajectory.setTextColor(0xff808080);
                    trajectory.setCompoundDrawables(null, null, off, null);
                }else{
                    trajectory.setTextColor(0xffFF7000);
                    trajectory.setCompoundDrawables(null, null, on, null);
                    type_choose.setVisibility(View.VISIBLE);
                }
                date.setCompoundDrawables(null, null, off, null);
                state.setCompoundDrawables(null, null, off, null);

                date.setTextColor(0xff808080);
                state.setTextColor(0xff808080);

                date_choose.setVisibility(View.GONE);
                state_choose.setVisibility(View.GONE);
                break;
            case 1:
                // Rebuilding here is what makes the date highlight follow isDate after a preset or
                // a hand-picked range.
                setInitDateTag();
                if (date_choose.getVisibility() == View.VISIBLE){
                    date_choose.setVisibility(View.GONE);
                    date.setTextColor(0xff808080);
                    date.setCompoundDrawables(null, null, off, null);
                }else{
                    date_choose.setVisibility(View.VISIBLE);
                    date.setCompoundDrawables(null, null, on, null);
                    date.setTextColor(0xffFF7000);
                }
                trajectory.setCompoundDrawables(null, null, off, null);
                state.setCompoundDrawables(null, null, off, null);

                trajectory.setTextColor(0xff808080);
                state.setTextColor(0xff808080);

                type_choose.setVisibility(View.GONE);
                state_choose.setVisibility(View.GONE);
                break;
            case 2://状态
                // As with the other panels, the state tags are rebuilt from statePos before the
                // panel is toggled.
                setStateTag();//状态
                if (state_choose.getVisibility() == View.VISIBLE){
                    state_choose.setVisibility(View.GONE);
                    state.setTextColor(0xff808080);
                    state.setCompoundDrawables(null, null, off, null);
                }else{
                    state_choose.setVisibility(View.VISIBLE);
                    state.setCompoundDrawables(null, null, on, null);
                    state.setTextColor(0xffFF7000);
                }
                date.setCompoundDrawables(null, null, off, null);
                trajectory.setCompoundDrawables(null, null, off, null);

                date.setTextColor(0xff808080);
                trajectory.setTextColor(0xff808080);

                type_choose.setVisibility(View.GONE);
                date_choose.setVisibility(View.GONE);
                break;
        }
    }

/*******************************************轨迹*********************************************************************/
    private void setTrajectoryTag() {
        // Builds one tag per entry of mTrajectorylist, highlighting the one at trajectoryPos; does
        // nothing more if the list is empty, and needs getChooseTrajectory to have run.
        ordertrajectory_datalist.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (mTrajectorylist.size() > 0){
            for (int i = 0;i <mTrajectorylist.size();i++){

                View layout = View.inflate(getActivity(), R.layout.view_trajectory_state_tab, null);
                final TextView newText = (TextView) layout.findViewById(R.id.tv_content);
                newText.setText(mTrajectorylist.get(i).getTitle());
                // The view id holds the tag's index and the tag holds the choice id, which the
                // click handler reads back as trajectoryPos and trackStatus.
                newText.setId(i);
                newText.setTag(mTrajectorylist.get(i).getId());
                if (i == trajectoryPos){
                    newText.setTextColor(0xffFF7000);
                }else{
                    newText.setTextColor(0xff111111);
                }
                newText.setOnClickListener(this);
                ordertrajectory_datalist.addView(layout);

                // This listener replaces the fragment as the tag's click handler, so a tap stores
                // the choice, closes all panels and reloads page 1.
                newText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trajectoryPos = newText.getId();
                        trackStatus = newText.getTag().toString().trim();
                        // Index 0 is the "all" entry, so the label goes back to its default title
                        // instead of showing that entry's text.
                        if (trajectoryPos == 0){
                            trajectory.setText("轨迹状态");
                        }else{
                            trajectory.setText(newText.getText());
                        }
                        changShowView(-1, false);
                        //请求网路接口刷新数据
                        curPage = 1;
                        islast = false;
                        getOrderDataList();//订单列表

                    }
                });
            }
        }
    }
/*******************************************状态*********************************************************************/
    private void setStateTag() {
        // Builds one tag per entry of mStatelist with the same layout and id/tag scheme as the
        // track panel, highlighting the one at statePos.
        orderState_datalist.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (mStatelist.size() > 0){
            for (int i = 0;i <mStatelist.size();i++){

                View layout = View.inflate(getActivity(), R.layout.view_trajectory_state_tab, null);
                final TextView newText = (TextView) layout.findViewById(R.id.tv_content);
                newText.setText(mStatelist.get(i).getTitle());
                newText.setId(i);
                newText.setTag(mStatelist.get(i).getId());
                if (i == statePos){
                    newText.setTextColor(0xffFF7000);
                }else{
                    newText.setTextColor(0xff111111);
                }
                newText.setOnClickListener(this);
                orderState_datalist.addView(layout);

                newText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap stores the index and the choice id as orderStatus, updates the
                        // label, closes all panels and reloads page 1.
                        statePos = newText.getId();
                        orderStatus = newText.getTag().toString().trim();
                        if (statePos == 0){
                            state.setText("订单状态");
                        }else{
                            state.setText(newText.getText());
                        }
                        changShowView(-1, false);

                        //请求网路接口刷新数据
                        curPage = 1;
                        islast = false;
                        getOrderDataList();//订单列表

                    }
                });
            }
        }
    }
/*******************************************日期*********************************************************************/
    private void setInitDateTag() {

        // Builds one tag per label in bagDate; each tag's id and tag hold its index, and the one
        // equal to isDate is highlighted.
        orderDate_datalist.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int mSize = bagDate.length;

        if (bagDate.length > 0){
            for (int i = 0;i < mSize;i++){

                View layout = View.inflate(getActivity(), R.layout.view_trajectory_state_tab, null);
                final TextView newText = (TextView) layout.findViewById(R.id.tv_content);
                newText.setText(bagDate[i]);
                newText.setId(i);
                newText.setTag(""+i);
                if (i == isDate){
                    newText.setTextColor(0xffFF7000);
                }else{
                    newText.setTextColor(0xff111111);
                }
                newText.setOnClickListener(this);
                orderDate_datalist.addView(layout);

                newText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Panels are closed first, then selectDate turns the tag's index into a
                        // date range before page 1 is reloaded with it.
                        changShowView(-1, false);

                        selectDate(newText.getId());

                        //请求网路接口刷新数据
                        curPage = 1;
                        islast = false;
                        getOrderDataList();//订单列表

                    }
                });
            }
        }
    }
//日期选择
    public void selectDate(int type){

        // Turns a preset index into startDate, endDate, isDate and the label; for index 2 the
        // start is DateUtil.getOldDate(-3) and the end today, and indices outside 0 to 4 leave
        // everything but curPage as it was.
        switch(type){
            case 0://不限制
                startDate = "";
                endDate = "";
                isDate = 0;
                date.setText("订单日期");
                break;
            case 1://今天
                startDate = DateUtil.getNowDate();
                endDate = DateUtil.getNowDate();
                isDate = 1;
                date.setText("今天");
                break;
            case 2://最近3天

                startDate = DateUtil.getOldDate(-3);
                endDate = DateUtil.getNowDate();
                isDate = 2;
                date.setText("最近3天");
                break;
            case 3://最近7天

                startDate = DateUtil.getOldDate(-7);
                endDate = DateUtil.getNowDate();
                isDate = 3;
                date.setText("最近7天");
                break;
            case 4://一个月以内

                // The start is the first day of the current month, made by appending "-01" to
                // DateUtil.getNowMonth().
                startDate = DateUtil.getNowMonth() + "-01";
                endDate = DateUtil.getNowDate();
                isDate = 4;
                date.setText("一月以内");
                break;

        }
        curPage = 1;
    }

/*******************************************获取订单数据********************************************************************/
    //获取订单列表数据
    public void getOrderDataList() {

        // Only a first-page request raises listGeneration; with generation 3 on screen, a new
        // filter makes it 4 and a reply stamped 3 is then dropped in onResponse.
        user = App.getUser_2();
        if (curPage < 2) {
            listGeneration++;
        }
        final int generation = listGeneration;
        // The page and generation are captured now because curPage and listGeneration can change
        // before the reply arrives.
        final int page = curPage;

        // The string concatenation turns each field into text, so a null field would be sent as
        // "null" rather than empty.
        IndexNet.api_getServiceOrderDataList(getActivity(), App.getUserKey(), ""+curPage, ""+orderStatus, ""+trackStatus, ""+bizType,
                ""+orderNo, ""+orderAddress, ""+customerName, ""+engineerName,""+startDate,""+endDate, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        // A failed later page lowers curPage by one only if no reload started
                        // since and curPage is still that page, so a failed page 3 leaves curPage
                        // at 2 and the next load-more asks for 3 again.
                        if (page > 1 && generation == listGeneration && curPage == page) {
                            curPage = page - 1;
                        }
                        // The failure toast is posted through handler as code -1, a second later.
                        handler.sendEmptyMessageDelayed(-1, 1000);//无网络
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();

                        // The body can be read only once, so the whole reply is kept as a string
                        // and parsed from it below.
                        String message = response.body().string();
                        LogUtils.i("客服订单返回结果:" + message);
                        int code = JsonParserFirst.getRetCode(message);
                        // A response for a list that a later reload has replaced is dropped.
                        if (generation != listGeneration) {
                            return;
                        }
                        if (code == 0) {

                            mServicerOrder = ServicerOrder.objectFromData(message,"bizResponse");
                            if (mServicerOrder != null && !mServicerOrder.equals("")){
                                // With a page size of 10 and 25 orders in total, page 3 gives 25
                                // <= 30 and marks the list as complete.
                                if (mServicerOrder.getTotalCount() <= curPage*NetInterface.pageSize){
                                    islast = true;
                                }
                                // A first page with no orders shows the empty view; otherwise the
                                // rows go to handMsg as code 2, which replaces the list.
                                if (curPage < 2){//直接设置数据

                                    if (mServicerOrder.getTotalCount() == 0){
                                        handler.sendEmptyMessageDelayed(1, 100);//无数据
                                    }else{
                                        handler.sendMessageDelayed(handler.obtainMessage(2, mServicerOrder.getOrderList()), 100);
                                    }
                                }else{//添加数据

                                    List<ServicerOrder.OrderListBean> rows = mServicerOrder.getOrderList();
                                    try{
                                        // For later pages the page number reported by the server
                                        // replaces curPage, so the next load-more counts on from
                                        // it.
                                        curPage = mServicerOrder.getPageNo();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    // The rows of this reply travel in the message so that handMsg
                                    // appends exactly these rows, not whatever mServicerOrder
                                    // holds by then.
                                    handler.sendMessageDelayed(handler.obtainMessage(3, rows), 100);
                                }

                            }else{
                                // A reply that could not be turned into a ServicerOrder shows the
                                // empty view on the first page and is ignored on later pages.
                                if (curPage < 2) {
                                    handler.sendEmptyMessageDelayed(1, 100);//无数据
                                }
                            }

                        } else {
                            // A non-zero return code shows the empty view on page 1; on later pages
                            // the rows stay and the returned message is shown.
                            responsemsg = JsonParserFirst.getRetMsg(message);
                            if (page < 2) {
                                handler.sendEmptyMessageDelayed(1, 100);//无数据
                            } else {
                                final String retMsg = responsemsg;
                                // The toast goes through handler like the other screen updates in
                                // this callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(retMsg);
                                    }
                                });
                            }
                        }
                    }
                });
    }
/*******************************************数据********************************************************************/
    //获取当前轨迹状态列表
    private void getChooseTrajectory() {

        // The track choices are fixed; each id is sent as trackStatus, and the first entry's empty
        // id means no track filter.
        mTrajectorylist = new ArrayList<Choose>();
        Choose mChoose = new Choose();
        mChoose.setId("");
        mChoose.setTitle("全部");
        mChoose.setIschoose(true);
        mTrajectorylist.add(mChoose);

        Choose mChoose01 = new Choose();
        mChoose01.setId("0");
        mChoose01.setTitle("正在与现场联系");
        mChoose01.setIschoose(true);
        mTrajectorylist.add(mChoose01);

        Choose mChoose02 = new Choose();
        mChoose02.setId("01");
        mChoose02.setTitle("已设置出发时间");
        mChoose02.setIschoose(false);
        mTrajectorylist.add(mChoose02);

        Choose mChoose03 = new Choose();
        mChoose03.setId("10");
        mChoose03.setTitle("工程师出发中");
        mChoose03.setIschoose(false);
        mTrajectorylist.add(mChoose03);

        Choose mChoose04 = new Choose();
        mChoose04.setId("113");
        mChoose04.setTitle("安装维修中");
        mChoose04.setIschoose(false);
        mTrajectorylist.add(mChoose04);

        Choose mChoose05 = new Choose();
        mChoose05.setId("117");
        mChoose05.setTitle("上传信息审核不通过");
        mChoose05.setIschoose(false);
        mTrajectorylist.add(mChoose05);

        Choose mChoose06 = new Choose();
        mChoose06.setId("118");
        mChoose06.setTitle("信息审核通过");
        mChoose06.setIschoose(false);
        mTrajectorylist.add(mChoose06);

        Choose mChoose07 = new Choose();
        mChoose07.setId("119");
        mChoose07.setTitle("安装维修完成");
        mChoose07.setIschoose(false);
        mTrajectorylist.add(mChoose07);

    }
    //获取当前状态列表
    private void getChooseStatelist() {

        // The order-status choices are fixed; each id is sent as orderStatus, and the first
        // entry's empty id means no status filter.
        mStatelist = new ArrayList<Choose>();
        Choose mChoose = new Choose();
        mChoose.setId("");
        mChoose.setTitle("全部");
        mChoose.setIschoose(true);
        mStatelist.add(mChoose);

        Choose mChoose01 = new Choose();
        mChoose01.setId("3");
        mChoose01.setTitle("安装/维修中");
        mChoose01.setIschoose(true);
        mStatelist.add(mChoose01);

        Choose mChoose02 = new Choose();
        mChoose02.setId("5");
        mChoose02.setTitle("订单完成");
        mChoose02.setIschoose(false);
        mStatelist.add(mChoose02);

        Choose mChoose04 = new Choose();
        mChoose04.setId("40");
        mChoose04.setTitle("信息审核中");
        mChoose04.setIschoose(false);
        mStatelist.add(mChoose04);

        Choose mChoose05 = new Choose();
        mChoose05.setId("41");
        mChoose05.setTitle("信息审核通过");
        mChoose05.setIschoose(false);
        mStatelist.add(mChoose05);

        Choose mChoose06 = new Choose();
        mChoose06.setId("42");
        mChoose06.setTitle("信息审核不通过");
        mChoose06.setIschoose(false);
        mStatelist.add(mChoose06);

    }
}
