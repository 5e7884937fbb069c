/*
 * Drives the engineer home screen. It fetches a summary over the network and fills the profile,
 * rate and order-count views, then loads an order-hall web page whose URL carries a latitude and a
 * longitude. When a GPS or network provider is on, initData starts the location SDK client. Each
 * usable fix is saved in App. Once a stored user exists, the coordinates switch to that user's
 * service location, the client stops and the page loads; the change-location button then flips
 * between the stored and the device coordinates. Network callbacks post Message codes instead of
 * updating views, and handMsg turns those codes into UI: an update dialog whose check starts in
 * onCreate, and a chain of agreement dialogs when the summary flags the agreement. JsAction,
 * MyWebViewClient and GPS_Presenter each receive this fragment as their callback, and navigation
 * goes to the HomeJumpTagInterf passed to the constructor.
 */
package com.cytatec.youfu.amyframe.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cytatec.libbase.permission.PermissionListener;
import com.cytatec.libbase.permission.PermissionUtil;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.SettingIndexActivity;
import com.cytatec.youfu.amyframe.adapter.DialogAgreementAdapter;
import com.cytatec.youfu.amyframe.entity.AgreeAgreementObj;
import com.cytatec.youfu.amyframe.entity.AgreementStatusObj;
import com.cytatec.youfu.amyframe.entity.FragmentHomeObj;
import com.cytatec.youfu.amyframe.entity.WebTitleBarObj;
import com.cytatec.youfu.amyframe.interf.GPS_Interface;
import com.cytatec.youfu.amyframe.interf.HomeJumpTagInterf;
import com.cytatec.youfu.amyframe.interf.JsActionInterface;
import com.cytatec.youfu.amyframe.interf.WebViewClientInterface;
import com.cytatec.youfu.amyframe.util.GPS_Presenter;
import com.cytatec.youfu.amyframe.util.JsAction;
import com.cytatec.youfu.amyframe.util.MyWebViewClient;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.amyframe.view.OpenVoiceDialog;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CircleImageView;
import com.cytatec.youfu.module.base.AppManager;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UpdataByParams;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.cytatec.youfu.utils.AppUpdate;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the callback target for several helpers, which is why it implements four interfaces;
 * most of the JsActionInterface methods near the end are empty here.
 */
@SuppressLint("ValidFragment")
public class FragmentHome extends BaseFragment implements View.OnClickListener, JsActionInterface, WebViewClientInterface, GPS_Interface {
    /**
     * Message.what codes for the home summary and the version check. handMsg matches them against
     * messages posted by the network callbacks below.
     */
    private static final int FragmentHome_Error = 1002;
    private static final int FragmentHome_Success = 1001;
    private static final int FragmentHome_UpdateSuccess = 1003;

    /**
     * what codes for the agreement status request. Success is posted only when the status list has
     * at least one entry.
     */
    public static final int Api_AgreementSuccess = 2000;
    public static final int Api_AgreementFaild = 2001;

    /**
     * what codes for the agree or logout request sent from the agreement dialogs. handMsg reads
     * agreementType to tell which action the reply belongs to.
     */
    public static final int Api_AgreeAgreementSuccess = 2002;
    public static final int Api_AgreeAgreementFaild = 2003;

    TextView fragHome_city, fragHome_name, fragHome_title, fragHome_content, fragHome_noticeList,
            fragHome_stayReceNum, fragHome_stayDoorNum, fragHome_serviceNum, fragHome_subNum,
            fragHome_abNormalNum, fragHome_compleNum, fragHome_servCity, fragHome_changeLocation,
            fragHome_cityTag, fragHome_servCityTag, fragHome_jsl, fragHome_zsl, fragHome_dbl;
    CircleImageView fragHome_head_icon;
    ImageView fragHome_status, fragHome_cityTagImg, fragHome_servCityIcon;
    ImageView fragHome_djd, fragHome_dsm, fragHome_fwz, fragHome_ytj, fragHome_ycd, fragHome_ywc;
    WebView webView;
    LinearLayout fragHome_cityLayout, fragHome__none;

    LocationManager myLocationManager;

    GPS_Presenter gps_presenter;

    /**
     * Each dialog field is non-null only while its dialog is up. The show methods return early
     * when it is set, so repeated taps or replies cannot stack copies.
     */
    Dialog refuseDialog;
    Dialog agreementDialog;

    /**
     * Last home summary received. onClick reads the notice article id from it, and it stays null
     * until the first successful reply.
     */
    FragmentHomeObj fragmentHomeObj;
    /**
     * Filled by the version-check callback before it posts FragmentHome_UpdateSuccess, so handMsg
     * sees the parsed value.
     */
    UpdataByParams mUpdataByParams;
    /**
     * Written by Api_getAgreementData. The agreement dialog and Api_getAgreeAgreementData both
     * read its type, so it must hold a reply before either of them runs.
     */
    AgreementStatusObj agreementStatusObj;
    /**
     * 1 when the user pressed agree, 2 when the user chose to log out in showMustAgree. It is set
     * just before the request and read when the reply arrives.
     */
    int agreementType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Receives every navigation request from this screen, from the order shortcuts to the page's
     * own jump calls.
     */
    HomeJumpTagInterf jumpListener;

