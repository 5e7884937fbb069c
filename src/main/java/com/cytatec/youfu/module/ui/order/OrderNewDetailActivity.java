/*
 * Loads one order using the number passed in the intent, shows its fields, and lets the user
 * accept it, refuse it with a reason, or dial customer service. Each network call runs in an
 * OkHttp callback, which stores text in responsemsg or a parsed object in a field and then posts a
 * numeric code to handler; handMsg turns those codes into UI steps. Accepting and refusing both go
 * through Api_getGetOrder, and operateStatus, set before that call, decides what completion code
 * 103 does next. A refusal closes the screen, while an accept fetches the user's groups and then
 * hands over to a service or engineer detail screen. The progress dialog is opened before each
 * order request and closed in that request's callbacks.
 */
package com.cytatec.youfu.module.ui.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.DateUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.MoneyUtil;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.RefusedButtonAlertDialog;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Group;
import com.cytatec.youfu.module.entry.OrderDetail;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderNewDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;

    private TextView order_name;//订单名称
    private TextView order_install_earning;//工程师安装收益
    private TextView order_id;//订单号
    private TextView order_times;//下单时间
    private TextView order_install_times;//预约安装时间
    private TextView address_detailed;//详细地址
    private TextView order_remark;
    private TextView order_attention;

    private ImageView order_refused;
    private TextView order_left;
    private TextView order_right;
    private WebView webView;

    /**
     * Detail parsed from the last successful response; showData reads it, and an accept or refusal
     * response overwrites it.
     */
    private OrderDetail mOrderDetail;

    private User user;  //用户信息
    /**
     * Several handler codes toast this text, and callbacks assign it before posting so the handler
     * shows the newest message; the default appears only when nothing has set it yet, as with code
     * 4 on a first load.
     */
    private String responsemsg = "获取不到数据";//返回消息
    /**
     * onCreate replaces this with the intent extra, which is null when the extra is absent, hence
     * the null and empty checks before each request.
     */
    private String orderNo = "";

    /**
     * Group data from the last group fetch; the callback writes it before posting 301, and the 301
     * case reads it.
     */
    Group mGroup;

    /*订单操作状态*/
    private String operateStatus = "1";     //1:接单 2:退单
    /**
     * Overwritten with the trimmed reason from the refusal dialog just before code 101 is posted,
     * and sent only with refusals; accepts send an empty string instead.
     */
    private String refusedContent = "安装时间冲突";    //接单内容 ,1:接单备注 2:退单内容
    /**
     * Message codes: -1 means the accept/refuse request failed on the network. 3 means the detail
     * loaded and 4 means it came back empty. 100 is a business error with the server text. 110
     * shows a toast, then closes. 101 refuses with refusedContent. 103 means the operation
     * finished: after an accept groups are fetched, after a refusal the screen closes. 301 means
     * groups were saved and 303 means fetching them failed.
     */
    @Override
    public void handMsg(Message msg) {
        // OkHttp callbacks run off the main thread, so views are only touched here after a code is
        // posted; 0 reloads the detail, 1 toasts responsemsg, and 234 passes this activity to
        // LoginedDialog.loginedOpen.
        switch (msg.what) {
            case -1: //网络异常
                toast("网络异常，连接服务器失败");
                break;
            case 0:
                initData();
                break;
            case 1://下载失败
                toast(responsemsg);

                break;
            case 3:
                //订单详情返回成功
                showData();
                break;
            case 4:
                toast(responsemsg);
                break;
            case 100://业务异常
                toast(responsemsg);
                break;
            case 101://拒单
                operateStatus = "2";        //退单  refusedContent 为拒单内容
                // With no order number the refusal is dropped and no request is sent.
                if (orderNo == null) {
                } else if (orderNo.equals("")) {
                } else {
                    Api_getGetOrder(orderNo, operateStatus, refusedContent);
                }
                break;
            case 103:

                //操作成功或抢单失败  主动获取群组信息
                toast(responsemsg);
                // Example: after a refusal operateStatus is "2", so the toast shows and the screen
                // closes; after an accept it is "1", so the group fetch runs and its result later
                // arrives as 301 or 303; the 200014 error path also lands here.
                if (operateStatus.equals("2")) {    //拒单后不进入订单详情
                    finishActivity();
                    break;
                }

                Api_getGroupAllData();
                break;
            case 110:
                toast(responsemsg);
                finishActivity();
                break;
            case 301:

                // Failures while saving are caught so go2Detail still runs; since 301 and 303 both
                // end in go2Detail, the next screen opens whether or not the groups arrived.
                try {
                    SharedPrefManager.getInstance().saveGroupAllToLocal(mGroup);
                    //测试查看群组信息
                    if (mGroup == null) {

                    } else if (mGroup.getGroupList().size() > 0) {
                        for (int index = 0; index < mGroup.getGroupList().size(); index++) {
                            Group.GroupListBean group = mGroup.getGroupList().get(index);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                go2Detail();


                break;
            case 303:

                go2Detail();

                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_new);
        // getStringExtra gives null when the extra is missing, which initData then treats as
        // "nothing to load".
        orderNo = getIntent().getStringExtra("orderNo");

        // The request methods call user.getSessionKey() without a null check, so App.getUser_2()
        // must return a user at this point.
        user = App.getUser_2();
        // initView has to run first so the views exist before any posted code reaches showData.
        initView();
        initData();
    }

    public void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);

        order_name = (TextView) findViewById(R.id.tv_order_name);
        order_install_earning = (TextView) findViewById(R.id.tv_order_install_earning);
        order_id = (TextView) findViewById(R.id.tv_order_id);
        order_times = (TextView) findViewById(R.id.tv_order_times);
        order_install_times = (TextView) findViewById(R.id.tv_order_install_times);
        address_detailed = (TextView) findViewById(R.id.tv_address_detailed);
        order_remark = (TextView) findViewById(R.id.tv_order_remark);
        order_attention = (TextView) findViewById(R.id.tv_order_attention);

        order_left = (TextView) findViewById(R.id.tv_order_left);
        order_right = (TextView) findViewById(R.id.tv_order_right);
        order_refused = (ImageView) findViewById(R.id.iv_order_refused);

        webView = (WebView) findViewById(R.id.wv_Install_listing);

        top_text.setText("订单详情");
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);
        order_refused.setOnClickListener(this);
        order_left.setOnClickListener(this);
        order_right.setOnClickListener(this);


        // JavaScript and DOM storage are enabled for the page loaded in showData; wide viewport
        // together with overview mode fits that page to the screen width.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);//设置是否可以缩放，默认true
        webView.getSettings().setBuiltInZoomControls(false);//设置是否显示缩放按钮，默认false
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应手机屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);//适应内容大小
        webView.clearHistory();

        // LOAD_NO_CACHE is a static WebSettings constant read through the instance; it makes each
        // load fetch from the network instead of the cache.
        webView.getSettings().setCacheMode(webView.getSettings().LOAD_NO_CACHE);
        // Loading the url and returning true keeps every link inside this WebView rather than
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    public void initData() {
        // Without an order number nothing is requested, and the layout keeps its default texts.
        if (orderNo == null) {
            return;
        } else if (orderNo.equals("")) {
            return;
        } else {
            Api_getOrderDetail(orderNo);
        }
    }

    public void showData() {
        // Nothing is shown when no detail was parsed; the whole body is in one try, so an
        // exception from any setter stops the remaining updates after printing the trace.
        if (mOrderDetail == null) {
        } else if (mOrderDetail.equals("")) {
        } else {
                try {
                order_name.setText(mOrderDetail.getOrderName());
                address_detailed.setText(mOrderDetail.getOrderAddress());

                order_id.setText(mOrderDetail.getOrderNo());
                    // The + "" turns a null order time into the string "null" before DateUtil
                    // formats it.
                    String orderTime = DateUtil.checkDatatype(mOrderDetail.getOrderTime() + ""); //处理后的下单时间
                    order_times.setText(orderTime);

                order_install_times.setText(mOrderDetail.getInstallTime());
                order_install_earning.setText(MoneyUtil.getMoneyStr(mOrderDetail.getEngineerAmount()));
                // The raw customer description is shown first, and the switch below may replace
                // it.
                order_attention.setText(mOrderDetail.getCustomerDescription());


                if (mOrderDetail.getBizType() == null) {

                } else if (mOrderDetail.getBizType().equals("")) {

                } else {
                    try {
                        // A non-numeric bizType throws NumberFormatException, which the catch
                        // below absorbs, leaving the raw description in place.
                        int bizType = Integer.parseInt(mOrderDetail.getBizType());
                        switch (bizType) {
                            // 这些业务类型的客户描述为JSON数组，取第一项的cnt显示
                            case 5:
                            case 9:
                            case 16:
                            case 13://张贴海报
                            case 14://摆台
                                try {
                                    // If the text is not a JSON array, the array is empty, or its
                                    // first element has no cnt, JSONException is caught and the
                                    // raw description set above stays visible.
                                    String cnt = new JSONArray(mOrderDetail.getCustomerDescription()).getJSONObject(0).getString("cnt");
                                    order_attention.setText(ReplaceBlank.GetTrajectory2(cnt));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:

                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


             // Order type "3" loads the page formed by appending orderNo to DETAIL_URL; any other
             // type, or a null type, hides the WebView.
             if(mOrderDetail.getOrderType()!=null&&mOrderDetail.getOrderType().equals("3")){

                                   webView.loadUrl(NetInterface.DETAIL_URL+ orderNo);
                                   LogUtils.i("8888888888888  DETAIL_URL= "+NetInterface.DETAIL_URL+ orderNo);

                               }else {
                                   webView.setVisibility(View.GONE);
                               }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Only the four views registered in initView send clicks here.
        switch (v.getId()){
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.iv_order_refused:
                refusedOrder();
                break;
            case R.id.tv_order_left:
                showSheetDialog();
                break;
            case R.id.tv_order_right:
                getOrder();
                break;

        }


    }

    public void refusedOrder(){
        refusedOrderDialog(this);
    }

    public void getOrder(){
        // The accept request is sent only after the user confirms; the cancel button does nothing.
        new AlertDialog(this).builder().setMsg("是否确定接单?")

                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //执行接单操作
                        operateStatus = "1";        //1:接单
                        // operateStatus was just set to "1" so that code 103 continues to the
                        // group fetch; with no order number nothing is sent.
                        if (orderNo == null) {
                        } else if (orderNo.equals("")) {
                        } else {
                            Api_getGetOrder(orderNo, operateStatus, "");
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }

    /**
     * 获取订单详情
     */
    private void Api_getOrderDetail(String formId) {
        // Each request checks the session key first; without one only a toast appears, and no
        // progress dialog or request follows.
        if (user.getSessionKey() == null) {
            toast("获取不到个人信息");
        } else if (user.getSessionKey().equals("")) {
            toast("获取不到个人信息");
        } else {
            showProgressDialog(getString(R.string.init_data_wait), true);
            // The progress dialog shown above is closed at the start of both callbacks, so it does
            // not stay up after either outcome.
            OrderNet.api_getOrderDetail(OrderNewDetailActivity.this, formId, user.getSessionKey(),"1","1", new okhttp3.Callback() {
                public void onFailure(Call arg0, IOException e) {
                    LogUtils.i("联网登录出现网络异常错误！");
                    responsemsg = "联网登录出现网络异常错误！";
                    closeProgressDialog();
                    // A network failure toasts the message set above and then closes the screen
                    // through code 110.
                    handler.sendEmptyMessageDelayed(110, 100);
                }

                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    // The body is read once as a string, and that same string feeds both the
                    // return-code parser and the detail parser.
                    String result = response.body().string();
                    LogUtils.i("订单详情返回结果:" + result);
                    int httpStatus = JsonParserFirst.getRetCode(result);
                    // Return code 0 leads to parsing the bizResponse part; a null result posts 4,
                    // which toasts responsemsg.
                    if (httpStatus == 0) {
                        mOrderDetail = new OrderDetail();
                        mOrderDetail = OrderDetail.objectFromData(result, "bizResponse");
                        if (mOrderDetail == null) {
                            handler.sendEmptyMessageDelayed(4, 100);
                        } else if (mOrderDetail.equals("")) {
                            handler.sendEmptyMessageDelayed(4, 100);
                        } else {
                            handler.sendEmptyMessageDelayed(3, 100);
                        }

                    } else {
                        // Any other return code posts 100 and then 110 with the same delay; both
                        // toast the server message, and 110 also closes the screen.
                        responsemsg = JsonParserFirst.getRetMsg(result);
                        handler.sendEmptyMessageDelayed(100, 100);
                        handler.sendEmptyMessageDelayed(110, 100);
                    }
                }
            });
        }
    }


    private void Api_getGetOrder(String orderno,String operate,String content) {
        if (user.getSessionKey() == null) {
            toast("获取不到个人信息");
        } else if (user.getSessionKey().equals("")) {
            toast("获取不到个人信息");
        } else {
            showProgressDialog(getString(R.string.init_data_wait), true);
            OrderNet.api_getGetOrder(OrderNewDetailActivity.this, orderno, user.getSessionKey(),operate,content, new okhttp3.Callback() {
                public void onFailure(Call arg0, IOException e) {
                    LogUtils.i("联网登录出现网络异常错误！");
                    closeProgressDialog();
                    // A failed accept or refusal posts -1, which only toasts, so the screen stays
                    // open for another try, unlike a failed detail load.
                    handler.sendEmptyMessageDelayed(-1, 100);
                }

                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    String result = response.body().string();
                    LogUtils.i("抢单返回结果:" + result);
                    int httpStatus = JsonParserFirst.getRetCode(result);
                    // Every parse outcome posts 103 with the same success text, so the parsed
                    // result only replaces mOrderDetail and is never shown, because showData is
                    // not called again.
                    if (httpStatus == 0) {
                        mOrderDetail = new OrderDetail();
                        mOrderDetail = OrderDetail.objectFromData(result, "bizResponse");
                        if (mOrderDetail==null){
                           responsemsg = "操作成功";
                           handler.sendEmptyMessageDelayed(103,100);
                        }else if (mOrderDetail.equals("")){
                           responsemsg = "操作成功";
                           handler.sendEmptyMessageDelayed(103,100);
                        }else{
                            responsemsg = "操作成功";
                            handler.sendEmptyMessageDelayed(103,100);
                        }

                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(result);

                        //获取返回码  抢单失败 进入此流程
                        String codestr = JsonParserFirst.getErrorCode(result);
                        // An error code containing "200014" anywhere, e.g. "200014" or "E200014",
                        // posts 103 with the server message, just like completion; a null or any
                        // other code posts 100, which only toasts.
                        if (codestr==null){
                            handler.sendEmptyMessageDelayed(100, 100);
                        }else if (codestr.indexOf("200014")==-1){
                            handler.sendEmptyMessageDelayed(100, 100);
                        }else{

                            //抢单失败  主动获取群组信息
                            handler.sendEmptyMessageDelayed(103, 100);
                        }

                    }
                }
            });
        }
    }


    /**
     * 拒单对话框
     */
    public void refusedOrderDialog(Context context){
        RefusedButtonAlertDialog dialog = new RefusedButtonAlertDialog(this).builder();
        // The refusal starts from this callback: it trims the entered reason into refusedContent
        // and posts 101, which sends the request with operateStatus "2".
        dialog.setListener(new AdapterCommonListener<String>() {
            @Override
            public void click(int position, String datas) {
                refusedContent = datas.trim();
                handler.sendEmptyMessageDelayed(101,100);
            }
        });

        dialog.setTitle("拒单原因")
                .setCancelable(true)

                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                })
                .setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This handler only shows a toast; no request starts from it.
                        toast("确定拒单");

                    }
                })
                .show();
    }

    public void showSheetDialog() {
        // setCancelable(false) and setCanceledOnTouchOutside(false) mean neither the back key nor
        // an outside tap closes the sheet.
        new ActionSheetDialog(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle("客服工作时间：9:00-17:30")
                .addSheetItem("拨打客服电话 400-0000-000", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // From Android 6.0 (API 23) permissions are requested first and
                                // dialing waits for onRequestPermissionsResult; older versions
                                // dial right away.
                                if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.M)) {
                                    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                                    // Request code 123 links this request to the matching case in
                                    // onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(OrderNewDetailActivity.this, permissions, 123);
                                } else {
                                    callphone();
                                }
                            }
                        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // callphone runs for request 123 no matter what grantResults holds, because the results
        // are not read.
        switch (requestCode) {
            case 123:  //所有权限
                callphone();
                break;
        }

    }

    public void callphone() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "400-0000-000");
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 获取用户的所有群组
     */
    private void Api_getGroupAllData() {
        // The group request uses App.getUserKey() rather than the session key and opens no
        // progress dialog of its own.
        IndexNet.api_getGroupAllData(this, App.getUserKey(), new okhttp3.Callback() {
                    public void onFailure(Call arg0, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        // A network failure posts 303 so the flow still moves on to go2Detail.
                        handler.sendEmptyMessageDelayed(303, 100);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String result = response.body().string();
                        LogUtils.i("查询用户的所有群组返回结果:" + result);
                        int httpStatus = JsonParserFirst.getRetCode(result);
                        if (httpStatus == 0) {

                            mGroup = new Group();
                            // A null result posts 303, so the detail screen still opens.
                            mGroup = Group.objectFromData(result, "bizResponse");
                            if (mGroup == null) {
                                handler.sendEmptyMessageDelayed(303, 100);
                            } else {
                                ((App)getApplicationContext()).setmGroup(mGroup);

                                // Before 301 is posted the groups are stored on the App object;
                                // case 301 then also saves them through SharedPrefManager.
                                handler.sendEmptyMessageDelayed(301, 10);
                            }
                        } else {
                            // A non-zero return code also posts 303, so the next screen still
                            // opens.
                            handler.sendEmptyMessageDelayed(303, 100);
                        }
                    }
                }

        );
    }




    public void go2Detail() {
        Intent intent;
        // A user type above 1, e.g. "2", opens the service detail screen; "1", "0", an empty or
        // missing type, or no user opens the engineer screen; the type must be numeric when
        // present, because this parseInt is not caught.
        if (App.getUser_2() != null && App.getUser_2().getSysUserType() != null
                && !App.getUser_2().getSysUserType().equals("")
                && Integer.parseInt(App.getUser_2().getSysUserType()) > 1) { //是客服

            intent = new Intent(this, OrderServiceDetailActivity.class);
            // Both targets receive requestStatus "2" and the same orderNo, and this screen
            // finishes right after starting them.
            intent.putExtra("requestStatus", "2");//1 抢单列表  2 抢单成功列表
        } else {
            intent = new Intent(this, OrderEngineerDetailActivity.class);
            intent.putExtra("requestStatus", "2");//1 抢单列表  2 抢单成功列表
        }
        intent.putExtra("orderNo",orderNo);
        startActivity(intent);
        finishActivity();
    }
}
