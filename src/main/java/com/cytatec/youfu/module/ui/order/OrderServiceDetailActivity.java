/*
 * Shows one order's detail screen. It reads an order number and request status from the launching
 * intent, fetches the order on every resume, and renders the returned OrderDetail into text
 * fields, amount rows, remark and track lists, and for one order type a web page. Network
 * callbacks do not touch views themselves: they store results in fields (mOrderDetail,
 * responsemsg, requestStatus) and post numbered messages, which handMsg turns into UI updates or
 * toasts. Contact taps reach the dialer through the shared phoneNumb field. Track-list taps are
 * routed by click to the time, credential or work-card screens, or to an early-departure dialog
 * that posts a track update and then reloads the order.
 */
package com.cytatec.youfu.module.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.DateUtil;
import com.cytatec.youfu.common.utils.Distance;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.utils.ShareUtil;
import com.cytatec.youfu.common.utils.TrackStatus;
import com.cytatec.youfu.common.view.WrapListView;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.base.AdapterListListener;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.OrderDetail;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.img_select.ImageShowNet;
import com.cytatec.youfu.module.ui.home.adapter.RemarkListAdapter;
import com.cytatec.youfu.module.ui.home.adapter.TrajectoryAdapter;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.order.net.OrderNet;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardActivity;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderServiceDetailActivity extends BaseActivity implements OnClickListener, AdapterListListener<OrderDetail.OrderTrackListBean> {
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView order_right;


    private TextView order_create_times;
    private TextView service_order_Status;
    private TextView engineer_order_engineer;
    private TextView engineer_order_customer;

    private TextView engineer_scene_text;

    private TextView order_total_amount;
    private TextView order_paid_amount;
    private TextView order_nopay_amount;
    private TextView order_refund_amount;
    private TextView order_cost_amount;
    private TextView order_install_earning;

    private TextView address_detailed;

    private TextView order_id;
    private TextView order_type;
    private TextView order_install_times;
    private TextView send_single_print;
    private TextView maintenance_instructions;
    private TextView order_service_name;
    private TextView order_payment_status;

    private RemarkListAdapter madapter;
    private TrajectoryAdapter tadapter;

    private WrapListView remark_list;
    private WrapListView trajectory_list;

    private LinearLayout remark_list_show;
    private LinearLayout ll_order_trajectory;
    private LinearLayout ll_order_total_amount;
    private LinearLayout ll_order_paid_amount;
    private LinearLayout ll_order_nopay_amount;
    private LinearLayout ll_order_refund_amount;
    private LinearLayout ll_order_cost_amount;
    private LinearLayout ll_webview_show;

    private WebView webView;

    private User user;
    /**
     * Taken from the "orderNo" intent extra and may be null; initData sends no request while it is
     * null or empty.
     */
    private String orderNo = "";

    private OrderDetail mOrderDetail;
    /**
     * A value of "3" changes the right button's label to contact support and makes its tap only
     * enable the button. The detail response also sets it to "3" when the track status is "119".
     */
    private String requestStatus = "";

    /**
     * Text shown by handMsg for messages 1, 4 and 110. Callbacks overwrite it before posting,
     * except the empty-parse path, which keeps this default.
     */
    private String responsemsg = "获取不到数据";

    /**
     * Shared by every dialing path: each caller assigns the number it wants and then calls
     * callphone, and a permission result with code 123 redials whatever was assigned last.
     */
    private String phoneNumb = "400-555-0100";

    private boolean noGroupId = true;


    /**
     * Parameters for Api_setTrajectory. label is overwritten with "31" before each send, and
     * setOutStatus stays "2" in this class, so a successful send posts 0 without changing
     * responsemsg.
     */
    String label = "23";
    String visitDate = "";
    String setOutStatus = "2";
    String expectArrivalTime = "";
    String expectFinishTime = "";

    /**
     * Runs the UI side of the message codes posted by the callbacks. -1 shows a connection toast,
     * 0 reloads the order, 110 toasts and closes the screen, 1 and 4 toast responsemsg, 3 renders
     * mOrderDetail, and 234 opens the login dialog; 100, 2 and any other code do nothing.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("网络异常，连接服务器失败");
                break;
            case 0:
                //出发了
                initData();
                break;
            case 110:
                toast(responsemsg);
                finishActivity();
                break;
            case 1:
            case 4:
                toast(responsemsg);
                break;
            case 100:
                break;
            case 2:
                break;
            case 3:
                showData();
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
        }
    }

    /**
     * Only binds the views; no data is loaded here, because onResume calls initData on the first
     * resume and again on every return from the screens this activity starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_service);
        orderNo = getIntent().getStringExtra("orderNo");
        requestStatus = getIntent().getStringExtra("requestStatus");
        user = App.getUser_2();
        initView();
    }

    /**
     * Binds every view, registers this activity as click listener and as the track adapter's
     * callback, and configures the WebView used for the order page.
     */
    public void initView() {
        bt_back = findViewById(R.id.back_last);
        top_text = findViewById(R.id.center_text);
        bt_right = findViewById(R.id.back_next);
        order_right = findViewById(R.id.tv_order_right);

        order_create_times = findViewById(R.id.tv_order_create_times);
        service_order_Status = findViewById(R.id.tv_service_order_Status);

        engineer_order_engineer = findViewById(R.id.tv_engineer_order_engineer);
        engineer_scene_text = findViewById(R.id.tv_engineer_order_scene);
        engineer_order_customer = findViewById(R.id.tv_engineer_order_customer);

        order_total_amount = findViewById(R.id.tv_order_total_amount);
        order_paid_amount = findViewById(R.id.tv_order_paid_amount);
        order_nopay_amount = findViewById(R.id.tv_order_nopay_amount);
        order_refund_amount = findViewById(R.id.tv_order_refund_amount);
        order_cost_amount = findViewById(R.id.tv_order_cost_amount);

        address_detailed = findViewById(R.id.tv_address_detailed);

        order_id = findViewById(R.id.tv_order_id);
        order_type = findViewById(R.id.tv_order_type);
        order_install_times = findViewById(R.id.tv_order_install_times);
        order_install_earning = findViewById(R.id.tv_order_install_earning);
        send_single_print = findViewById(R.id.tv_send_single_print);
        order_service_name = findViewById(R.id.tv_order_service_name);
        maintenance_instructions = findViewById(R.id.tv_order_maintenance_instructions);
        order_payment_status = findViewById(R.id.tv_order_maintenance_instructions);
        ll_order_total_amount = findViewById(R.id.ll_order_total_amount);
        ll_order_paid_amount = findViewById(R.id.ll_order_paid_amount);
        ll_order_nopay_amount = findViewById(R.id.ll_order_nopay_amount);
        ll_order_refund_amount = findViewById(R.id.ll_order_refund_amount);
        ll_order_cost_amount = findViewById(R.id.ll_order_cost_amount);

        remark_list_show = findViewById(R.id.ll_remark_list_show);
        remark_list = findViewById(R.id.lv_remark_list);
        trajectory_list = findViewById(R.id.lv_trajectory_list);

        // The remark adapter gets no listener, so only track rows send taps back to click.
        madapter = new RemarkListAdapter(this);
        remark_list.setAdapter(madapter);

        tadapter = new TrajectoryAdapter(this);
        tadapter.setListener(this);
        trajectory_list.setAdapter(tadapter);

        ll_order_trajectory = findViewById(R.id.ll_order_trajectory);
        ll_webview_show = findViewById(R.id.ll_webview_show);
        webView = findViewById(R.id.wv_Install_listing);

        //各种监听
        top_text.setText("订单详情");
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);

        engineer_order_engineer.setOnClickListener(this);
        engineer_scene_text.setOnClickListener(this);
        order_right.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        send_single_print.setOnClickListener(this);
        engineer_order_customer.setOnClickListener(this);

        // JavaScript and DOM storage let the loaded page run its scripts. Wide viewport with
        // overview mode fits the page to the screen width, and LOAD_NO_CACHE fetches it again each
        // time.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.clearHistory();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        // Loading the URL in the same view and returning true keeps every link inside this WebView
        // instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            // 所有链接都在当前 WebView 中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        LogUtils.i("http://203.0.113.9:8030/yf-server/queryOrderQingDan?orderNo=" + orderNo);
    }

    /**
     * Called only through message 3, after the detail callback has set mOrderDetail. Each section
     * sits in its own try block, so a throw in one section (for example an unparsable status)
     * skips only that section and the rest still render.
     */
    public void showData() {
        if (mOrderDetail != null) {
            try {
                // The status is turned into a string and parsed, so a non-numeric status throws
                // here and also skips the two time fields in the same block.
                service_order_Status.setText(TrackStatus.getstatus(Integer.parseInt(mOrderDetail.getOrderStatus() + "")));
                // The order time goes through both checkDatatype and getYoufuData, while the
                // install time below goes only through checkDatatype.
                String sqlTime = DateUtil.checkDatatype(mOrderDetail.getOrderTime() + "");
                order_create_times.setText(DateUtil.getYoufuData(sqlTime));

                //修改安装时间的显示
                String sqlTime2 = DateUtil.checkDatatype(mOrderDetail.getInstallTime() + "");
                order_install_times.setText(sqlTime2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // requestStatus can be changed by the detail response, so this label can differ
                // from the one implied by the launching intent.
                if (requestStatus != null && requestStatus.equals("3")) {
                    order_right.setText("联系客服");
                } else {
                    order_right.setText("发信息");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                engineer_order_engineer.setText(mOrderDetail.getEngineerName());
                engineer_scene_text.setText(mOrderDetail.getContactName());
                address_detailed.setText(mOrderDetail.getOrderAddress());
                order_id.setText(mOrderDetail.getOrderNo());

                // Builds the order type from both names when present. For example, biz "A" and
                // service "B" give "A-B", only one present gives that name, and neither leaves the
                // previous text in place.
                if ((mOrderDetail.getServiceName() != null && !mOrderDetail.getServiceName().equals(""))) {
                    if ((mOrderDetail.getBizName() != null && !mOrderDetail.getBizName().equals(""))) {
                        order_type.setText(mOrderDetail.getBizName() + "-" + mOrderDetail.getServiceName());
                    } else {
                        order_type.setText(mOrderDetail.getServiceName());
                    }
                } else {
                    if ((mOrderDetail.getBizName() != null && !mOrderDetail.getBizName().equals(""))) {
                        order_type.setText(mOrderDetail.getBizName());
                    }
                }

                // Flag "1" shows the nominal company name from the response; any other value,
                // including null, shows the fixed company text.
                if (mOrderDetail.getNominalFlag() != null && mOrderDetail.getNominalFlag().equals("1")) {
                    order_service_name.setText("  以公司（" + mOrderDetail.getNominalName() + "）的名义上门服务");
                } else {
                    order_service_name.setText(" 以公司（ 示例公司）的名义上门服务");
                }

                maintenance_instructions.setText(mOrderDetail.getCustomerDescription());

                // For these bizType values the description is a JSON array. The first element's
                // "cnt" field, passed through ReplaceBlank.GetTrajectory2, replaces the raw text
                // set just above; for example [{"cnt":"x"}] yields the cleaned "x". If the JSON
                // does not parse, the raw description stays on screen.
                if (mOrderDetail.getBizType() != null && !mOrderDetail.getBizType().equals("")) {
                    try {
                        int bizType = Integer.parseInt(mOrderDetail.getBizType());
                        switch (bizType) {
                            case 5:
                            case 9:
                            case 16:
                            case 13:
                            case 14:
                                try {
                                    JSONArray strings = new JSONArray(mOrderDetail.getCustomerDescription());
                                    String strString = strings.getJSONObject(0).getString("cnt");
                                    maintenance_instructions.setText(ReplaceBlank.GetTrajectory2(strString));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                engineer_order_customer.setText(mOrderDetail.getCustomerName());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Each amount is formatted by MoneyUtil and prefixed with the yuan sign. A throw
                // on any one amount leaves the later amounts in this block unset.
                order_total_amount.setText("￥" + MoneyUtil.getMoneyStr(mOrderDetail.getOrderTotalAmount()));
                order_paid_amount.setText("￥" + MoneyUtil.getMoneyStr(mOrderDetail.getPaidAmount()));
                order_nopay_amount.setText("￥" + MoneyUtil.getMoneyStr(mOrderDetail.getNoPayAmount()));
                order_refund_amount.setText("￥" + MoneyUtil.getMoneyStr(mOrderDetail.getRefundAmount()));
                order_cost_amount.setText("￥" + MoneyUtil.getMoneyStr(mOrderDetail.getCostAmount()));
                order_install_earning.setText("￥" + MoneyUtil.getMoneyStr(mOrderDetail.getEngineerAmount()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //判断工程师进来就不显示金额了
            try {
                // When the order's engineer is the logged-in user, the five amount rows are
                // hidden; the install-earning field is not in this group and stays visible. A null
                // engineer id throws, and the rows keep their current visibility.
                if (mOrderDetail.getEngineerId().equals(App.getUserId_2())) {
                    ll_order_total_amount.setVisibility(View.GONE);
                    ll_order_paid_amount.setVisibility(View.GONE);
                    ll_order_nopay_amount.setVisibility(View.GONE);
                    ll_order_refund_amount.setVisibility(View.GONE);
                    ll_order_cost_amount.setVisibility(View.GONE);
                } else {
                    ll_order_total_amount.setVisibility(View.VISIBLE);
                    ll_order_paid_amount.setVisibility(View.VISIBLE);
                    ll_order_nopay_amount.setVisibility(View.VISIBLE);
                    ll_order_refund_amount.setVisibility(View.VISIBLE);
                    ll_order_cost_amount.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 备注的数据
            try {
                // The remark header and list are shown or hidden together, and shown only when
                // there is at least one remark.
                if (mOrderDetail.getRemarkList() != null && mOrderDetail.getRemarkList().size() > 0) {
                    madapter.setDataList(mOrderDetail.getRemarkList());
                    remark_list.setVisibility(View.VISIBLE);
                    remark_list_show.setVisibility(View.VISIBLE);
                } else {
                    remark_list.setVisibility(View.GONE);
                    remark_list_show.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Service images go to the track adapter only when present; click uses
                // mOrderDetail's images directly when a row reports action 3.
                if (mOrderDetail.getOrderTrackList() != null && mOrderDetail.getOrderTrackList().size() > 0) {
                    tadapter.setDataList(mOrderDetail.getOrderTrackList());
                    trajectory_list.setVisibility(View.VISIBLE);
                    if (mOrderDetail.getServiceImg() != null) {
                        tadapter.setServiceImg(mOrderDetail.getServiceImg());
                    }
                } else {
                    trajectory_list.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (mOrderDetail.getWorkorderUrl() != null) {
                    String workorderUrl = mOrderDetail.getWorkorderUrl();
                    if (workorderUrl.equals("")) {
                    } else {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only order type "3" loads the detail page at DETAIL_URL plus the order number; every
            // other type hides the WebView.
            if (mOrderDetail.getOrderType() != null && mOrderDetail.getOrderType().equals("3")) {
                LogUtils.i("8888888888888  DETAIL_URL= " + NetInterface.DETAIL_URL + orderNo);
                webView.loadUrl(NetInterface.DETAIL_URL + orderNo);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entry point for both onResume and message 0, so after a successful early departure the whole
     * order is fetched and rendered again.
     */
    public void initData() {
        if (orderNo != null && !orderNo.equals("")) {
            Api_getOrderDetail(orderNo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Routes taps by view id. The three contact fields copy the matching phone number into
     * phoneNumb and dial it, or toast when the order is not loaded or has no number.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.tv_engineer_order_engineer:
                if (mOrderDetail != null && mOrderDetail.getEngineerPhone() != null && !mOrderDetail.getEngineerPhone().equals("")) {
                    phoneNumb = mOrderDetail.getEngineerPhone();
                    callphone();
                } else {
                    toast("获取不到联系方式");
                }
                break;
            case R.id.tv_engineer_order_scene:
                if (mOrderDetail != null && mOrderDetail.getContactPhone() != null && !mOrderDetail.getContactPhone().equals("")) {
                    phoneNumb = mOrderDetail.getContactPhone();
                    callphone();
                } else {
                    toast("获取不到联系方式");
                }
                break;
            case R.id.tv_engineer_order_customer:
                if (mOrderDetail != null && mOrderDetail.getCustomerPhone() != null && !mOrderDetail.getCustomerPhone().equals("")) {
                    phoneNumb = mOrderDetail.getCustomerPhone();
                    callphone();
                } else {
                    toast("获取不到联系方式");
                }
                break;
            // In status "3", or when the order already has a group id, the tap only re-enables the
            // button. Otherwise it asks the server to set up the group through
            // Api_callPhonesServer.
            case R.id.tv_order_right:
                if (requestStatus != null && requestStatus.equals("3")) {
                    order_right.setEnabled(true);
                } else if (mOrderDetail != null && mOrderDetail.getGroupId() != null && !mOrderDetail.getGroupId().equals("")) {
                    order_right.setEnabled(true);
                } else {
                    //发信息
                    Api_callPhonesServer();
                }
                break;
            // Shares the work-order URL for printing through ShareUtil. If the order is not loaded
            // yet, the exception is caught and the tap does nothing.
            case R.id.tv_send_single_print:
                try {
                    String workorderUrl = mOrderDetail.getWorkorderUrl();
                    if (workorderUrl != null && !workorderUrl.equals("")) {
                        ShareUtil.shareFile(this, "发送工单打印", getString(R.string.app_name), "null", workorderUrl, "1");
                    } else {
                        toast("获取不到工单信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs a non-empty session key on the user read in onCreate; without one it only toasts. It
     * shows a progress dialog and sends the order number, session key, request status and "2" to
     * OrderNet.
     */
    private void Api_getOrderDetail(String orderNo) {
        if (user.getSessionKey() != null && !user.getSessionKey().equals("")) {
            showProgressDialog(getString(R.string.init_data_wait), true);
            OrderNet.api_getOrderDetail(this, orderNo, user.getSessionKey(), requestStatus, "2", new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.i("联网登录出现网络异常错误！");
                    responsemsg = "联网登录出现网络异常错误！";
                    closeProgressDialog();
                    handler.sendEmptyMessageDelayed(110, 100);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    // The body is read as a string once and then handed to the parsers.
                    String ret = response.body().string();
                    LogUtils.i("客服订单详情返回结果:" + ret);
                    int retCode = JsonParserFirst.getRetCode(ret);
                    // Code 0 parses the "bizResponse" node into mOrderDetail and posts 3 to render
                    // it; a null result posts 4, which shows the default no-data text. Any other
                    // code posts 110 with the server's message, which closes the screen.
                    if (retCode == 0) {
                        mOrderDetail = new OrderDetail();
                        mOrderDetail = OrderDetail.objectFromData(ret, "bizResponse");
                        if (mOrderDetail != null && !mOrderDetail.equals("")) {
                            handler.sendEmptyMessageDelayed(3, 100);
                            // This is set in the callback, after message 3 has been scheduled 100
                            // ms ahead.
                            if (mOrderDetail.getTrackStatus() != null && mOrderDetail.getTrackStatus().equals("119")) {
                                requestStatus = "3";
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(4, 100);
                        }

                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(ret);
                        handler.sendEmptyMessageDelayed(110, 100);
                    }
                }
            });
        } else {
            toast("获取不到个人信息");
        }
    }

    /**
     * Callback from the track adapter: vid is the action the row reported and data is its track
     * entry. Labels are dispatched first by the exact string "01", then by action 3, and then by
     * the label's numeric value.
     */
    @Override
    public void click(int vid, int position, OrderDetail.OrderTrackListBean data) {
        // The exact label "01" returns here: action 1 only toasts that the order was submitted,
        // and any other action dials the site contact.
        if (data != null && data.getLabel() != null) {
            if (data.getLabel().equals("01")) {
                if (vid == 1) {
                    toast("客户订单提交成功");
                } else {
                    if (mOrderDetail != null && mOrderDetail.getContactPhone() != null && !mOrderDetail.getContactPhone().equals("")) {
                        phoneNumb = mOrderDetail.getContactPhone();
                        callphone();
                    } else {
                        toast("获取不到联系方式");
                    }
                }
                return;
            }
        }

        // 查看服务凭证图片
        if (vid == 3) {
            Intent intent = new Intent(this, ImageShowNet.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectList", (Serializable) mOrderDetail.getServiceImg());
            intent.putExtras(bundle);
            intent.putExtra("position", 1);
            intent.putExtra("ismy", false);
            intent.putExtra("message", mOrderDetail.getServiveInfo());
            startActivity(intent);
            return;
        }

        // 按轨迹标签分发操作
        switch (Integer.parseInt(data.getLabel())) {
            case 0:
            case 22:
                // For labels 0 and 22, action 1 dials the site contact and any other action opens
                // the service-time screen in set mode.
                if (vid == 1) {
                    //电话
                    if (mOrderDetail != null && mOrderDetail.getContactPhone() != null && !mOrderDetail.getContactPhone().equals("")) {
                        phoneNumb = mOrderDetail.getContactPhone();
                        callphone();
                    } else {
                        toast("获取不到联系方式");
                    }
                } else {
                    SetServiceTime(false);
                }
                break;
            case 1:
                if (vid == 1) {
                    return;
                } else {
                    SetServiceCredential(false);
                }
                break;
            case 10:
            case 31://电子工卡
                if (vid == 1) {
                    return;
                } else {
                    ElectronicWorkCard(false);
                }
                break;
            // Labels 23, 106, 107 and 108 share one rule: action 1 opens the service-time screen
            // in change mode, and any other action offers early departure.
            case 23://提前出发
                if (vid == 1) {
                    SetServiceTime(true);
                } else {
                    StartAtOnce();
                }
                break;
            case 113:
                if (vid == 1) {
                    return;
                } else {
                    SetServiceCredential(false);
                }
                break;

            case 106:
                if (vid == 1) {
                    SetServiceTime(true);
                } else {
                    StartAtOnce();
                }
                break;
            case 107:
                if (vid == 1) {
                    SetServiceTime(true);
                } else {
                    StartAtOnce();
                }
                break;
            case 108:
                if (vid == 1) {
                    SetServiceTime(true);
                } else {
                    StartAtOnce();
                }
                break;
            case 110:
            case 111:
                if (vid == 1) {
                    return;
                } else {
                    ElectronicWorkCard(false);
                }
                break;
            case 114:
                if (vid == 1) {
                    return;
                } else {
                    SetServiceCredential(false);
                }
                break;
            case 115:
                break;
            // Action 1 reopens credential upload in change mode. Any other action shows the audit
            // failure, using the server's audit text when it is non-empty and the fixed message
            // otherwise.
            case 117:
                if (vid == 1) {
                    SetServiceCredential(true);
                } else {
                    String content = "审核不通过,请重新上传服务凭证.";
                    String auditInfo = mOrderDetail.getAuditInfo();
                    if (auditInfo != null && !auditInfo.equals("")) {
                        content = auditInfo;
                    }
                    showErrorDialog(content);
                }
                break;
            case 41:
            case 3:
            case 4:
                if (vid == 1) {
                    return;
                } else {
                    SetServiceCredential(false);
                }
                break;
            case 5:
            case 2:
                break;
        }

    }

    /**
     * Passes the order number and isChangTime "1" for changing an existing time or "0" for setting
     * one.
     */
    public void SetServiceTime(boolean flag) {
        Intent intent = new Intent(this, SetServiceTimeActivity.class);
        intent.putExtra("orderid", mOrderDetail.getOrderNo());
        if (flag) {
            intent.putExtra("isChangTime", "1");
        } else {
            intent.putExtra("isChangTime", "0");
        }
        startActivity(intent);
    }

    /**
     * Passes the order number, the service info text and the image list under "serviceImg", plus
     * isChang "1" or "0". The cast requires the list to be Serializable.
     */
    public void SetServiceCredential(boolean flag) {
        Intent intent = new Intent(this, ServiceCredentialActivity.class);
        intent.putExtra("orderid", mOrderDetail.getOrderNo());
        intent.putExtra("content", mOrderDetail.getServiveInfo());
        Bundle bundle = new Bundle();
        bundle.putSerializable("serviceImg", (Serializable) mOrderDetail.getServiceImg());
        intent.putExtras(bundle);
        if (flag) {
            intent.putExtra("isChang", "1");
        } else {
            intent.putExtra("isChang", "0");
        }
        startActivity(intent);
    }

    /**
     * Passes the first track entry's label as "trajectory", with the engineer's name and id. If
     * the track list is empty or null, the throw also skips name and engineerId because they sit
     * in the same try block.
     */
    public void ElectronicWorkCard(boolean flag) {
        Intent intent = new Intent(this, ElectronicWorkCardActivity.class);
        intent.putExtra("orderid", mOrderDetail.getOrderNo());

        try {
            intent.putExtra("trajectory", mOrderDetail.getOrderTrackList().get(0).getLabel());
            intent.putExtra("name", mOrderDetail.getEngineerName());
            intent.putExtra("engineerId", mOrderDetail.getEngineerId());
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (flag) {
            intent.putExtra("isChang", "1");
        } else {
            intent.putExtra("isChang", "0");
        }
        startActivity(intent);
    }

    /**
     * Estimates the driving time from the current position to the order's coordinates, formats it,
     * and asks for confirmation before posting the early-departure update.
     */
    public void StartAtOnce() {
        //计算两者间的时间
        int drivingTimes = 30;
        try {
            // A zero value in any of the four coordinates counts as no fix.
            // Distance.getDrivingTimes takes latitude before longitude for both points.
            if (App.getmCurrentLat() == 0 || App.getmCurrentLon() == 0 || Double.parseDouble(mOrderDetail.getLongitude()) == 0 || Double.parseDouble(mOrderDetail.getLatitude()) == 0) {
                LogUtils.i("App.getmCurrentLat() = " + App.getmCurrentLat());
                toast("定位不成功。");
            } else {
                drivingTimes = Distance.getDrivingTimes(App.getmCurrentLat(), App.getmCurrentLon(), Double.parseDouble(mOrderDetail.getLatitude()), Double.parseDouble(mOrderDetail.getLongitude()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //计算时间
        String times = "";
        // Worked examples: 1500 minutes gives "1天1时0分"; 90 gives "1时30分"; exactly 60 stays "60分";
        // exactly 1440 gives "24时0分", because both comparisons are strict.
        if (drivingTimes > 1440) {
            //格式 X天X时X分
            int day = drivingTimes / 1440;
            int minities = drivingTimes % 1440;
            int h = minities / 60;
            int m = minities % 60;
            times = day + "天" + h + "时" + m + "分";
        } else if (drivingTimes > 60) {
            //格式 X时X分
            int h = drivingTimes / 60;
            int m = drivingTimes % 60;
            times = h + "时" + m + "分";
        } else {
            //格式 X分
            times = drivingTimes + "分";
        }

        // The message includes the booked install time and the estimate. Only the positive button
        // sends the update; the negative one just closes the dialog.
        new AlertDialog(this).builder().setTitle("提前出发").setMsg("未到达预约上门服务时间" + mOrderDetail.getInstallTime() + " ，预计驾车" + times + "到达目的地，是否确认提前出发？").setContent("提前出发请与现场负责人协调好时间。").setPositiveButton("立即出发", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Api_setTrajectory();
            }
        }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Shows the audit failure text with a single cancel button that only closes the dialog.
     */
    public void showErrorDialog(String message) {
        new AlertDialog(this).builder().setTitle("审核不通过").setMsg(message).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * Sends the departure track update with label "31" and the current user key. An empty order
     * number stops with a toast. A server error posts 1 to toast the server message, and success
     * posts 0 to reload the order.
     */
    final void Api_setTrajectory() {
        if (mOrderDetail != null && mOrderDetail.getOrderNo() != null) {
            if (mOrderDetail.getOrderNo().equals("")) {
                toast("获取不到相关信息");
                return;
            }
        }

        label = "31";
        IndexNet.api_setTrajectoryData(this, mOrderDetail.getOrderNo(), App.getUserKey(), visitDate, label, setOutStatus, expectArrivalTime, expectFinishTime, new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // A transport failure is only logged; the user sees nothing and the order is not
                // reloaded.
                LogUtils.i("联网登录出现网络异常错误！");
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                String ret = arg1.body().string();
                LogUtils.i("工程师修改订单轨迹:" + ret);
                int retCode = JsonParserFirst.getRetCode(ret);
                if (retCode == 0) {
                    if (setOutStatus.equals("1")) {
                        responsemsg = "工程师已出发";
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 100);

                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(ret);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


    /**
     * Request code 123 redials the last phoneNumb whatever the grant result. ACTION_DIAL opens the
     * dialer and does not place the call itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            callphone();
        }
    }

    /**
     * Opens the dialer with phoneNumb filled in; an empty or null number shows a toast instead.
     */
    public void callphone() {
        if (phoneNumb != null && !phoneNumb.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumb);
            intent.setData(data);
            startActivity(intent);
        } else {
            toast("获取不到联系信息");
        }
    }

    /**
     * Asks the server to create the messaging group for this order, sending the order number, user
     * key and engineer id. A missing order or empty order number stops with a toast.
     */
    private void Api_callPhonesServer() {
        if (mOrderDetail == null || "".equals(mOrderDetail.getOrderNo())) {
            toast("获取不到相关信息");
            return;
        }

        IndexNet.api_callPhoneSeverGrour(this, mOrderDetail.getOrderNo(), App.getUserKey(), mOrderDetail.getEngineerId(), new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtils.i("联网登录出现网络异常错误！");
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                String ret = arg1.body().string();
                LogUtils.i("如果没有groupId时候请求单轨迹:" + ret);
                int retCode = JsonParserFirst.getRetCode(ret);
                if (retCode == 0) {
                    // On success it clears noGroupId and posts 201; a server error posts 1 to
                    // toast the server's message.
                    noGroupId = false;
                    handler.sendEmptyMessageDelayed(201, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(ret);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }
}