    @SuppressLint("ValidFragment")
    public FragmentHome(HomeJumpTagInterf jumpListener) {
        this.jumpListener = jumpListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAppVersion();

    }

    @Override
    protected void initViews() {
        fragHome_city = root.findViewById(R.id.fragHome_city);
        fragHome_head_icon = root.findViewById(R.id.fragHome_head_icon);
        fragHome_name = root.findViewById(R.id.fragHome_name);
        fragHome_title = root.findViewById(R.id.fragHome_title);
        fragHome_content = root.findViewById(R.id.fragHome_content);
        fragHome_stayReceNum = root.findViewById(R.id.fragHome_stayReceNum);
        fragHome_stayDoorNum = root.findViewById(R.id.fragHome_stayDoorNum);
        fragHome_serviceNum = root.findViewById(R.id.fragHome_serviceNum);
        fragHome_subNum = root.findViewById(R.id.fragHome_subNum);
        fragHome_abNormalNum = root.findViewById(R.id.fragHome_abNormalNum);
        fragHome_compleNum = root.findViewById(R.id.fragHome_compleNum);
        fragHome_status = root.findViewById(R.id.fragHome_status);
        fragHome_jsl = root.findViewById(R.id.fragHome_jsl);
        fragHome_zsl = root.findViewById(R.id.fragHome_zsl);
        fragHome_dbl = root.findViewById(R.id.fragHome_dbl);
        fragHome_djd = root.findViewById(R.id.fragHome_djd);
        fragHome_dsm = root.findViewById(R.id.fragHome_dsm);
        fragHome_fwz = root.findViewById(R.id.fragHome_fwz);
        fragHome_ytj = root.findViewById(R.id.fragHome_ytj);
        fragHome_ycd = root.findViewById(R.id.fragHome_ycd);
        fragHome_ywc = root.findViewById(R.id.fragHome_ywc);
        fragHome_servCity = root.findViewById(R.id.fragHome_servCity);
        fragHome_cityLayout = root.findViewById(R.id.fragHome_cityLayout);
        fragHome_changeLocation = root.findViewById(R.id.fragHome_changeLocation);
        fragHome_cityTag = root.findViewById(R.id.fragHome_cityTag);
        fragHome_servCityTag = root.findViewById(R.id.fragHome_servCityTag);
        fragHome_cityTagImg = root.findViewById(R.id.fragHome_cityTagImg);
        fragHome_servCityIcon = root.findViewById(R.id.fragHome_servCityIcon);
        fragHome__none = root.findViewById(R.id.fragHome__none);
        myLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        webView = root.findViewById(R.id.webView);
        fragHome_noticeList = root.findViewById(R.id.fragHome_noticeList);

        // The notice list does not start an activity itself; it asks the listener to open the
        // message screen with the code "3".
        fragHome_noticeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpListener.toJumpMsg("3");
            }
        });

        // Seeds the service-city label from the stored user. A later valid location fix overwrites
        // it with the located city.
        if (null != App.getUser_2()) {
            fragHome_servCity.setText("" + App.getUser_2().getServiceCity());
        }

        // The presenter receives this fragment as its GPS_Interface callback. gpsSwitchState is
        // where the location client is restarted or the page is reloaded.
        gps_presenter = new GPS_Presenter(getActivity(), this);

    }

    /**
     * Builds the page URL from the current string coordinates. For example, user key abc with
     * latitude 30.5 and longitude 114.3 gives ALL_URL +
     * /order/engineerOrderHall/abc.htm?sortType=1&orderType=1&latitude=30.5&longitude=114.3&sortTimeType=2&sortRangType=1.
     */
    public void loadWeb() {
        String url = NetInterface.ALL_URL + "/order" +
                "/engineerOrderHall/" + App.getUserKey()
                + ".htm" + "?sortType=1&orderType=1&" + "latitude" + "=" + serviceLatitude + "&longitude="
                + serviceLongitude + "&sortTimeType=2&sortRangType=1";
        Log.d("NetInterface", "NetInterface : " + url);
        webView.loadUrl(url);
        // Showing the page here also clears any empty state that initData or the web error
        // callbacks left behind.
        fragHome__none.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Listener for the location client. The 5000 ms scan span would call it repeatedly, but it
     * stops the client on its first call once a stored user exists.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();

                String city = location.getCity();

                // A fix counts only when neither value is 0 or Double.MIN_VALUE (the smallest
                // positive double), latitude is at least -90 and longitude is at least -180. For
                // example 30.5, 114.3 passes: it is saved to App and both city labels show the
                // located city. A fix of 0, 0 hides the city row.
                if (mCurrentLat != 0 && mCurrentLon != 0 && mCurrentLat != Double.MIN_VALUE
                        && mCurrentLon != Double.MIN_VALUE && !(mCurrentLat < -90) &&
                        !(mCurrentLon < -180)) {
                    App.setmCurrentLat(mCurrentLat);
                    App.setmCurrentLon(mCurrentLon);
                    fragHome_cityLayout.setVisibility(View.VISIBLE);
                    fragHome_city.setText("" + city);
                    fragHome_servCity.setText("" + city);
                } else {
                    // Zeroing the fields keeps a rejected fix from lingering in mCurrentLat and
                    // mCurrentLon.
                    mCurrentLat = 0;
                    mCurrentLon = 0;
                    fragHome_cityLayout.setVisibility(View.INVISIBLE);
                }
            }

            // After a fix, the page is requested with the stored service coordinates, not the
            // device position. This matches the starting value 0 of nowWhichLocation.
            if (null != App.getUser_2()) {
                serviceLatitude = App.getUser_2().getServiceLatitude();
                serviceLongitude = App.getUser_2().getServiceLongitude();
                mLocClient.stop();
            }

            // Also runs when location is null, so every callback that reaches this point reloads
            // the page.
            loadWeb();

        }
    }

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    double mCurrentLat;
    double mCurrentLon;

    /**
     * Builds a fresh client on each call and starts it. gpsSwitchState calls this only when no
     * client exists yet; otherwise it restarts the existing one.
     */
    public void setLocationSet() {
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setIsNeedAddress(true);// 打开定位详情
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void initEvents() {
        fragHome_content.setOnClickListener(this);
        fragHome_djd.setOnClickListener(this);
        fragHome_dsm.setOnClickListener(this);
        fragHome_fwz.setOnClickListener(this);
        fragHome_ytj.setOnClickListener(this);
        fragHome_ycd.setOnClickListener(this);
        fragHome_ywc.setOnClickListener(this);
        fragHome_changeLocation.setOnClickListener(this);
    }

    /**
     * In the code, 0 pairs with the stored service coordinates and 1 with the device coordinates
     * saved in App. onClick flips between the two.
     */
    int nowWhichLocation = 0; // 0表示城市 1表示服务区域
    /**
     * Coordinates inserted into the loadWeb URL. They are held as strings so they can be joined
     * directly into the query.
     */
    String serviceLatitude, serviceLongitude;

    @Override
    protected void initData() {

        WebSettings settings = webView.getSettings();

        // JavaScript must be on for the page to call the MyJSInterface object added below.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setLoadWithOverviewMode(true);

        // Disabling the cache and clearing cache and history means each load of the order hall is
        // fetched fresh, and back navigation inside the WebView starts empty.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 清除缓存和历史纪录
        webView.clearCache(true);
        webView.clearHistory();

        // JsAction receives this fragment as its JsActionInterface. addJavascriptInterface exposes
        // that object to the page's scripts under the name MyJSInterface.
        webView.addJavascriptInterface(new JsAction(this, getActivity()), "MyJSInterface");
        webView.setWebViewClient(new MyWebViewClient(getActivity(), this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.confirm();
                return true;
            }
        });

        // Either provider is enough; the page then loads from the location listener. With neither
        // provider on, the empty view and a notice dialog appear and the page is not loaded here.
        if (isOPenGPS()) {
            fragHome__none.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            setLocationSet();
        } else {
            fragHome__none.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            fragHome_cityLayout.setVisibility(View.INVISIBLE);
            chenckisPositioningsys();
        }

        // The summary request runs whatever the location state.
        handApi_fragmentHome(App.getUserKey());

        // While the stored voice switch is off, the reminder appears each time initData runs.
        if (!SharedPrefManager.getInstance().getVoiceSwitchStatus()) { // 提示
            showVoiceDialog();
        }
    }


    /**
     * Called from onCreate, before any views exist; the result comes back through handMsg. A
     * version code of "-1" from Utils skips the request entirely.
     */
    public void checkAppVersion() {
        String appVersionCode = Utils.getAppVersionCode(getActivity());
        if (!appVersionCode.equals("-1")) {
            checkAppVersion(appVersionCode);
        }
    }

    /**
     * isMustUpdate decides whether the user can leave. A forced dialog cannot be cancelled, stays
     * open after a download click, and its cancel button finishes all activities and exits the
     * process.
     */
    public void showUpdateDialog(boolean isMustUpdate, String url) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.update_dialog_style)
                .setView(view)
                .create();
        // The transparent window background lets only the inflated layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView cleanText = view.findViewById(R.id.dialog_update_cancle);
        TextView downText = view.findViewById(R.id.dialog_update_down);
        cleanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMustUpdate) {
                    AppManager.getInstance().finishAllActivity();
                    System.exit(0);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
        downText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty or null url stops at a toast, and the optional dialog is still
                // dismissed afterwards.
                if (url == null || url.isEmpty()) {
                    toast("下载地址为空");
                } else {
                    // When AppUpdate's device check is true, url is not used: the store detail
                    // page for this package opens only if the market package named in the call is
                    // installed. On other devices url opens in a browser.
                    if (AppUpdate.isHuaWeiMobile()) {
                        if (AppUpdate.isAvilible(getActivity(), "com.huawei.appmarket")) {
                            AppUpdate.launchAppDetail(getActivity(), "com.cytatec.youfu", "com.huawei.appmarket");//arg1=包名，arg2=应用市场包名
                        }
                    } else {
                        AppUpdate.openByBrowse(getActivity(), url);
                    }
                }

                // Dismissed after a download click only for optional updates.
                if (!isMustUpdate) {
                    alertDialog.dismiss();
                }

            }
        });
        if (isMustUpdate) {
            alertDialog.setCancelable(false);
        } else {
            alertDialog.setCancelable(true);
        }
        alertDialog.show();
    }

    /**
     * Tells the user that order voice reminders are off. Confirming opens SettingIndexActivity;
     * either button closes the dialog.
     */
    public void showVoiceDialog() {
        new OpenVoiceDialog(getActivity(), R.style.dialog, "当前订单语音提醒功能未开启，将影响接单能力和订单更新，请前往个人中心的‘设置’菜单中开启‘语音提醒’。"
                , new OpenVoiceDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), SettingIndexActivity.class);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        }).setTitle("重要提醒").show();
    }

    /**
     * Public entry for the host to re-run the summary request; it goes through the same handMsg
     * path as the first load.
     */
    public void toRefreshData() {
        handApi_fragmentHome(App.getUserKey());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Shortcut ids map to order codes as djd 1, dsm 2, fwz 3, ytj 4, ycd 5, ywc 6. The cases
        // below are not in that numeric order.
        switch (view.getId()) {
            case R.id.fragHome_changeLocation:
                // Moving from 0 to 1 takes the device coordinates saved in App by the last valid
                // fix and highlights the service-city labels. Moving back restores the stored
                // service coordinates and highlights the city labels.
                if (nowWhichLocation == 0) {
                    nowWhichLocation = 1;
                    serviceLatitude = App.getmCurrentLat() + "";
                    serviceLongitude = App.getmCurrentLon() + "";
                    fragHome_cityTagImg.setBackgroundResource(R.drawable.frag_hometd_addressicon);
                    fragHome_cityTag.setTextColor(Color.parseColor("#FFFFFF"));
                    fragHome_city.setTextColor(Color.parseColor("#FFFFFF"));
                    fragHome_servCityTag.setTextColor(Color.parseColor("#FFDD00"));
                    fragHome_servCityIcon.setBackgroundResource(R.drawable.frag_home_serverlacation2);
                    fragHome_servCity.setTextColor(Color.parseColor("#FFDD00"));
                } else {
                    nowWhichLocation = 0;
                    // Reads the stored user directly, so App.getUser_2() must be set by the time
                    // the user toggles back.
                    serviceLatitude = App.getUser_2().getServiceLatitude() + "";
                    serviceLongitude = App.getUser_2().getServiceLongitude() + "";
                    fragHome_cityTagImg.setBackgroundResource(R.drawable.frag_home_locationicon);
                    fragHome_cityTag.setTextColor(Color.parseColor("#FFDD00"));
                    fragHome_city.setTextColor(Color.parseColor("#FFDD00"));
                    fragHome_servCityTag.setTextColor(Color.parseColor("#FFFFFF"));
                    fragHome_servCityIcon.setBackgroundResource(R.drawable.frag_home_serverlacation);
                    fragHome_servCity.setTextColor(Color.parseColor("#FFFFFF"));
                }
                // Reloads the order hall with whichever coordinates were just chosen.
                loadWeb();
                break;
            case R.id.fragHome_content:
                intent = new Intent(getActivity(), ChildWebViewActivity.class);
                intent.putExtra("where", 2012);
                // Before the first summary arrives the click does nothing: the intent is built but
                // never started.
                if (fragmentHomeObj == null || fragmentHomeObj.getBizResponse() == null) {
                    break;
                }
                intent.putExtra("GgId", fragmentHomeObj.getBizResponse().getArticleId() + "");
                startActivity(intent);
                break;
            case R.id.fragHome_djd:
                jumpListener.toJumpOrder("1");
                break;
            case R.id.fragHome_dsm:
                jumpListener.toJumpOrder("2");
                break;
            case R.id.fragHome_fwz:
                jumpListener.toJumpOrder("3");
                break;
            case R.id.fragHome_ycd:
                jumpListener.toJumpOrder("5");
                break;
            case R.id.fragHome_ytj:
                jumpListener.toJumpOrder("4");
                break;
            case R.id.fragHome_ywc:
                jumpListener.toJumpOrder("6");
                break;
        }
    }

    /**
     * 调用首页的接口
     *
     * @param userKey
     */
    private void handApi_fragmentHome(final String userKey) {
        // The progress dialog is closed in both callbacks before the result is posted.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_fragmentHome(userKey, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                Message message = new Message();
                message.obj = "网络异常";
                message.what = FragmentHome_Error;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // body().string() reads the whole reply once; both the retcode check and the parse
                // use that single string.
                String jsonData = response.body().string();
                LogUtils.i("返回结果:" + jsonData);
                int code = JsonParserFirst.getRetCode(jsonData);
                Message message = new Message();
                // Code 0 posts the parsed summary, and any other code posts the server's message
                // text. Both are sent after a 100 ms delay.
                if (code == 0) {
                    message.obj = FragmentHomeObj.objectFromData(jsonData);
                    message.what = FragmentHome_Success;
                    handler.sendMessageDelayed(message, 100);
                } else {
                    message.obj = JsonParserFirst.getRetMsg(jsonData);
                    message.what = FragmentHome_Error;
                    handler.sendMessageDelayed(message, 100);
                }
            }
        });
    }

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case FragmentHome_Success:
                fragmentHomeObj = (FragmentHomeObj) msg.obj;
                setHomeData(fragmentHomeObj);
                break;
            case FragmentHome_UpdateSuccess:
                // A dialog appears only for upgrade 1, and then only for mandatory flag 1 (forced)
                // or 2 (optional). Any other flag shows nothing.
                if (mUpdataByParams != null && mUpdataByParams.getUpgrade() == 1) {
                    int flag = mUpdataByParams.getMandatoryUpdate();
                    //1为强制更新，2为普通更新
                    if (flag == 1) {
                        showUpdateDialog(true, mUpdataByParams.getDownloadUrl());
                    } else if (flag == 2) {
                        showUpdateDialog(false, mUpdataByParams.getDownloadUrl());
                    }

                }
                break;
            case Api_AgreementSuccess:

                // The callback set agreementStatusObj before posting and checked that its result
                // list is non-empty. showAgreementStatusView relies on that.
                int type = agreementStatusObj.getBizResponse().getType();
                // Types outside 1 to 4 show no dialog.
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    showAgreementStatusView(type, agreementStatusObj.getBizResponse().getResult());
                }
                break;
            case Api_AgreementFaild:
                break;
            case Api_AgreeAgreementSuccess:

                // A logout choice ends the session whatever the server returned, both here and in
                // the failure case below.
                if (agreementType == 2) {
                    Utils.loginOutClearData((BaseActivity) getActivity());
                } else {
                    AgreeAgreementObj agreeAgreementObj = (AgreeAgreementObj) msg.obj;

                    if (agreeAgreementObj == null || agreeAgreementObj.getBizResponse() == null) {
                        toast("数据异常");
                        return;
                    }

                    // Reply type 2 leaves the sheet open with a reminder to read and sign. Reply
                    // type 1 closes it and asks for the status again; because agreementDialog is
                    // now null, that request can open the next sheet.
                    if (agreeAgreementObj.getBizResponse().type == 2) {
                        toast("请认真阅读协议并签名确认");
                    } else if (agreeAgreementObj.getBizResponse().type == 1) {
                        if (agreementDialog != null) {
                            agreementDialog.dismiss();
                            agreementDialog = null;
                            Api_getAgreementData(); // 刷新
                        }
                    } else {
                        toast("数据异常");
                    }
                }
                break;
            case Api_AgreeAgreementFaild:
                if (agreementType == 2) {
                    Utils.loginOutClearData((BaseActivity) getActivity());
                } else {
                    toast("" + (String) msg.obj);
                }
                break;
        }
    }


    /**
     * Returns at once when the summary or its bizResponse is null, leaving the previous values on
     * screen.
     */
    public void setHomeData(FragmentHomeObj fragmentHomeObj) {
        if (null == fragmentHomeObj || null == fragmentHomeObj.getBizResponse())
            return;
        // agreementStatus 1 triggers the status request, whose reply may open the agreement sheet.
        if (fragmentHomeObj.getBizResponse().getAgreementStatus() == 1) {
            Api_getAgreementData(); // 判断协议有效型
        }
        String teamImg = fragmentHomeObj.getBizResponse().getTeamImg();
        int status = fragmentHomeObj.getBizResponse().getStatus();
        String nickName = fragmentHomeObj.getBizResponse().getNickName();
        fragmentHomeObj.getBizResponse().getOrderQuantity();
        long score = fragmentHomeObj.getBizResponse().getScore();
        String title = fragmentHomeObj.getBizResponse().getTitle();
        String content = fragmentHomeObj.getBizResponse().getContent();
        long stayReceiptNumber = fragmentHomeObj.getBizResponse().getStayReceiptNumber();
        long stayDoorNumber = fragmentHomeObj.getBizResponse().getStayDoorNumber();
        long serviceNumber = fragmentHomeObj.getBizResponse().getServiceNumber();
        long submittedNumber = fragmentHomeObj.getBizResponse().getSubmittedNumber();
        long abnormalNumber = fragmentHomeObj.getBizResponse().getAbnormalNumber();
        long completedNumber = fragmentHomeObj.getBizResponse().getCompletedNumber();
        BigDecimal jsl = fragmentHomeObj.getBizResponse().getTimelyAppointRate();
        BigDecimal zsl = fragmentHomeObj.getBizResponse().getOnTimeRate();
        BigDecimal dbl = fragmentHomeObj.getBizResponse().getCompletionRate();

        if (teamImg != null && !teamImg.isEmpty()) {
            if (!teamImg.contains("https") && teamImg.contains("http")) {
                teamImg = teamImg.replaceFirst("^http:", "https:");
            }
        }
        if (!TextUtils.isEmpty(teamImg)) {
            Picasso.with(getActivity()).load(teamImg + "").placeholder(R.drawable.default_icon).into(fragHome_head_icon);
        }
        // Each rate shows the BigDecimal text plus a percent sign, so 95.50 displays as "95.50%".
        // A null rate shows "0%".
        fragHome_jsl.setText(jsl == null ? "0%" : jsl.toString() + "%");
        fragHome_zsl.setText(zsl == null ? "0%" : zsl.toString() + "%");
        fragHome_dbl.setText(dbl == null ? "0%" : dbl.toString() + "%");
        fragHome_name.setText(nickName + "");
        fragHome_title.setText(title + "");
        fragHome_content.setText(content + "");
        // Status 1 selects one badge drawable; any other value selects the other.
        if (status == 1) {
            fragHome_status.setBackgroundResource(R.drawable.frag_person_rz);
        } else {
            fragHome_status.setBackgroundResource(R.drawable.frag_person_wrz);
        }

        // Each counter badge is hidden at zero and shows its count otherwise. The six blocks below
        // all follow this rule.
        if (stayReceiptNumber != 0) {
            fragHome_stayReceNum.setVisibility(View.VISIBLE);
            fragHome_stayReceNum.setText(stayReceiptNumber + "");
        } else {
            fragHome_stayReceNum.setVisibility(View.GONE);
        }

        if (stayDoorNumber != 0) {
            fragHome_stayDoorNum.setVisibility(View.VISIBLE);
            fragHome_stayDoorNum.setText(stayDoorNumber + "");
        } else {
            fragHome_stayDoorNum.setVisibility(View.GONE);
        }

        if (serviceNumber != 0) {
            fragHome_serviceNum.setVisibility(View.VISIBLE);
            fragHome_serviceNum.setText(serviceNumber + "");
        } else {
            fragHome_serviceNum.setVisibility(View.GONE);
        }

        if (submittedNumber != 0) {
            fragHome_subNum.setVisibility(View.VISIBLE);
            fragHome_subNum.setText(submittedNumber + "");
        } else {
            fragHome_subNum.setVisibility(View.GONE);
        }

        if (abnormalNumber != 0) {
            fragHome_abNormalNum.setVisibility(View.VISIBLE);
            fragHome_abNormalNum.setText(abnormalNumber + "");
        } else {
            fragHome_abNormalNum.setVisibility(View.GONE);
        }

        if (completedNumber != 0) {
            fragHome_compleNum.setVisibility(View.VISIBLE);
            fragHome_compleNum.setText(completedNumber + "");
        } else {
            fragHome_compleNum.setVisibility(View.GONE);
        }

        Integer.parseInt(String.valueOf(score));

    }

    // 显示协议状态
    public void showAgreementStatusView(int type, List<AgreementStatusObj.BizResponse.AgreementStatus> data) {
        // Shows a non-cancellable bottom sheet listing the agreements for a status type from 1 to
        // 4. The early return keeps a second status reply from opening another sheet while one is
        // already up.
        if (agreementDialog != null) {
            return;
        }

        Display defaultDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agreement, null);
        RecyclerView agreementDialog_recycler = dialogView.findViewById(R.id.agreementDialog_recycler);
        TextView agreementDialog_refuse = dialogView.findViewById(R.id.agreementDialog_refuse);
        TextView agreementDialog_agree = dialogView.findViewById(R.id.agreementDialog_agree);
        TextView agreementDialog_resonTxt = dialogView.findViewById(R.id.agreementDialog_resonTxt);
        TextView agreementDialog_expireTxt = dialogView.findViewById(R.id.agreementDialog_expireTxt);
        LinearLayout agreementDialog_noSign = (LinearLayout) dialogView.findViewById(R.id.agreementDialog_noSign);
        LinearLayout agreementDialog_noPass = (LinearLayout) dialogView.findViewById(R.id.agreementDialog_noPass);
        LinearLayout agreementDialog_expireLayout = (LinearLayout) dialogView.findViewById(R.id.agreementDialog_expireLayout);

        agreementDialog_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        DialogAgreementAdapter adapter = new DialogAgreementAdapter(data, getActivity(), type + "");
        agreementDialog_recycler.setAdapter(adapter);

        // A minimum width equal to the display width, together with bottom gravity below, makes
        // the dialog a full-width sheet at the bottom of the screen.
        dialogView.setMinimumWidth(defaultDisplay.getWidth());
        agreementDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        agreementDialog.setContentView(dialogView);

        // Types 1 and 2 each show their own section. Types 3 and 4 share the expiry section and
        // differ only in the tense of the text. data.get(0) is safe because the request posts
        // success only for a non-empty list.
        if (type == 1) {
            agreementDialog_noSign.setVisibility(View.VISIBLE);
            agreementDialog_noPass.setVisibility(View.GONE);
            agreementDialog_expireLayout.setVisibility(View.GONE);
            agreementDialog_refuse.setText("拒绝");
        } else if (type == 2) {
            agreementDialog_noSign.setVisibility(View.GONE);
            agreementDialog_noPass.setVisibility(View.VISIBLE);
            agreementDialog_expireLayout.setVisibility(View.GONE);
            agreementDialog_refuse.setText("拒绝");
            agreementDialog_resonTxt.setText(data.get(0).getAuditReason() + "");
        } else if (type == 3) {
            agreementDialog_noSign.setVisibility(View.GONE);
            agreementDialog_noPass.setVisibility(View.GONE);
            agreementDialog_expireLayout.setVisibility(View.VISIBLE);
            agreementDialog_refuse.setText("取消");
            agreementDialog_expireTxt.setText("亲爱的工程师，您签署的《工程师合作协议》将于" + data.get(0).getExpirationDate() + "到期，请您重新签署协议。");
        } else if (type == 4) {
            agreementDialog_noSign.setVisibility(View.GONE);
            agreementDialog_noPass.setVisibility(View.GONE);
            agreementDialog_expireLayout.setVisibility(View.VISIBLE);
            agreementDialog_refuse.setText("取消");
            agreementDialog_expireTxt.setText("亲爱的工程师，您签署的《工程师合作协议》于" + data.get(0).getExpirationDate() + "到期，请您重新签署协议。");
        }

        agreementDialog_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For types 1 and 2 the sheet cannot be closed: refusing opens showMustAgree,
                // which offers only going back or logging out. Types 3 and 4 close the sheet and
                // clear the field, so a later reply can show it again.
                if (type == 1 || type == 2) {
                    showMustAgree();
                } else {
                    agreementDialog.dismiss();
                    agreementDialog = null;
                }
            }
        });

        agreementDialog_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the request so handMsg knows the reply belongs to an agree action.
                agreementType = 1;
                Api_getAgreeAgreementData(1);
            }
        });

        agreementDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Not cancellable, so back presses and outside taps cannot skip the agreement.
        agreementDialog.setCancelable(false);
        agreementDialog.show();
    }


    /**
     * Second-level prompt after a refusal. Submit only closes this prompt and returns to the
     * agreement sheet. Logout sends sign type 2, and handMsg then clears login data on either
     * reply.
     */
    public void showMustAgree() {
        if (refuseDialog != null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mustagree, null);
        refuseDialog = new Dialog(getActivity(), R.style.agreement_dialog_style);
        refuseDialog.setContentView(view);
        refuseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView dialog_mustagree_logout = view.findViewById(R.id.dialog_mustagree_logout);
        TextView dialog_mustagree_submit = view.findViewById(R.id.dialog_mustagree_submit);

        dialog_mustagree_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refuseDialog.dismiss();
                refuseDialog = null;
            }
        });

        dialog_mustagree_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementType = 2; // 退出APP
                Api_getAgreeAgreementData(2);
            }
        });

        refuseDialog.setCancelable(false);
        refuseDialog.show();
    }

    private void Api_getAgreementData() {
        // Opens no progress dialog of its own, because it runs after the summary reply. Success is
        // posted only when the result list is non-empty.
        IndexNet.api_getAgreementData(App.getUserKey(), new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String jsonData = response.body().string();
                LogUtils.i("获取协议有效性的返回结果:" + jsonData);

                int code = JsonParserFirst.getRetCode(jsonData);
                if (code == 0) {
                    agreementStatusObj = AgreementStatusObj.objectFromData(jsonData);
                    if (agreementStatusObj != null &&
                            agreementStatusObj.getBizResponse() != null &&
                            agreementStatusObj.getBizResponse().getResult() != null &&
                            agreementStatusObj.getBizResponse().getResult().size() > 0) {
                        handler.sendEmptyMessageDelayed(Api_AgreementSuccess, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(Api_AgreementFaild, 100);
                    }

                } else {
                    JsonParserFirst.getRetMsg(jsonData);
                    handler.sendEmptyMessageDelayed(Api_AgreementFaild, 100);
                }
            }
        });
    }

    /**
     * Precondition: agreementStatusObj must hold a reply, since its type is sent with the request.
     * Only the dialogs built from that reply call this method.
     */
    private void Api_getAgreeAgreementData(int signType) {
        showProgressDialog(getString(R.string.init_data_wait), true);

        IndexNet.api_getAgreeAgreementData(App.getUserKey(), signType + "", agreementStatusObj.getBizResponse().getType(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String jsonData = response.body().string();
                LogUtils.i("同意协议返回结果:" + jsonData);

                int code = JsonParserFirst.getRetCode(jsonData);
                if (code == 0) {
                    AgreeAgreementObj agreeAgreementObj = AgreeAgreementObj.objectFromData(jsonData);
                    Message message = new Message();
                    message.what = Api_AgreeAgreementSuccess;
                    message.obj = agreeAgreementObj;
                    // Posted without delay, unlike the other replies.
                    handler.sendMessage(message);
                } else {
                    String error = JsonParserFirst.getRetMsg(jsonData);
                    Message message = new Message();
                    message.what = Api_AgreeAgreementFaild;
                    message.obj = error;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void jumpPersonal() {
        // The page's request to open the personal section, passed to the host as tag 3.
        jumpListener.toJumpTag(3);
    }


    @Override
    public void callPhone(String callPhoneStr) {

        // Empty input only shows a toast. Otherwise the string goes to Uri.parse unchanged, so it
        // needs a scheme such as tel: for the dialer to read the number.
        if (TextUtils.isEmpty(callPhoneStr)) {
            Toast.makeText(getActivity(), "电话号码为空", Toast.LENGTH_SHORT).show();
            return;
        }

        final String callPhoneStr2 = callPhoneStr;

        PermissionUtil permissionUtil = new PermissionUtil(getActivity());

        permissionUtil.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
            @Override
            public void onGranted() {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callPhoneStr2));
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast.makeText(getActivity(), "权限取消，无法拨打电话", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                Toast.makeText(getActivity(), "权限取消，无法拨打电话", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void exitApp() {
        AppManager.getInstance().exitApp(getActivity());
    }

    @Override
    public void jumpPoolOrderDetail(String orderNo) {
        jumpListener.toJumpOrderInfo(orderNo);
    }

    /**
     * Both web error callbacks swap the page for the empty-state view. loadWeb is what swaps them
     * back.
     */
    @Override
    public void onErrorChangeView() {
        fragHome__none.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onHttpErrorChangeView() {
        fragHome__none.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * True when either the GPS or the network provider is enabled. For example, GPS off with
     * network on still returns true.
     */
    private boolean isOPenGPS() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS或网络定位是否开启
        boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsOpen || networkOpen)
            return true;
        return false;
    }

    private boolean netWorkIsOpen() {
        return myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Both button handlers are empty, so the dialog only informs the user that location is off.
     */
    private void chenckisPositioningsys() {
        new com.cytatec.youfu.common.view.dialog.AlertDialog(getActivity()).builder().setTitle(getString(R.string.location_notice))
                .setMsg(getString(R.string.open_location_notice))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Fire-and-forget: a failed connection is only logged. An update dialog appears only if the
     * parse yields a value and handMsg then finds an upgrade.
     */
    private void checkAppVersion(String appVersionCode) {

        PersonalNet.api_CheckAppUp(getActivity(), App.getUserKey(), appVersionCode, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("检查app是否需要更新:连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LogUtils.i("版本更新返回结果:" + jsonData);
                int code = JsonParserFirst.getRetCode(jsonData);
                if (code == 0) { // 请求版本更新接口成功
                    mUpdataByParams = UpdataByParams.objectFromData(jsonData, "bizResponse");
                    if (mUpdataByParams == null || mUpdataByParams.equals("")) {
                        handler.sendEmptyMessageDelayed(5, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(FragmentHome_UpdateSuccess, 100);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(5, 100);
                }
            }
        });
    }


    /**
     * This and the other empty overrides that follow leave those page and web client events
     * without effect on this screen.
     */
    @Override
    public void topBarAction(WebTitleBarObj webTitleBarObj) {

    }

    /**
     * The dialog's only button clears login data through Utils. It cannot be cancelled, so logging
     * out is the only way past it.
     */
    @Override
    public void logout() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.dialog_logout, null);
        TextView dialog_logout_submit = view.findViewById(R.id.dialog_logout_submit);
        dialog_logout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.loginOutClearData((BaseActivity) getActivity());
            }
        });
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void updataSinglePic(String path) {

    }

    @Override
    public void updataMultiPic(String path, String key) {

    }

    @Override
    public void getScanCode() {

    }

    @Override
    public void webJsBack() {

    }

    @Override
    public void connectSever() {

    }

    @Override
    public void jumpMapPath(boolean isOrder, String longitude, String latitude) {

    }

    @Override
    public void automaticLogon() {

    }

    /**
     * An SSL error leaves the view as it is, unlike the two error callbacks above that show the
     * empty state.
     */
    @Override
    public void onSslErrorChangeView() {

    }

    @Override
    public void jumpSignIn(String time) {

    }

    @Override
    public void aliPayer(String payInfo, String aliPayType) {

    }

    @Override
    public void login() {

    }

    @Override
    public void jumpOrderMap(boolean isAddress, String orderNo, String accessToken) {

    }

    @Override
    public void shareAction(String type) {

    }

    @Override
    public void toPay(String orderNo) {

    }

    /**
     * Called with the new provider state. Turning it on reuses or builds the client. Turning it
     * off hides the city row and reloads the page with the stored service coordinates, which needs
     * App.getUser_2() to be set.
     */
    @Override
    public void gpsSwitchState(boolean state) {
        if (state) {
            if (null == mLocClient) {
                setLocationSet();
            } else {
                mLocClient.start();
            }
        } else {
            fragHome_cityLayout.setVisibility(View.INVISIBLE);
            serviceLatitude = App.getUser_2().getServiceLatitude() + "";
            serviceLongitude = App.getUser_2().getServiceLongitude() + "";
            loadWeb();
        }
    }

    /**
     * Releases the presenter and the location client, so neither keeps delivering updates after
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != gps_presenter)
            gps_presenter.onDestroy();
        if (null != mLocClient) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
    }
}
