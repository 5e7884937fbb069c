package com.cytatec.youfu.amyframe.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cytatec.libbase.permission.PermissionListener;
import com.cytatec.libbase.permission.PermissionUtil;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.activity.MessageActivity;
import com.cytatec.youfu.amyframe.activity.NotificationWebActivity;
import com.cytatec.youfu.amyframe.activity.SettingIndexActivity;
import com.cytatec.youfu.amyframe.adapter.DialogAgreementAdapter;
import com.cytatec.youfu.amyframe.adapter.OrderHomeListAdapter;
import com.cytatec.youfu.amyframe.entity.AddressObj;
import com.cytatec.youfu.amyframe.entity.AgreeAgreementObj;
import com.cytatec.youfu.amyframe.entity.AgreementStatusObj;
import com.cytatec.youfu.amyframe.entity.BannerBean;
import com.cytatec.youfu.amyframe.entity.BannerListBean;
import com.cytatec.youfu.amyframe.entity.CityObj;
import com.cytatec.youfu.amyframe.entity.FragmentHomeObj;
import com.cytatec.youfu.amyframe.entity.OrderHomeOrderObj;
import com.cytatec.youfu.amyframe.entity.WebTitleBarObj;
import com.cytatec.youfu.amyframe.interf.GPS_Interface;
import com.cytatec.youfu.amyframe.interf.HomeJumpTagInterf;
import com.cytatec.youfu.amyframe.interf.JsActionInterface;
import com.cytatec.youfu.amyframe.interf.WebViewClientInterface;
import com.cytatec.youfu.amyframe.util.JsAction;
import com.cytatec.youfu.amyframe.util.MyWebViewClient;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.amyframe.view.OpenVoiceDialog;
import com.cytatec.youfu.amyframe.view.banner.IndexBannerHolderView;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.module.base.AppManager;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UpdataByParams;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.cytatec.youfu.utils.AppUpdate;
import com.cytatec.youfu.view.dialogue.MessagQuenView;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Besides being a fragment, the class is the callback target of three interfaces: GPS_Interface,
 * JsActionInterface, whose methods the web page reaches through the JsAction bridge, and
 * WebViewClientInterface, whose error hooks MyWebViewClient calls.
 */
@SuppressLint("ValidFragment")
public class FragmentHomeNew extends BaseFragment implements View.OnClickListener, GPS_Interface, JsActionInterface, WebViewClientInterface {
    LinearLayout order_home_address;
    TextView order_home_city;
    SwipeRefreshLayout home_order_refreshLayout;
    LinearLayout order_home_none;
    RecyclerView rvOrderMessageList;
    OrderHomeListAdapter orderHomeListAdapter;
    /**
     * Last parsed order-list reply. The scroll listener reads its hasNext flag whenever result is
     * non-empty, so the two are reset together before a fresh first-page request.
     */
    OrderHomeOrderObj orderHomeOrderObj;
    /**
     * Rows shown by orderHomeListAdapter. Null means the next successful reply starts a new list,
     * otherwise later pages are appended to this same object.
     */
    List<OrderHomeOrderObj.BizResponse.OrderItem> result;
    LinearLayout ll_top_title_right;
    LinearLayout llContentLogin;
    LinearLayout llContentWithoutLogin;
    ImageView ivJoinUs;
    RelativeLayout rl_login_jump;
    /**
     * Non-null exactly while the agreement dialog is up. showAgreementStatusView returns early
     * when it is set, so at most one such dialog exists.
     */
    Dialog agreementDialog;
    /**
     * Same guard role for the must-agree dialog: set in showMustAgree, cleared when its submit
     * button closes it.
     */
    Dialog refuseDialog;
    MMKV mmkv;
    /***************以下是从无token的首页元素********************/
    TextView center_text;
    ConvenientBanner cbBannerView;//轮播图
    MessagQuenView msg_message_view;
    /**
     * Written on the network thread in checkAppVersion and read in handMsg after the delayed
     * Update_Success_Url message.
     */
    UpdataByParams mUpdataByParams; //版本更新bean;
    /**
     * The private int constants are Message.what codes, all distinct, that the network callbacks
     * post and handMsg dispatches on.
     */
    private static final int Address_Success = 1002;
    MessageReceiver messageReceiver;
    LocalBroadcastManager localBroadcastManager;
    private static final int Order_List_Success = 1000;
    private static final int Order_List_Failed = 1007;
    private static final int FragmentHome_Success = 1001;
    private static final int FragmentHome_Error = 1115;
    private static final int Update_Success_Url = 1004;
    private static final int Update_Success_Address = 1005;
    private static final int Address_Failed = 1006;
    /**
     * MMKV keys. The location listener and the switch dialog write them, and onResume and loadWeb
     * read them.
     */
    public static final String USER_ADDRESS = "user_address";
    /**
     * Latitude and longitude are stored as the string form of a double, for example "12.5", so
     * loadWeb can parse them back with Double.valueOf.
     */
    public static final String USER_LAT = "user_lat";
    public static final String USER_LON = "user_lon";
    /**
     * 请求CODE
     */
    public final static int Login_Callback = 0x00;
    AddressObj addressObj;
    FragmentHomeObj fragmentHomeObj;
    User user;

    /**
     * Province names for the picker's first column. citys holds the second column and address the
     * raw entries, all three indexed alike, so picker positions map straight into address.
     */
    private List<String> pronvices = new ArrayList<>();
    private List<AddressObj.BizResponse.Result> address = new ArrayList<>();
    private List<ArrayList<String>> citys = new ArrayList<>();
    private HomeJumpTagInterf jumpListener;
    WebView wvWebView;
    LinearLayout llHomeNone;
    /**
     * Set by onActivityResult when the login screen returns. While true, initData skips starting
     * location and the voice prompt.
     */
    boolean isLogin = false; // 判断是否从登录跳转来的标识
    /**
     * Which side of the switch dialog is active: false shows the located city, true the user's
     * service city. Each confirm in showAddressSwitch flips it.
     */
    boolean isSwitch = false;
    /**
     * Next page to request. handMsg increments it only when a reply says more pages exist, and
     * resets reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Selects which filter handApiOrderHomeList sends: "1" sends coordinates with empty codes, "2"
     * sends provinceCode and cityCode with zero coordinates.
     */
    String addressType = "2"; // 1 gps定位 2 d地址选择
    /**
     * Default codes used in mode "2" until the picker replaces them.
     */
    String provinceCode = "44";
    String cityCode = "4403";
    /**
     * Province and city names from the most recent location fix. Either can be null before the
     * first fix.
     */
    String province, city;
    /**
     * The Temp pair copies the coordinates of the last fix that had a city name, so switching back
     * from the service city restores them.
     */
    double mCurrentLon, mCurrentLat, mCurrentLonTemp, mCurrentLatTemp;
    /**
     * The full set reqPermission asks for in one request.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /******************************百度地图*************************************/
    // 定位相关
    LocationClient mLocClient;
    /**
     * One listener instance for the fragment's lifetime. setLocationSet and onDestroy unregister
     * this same object from the old client before dropping it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /******************************百度地图*************************************/

    @SuppressLint("ValidFragment")
    public FragmentHomeNew(HomeJumpTagInterf context) {
        // jumpListener is set here. With the no-argument constructor it is taken from the host
        // activity in onAttach.
        jumpListener = context;
    }

