/*
 * Shows one engineer's order, fetched by the order number passed in the Intent, and lets the
 * engineer act on each step of its track list. onResume calls initData, which calls
 * Api_getOrderDetail; its callback stores the parsed OrderDetail in mOrderDetail and posts code 3,
 * so handMsg calls showData to fill the views. Row taps in the track list arrive in click(), which
 * opens the time, credential, work-card or image screens, or the early-departure dialog.
 * Api_setTrajectory posts code 0 on success, and Api_callPhonesServer posts 201, so both refetch
 * the detail. Every network result reaches the screen only as a handler code plus the shared
 * responsemsg field.
 */
package com.cytatec.youfu.module.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.cytatec.youfu.common.utils.Distance;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.utils.ShareUtil;
import com.cytatec.youfu.common.view.WrapListView;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.base.AdapterListListener;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.OrderDetail;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.img_select.ImageShowNet;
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
import org.json.JSONObject;

/**
 * 工程师订单详情
 */

public class OrderEngineerDetailActivity extends BaseActivity implements  View.OnClickListener, AdapterListListener<OrderDetail.OrderTrackListBean> {

    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private WrapListView trajectory_list;
    /**
     * Adapter for the track rows; its listener is this activity, so each row tap is handled by
     * click(text, position, item).
     */
    private TrajectoryAdapter tadapter;

    private LinearLayout engineer_scene;       //联系现场抬头
    private TextView engineer_scene_text;      //现场联系人
    private TextView address_detailed;         //详细地址
    private TextView order_id;                 //订单id
    private TextView order_type;               //服务类型
    private LinearLayout ll_install_times;     //安装时间，
    private TextView order_install_times;      //安装时间，
    private TextView order_install_earning;    //安装收入
    private LinearLayout ll_single_print;      //工单打印，
    private TextView send_single_print;        //发送工单，

    private LinearLayout ll_maintenance_instructions;    //保养说明，
    private TextView   maintenance_instructions;     //保养说明内容
    private LinearLayout ll_service_name;                //服务名称
    private TextView order_service_name;                 //服务说明
    private LinearLayout ll_payment_status;              //付款状态
    private TextView order_payment_status;               //付款状态案例

    private LinearLayout ll_order_trajectory;            //轨迹部分，
    private WebView webView;                             //安装情况，
    private LinearLayout  ll_webview_show;               //安装情况

    private TextView order_right;               //右边按钮

    /**
     * Comes from the "orderNo" Intent extra and may be null; initData and code 201 fetch nothing
     * while it is null or empty.
     */
    private String orderNo="";
    /**
     * Starts as the "requestStatus" Intent extra; "3" selects the ended-order layout and makes the
     * top-right button do nothing. Api_getOrderDetail also sets it to "3" when the track status is
     * "119".
     */
    private String requestStatus="";         //选择状态
    private User user;
    private OrderDetail  mOrderDetail;

    /**
     * Shared text for the toasts of codes 1, 4 and 110; the network callbacks overwrite it with
     * the server's message before posting those codes.
     */
    private String responsemsg="获取不到数据";
    /**
     * Set to false once Api_callPhonesServer succeeds.
     */
    private boolean noGroupId=true;         //没有聊天群组信息，
    //下发消息数据；
    String label="23";
    String visitDate="";
    String setOutStatus="1";
    String expectArrivalTime="";
    String expectFinishTime="";