    /**
     * The framework can recreate the fragment through this constructor, in which case jumpListener
     * is taken from the host activity in onAttach.
     */
    public FragmentHomeNew() {
    }

    /**
     * A listener given to the constructor is kept. Otherwise the host activity is used if it
     * implements HomeJumpTagInterf. If neither applies, jumpPersonal and jumpPoolOrderDetail do
     * nothing because they check for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (jumpListener == null && context instanceof HomeJumpTagInterf) {
            jumpListener = (HomeJumpTagInterf) context;
        }
    }

    /******************************协议相关*************************************/
    public static final int Api_AgreementSuccess = 2000;
    public static final int Api_AgreementFaild = 2001;
    public static final int Api_AgreeAgreementSuccess = 2002;
    public static final int Api_AgreeAgreementFaild = 2003;
    AgreementStatusObj agreementStatusObj;
    /**
     * 1 while an agree request is pending, 2 while a refuse-and-log-out request is pending.
     * handMsg reads it to decide whether either reply ends in clearing the login data.
     */
    int agreementType;
    /******************************协议相关*************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    /**
     * Binds the views, configures the WebView and its JS bridge, and wires refresh, retry,
     * infinite-scroll and click listeners. It leaves the logged-out layout showing, and onResume
     * then applies the layout that matches the login state.
     */
    @Override
    protected void initViews() {
        order_home_address = (LinearLayout) root.findViewById(R.id.order_home_address);
        order_home_city = (TextView) root.findViewById(R.id.order_home_city);
        ll_top_title_right = (LinearLayout) root.findViewById(R.id.ll_top_title_right);
        llContentLogin = (LinearLayout) root.findViewById(R.id.ll_content_login);
        llContentWithoutLogin = (LinearLayout) root.findViewById(R.id.ll_content_without_login);
        center_text = (TextView) root.findViewById(R.id.center_text);
        // These four visibility settings are overridden further down in this method, so only the
        // later block decides the state after initViews.
        center_text.setVisibility(View.GONE);
        llContentLogin.setVisibility(View.VISIBLE);
        llContentWithoutLogin.setVisibility(View.GONE);
        ll_top_title_right.setVisibility(View.VISIBLE);
        cbBannerView = (ConvenientBanner) root.findViewById(R.id.cb_banner_view);
        wvWebView = (WebView) root.findViewById(R.id.wv_webView);
        llHomeNone = (LinearLayout) root.findViewById(R.id.ll_home_none);
        WebSettings webSettings = wvWebView.getSettings();
        //设置webView运行与JavaScript互动
        webSettings.setJavaScriptEnabled(true);//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        wvWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持js
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);//开启 database storage API 功能

        //        系统缩放按钮 显示&隐藏
        webSettings.setBuiltInZoomControls(false);
        wvWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE plus the cache and history clears below, each loadWeb fetches the
        // order page from the network, so new coordinates or user keys are never answered from an
        // old copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        wvWebView.clearCache(true);
        wvWebView.clearHistory();
        // The page calls into JsAction under the name MyJSInterface. JsAction is given this
        // fragment, which is how page actions land on the JsActionInterface methods further down.
        wvWebView.addJavascriptInterface(new JsAction(this, getActivity()), "MyJSInterface");
        // MyWebViewClient gets this fragment as its WebViewClientInterface, so load and HTTP
        // errors reach onErrorChangeView and onHttpErrorChangeView.
        wvWebView.setWebViewClient(new MyWebViewClient(getActivity(), this));
        wvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                // The alert result is confirmed before delegating, so a page alert never leaves
                // the page's script waiting on the user.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
                // Returning true after confirm tells WebView the dialog is handled, so every page
                // confirm() is taken as accepted and no dialog appears.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                // Prompts are handled the same way: answered as confirmed at once, with nothing
                // shown.
                result.confirm();
                return true;
            }
        });
        // Final visibility leaving initViews is the logged-out layout: title text shown, login
        // content and message button hidden.
        center_text.setVisibility(View.VISIBLE);
        llContentLogin.setVisibility(View.GONE);
        llContentWithoutLogin.setVisibility(View.VISIBLE);
        ll_top_title_right.setVisibility(View.GONE);
        llContentWithoutLogin.setVisibility(View.VISIBLE);
        /***************以上是从无token的首页元素********************/
        order_home_none = (LinearLayout) root.findViewById(R.id.order_home_none);
        ivJoinUs = (ImageView) root.findViewById(R.id.iv_join_us);
        home_order_refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_home_refresh_layout);
        rvOrderMessageList = (RecyclerView) root.findViewById(R.id.rv_order_message_list);
        rl_login_jump = (RelativeLayout) root.findViewById(R.id.rl_login_jump);
        msg_message_view = (MessagQuenView) root.findViewById(R.id.msg_message_view);
        rvOrderMessageList.setLayoutManager(new LinearLayoutManager(getContext()));
        ivJoinUs.setOnClickListener(this);
        rl_login_jump.setOnClickListener(this);
        // Pull-to-refresh restarts paging. Clearing result and orderHomeOrderObj makes handMsg
        // take the next reply as a new list and keeps the scroll listener from reading a stale
        // hasNext.
        home_order_refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                home_order_refreshLayout.setRefreshing(true);
                pageNo = 1;
                result = null;
                orderHomeOrderObj = null;
                // Mode "1" sends the last fix, for example page 1 with lat 12.5 and lon 34.25.
                // Mode "2" sends page 1 with zero coordinates and the stored codes, "44" and
                // "4403" until the picker changes them.
                if (addressType.equals("1")) {
                    handApiOrderHomeList(pageNo, addressType, mCurrentLat, mCurrentLon, "", "");

                } else if (addressType.equals("2")) {
                    handApiOrderHomeList(pageNo, addressType, 0, 0.00, provinceCode, cityCode);

                }
            }
        });

        // The empty view doubles as a retry button, doing the same reset and request as a
        // pull-to-refresh. handMsg turns the spinner off again on either outcome.
        order_home_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_order_refreshLayout.setRefreshing(true);
                pageNo = 1;
                result = null;
                orderHomeOrderObj = null;
                if (addressType.equals("1")) {
                    handApiOrderHomeList(pageNo, addressType, mCurrentLat, mCurrentLon, "", "");

                } else if (addressType.equals("2")) {
                    handApiOrderHomeList(pageNo, addressType, 0, 0.00, provinceCode, cityCode);

                }

            }
        });

//  RV 滚动事件
        rvOrderMessageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without rows there is nothing to measure, and orderHomeOrderObj may be null
                // after a reset, so the check is skipped.
                if (result != null && result.size() > 0) {
                    View lastVisibleChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    int lastChildBottom = lastVisibleChildView.getBottom();
                    int recyclerBottom = recyclerView.getBottom();
                    //最后一个可见的ITEM
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastVisibleChildView);
                    //判断lastChildView的bottom值跟recyclerBottom
                    //判断lastPosition是不是最后一个position
                    if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (orderHomeOrderObj.getBizResponse().getResultMap().getHasNext()) {
                            if (addressType.equals("1")) {
                                handApiOrderHomeList(pageNo, addressType, mCurrentLat, mCurrentLon, "", "");
                            } else if (addressType.equals("2")) {
                                handApiOrderHomeList(pageNo, addressType, 0, 0.00, provinceCode, cityCode);
                            }
                        }

                    }


                }

            }
        });
        order_home_address.setOnClickListener(this);
        ll_top_title_right.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }


    /**
     * Runs once per setup and again from reqPermission on grant. It starts the version check,
     * listens for local "NewMessage" broadcasts and loads the user, trying MMKV "user_info", then
     * SharedPrefManager, then App.getUser_2. Each source is used only if the previous one gave
     * null.
     */
    @Override
    protected void initData() {
        checkAppVersion();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NewMessage");
        messageReceiver = new MessageReceiver();
        // messageReceiver is unregistered in onDestroy, which checks both fields for null.
        localBroadcastManager.registerReceiver(messageReceiver, intentFilter);
        mmkv = MMKV.defaultMMKV();
        user = mmkv.decodeParcelable("user_info", User.class);
        if (user == null) {
            user = SharedPrefManager.getInstance().getUserFromLocal();
        }
        if (user == null) {
            user = App.getUser_2();
        }

        // Location starts here only for a logged-in user not just back from the login screen. The
        // logged-out path starts location from onResume instead.
        if (App.islogined() && !isLogin) {
            if (isOPenGPS()) {
                setLocationSet();
            } else {
                toast("请打开gps定位");
            }

            // A false voice switch in SharedPrefManager shows the dialog that points the user to
            // the settings screen.
            boolean openVoice = SharedPrefManager.getInstance().getVoiceSwitchStatus();
            if (!openVoice) {
                showVoiceDialog();
            }
        }

    }

    /**
     * Re-evaluated on every resume, since login can change while the fragment is hidden. Logged
     * in: reload page and banner, show the city label and fetch home info. Logged out: prefetch
     * picker data and start a list query by GPS or by codes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (App.islogined()) {
            center_text.setVisibility(View.GONE);
            llContentLogin.setVisibility(View.VISIBLE);
            llContentWithoutLogin.setVisibility(View.GONE);
            ll_top_title_right.setVisibility(View.VISIBLE);
            loadWeb();
            handleBannerInfo();
            // The persisted address wins over the profile because the location listener and the
            // switch dialog keep it current. An empty value falls back to the user's service city.
            String mAddress = MMKV.defaultMMKV().decodeString(USER_ADDRESS, "");
            if(!TextUtils.isEmpty(mAddress)){
                order_home_city.setText(mAddress);
            } else if(user!= null){
                order_home_city.setText(user.getServiceCity());
            }
            // The home-info reply may lead to the agreement-status check through setHomeData.
            handApi_fragmentHome(App.getUserKey());
        } else {
            center_text.setVisibility(View.VISIBLE);
            llContentLogin.setVisibility(View.GONE);
            llContentWithoutLogin.setVisibility(View.VISIBLE);
            ll_top_title_right.setVisibility(View.GONE);
            llContentWithoutLogin.setVisibility(View.VISIBLE);
            // Fetches the province list ahead of time with the picker not shown, so a later tap on
            // the address bar can open the picker at once.
            handApiAddressList(false);
            // With GPS on, the list request waits for the first fix in MyLocationListenner. With
            // GPS off it goes out now in code mode, using the current pageNo.
            if (isOPenGPS()) {
                addressType = "1";
                setLocationSet();
            } else {
                toast("请打开gps定位");
                addressType = "2";
                handApiOrderHomeList(pageNo, addressType, 0, 0.00, provinceCode, cityCode);
            }

        }

    }

    /**
     * 销毁 广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if(localBroadcastManager != null  && messageReceiver != null){
            localBroadcastManager.unregisterReceiver(messageReceiver);
        }
    }

    /**
     * Login_Callback (0) is matched whatever the result code, so even a cancelled login marks
     * isLogin and later initData calls skip location and the voice prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Login_Callback:
                isLogin = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_join_us:
            case R.id.rl_login_jump:
                // Both the join image and the login row open the login screen with Login_Callback,
                // so the return is seen in onActivityResult.
                Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
                startActivityForResult(intent, Login_Callback);
                break;
            case R.id.ll_top_title_right:
                Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                startActivity(messageIntent);
                break;
            // Logged out, the address bar opens the province/city picker. Logged in, it offers
            // switching between the located city and the service city.
            case R.id.order_home_address:
                if (!App.islogined()) {
                    // With no provinces loaded yet the tap only starts a fetch. Address_Success
                    // then fills pronvices and citys, so a later tap opens the picker.
                    if (pronvices == null || pronvices.size() == 0) {
                        handApiAddressList(true);
                    } else {
                        showPickerView();
                    }

                } else {
                    // Reloads the user from App rather than reusing the copy from initData, so a
                    // missing user stops here with a toast.
                    user = App.getUser_2();
                    if (user == null) {
                        Toast.makeText(getActivity(), "用户信息为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Case order: located city equals the service city, then the dialog call
                    // returns with nothing shown. isSwitch true, offer to go back to the located
                    // city. Otherwise, offer to move to the service city.
                    if (!TextUtils.isEmpty(city) && user != null && city.equals(user.getServiceCity())) {
                        String mDialogMsg = "您所在定位与服务区域为同一个区域，无法切换！";
                        showAddressSwitch(mDialogMsg,true);
                    } else if (isSwitch) {
                        String mDialogMsg = "您现在所选城市为服务区域<font color='#FF7000'>"+user.getServiceCity()+"</font>，确认切换到定位区域<font color='#FF7000'>"+city+"</font>吗？";
                        showAddressSwitch(mDialogMsg,false);

                    } else {
                        String mDialogMsg = "您现在所选城市为定位区域<font color='#FF7000'>"+city+"</font>，确认切换到服务区域<font color='#FF7000'>"+ user.getServiceCity()+"</font>吗？";
                        showAddressSwitch(mDialogMsg,false);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order-page URL from the user key and coordinates, then shows the WebView in place
     * of the error layout. Persisted coordinates, when both exist, override the fields first.
     * Without them the last fix is used, or 0.0 before any fix.
     */
    public void loadWeb() {
        // The local mmkv shadows the field of the same name. Both refer to MMKV's default
        // instance.
        MMKV mmkv = MMKV.defaultMMKV();
        String lat = mmkv.decodeString(USER_LAT,"");
        String lon = mmkv.decodeString(USER_LON,"");
        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
            // The values were written by this class as double plus "" so they parse back exactly.
            // Double.valueOf throws NumberFormatException on any other text.
            mCurrentLat = Double.valueOf(lat);
            mCurrentLon = Double.valueOf(lon);
        }

        Log.d("engineerOrderHall", "engineerOrderHall url : " + mCurrentLat + " : " + mCurrentLon);
        // Example: with stored "12.5" and "34.25", the query carries latitude=12.5&longitude=34.25
        // after the fixed sort and type parameters.
        String url = NetInterface.ALL_URL + "/order/engineerOrderHall/" + App.getUserKey() + ".htm?sortType=1&orderType=1&latitude=" + mCurrentLat + "&longitude=" + mCurrentLon + "&sortTimeType=2&sortRangType=1";
        Log.d("NetInterface", "NetInterface : " + url);
        wvWebView.loadUrl(url);
        llHomeNone.setVisibility(View.GONE);
        wvWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the host re-request home info. For a logged-out user it does nothing.
     */
    public void toRefreshData() {
        if (App.islogined()) {
            handApi_fragmentHome(App.getUserKey());
        }

    }

    /**
     * The body is read and parsed on okhttp's thread. Only the Message is handed to the handler,
     * so all view work happens in handMsg.
     */
    private void handApiAddressList(boolean isShow) {

        LoginNet.api_getAddressList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("连网出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(Address_Failed, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                int re = com.cytatec.youfu.module.engine.JsonParserFirst.getRetCode(data);
                Message message = new Message();
                if (re == 0) {
                    // The parsed object is also kept in addressObj, which handMsg reads rather
                    // than message.obj. With a null parse no message is sent at all.
                    addressObj = AddressObj.objectFromData(data);
                    if (addressObj != null) {
                        message.obj = addressObj;
                        message.what = Address_Success;
                        message.arg1 = 10;
                        handler.sendMessage(message);
                    }

                } else {

                    // A non-zero return code sends the server's "message" text, or a generic text
                    // when that is empty, as the failure payload.
                    String msg = com.cytatec.youfu.module.engine.JsonParserFirst.getErrorMsg(data, "message");
                    if (msg.isEmpty()) {
                        msg = "数据异常";
                    }
                    message.obj = msg;
                    message.what = Address_Failed;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /*********************webview*****************/
    private void handleBannerInfo() {
        if (App.islogined()) {
            IndexNet.apiHomeBannerLogin(App.getUserKey(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.i("连网登录出现网络异常错误！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String data = response.body().string();
                    LogUtils.i("apiHomeBannerWithoutLogin onResponse F " + data);
                    int ret = JsonParserFirst.getRetCode(data);
                    // Non-zero return codes and network failures are only logged, so the banner
                    // keeps whatever it showed before.
                    if (ret == 0) {
                        final BannerListBean bannerListBean = JSON.parseObject(data, BannerListBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handBannerData(null, bannerListBean);
                            }
                        });

                    }
                }
            });
        } else {
            IndexNet.apiHomeBannerWithoutLogin(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.i("连网登录出现网络异常错误！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String data = response.body().string();
                    LogUtils.i("apiHomeBannerWithoutLogin onResponse" + data);
                    int ret = JsonParserFirst.getRetCode(data);
                    if (ret == 0) {
                        final BannerBean bannerBean = JSON.parseObject(data, BannerBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handBannerData(bannerBean, null);
                            }
                        });

                    }
                }
            });
        }

    }

    /**
     * The parameters shadow the fields of the same names, so each caller decides which mode and
     * values go out. All numbers are sent as strings, so 0 and 0.00 in code mode both become
     * "0.0".
     */
    private void handApiOrderHomeList(int page, String addressType, double mCurrentLat, double mCurrentLon, String provinceCode, String cityCode) {

        LoginNet.api_getOrderHomeList(page + "", addressType, mCurrentLat + "", mCurrentLon + "", provinceCode, cityCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                Message msg = handler.obtainMessage();
                msg.what = Order_List_Failed;
                handler.sendMessage(msg);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                int re = com.cytatec.youfu.module.engine.JsonParserFirst.getRetCode(data);
                LogUtils.i("handApiOrderHomeList data" + re + " ： " + data);

                Message message = new Message();
                if (re == 0) {
                    // The field is assigned here on the network thread and again from msg.obj in
                    // handMsg, which is the value the UI code relies on.
                    orderHomeOrderObj = OrderHomeOrderObj.objectFromData(data);
                    message.obj = orderHomeOrderObj;
                    message.what = Order_List_Success;
                    handler.sendMessage(message);
                } else {
                    String msg = com.cytatec.youfu.module.engine.JsonParserFirst.getErrorMsg(data, "message");
                    if (msg.isEmpty()) {
                        msg = "数据异常";
                    }
                    message.obj = msg;
                    message.what = Order_List_Failed;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Runs for every code posted through handler. Network results reach the views only through
     * here.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case Order_List_Success:
                // Skips the whole update when the refresh layout is not bound.
                if (home_order_refreshLayout != null) {
                    home_order_refreshLayout.setRefreshing(false);
                    orderHomeOrderObj = (OrderHomeOrderObj) msg.obj;
                    // Any missing level, or an empty page, hides the list and shows the tappable
                    // empty view.
                    if (orderHomeOrderObj == null || orderHomeOrderObj.getBizResponse() == null || orderHomeOrderObj.getBizResponse().getResult() == null || orderHomeOrderObj.getBizResponse().getResult().size() <= 0) {
                        home_order_refreshLayout.setVisibility(View.GONE);
                        order_home_none.setVisibility(View.VISIBLE);
                    } else {
                        order_home_none.setVisibility(View.GONE);
                        home_order_refreshLayout.setVisibility(View.VISIBLE);
                        // The first successful response after a reset, or any page 1 response,
                        // adopts the response list itself as result. Later pages are appended to
                        // that same list object, so an existing adapter sees the new rows through
                        // notifyDataSetChanged.
                        if (result == null || pageNo == 1) {
                            result = orderHomeOrderObj.getBizResponse().getResult();
                        } else {
                            result.addAll(orderHomeOrderObj.getBizResponse().getResult());

                        }
                        if (orderHomeListAdapter == null || pageNo == 1) {
                            orderHomeListAdapter = new OrderHomeListAdapter(result, getActivity());
                            rvOrderMessageList.setAdapter(orderHomeListAdapter);
                        } else {
                            orderHomeListAdapter.notifyDataSetChanged();
                        }


                        // Example: page 1 returns 10 rows with hasNext true, so result holds 10
                        // and pageNo becomes 2. Page 2 adds 10 more (20 in all) and notifies the
                        // adapter. pageNo stays put once hasNext is false, which also stops the
                        // scroll listener.
                        if (orderHomeOrderObj.getBizResponse().getResultMap().getHasNext()) {
                            pageNo++;
                        }
                    }

                }
                break;
            // Shows the empty view, which retries on tap.
            case Order_List_Failed:
                home_order_refreshLayout.setRefreshing(false);
                order_home_none.setVisibility(View.VISIBLE);
                home_order_refreshLayout.setVisibility(View.GONE);
                break;
            case FragmentHome_Success:
                closeProgressDialog();
                fragmentHomeObj = (FragmentHomeObj) msg.obj;
                setHomeData(fragmentHomeObj);
                break;
            case FragmentHome_Error:
            // 3333 is handled like a home-info error and only closes the progress dialog.
            case 3333:
                closeProgressDialog();
                break;
             // Posted by checkAppVersion when the version reply is non-zero or cannot be parsed.
             case Update_Success_Address:
                 toast("参数有误！");
                 break;
            case Update_Success_Url:
                //判断是否需要更新
                if (mUpdataByParams != null && mUpdataByParams.getUpgrade() == 1) {

                    int priority = mUpdataByParams.getMandatoryUpdate();
                    if (priority == 1) {
                        //强更
                        showUpdateDialog(true, mUpdataByParams.getDownloadUrl());
                    } else if (priority == 2) {
                        //提示更新
                        showUpdateDialog(false, mUpdataByParams.getDownloadUrl());
                    }
                }

                break;
            case Address_Success:
                // addData runs before parseData so the inserted "all" entry also shows as the
                // first name in each city column. Each fetch parses a fresh object, so it is
                // inserted once per list.
                if (addressObj != null && addressObj.getBizResponse() != null && addressObj.getBizResponse().getResult() != null) {
                    address = addressObj.getBizResponse().getResult();
                    addData(address);
                    parseData(address);
                }

                break;
            case Address_Failed:
                String msgStr = (String) msg.obj;
                break;
            case Api_AgreementSuccess:
                // agreementStatusObj was set by Api_getAgreementData just before this code was
                // posted. Types 1 to 4 open the dialog and other types show nothing.
                final int type = agreementStatusObj.getBizResponse().getType();
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    showAgreementStatusView(type, agreementStatusObj.getBizResponse().getResult());
                    return;
                }

                break;

            // Refusal (type 2) clears login data whatever the reply says. For an agree reply,
            // business type 2 means the server still wants a signature and shows its message. Type
            // 1 closes the dialog and re-queries the status, so a further pending agreement can be
            // shown.
            case Api_AgreeAgreementSuccess: //同意协议成功
                if (agreementType == 2) {
                    Utils.loginOutClearData((BaseActivity) getActivity());
                } else {
                    AgreeAgreementObj mObj = (AgreeAgreementObj) msg.obj;
                    if (mObj != null && mObj.getBizResponse() != null && mObj.getBizResponse().type == 2) {
                        if (TextUtils.isEmpty(mObj.getBizResponse().message)) {
                            toast("请认真阅读协议并签名确认");
                        } else {
                            toast(mObj.getBizResponse().message);
                        }

                    } else if (mObj != null && mObj.getBizResponse() != null && mObj.getBizResponse().type == 1) {
                        if (agreementDialog != null) {
                            agreementDialog.dismiss();
                            agreementDialog = null;
                            Api_getAgreementData();
                        }
                    } else {
                        toast("数据异常");
                    }
                }

                break;
            // A refusal request ends in clearing the login data even when the server call fails.
            case Api_AgreeAgreementFaild: //同意协议失败
                if (agreementType == 2) {
                    Utils.loginOutClearData((BaseActivity) getActivity());
                } else {
                    final String mMsg3 = (String) msg.obj;
                }

                break;
            default:
                break;

        }
    }

    /**
     * Changes the server's city lists in place: each province gets a city named "全部" with code
     * "00" at index 0. Example: [A, B] becomes [全部, A, B], so picker index 0 selects the whole
     * province.
     */
    public void addData(List<AddressObj.BizResponse.Result> list) {

        // 每个省份的城市列表前插入“全部”
        for (int i = 0; i < list.size(); i++) {
            List<CityObj> listCity = list.get(i).getCity();
            CityObj city = new CityObj();
            city.setCityCode("00");
            city.setCityName("全部");
            listCity.add(0, city);
        }

    }

    /**
     * 解析数据网络地址选择框
     */
    private void parseData(List<AddressObj.BizResponse.Result> list) {
        pronvices.clear();
        citys.clear();
        for (int i = 0; i < list.size(); i++) {
            pronvices.add(list.get(i).getPronviceName());
            ArrayList<String> city = new ArrayList<String>();
            for (int j = 0; j < list.get(i).getCity().size(); j++) {
                city.add(list.get(i).getCity().get(j).getCityName());
            }
            citys.add(city);
        }
    }

    /**
     * Mandatory updates give a dialog that cannot be cancelled, whose cancel button finishes all
     * activities and ends the process. Optional ones close on cancel or after the download tap.
     */
    public void showUpdateDialog(final boolean isMustUpdate, final String url) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.update_dialog_style).setView(view).create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView dialog_update_down = (TextView) view.findViewById(R.id.dialog_update_down);
        TextView dialog_update_cancle = (TextView) view.findViewById(R.id.dialog_update_cancle);
        dialog_update_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMustUpdate) {
                    AppManager.getInstance().finishAllActivity();
                    System.exit(0);

                } else {
                    alertDialog.dismiss();
                }
            }
        });

        dialog_update_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a non-empty url, when AppUpdate.isHuaWeiMobile() is true the app's detail
                // page is opened in the store app named by that package, only if it is installed.
                // Otherwise the url opens in a browser.
                if (url != null && !url.isEmpty()) {
                    if (AppUpdate.isHuaWeiMobile()) {  // 如果是华为手机，
                        if (AppUpdate.isAvilible(getActivity(), "com.huawei.appmarket")) {
                            AppUpdate.launchAppDetail(getActivity(), "com.cytatec.youfu", "com.huawei.appmarket");
                        }
                    } else {
                        AppUpdate.openByBrowse(getActivity(), url);
                    }
                } else {
                    // toast 提示 用户 下载地址为空；
                    toast("下载地址为空");
                }

                // The dialog closes after the download tap only for an optional update.
                if (!isMustUpdate) {
                    alertDialog.dismiss();
                }


            }
        });


        if (isMustUpdate) {
            //强更
            alertDialog.setCancelable(false); //不能取消
        } else {
            //提示更新
            alertDialog.setCancelable(true); //可以取消
        }
        // show() can throw if the activity's window token is no longer valid, for example after
        // the activity has finished.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //********************************************注册GPS定位**********************************************//

    /**
     * 定位
     */

    private boolean isOPenGPS() {
        // Only the GPS provider is checked, so positioning by network alone counts as off and
        // callers fall back to code mode or show a toast.
        LocationManager locationManager
                = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        return gps;
    }

    /**
     * 设置Map位置
     */
    public void setLocationSet() {
        // A new client is built on every call. The previous one is stopped and the shared listener
        // removed first, so only one client reports to myListener.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);//是否需要地址信息 默认为false
        //locationmode上的三个模式

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备

        // The fix is returned as bd09ll coordinates, and those are the values sent to the order
        // API and put into the page URL.
        option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系
        //default = "gcj02"

        int span = 0;
        //监听函数的刷新频率
        option.setScanSpan(span);

        // The option must be applied before start so the first fix already uses GPS, high accuracy
        // and address lookup. The address fields supply city and province.
        mLocClient.setLocOption(option);//重新设置
        mLocClient.start();
    }

    /**
     * options1 and options2 index into address exactly as into the picker's columns, since
     * parseData built those from it.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = address.get(options1).getPronviceName() + "/" + address.get(options1).getCity().get(options2).getCityName();
                provinceCode = address.get(options1).getPronviceCode();
                cityCode = address.get(options1).getCity().get(options2).getCityCode();

                // A province name containing "市", or the "全部" entry, shows the province name.
                // Otherwise the city name is shown. Example: picking index 0 of a province gives
                // cityCode "00" and the province label.
                if (address.get(options1).getPronviceName().contains("市") || address.get(options1).getCity().get(options2).getCityName().equals("全部")) {
                    order_home_city.setText(address.get(options1).getPronviceName());
                } else {
                    order_home_city.setText(address.get(options1).getCity().get(options2).getCityName() + "");
                }


                // Picking a place switches to code mode and restarts paging, like a refresh.
                pageNo = 1;
                result = null;
                orderHomeOrderObj = null;
                addressType = "2";
                handApiOrderHomeList(pageNo, addressType, 0, 0.00, provinceCode, cityCode);

            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(16).setLineSpacingMultiplier(1.5f).build();
        pvOptions.setPicker(pronvices, citys);
        pvOptions.show();
    }

    /************************广告图片*****************************/

    private void handBannerData(BannerBean bannerBean, BannerListBean bannerListBean) {
        // Either bean may be null. The single banner and the list are merged into one list, whose
        // element type the list bean's results are also added to.
        final List<BannerBean.BizResponseBean.ResultBean> bannerList = new ArrayList<>();
        if (bannerBean != null && bannerBean.getBizResponse() != null && bannerBean.getBizResponse().getResult() != null) {
            bannerList.add(bannerBean.getBizResponse().getResult());
        }
        if (bannerListBean != null && bannerListBean.getBizResponse() != null && bannerListBean.getBizResponse().getResult() != null) {
            bannerList.addAll(bannerListBean.getBizResponse().getResult());
        }

        // Looping is switched off for zero or one page, since there is nothing to rotate. With
        // more pages the banner turns every 5000 ms.
        if (bannerList.size() <= 1) {
            cbBannerView.setCanLoop(false);
        } else {
            cbBannerView.setCanLoop(true);
        }
        cbBannerView.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new IndexBannerHolderView();
                    }
                }, bannerList).startTurning(5000).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageIndicator(new int[]{R.drawable.banner_dot, R.drawable.banner_dot_passed}).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes the same list given to setPages. Banners without a
                // redirect link do nothing.
                if (bannerList.size() > 0) {
                    BannerBean.BizResponseBean.ResultBean result = bannerList.get(position);
                    if (!TextUtils.isEmpty(result.getRedirectLink())) {
                        Intent intent = new Intent(getActivity(), NotificationWebActivity.class);
                        intent.putExtra("WEB_URL", result.getRedirectLink());
                        getActivity().startActivity(intent);

                    }
                }

            }
        });
    }


    @Override
    public void topBarAction(WebTitleBarObj titleBarObj) {

    }

    /**
     * Load and HTTP errors both swap the WebView for llHomeNone. loadWeb swaps them back on the
     * next load.
     */
    @Override
    public void onErrorChangeView() {
        llHomeNone.setVisibility(View.VISIBLE);
        wvWebView.setVisibility(View.GONE);
    }

    @Override
    public void onHttpErrorChangeView() {
        llHomeNone.setVisibility(View.VISIBLE);
        wvWebView.setVisibility(View.GONE);
    }

    /**
     * Called from the page. Gives a non-cancellable dialog whose submit button clears login data
     * through Utils. No other button in it gets a listener here.
     */
    @Override
    public void logout() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View dLogoutView = View.inflate(getActivity(), R.layout.dialog_logout, null);
        TextView dialog_logout_submit = (TextView) dLogoutView.findViewById(R.id.dialog_logout_submit);
        dialog_logout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.loginOutClearData((BaseActivity) getActivity());

            }
        });
        alertDialog.setView(dLogoutView);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onSslErrorChangeView() {

    }

    /**
     * Asks the host to switch to tab 3.
     */
    @Override
    public void jumpPersonal() {
        if (jumpListener != null) {
            jumpListener.toJumpTag(3);
        }
    }

    @Override
    public void jumpSignIn(String url) {

    }

    /**
     * An empty number stops early with a toast. Otherwise the dialer opens only after the
     * permission callback reports a grant, and denial or rationale shows a toast.
     */
    @Override
    public void callPhone(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "电话号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        PermissionUtil mPermission = new PermissionUtil(getActivity());
        mPermission.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
            @Override
            public void onGranted() {
                // ACTION_DIAL only opens the dialer. JsAction hands on the bare number, so the
                // tel: scheme is added here.
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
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

    /**
     * Passes the app exit to AppManager with the current activity.
     */
    @Override
    public void exitApp() {
        AppManager.getInstance().exitApp(getActivity());
    }

    @Override
    public void jumpOrderMap(boolean isChange, String lat, String lon) {

    }

    @Override
    public void jumpMapPath(boolean isChange, String lat, String lon) {

    }

    /**
     * Passes the order id from the page to the host, which is expected to show the order details.
     */
    @Override
    public void jumpPoolOrderDetail(String orderId) {
        if (jumpListener != null) {
            jumpListener.toJumpOrderInfo(orderId);
        }
    }

    @Override
    public void shareAction(String url) {

    }

    @Override
    public void login() {

    }

    @Override
    public void automaticLogon() {

    }

    @Override
    public void connectSever() {

    }

    @Override
    public void getScanCode() {

    }

    @Override
    public void aliPayer(String s, String s1) {

    }

    @Override
    public void gpsSwitchState(boolean isOpen) {

    }

    @Override
    public void toPay(String s) {

    }

    @Override
    public void updataMultiPic(String s, String s1) {

    }

    @Override
    public void updataSinglePic(String s) {

    }

    @Override
    public void webJsBack() {

    }

    /***********************强制更新提示*****************************/
    public void checkAppVersion() {

        // Utils returns "-1" when no version code is available, and then no check is made.
        final String appVersionCode = Utils.getAppVersionCode(getActivity());
        if (appVersionCode.equals("-1")) {
            //未获取到APP版本
        } else {
            checkAppVersion(appVersionCode);
        }
    }

    /**
     * The update object is parsed from the "bizResponse" part of the reply and kept in
     * mUpdataByParams. A message is posted 100 ms later so handMsg reads it on the handler's
     * thread. Network failure only logs.
     */
    private void checkAppVersion(String appVersionCode) {
        PersonalNet.api_CheckAppUp(getActivity(), App.getUserKey(), appVersionCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("检查app是否需要更新:连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.d("onResponse", "onResponse : " + data);
                LogUtils.i("版本更新返回结果:" + data);
                int re = com.cytatec.youfu.module.engine.JsonParserFirst.getRetCode(data);
                if (re == 0) {
                    mUpdataByParams = UpdataByParams.objectFromData(data, "bizResponse");
                    if (mUpdataByParams != null && !mUpdataByParams.equals("")) {

                        handler.sendEmptyMessageDelayed(Update_Success_Url, 100);
                    } else {

                        handler.sendEmptyMessageDelayed(Update_Success_Address, 100);
                    }

                } else {
                    handler.sendEmptyMessageDelayed(Update_Success_Address, 100);
                }
            }
        });

    }

    /***********************强制更新提示*****************************/

    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs for each fix the client delivers. It updates the shared coordinates and names,
         * persists the city and coordinates when a city is known, then either reloads the page
         * (logged in) or requests the order list (logged out).
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            city= location.getCity();
            province = location.getProvince();

            // Double.MIN_VALUE is the smallest positive double, so this only rules out fixes whose
            // coordinates equal that value exactly. Those go to the else branch.
            if(mCurrentLat != Double.MIN_VALUE && mCurrentLon != Double.MIN_VALUE)
            {
                // A zero or out-of-range coordinate gives code mode "2". A usable pair gives GPS
                // mode "1" and is also published to App. Example: lat 0 with lon 34.25 gives mode
                // "2".
                if(mCurrentLat == 0 || mCurrentLon ==0 || mCurrentLat == Double.MIN_VALUE || mCurrentLon == Double.MIN_VALUE || mCurrentLat < -90.0d || mCurrentLon < -180.0d){
                    addressType = "2";
                } else {
                    //gps 定位 返回参数;
                    addressType = "1";
                    App.setmCurrentLat(mCurrentLat);
                    App.setmCurrentLon(mCurrentLon);
                }

                // Only a fix with a city name updates the label, the persisted address and
                // coordinates, and the Temp pair that showAddressSwitch restores.
                if (!TextUtils.isEmpty(city)) {
                    MMKV mmkv = MMKV.defaultMMKV();
                    order_home_city.setText(city);
                    mmkv.encode(USER_ADDRESS, city);
                    mCurrentLatTemp = mCurrentLat;
                    mCurrentLonTemp = mCurrentLon;
                    mmkv.encode(USER_LAT,mCurrentLat+"");
                    mmkv.encode(USER_LON,mCurrentLon+"");
                }

                if (App.islogined()) {
                    if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && user!= null){
                        // 市+区(县) 相同则不提醒，不同提醒切换
                        if (!city.equals(user.getServiceCity())) {
                            // 弹窗提示切换地址
                            String mDialogMsg =  "系统定位到您位于<font color='#FF7000'>"+city + "</font>，需要切换到服务区域<font color='#FF7000'>"+ user.getServiceCity()+"</font>吗？";
                            showAddressSwitch(mDialogMsg,false);
                        } else { // 省+市相同
                            String mDialogMsg =  "系统定位到您位于<font color='#FF7000'>"+city + "</font>，需要切换到非服务区域<font color='#FF7000'>"+ user.getServiceCity()+"</font>吗？";
                            showAddressSwitch(mDialogMsg,true);
                        }
                        // The client is stopped here once the switch prompt has been offered.
                        // Other branches leave it running until the next setLocationSet or onDestroy.
                        mLocClient.stop();
                    }  else if(user != null) { // 定位省市为空时显示服务区县
                        order_home_city.setText(user.getServiceDist());
                    }

                    // Reloads the page, which picks up the coordinates just persisted when the fix
                    // had a city.
                    loadWeb();
                } else {

                    // A zero coordinate sends a code-mode style request with the stored codes.
                    // Otherwise the coordinates go out with empty codes, using the current pageNo.
                    if (mCurrentLat == 0 || mCurrentLon == 0) {

                        handApiOrderHomeList(pageNo, addressType, 0, 0.00, provinceCode, cityCode);
                    } else {

                        handApiOrderHomeList(pageNo, addressType, mCurrentLat, mCurrentLon, "", "");
                    }
                }
            } else {

                // Coordinates are zeroed and code mode chosen, but no list request is made here.
                mCurrentLat = 0;
                mCurrentLon = 0;
                addressType = "2";
                toast("定位失败");
            }

        }
    }

    /**
     * Requests all listed permissions at once. Only a full grant re-runs initData, which repeats
     * the version check and receiver registration along with location setup.
     */
    public void reqPermission() {
        PermissionUtil mPermissionUtil = new PermissionUtil(this);
        mPermissionUtil.requestPermissions(permissions, new PermissionListener() {

            @Override
            public void onGranted() {
                initData();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast.makeText(getActivity(), "权限取消，无法定位", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                Toast.makeText(getActivity(), "权限取消，无法定位", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /******************* 接收消息 *****************************/
    public class MessageReceiver extends BroadcastReceiver {
        /**
         * Handles local "NewMessage" broadcasts: the "Message" extra must be a CPushMessage whose
         * content is JSON with a "title", which is added to msg_message_view. Any parse or cast
         * error is swallowed, so a malformed message changes nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                Object o = bundle.get("Message");
                if(o instanceof CPushMessage){
                    CPushMessage cPushMessage = (CPushMessage) o;
                    JSONObject object = JSON.parseObject(cPushMessage.getContent());
                    String title = object.getString("title");
                    Log.d("MyReceiver", "MessageReceiver onReceive: " + cPushMessage.getContent());
                    dialogShow(title);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /*****************协议**************************/
    public void showAgreementStatusView(int type, List<AgreementStatusObj.BizResponse.AgreementStatus> result) {
        // Only one agreement dialog at a time. Clearing the field in the refuse handler or after
        // an agree reply allows the next one.
        if (agreementDialog != null) {
            return;
        }

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agreement, null);
        RecyclerView agreementDialogRecycler = (RecyclerView) view.findViewById(R.id.agreementDialog_recycler);
        TextView agreementDialogRefuse = (TextView) view.findViewById(R.id.agreementDialog_refuse);
        TextView agreementDialogAgree = (TextView) view.findViewById(R.id.agreementDialog_agree);
        TextView agreementDialog_resonTxt = (TextView) view.findViewById(R.id.agreementDialog_resonTxt);
        TextView agreementDialog_expireTxt = (TextView) view.findViewById(R.id.agreementDialog_expireTxt);
        LinearLayout agreementDialog_noSign = (LinearLayout) view.findViewById(R.id.agreementDialog_noSign);
        LinearLayout agreementDialog_noPass = (LinearLayout) view.findViewById(R.id.agreementDialog_noPass);
        LinearLayout agreementDialog_expireLayout = (LinearLayout) view.findViewById(R.id.agreementDialog_expireLayout);
        agreementDialogRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the status type as a string so it can render per type.
        agreementDialogRecycler.setAdapter(new DialogAgreementAdapter(result, getActivity(), type + ""));

        // 设置布局的宽度
        view.setMinimumWidth(display.getWidth());


        agreementDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        agreementDialog.setContentView(view);
        // Type 1 shows the unsigned text, 2 the audit reason, 3 and 4 the expiry date. Types 2 to
        // 4 read entry 0, which exists because the status fetch posts success only for a non-empty
        // list.
        if (type == 1) {
            agreementDialog_noSign.setVisibility(View.VISIBLE);
            agreementDialog_noPass.setVisibility(View.GONE);
            agreementDialog_expireLayout.setVisibility(View.GONE);
            agreementDialogRefuse.setText("拒绝");
            agreementDialog_resonTxt.setVisibility(View.GONE);
        } else if (type == 2) { //未通过审核
            agreementDialog_noSign.setVisibility(View.GONE);
            agreementDialog_noPass.setVisibility(View.VISIBLE);
            agreementDialog_expireLayout.setVisibility(View.GONE);
            agreementDialogRefuse.setText("拒绝");
            agreementDialog_resonTxt.setVisibility(View.VISIBLE);
            agreementDialog_resonTxt.setText(result.get(0).getAuditReason() + "");
        } else if (type == 3) { //即将到期
            agreementDialog_noSign.setVisibility(View.GONE);
            agreementDialog_noPass.setVisibility(View.GONE);
            agreementDialog_expireLayout.setVisibility(View.VISIBLE);
            agreementDialogRefuse.setText("取消");
            agreementDialog_resonTxt.setVisibility(View.VISIBLE);
            agreementDialog_expireTxt.setText("亲爱的工程师，您签署的《工程师合作协议》将于" + result.get(0).getExpirationDate() + "到期，请您重新签署协议。");
        } else if (type == 4) { // 协议已到期
            agreementDialog_noSign.setVisibility(View.GONE);
            agreementDialog_noPass.setVisibility(View.GONE);
            agreementDialog_expireLayout.setVisibility(View.VISIBLE);
            agreementDialogRefuse.setText("取消");
            agreementDialog_resonTxt.setVisibility(View.VISIBLE);
            agreementDialog_expireTxt.setText("亲爱的工程师，您签署的《工程师合作协议》于" + result.get(0).getExpirationDate() + "到期，请您重新签署协议。");
        }

        agreementDialogRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For types 1 and 2 refusing is not allowed: the must-agree dialog opens and this
                // one stays. For 3 and 4 the dialog simply closes.
                if (type == 1 || type == 2) {
                    showMustAgree();
                } else {
                    agreementDialog.dismiss();
                    agreementDialog = null;
                }
            }
        });
        agreementDialogAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // agreementType is set before the request so handMsg knows the reply is an agree
                // reply.
                agreementType = 1;
                Api_getAgreeAgreementData(1);
            }
        });

        final Window dialogWindow = agreementDialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        agreementDialog.setCancelable(false);
        agreementDialog.show();

    }

    /**
     * Second-level dialog. Its submit button returns to the agreement dialog, and its log-out
     * button sends choice 2, after which handMsg clears login data on either outcome.
     */
    public void showMustAgree() {
        if (refuseDialog != null) {
            return;
        }
        View dAgreementView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mustagree, null);
        refuseDialog = new Dialog(getActivity(), R.style.agreement_dialog_style);
        refuseDialog.setContentView(dAgreementView);

        Window dialogWindow = refuseDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        TextView dialog_mustagree_logout = (TextView) dAgreementView.findViewById(R.id.dialog_mustagree_logout);
        TextView dialog_mustagree_submit = (TextView) dAgreementView.findViewById(R.id.dialog_mustagree_submit);
        dialog_mustagree_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseDialog.dismiss();
                refuseDialog = null;
            }
        });
        dialog_mustagree_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementType = 2;
                Api_getAgreeAgreementData(2);

            }
        });
        refuseDialog.setCancelable(false);
        refuseDialog.show();
    }


    //**获取协议状态**//*
    private void Api_getAgreementData() {
        // Success is posted only when the status list has entries. Other outcomes post
        // Api_AgreementFaild or -1, neither of which opens a dialog.
        showProgressDialog(getString(R.string.init_data_wait), true);
        IndexNet.api_getAgreementData(App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("连网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                final String data = response.body().string();
                LogUtils.i("获取协议有效性的返回结果:" + data);
                int ret = JsonParserFirst.getRetCode(data);
                if (ret == 0) {
                    agreementStatusObj = AgreementStatusObj.objectFromData(data);
                    if (agreementStatusObj != null && agreementStatusObj.getBizResponse() != null && agreementStatusObj.getBizResponse().getResult() != null && agreementStatusObj.getBizResponse().getResult().size() > 0) {
                        handler.sendEmptyMessageDelayed(Api_AgreementSuccess, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(Api_AgreementFaild, 100);
                    }
                } else {
                    final String retMsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(Api_AgreementFaild, 100);
                }
            }
        });
    }

    //**同意与拒绝协议**//
    private void Api_getAgreeAgreementData(final int mType) {
        // Needs agreementStatusObj from a prior status fetch, since its type is sent along with
        // the user's choice (1 agree, 2 refuse).
        showProgressDialog(getString(R.string.init_data_wait), true);
        IndexNet.api_getAgreeAgreementData(App.getUserKey(), mType + "", agreementStatusObj.getBizResponse().getType(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("连网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                final String data = response.body().string();
                LogUtils.i("同意协议返回结果:" + data);
                int ret = JsonParserFirst.getRetCode(data);
                if (ret == 0) {
                    AgreeAgreementObj agreeAgreementObj = AgreeAgreementObj.objectFromData(data);
                    Message message = new Message();
                    message.what = Api_AgreeAgreementSuccess;
                    message.obj = agreeAgreementObj;
                    handler.sendMessage(message);
                } else {
                    final String retMsg = JsonParserFirst.getRetMsg(data);
                    Message message = new Message();
                    message.what = Api_AgreeAgreementFaild;
                    message.obj = retMsg;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Confirming opens the settings screen. Either button closes the dialog.
     */
    public void showVoiceDialog() {
        OpenVoiceDialog dialog = new OpenVoiceDialog(getActivity(), R.style.dialog, "当前订单语音提醒功能未开启，将影响接单能力和订单更新，请前往个人中心的‘设置’菜单中开启‘语音提醒’。", new OpenVoiceDialog.OnCloseListener() {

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
        }).setTitle("重要提醒");
        dialog.show();
    }

    /**
     * Each call inflates a new row with the text and hands it to MessagQuenView.
     */
    public void dialogShow(String mContent) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.live_im_join_view, null);
        ((TextView) view.findViewById(R.id.live_im_comes_tv)).setText(mContent);
        msg_message_view.addNewView(view);
    }
    /************************** 切换地址 **************************/
    /**
     *
     * @param mDialogMsg 提醒信息
     * @param flag  切换状态
     */
    private void showAddressSwitch(String mDialogMsg,boolean flag) {
        // A true flag means the located city equals the service city, and the method returns with
        // no dialog.
        if (flag) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View dMessageView = View.inflate(getActivity(), R.layout.layout_dialog_message, null);
        LinearLayout llTwoButton = (LinearLayout) dMessageView.findViewById(R.id.ll_two_button);
        TextView tvCancel = (TextView) dMessageView.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) dMessageView.findViewById(R.id.tv_dialog_submit);
        TextView tvDialogCancel = (TextView) dMessageView.findViewById(R.id.tv_dialog_cancel);
        TextView tvDialogTitle = (TextView) dMessageView.findViewById(R.id.content);
        tvDialogTitle.setText(Html.fromHtml(mDialogMsg));
        // Each confirm flips isSwitch. From false it moves to the service city and its stored
        // coordinates, from true back to the located city and the Temp coordinates. loadWeb then
        // reloads the page with the new coordinates.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MMKV mmkv = MMKV.defaultMMKV();
                if (!isSwitch) {
                    isSwitch = true;
                    order_home_city.setText(user.getServiceCity());
                    mmkv.encode(USER_ADDRESS, user.getServiceCity());
                    mmkv.encode(USER_LAT, user.getServiceLatitude()+"");
                    mmkv.encode(USER_LON, user.getServiceLongitude()+"");
                } else {
                    isSwitch = false;
                    order_home_city.setText(city);
                    mmkv.encode(USER_ADDRESS, city);
                    mmkv.encode(USER_LAT, mCurrentLatTemp+"");
                    mmkv.encode(USER_LON, mCurrentLonTemp+"");
                }
                loadWeb();
            }
        });
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (flag) { //点击地址 相同弹出tip 按钮
            llTwoButton.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);

        } else {
            llTwoButton.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
        }
        dialog.setView(dMessageView);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 处理首页信息数据
     */
    private void handApi_fragmentHome(String userKey) {
        // Both outcomes are posted 100 ms later. The progress dialog is closed in handMsg for
        // either code.
        showProgressDialog(getString(R.string.init_data_wait), true);
        // Success carries the parsed FragmentHomeObj, errors carry text. handMsg closes the
        // progress dialog for both codes.
        LoginNet.api_fragmentHome(userKey, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("连网登录出现网络异常错误！");
                Message message = new Message();
                message.obj = "网络异常";
                message.what = FragmentHome_Error;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.i("返回结果:" + data);
                int re = com.cytatec.youfu.module.engine.JsonParserFirst.getRetCode(data);
                Message msg = new Message();
                if (re == 0) {
                    msg.obj = FragmentHomeObj.objectFromData(data);
                    msg.what = FragmentHome_Success;
                    handler.sendMessageDelayed(msg, 100);
                } else {
                    msg.obj = com.cytatec.youfu.module.engine.JsonParserFirst.getRetMsg(data);
                    msg.what = FragmentHome_Error;
                    handler.sendMessageDelayed(msg, 100);
                }
            }
        });
    }

    /**
     * Only agreementStatus 1 starts the agreement-status fetch. A null object, missing data or any
     * other value does nothing.
     */
    public void setHomeData(FragmentHomeObj obj) {
        if (obj != null && obj.getBizResponse() != null) {
            if (obj.getBizResponse().getAgreementStatus() == 1) {
                Api_getAgreementData();
                return;
            }
        }
    }
}