    @Override
    public void handMsg(Message msg) {
        // Codes posted by the network callbacks. 0 and 201 refetch the detail, 3 redraws from
        // mOrderDetail, 1 and 4 only toast responsemsg, and 110 toasts it and then closes the
        // screen. The callbacks post with a 100 ms delay, so the view work runs here rather than
        // inside the callback.
        switch (msg.what){
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 3:
                showData();
                break;
            case 4:
                toast(responsemsg);
                break;
            case 110:
                toast(responsemsg);
                finishActivity();
                break;
            case 201:
                // Code 201 follows a successful customer-service call; the refetch picks up any
                // group info the server now has.
                if(orderNo!=null&&!orderNo.equals("")) {
                    Api_getOrderDetail(orderNo);
                }
                break;
            case 234:   //登录异常退出，
                LoginedDialog.loginedOpen(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_engineer);
        // Either extra may be missing; later code compares both against null before use.
        orderNo=getIntent().getStringExtra("orderNo");
        requestStatus=getIntent().getStringExtra("requestStatus");
        // The session key of this user is checked before every detail fetch.
        user= App.getUser_2();
        initView();
    }

    /**
     * 控件初始化
     */
    public void initView(){
        bt_back=(ImageView)findViewById(R.id.back_last);
        top_text=(TextView)findViewById(R.id.center_text);
        bt_right=(ImageView)findViewById(R.id.back_next);
        order_right=(TextView)findViewById(R.id.tv_order_right);

        engineer_scene=(LinearLayout)findViewById(R.id.ll_engineer_scene); //联系现场抬头
        engineer_scene_text=(TextView)findViewById(R.id.tv_engineer_order_scene);

        address_detailed=(TextView)findViewById(R.id.tv_address_detailed);
        order_id=(TextView)findViewById(R.id.tv_order_id);
        order_type=(TextView)findViewById(R.id.tv_order_type);

        ll_install_times=(LinearLayout)findViewById(R.id.ll_order_install_times);  //安装时间
        order_install_times=(TextView)findViewById(R.id.tv_order_install_times);
        order_install_earning=(TextView)findViewById(R.id.tv_order_install_earning);

        ll_single_print=(LinearLayout)findViewById(R.id.ll_send_single_print);//工单打印
        send_single_print=(TextView)findViewById(R.id.tv_send_single_print);

        //保养说明
        ll_service_name=(LinearLayout)findViewById(R.id.ll_order_service_name);
        order_service_name=(TextView)findViewById(R.id.tv_order_service_name);

        ll_maintenance_instructions=(LinearLayout)findViewById(R.id.ll_order_maintenance_instructions);
        maintenance_instructions=(TextView)findViewById(R.id.tv_order_maintenance_instructions);

        //付款状态
        ll_payment_status=(LinearLayout)findViewById(R.id.ll_order_payment_status);
        order_payment_status=(TextView)findViewById(R.id.tv_order_payment_status);

        trajectory_list=(WrapListView) findViewById(R.id.lv_trajectory_list);
        webView=(WebView)findViewById(R.id.wv_Install_listing);
        // The row-tap listener must be set before rows are shown, or click() never receives taps.
        tadapter=new TrajectoryAdapter(OrderEngineerDetailActivity.this);  //历史轨迹
        tadapter.setListener(OrderEngineerDetailActivity.this);
        trajectory_list.setAdapter(tadapter);

        ll_order_trajectory=(LinearLayout)findViewById(R.id.ll_order_trajectory);
        ll_webview_show=(LinearLayout)findViewById(R.id.ll_webview_show);



        top_text.setText("订单详情");
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);

        order_right.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        engineer_scene_text.setOnClickListener(this);
        send_single_print.setOnClickListener(this);   //发送工单
        //显示界面安装情况
        //WebView加载web资源
        webView.getSettings().setDomStorageEnabled(true);      //设置是否启用了DOM
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);              //设置可以支持缩放
        webView.getSettings().setBuiltInZoomControls(false);     //不显示缩放工具
        webView.getSettings().setUseWideViewPort(true);    //扩大比例的缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.clearHistory();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * Called from onResume and from code 0. The detail is therefore reloaded each time the screen
     * comes back into view, for example after SetServiceTimeActivity closes.
     */
    public void initData(){
        if(orderNo!=null&&!orderNo.equals("")) {
            Api_getOrderDetail(orderNo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // There is no fetch in onCreate, because onResume always follows it and performs the first
        // load.
        initData();
    }

    public void showData(){
        // Each section sits in its own try block, so a failure in the text fields does not stop
        // the track list or the WebView from being set.
        if(mOrderDetail!=null) {
            try {
                // Because the fetch callback can set requestStatus to "3" for track status "119",
                // the ended layout can appear even when the screen was opened with another status.
                if (requestStatus != null && requestStatus.equals("3")) {
                    changViewOrderEnd(true);
                } else {
                    changViewOrderEnd(false);
                }

                engineer_scene_text.setText(mOrderDetail.getContactName());
                address_detailed.setText(mOrderDetail.getOrderAddress());
                order_id.setText(mOrderDetail.getOrderNo());

                //服务类型：业务名称-服务名称
                if (mOrderDetail.getServiceName()==null||mOrderDetail.getServiceName().equals("")){
                    // Worked cases: bizName "A" with serviceName "B" gives "A-B". Only one present
                    // gives that one alone. Both null or empty leave order_type with its earlier
                    // text.
                    if (mOrderDetail.getBizName()!=null&&!mOrderDetail.getBizName().equals("")){
                        order_type.setText(mOrderDetail.getBizName());
                    }
                }else {
                    if (mOrderDetail.getBizName()==null||mOrderDetail.getBizName().equals("")){
                        order_type.setText(mOrderDetail.getServiceName());

                    }else {
                        order_type.setText(mOrderDetail.getBizName() + "-" + mOrderDetail.getServiceName());
                    }
                }


                //安装时间
                order_install_times.setText(mOrderDetail.getInstallTime());
                order_install_earning.setText(MoneyUtil.getMoneyStr(mOrderDetail.getEngineerAmount()));
                // Any nominal flag other than "1", null included, shows the fixed company text;
                // "1" inserts getNominalName().
                if (mOrderDetail.getNominalFlag()==null||!mOrderDetail.getNominalFlag().equals("1")){
                    order_service_name.setText(" 以公司（ 示例平台）的名义上门服务");
                }else {
                    order_service_name.setText("  以公司（" +mOrderDetail.getNominalName()+ "）的名义上门服务" );
                }
                //保养说明
                maintenance_instructions.setText(ReplaceBlank.GetTrajectory2(mOrderDetail.getCustomerDescription()));
                if(mOrderDetail.getBizType()!=null&&!mOrderDetail.getBizType().equals("")){
                    //这些业务类型的说明为JSON数组，取第一项的cnt
                    try {
                        // A bizType that is not a number throws NumberFormatException here; the
                        // outer catch keeps the plain description.
                        int apptype = Integer.parseInt(mOrderDetail.getBizType());
                        if (apptype == 5 || apptype == 9 || apptype == 16 || apptype == 13||apptype == 14) {

                            try {
                                // For these five types the description is a JSON array. Only the
                                // first object's "cnt" is shown, so an empty array throws
                                // JSONException and keeps the plain text.
                                JSONArray jsonArray = new JSONArray(mOrderDetail.getCustomerDescription());
                                JSONObject object = jsonArray.getJSONObject(0);
                                String text = object.getString("cnt");
                                maintenance_instructions.setText(ReplaceBlank.GetTrajectory2(text));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                //轨迹数据
                if (mOrderDetail.getOrderTrackList() != null && mOrderDetail.getOrderTrackList().size() > 0) {
                    // Service images go to the adapter only when the track list is non-empty and
                    // getServiceImg() is not null.
                    tadapter.setDataList(mOrderDetail.getOrderTrackList());
                    trajectory_list.setVisibility(View.VISIBLE);
                    //现场服务图片数据
                    if(mOrderDetail.getServiceImg()!=null) {
                        tadapter.setServiceImg(mOrderDetail.getServiceImg());
                        tadapter.setengineerUploadStatus(mOrderDetail.getEngineerUploadStatus());
                    }
                }else {
                    trajectory_list.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            //服务情况
            if(mOrderDetail.getOrderType()!=null&&mOrderDetail.getOrderType().equals("3")) {
                // Only order type "3" loads the server detail page for this order number. For
                // other types the WebView is hidden, while its container ll_webview_show keeps the
                // visibility chosen by changViewOrderEnd.
                String url=NetInterface.DETAIL_URL+orderNo;
                webView.loadUrl(url);
            }else {
                webView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.tv_engineer_order_scene:
                toast("正在打电话给现场联系人");
                // "2" is the phone type sent for the on-site contact; the engineer only sees a
                // toast if the server returns an error.
                Api_callPhonescene("2");
                break;
            case R.id.tv_order_right:
                //联系客服
                if(requestStatus!=null&&requestStatus.equals("3")){
                }else {
                    if(mOrderDetail!=null) {
                        if (mOrderDetail.getGroupId() == null || mOrderDetail.getGroupId().equals("")) {
                            Api_callPhonesServer();  //拨打第三方电话
                        } else {
                            order_right.setEnabled(true);
                        }
                    }else {
                        Api_callPhonesServer();
                    }

                }
                break;
            case R.id.tv_send_single_print: //发送工单
                try {
                    // The try catches the NullPointerException thrown when the button is tapped
                    // before the first fetch has filled mOrderDetail.
                    String workpaper=mOrderDetail.getWorkorderUrl();
                    if(workpaper!=null&&!workpaper.equals("")){
                        ShareUtil.shareFile(OrderEngineerDetailActivity.this,"发送工单打印",getString(R.string.app_name),"null",workpaper,"1");
                    }else {
                        toast("获取不到工单信息");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * 看读取到订单状态  ,显示不用的样式
     */
    public void changViewOrderEnd(boolean isOrderEnd){
        // The two branches are exact opposites for the same set of rows. An ended order hides the
        // track, web page, contact, install time, print, nominal-name and instruction rows, shows
        // payment status, and relabels the top-right button.
        if (isOrderEnd){
            ll_order_trajectory.setVisibility(View.GONE);
            ll_webview_show.setVisibility(View.GONE);
            engineer_scene.setVisibility(View.GONE);
            ll_install_times.setVisibility(View.GONE);
            ll_single_print.setVisibility(View.GONE);
            ll_service_name.setVisibility(View.GONE);   //名义
            ll_maintenance_instructions.setVisibility(View.GONE);
            ll_payment_status.setVisibility(View.VISIBLE);

            order_right.setText("联系客服");      //右上角，
        }else {

            ll_order_trajectory.setVisibility(View.VISIBLE);
            ll_webview_show.setVisibility(View.VISIBLE);
            engineer_scene.setVisibility(View.VISIBLE);
            ll_install_times.setVisibility(View.VISIBLE);
            ll_single_print.setVisibility(View.VISIBLE);
            ll_service_name.setVisibility(View.VISIBLE);   //名义
            ll_maintenance_instructions.setVisibility(View.VISIBLE);
            ll_payment_status.setVisibility(View.GONE);       //付款状态
            order_right.setText("发消息");
        }
    }


    /**
     * 获取订单详情数据
     */
    private void Api_getOrderDetail(String  num) {
        // The fetch is skipped with a toast when there is no session key, so the progress dialog
        // never opens in that case.
        if(user.getSessionKey()==null||user.getSessionKey().equals("")){
            toast("获取不到个人信息");
            return;
        }
        // The progress dialog is closed in both callbacks before any handler code is posted.
        showProgressDialog(getString(R.string.init_data_wait), true);
        // The current requestStatus and the literal "2" (requestType) are sent with every fetch,
        // as OrderServiceDetailActivity does. Once track status "119" sets requestStatus to "3",
        // later fetches send "3".
        OrderNet.api_getOrderDetail(this, num, user.getSessionKey(),requestStatus,"2",new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                responsemsg="联网登录出现网络异常错误！";
                closeProgressDialog();
                // A network failure posts 110, so the screen toasts the failure text and then
                // closes.
                handler.sendEmptyMessageDelayed(110, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body is read as a string once; the ret code, and on code 0 the "bizResponse"
                // object, are both parsed from this same string.
                String json = response.body().string();
                LogUtils.i("工程师订单详情返回结果:" + json);
                int retCode = JsonParserFirst.getRetCode(json);
                if (retCode == 0) {
                    mOrderDetail=new OrderDetail();
                    mOrderDetail = OrderDetail.objectFromData(json, "bizResponse");
                    if(mOrderDetail!=null&&!mOrderDetail.equals("")) {
                        handler.sendEmptyMessageDelayed(3, 100);
                        //改变状态，
                        if(mOrderDetail.getTrackStatus()!=null&&mOrderDetail.getTrackStatus().equals("119")){
                            requestStatus="3";
                        }
                    }else {
                        handler.sendEmptyMessageDelayed(4, 100);
                    }

                } else {
                    // Any non-zero ret code also closes the screen via code 110, after toasting
                    // the server's message.
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(110, 100);
                }
            }
        });
    }

    @Override
    public void click(int text, int position, OrderDetail.OrderTrackListBean item) {

        // This check has to come before the switch. Integer.parseInt("01") is 1, so without it the
        // first row would be handled as case 1. Here text 1 shows the submit toast and any other
        // text the calling toast.
        if(item!=null&&item.getLabel()!=null&&item.getLabel().equals("01")){
            if(text==1) {
                toast("客户订单提交成功");
                return;
            }
            toast("正在打电话给现场联系人");
            return;
        }

        // Text 3 opens the service images whatever the row's label, starting at position 1, with
        // getServiveInfo() as the message.
        if(text==3){
            //查看图片
            Intent intent=new Intent(this, ImageShowNet.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("selectList",(Serializable)mOrderDetail.getServiceImg());
            intent.putExtras(bundle);
            intent.putExtra("position",1);
            intent.putExtra("ismy",false);
            intent.putExtra("message",mOrderDetail.getServiveInfo());
            startActivity(intent);
            return;
        }

        //改变操作状态
        switch (Integer.parseInt(item.getLabel())) {
            case 0:
            case 22:
                if(text==1){
                    toast("正在打电话给现场联系人");
                    return;
                }
                SetServiceTime(false);      //改变订单时间
                break;
            case 1:
                if(text==1){
                    return;
                }
                SetServiceCredential(false);
                break;
            case 2:
                break;
            case 3:
            case 4:
            case 41:
                if(text==1){
                    return;
                }
                SetServiceCredential(false);
                break;
            case 5:
                break;
            case 10:
            case 31:
                if (text==1){
                    return;
                }
                ElectronicWorkCard(false);
                break;
            case 117:
                if (text==1){
                    SetServiceCredential(true);
                }else {
                    // When the server gives no audit reason for the rejected credential (label
                    // 117), a fixed message asking for a new upload is shown.
                    String aduditInfo=mOrderDetail.getAuditInfo();
                    if(aduditInfo==null||aduditInfo.equals("")){
                        aduditInfo="审核不通过,请重新上传服务凭证.";
                    }
                    showErrorDialog(aduditInfo);
                }
                break;
            case 23:
                if (text==1){
                    SetServiceTime(true);  //改变订单时间
                }else {
                    StartAtOnce();   //提前出发
                }
                break;
            case 111:
            case 110:
                if (text==1){
                    return;
                }
                ElectronicWorkCard(false);
                break;
            case 115:

                break;
            case 106:
                if (text==1){
                    SetServiceTime(true);
                }else {
                    StartAtOnce();   //提前出发
                }
                break;
            case 107:
                if (text==1){
                    SetServiceTime(true);
                }else {
                    StartAtOnce();   //提前出发
                }
                break;
            case 108:
                if (text==1){
                    SetServiceTime(true);
                }else {
                    StartAtOnce();   //提前出发
                }
                break;
            case 113:
            case 114:
                if (text==1){
                    return;
                }
                SetServiceCredential(false);
                break;

        }
    }

    /**
     * 改变服务时间
     */
    public void SetServiceTime(boolean isChang){
        // Passes the order number and "isChangTime" as "1" for a change or "0" for first setting;
        // the screen is refetched in onResume when this one returns.
        Intent intent=new Intent(this, SetServiceTimeActivity.class);
        intent.putExtra("orderid",mOrderDetail.getOrderNo());
        if(isChang){
            intent.putExtra("isChangTime","1");
        }else {
            intent.putExtra("isChangTime","0");
        }

        startActivity(intent);
    }

    /**
     * 服务上传凭证
     */
    public void SetServiceCredential(boolean isChang){
        // Passes the order number, service info and current service image list, with "isChang" as
        // "1" when an uploaded credential is being redone (label 117, text 1) and "0" otherwise.
        Intent intent=new Intent(this, ServiceCredentialActivity.class);
        intent.putExtra("orderid",mOrderDetail.getOrderNo());
        intent.putExtra("content",mOrderDetail.getServiveInfo());
        Bundle bundle=new Bundle();
        bundle.putSerializable("serviceImg",(Serializable) mOrderDetail.getServiceImg());
        intent.putExtras(bundle);
        if(isChang){
            intent.putExtra("isChang","1");
        }else {
            intent.putExtra("isChang","0");
        }

        startActivity(intent);
    }

    /**
     * 上传电子工单
     * 传入订单id、工程师姓名、工程师id 和 轨迹列表第一项的标签
     */
    public void ElectronicWorkCard(boolean isChang){
        Intent intent=new Intent(this, ElectronicWorkCardActivity.class);
        intent.putExtra("orderid",mOrderDetail.getOrderNo());
        // Extras are added in order, so if the track list is null or empty, name and engineerId
        // are already in the Intent and only "trajectory" is missing when the activity still
        // starts.
        try{
            intent.putExtra("name",mOrderDetail.getEngineerName());
            intent.putExtra("engineerId",mOrderDetail.getEngineerId());
            intent.putExtra("trajectory",mOrderDetail.getOrderTrackList().get(0).getLabel());
        }catch (Exception e){
            e.printStackTrace();
        }
        if(isChang){
            intent.putExtra("isChang","1");
        }else {
            intent.putExtra("isChang","0");
        }

        startActivity(intent);
    }

    /**
     * 提前出发，弹出
     */
    public void StartAtOnce(){
        // Falls back to 30 minutes when either location is zero or unusable, or when parsing the
        // order's coordinates throws.
        int time=30;
        try{
            if(App.getmCurrentLat()!=0&&App.getmCurrentLon()!=0&&Double.parseDouble(mOrderDetail.getLongitude())!=0&&Double.parseDouble(mOrderDetail.getLatitude())!=0) {
                time = Distance.getDrivingTimes(App.getmCurrentLat(), App.getmCurrentLon(), Double.parseDouble(mOrderDetail.getLatitude()), Double.parseDouble(mOrderDetail.getLongitude()));
            }else {
                LogUtils.i("App.getmCurrentLat() = " + App.getmCurrentLat());
                toast("定位不成功。");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        String text="";
        // Worked cases: 1500 minutes gives 1天1时0分, 90 gives 1时30分, and 45 gives 45分. Because the
        // tests use >, exactly 60 shows as 60分 and exactly 1440 as 24时0分.
        if(time>60*24){   //一天多少分钟
            int day=time/(60*24);
            int dayLeaf=time%(60*24);      //还剩下多少分钟
            int hor=dayLeaf/60;
            int min=dayLeaf%60;
            text=day+"天"+hor+"时"+min+"分";
        }else if (time>60){
            int hor=time/60;
            int min=time%60;
            text=hor+"时"+min+"分";
        }else {
            text=time+"分";
        }
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setTitle("提前出发").setMsg("未到达预约上门服务时间" + mOrderDetail.getInstallTime()+" ，预计驱车"+text+ "到达目的地，是否确认提前出发？")
                .setContent("提前出发请与现场负责人协调好时间。")
                .setPositiveButton("立即出发", new PositiveClickListener(this))
                .setNegativeButton("取消", new CancelClickListener(this)).show();
    }

    /**
     * The confirm button of the early-departure dialog; it sends the departure track through the
     * activity it was built with.
     */
    class PositiveClickListener implements View.OnClickListener{

        final OrderEngineerDetailActivity activity;
        PositiveClickListener(OrderEngineerDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onClick(View v) {
            activity.Api_setTrajectory();   //立即出发，
        }
    }

    /**
     * The cancel button for both dialogs; its click does no work of its own.
     */
    class CancelClickListener implements View.OnClickListener{

        final OrderEngineerDetailActivity activity;
        CancelClickListener(OrderEngineerDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * 审核不通过的提示框，
     */
    public void showErrorDialog(String requestmsg){
        // Only a cancel button is offered, so the dialog just shows the rejection reason.
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setTitle("审核不通过").setMsg(requestmsg)
                .setNegativeButton("取消", new CancelClickListener(this)).show();
    }


    /*****************************网络请求接口 begin **************************************/

    /**
     * 提前出发，上传订单轨迹
     */
    private void Api_setTrajectory() {
        // Requires a loaded detail with an order number, since the track is recorded against that
        // number.
        if(mOrderDetail==null||mOrderDetail.getOrderNo()==null||mOrderDetail.getOrderNo().equals("")){
            toast("获取不到相关信息");
            return;
        }
        // Label "31" is set on each call just before the request, so the value stored in the field
        // is always the one sent.
        label="31";
        IndexNet.api_setTrajectoryData(this, mOrderDetail.getOrderNo(), App.getUserKey(),  visitDate,label, setOutStatus, expectArrivalTime, expectFinishTime, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.i("工程师修改订单轨迹:" + json);
                int retCode = JsonParserFirst.getRetCode(json);
                if (retCode == 0) {
                    // Both branches post 0, so any successful departure refetches and redraws the
                    // detail; a server error posts 1 to toast its message.
                    if(setOutStatus.equals("1")) {
                        responsemsg = "工程师已出发";
                        handler.sendEmptyMessageDelayed(0, 100);
                    }else {
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * 联系现场负责人 ，拨打电话
     */
    private void Api_callPhonescene(String phonetype) {
        // Needs a loaded order number; a network failure is only logged, and success gives no
        // further feedback beyond the earlier toast.
        if (mOrderDetail==null||mOrderDetail.getOrderNo()==null||mOrderDetail.getOrderNo().equals("")){
            toast("获取不到相关信息");
            return;
        }
        IndexNet.api_callPhoneEngineer(this, mOrderDetail.getOrderNo(), App.getUserKey(),phonetype,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.i("工程师修改订单轨迹:" + json);
                int retCode = JsonParserFirst.getRetCode(json);
                // Only an error ret code reaches the user, as a toast of the server's message via
                // code 1.
                if (retCode != 0) {
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * 联系客服，传订单号、登录标识和工程师 ID
     */
    private  void Api_callPhonesServer(){
        // Sends the order number, user key and the order's engineer id; without a loaded order
        // number nothing is sent.
        if(mOrderDetail==null||mOrderDetail.getOrderNo()==null||mOrderDetail.getOrderNo().equals("")){
            toast("获取不到相关信息");
            return;
        }
        IndexNet.api_callPhoneSeverGrour(this, mOrderDetail.getOrderNo(),App.getUserKey(), mOrderDetail.getEngineerId(),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.i("如果没有groupId时候请求单轨迹:" + json);
                int retCode = JsonParserFirst.getRetCode(json);
                // On success the flag is cleared and code 201 refetches the detail, which updates
                // getGroupId for the next tap on the top-right button.
                if (retCode == 0) {
                    noGroupId=false;
                    //重新刷新界面，
                    handler.sendEmptyMessageDelayed(201, 100);

                } else {
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


    /**************************网络请求 end ************************************/

}
