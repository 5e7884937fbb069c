/*
 * Hosts the shop web page in a WebView and serves the page's JavaScript bridge calls as native
 * actions: photo picking and upload, Alipay authorization, dialing, map navigation, sharing, login
 * and logout. Image uploads run as a chain of handler messages: a filled path list triggers a
 * credentials request, the credentials build an OSS client, each finished upload moves an index
 * forward, and the collected URLs go back to the page through a saved callback name. The network
 * callbacks, the OSS callbacks and the Alipay thread hand their results to the inherited handler,
 * and handMsg processes them. The static isAliPayer flag stops onResume from reloading the page
 * while a picker or payment screen opened by the page is in front. The WebView, the path list, the
 * URL map and the listener are static, so every instance of the class shares them.
 */
package com.cytatec.youfu.amyframe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alipay.sdk.app.AuthTask;
import com.baidu.mapapi.model.LatLng;
import com.cytatec.libbase.permission.PermissionListener;
import com.cytatec.libbase.permission.PermissionUtil;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.activity.OrderMapActivity;
import com.cytatec.youfu.amyframe.entity.WebTitleBarObj;
import com.cytatec.youfu.amyframe.interf.HomeJumpTagInterf;
import com.cytatec.youfu.amyframe.interf.JsActionInterface;
import com.cytatec.youfu.amyframe.interf.WebViewClientInterface;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.amyframe.util.ImageDownload;
import com.cytatec.youfu.amyframe.util.JsAction;
import com.cytatec.youfu.amyframe.util.MapUtil;
import com.cytatec.youfu.amyframe.util.MyWebViewClient;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.ShareUtil;
import com.cytatec.youfu.module.base.AppManager;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.cytatec.youfu.utils.GoToMap;
import com.cytatec.youfu.view.dialogue.ServiceImageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * @描述 商城
 */
@SuppressLint("ValidFragment")
public class FragmentEngineerShop extends BaseFragment implements JsActionInterface, WebViewClientInterface {
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
    private static String Tag = "FragmentEngineerShop";
    private static String baoxiaoPicName = "weixiuImg.png";
    /**
     * Static, so the last fragment to run initViews owns it, and every handler branch that calls
     * back into the page uses this one view.
     */
    private static WebView webView;
    /**
     * Maps the last path segment of each uploaded object key to its public URL. It is cleared at
     * the start of a batch and sent to the page once the batch ends, and equal segment names
     * overwrite each other.
     */
    private static HashMap<String, String> successAliUrlMap = new HashMap<>();
    RelativeLayout web_top_search, web_top_refresh, web_top_home;
    RelativeLayout baoxiao_webview_rela, baoxiao_web_loading;
    RelativeLayout webview_without_login;
    TextView weberror_btn, baoxiao_web_text, weberror_without_login;
    LinearLayout weberror_lay;
    String jsGetImgMethod;
    Uri photoUri;
    /**
     * Index into mSelectPath of the picture being uploaded. initAliYun reads it and uploadNextPic
     * moves it forward, resetting it to 0 when a batch ends.
     */
    int nowNeedUploadPicPosition = 0;
    /**
     * Maximum picture count from the last multi-pick request, kept so the picker can be reopened
     * with it once permission 2001 is granted.
     */
    int multiImgNum = 0;
    /**
     * Tells onRequestPermissionsResult whether a granted 2001 request should resume the
     * single-photo dialog (true) or the multi-image picker (false).
     */
    boolean singlePicRequest = false;
    private OSS oss;
    /**
     * Filled from the credentials response in initAliYun before each upload; the empty initial
     * values are only placeholders until that happens.
     */
    private static String accessKeyId = "", accessKeySecret = "", securityToken = "";
    /**
     * Default endpoint and bucket; initAliYun overwrites both from each credentials response, and
     * the success branch of handMsg builds the public URL from whatever values they hold at that
     * moment.
     */
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";
    private static String testBucket = "testyoufu";
    private static String uploadObject = "sampleObject";
    private static String uploadFilePath = "";
    OSSAsyncTask task = null;
    /**
     * Error text from a non-zero credentials response. It is written on the network callback
     * thread and shown by the HTTP_ERROR branch.
     */
    String responsemsg = "";
    /**
     * Latest credentials and object path from the server. initAliYun uses it to configure the
     * upload, and the success branch uses its file path to build the URL.
     */
    UploadZP mUploadZP;
    /**
     * Message codes 101 to 109 are the `what` values that handMsg switches on; each is sent by the
     * step of the upload or payment chain that just finished.
     */
    public static final int HTTP_ERROR = 101;
    public static final int GET_ALIPermissions = 102;
    public static final int GET_ALIPermissionsSUCCESS = 103;
    public static final int UPLOAD_PIC_ERROR = 104;
    public static final int NETWORK_ERROR = 105;
    public static final int UPLOAD_PIC_SUCCESS = 106;
    public static final int UPLOAD_PIC_FAILD = 107;
    /**
     * Local file paths queued for upload. onActivityResult replaces the whole list, the
     * multi-image picker receives it, and uploadNextPic clears it when a batch ends.
     */
    private static ArrayList<String> mSelectPath = new ArrayList();
    public static final String COMMAND = "COMMAND";
    public static final int ALI_PAY_FLAG = 108;
    public static final int TopBarAction = 109;
    /**
     * Static, so the no-argument constructor keeps whatever listener an earlier instance stored.
     */
    private static HomeJumpTagInterf jumpListener;
    /**
     * Name of the page's JavaScript function that receives the Alipay trade number, set by the
     * public aliPayer call.
     */
    String jsCallBack;

    public FragmentEngineerShop() {

    }

    @SuppressLint("ValidFragment")
    public FragmentEngineerShop(HomeJumpTagInterf listener_) {
        // Stores the listener in a static field; webJsBack and jumpPersonal forward tag 0 and tag
        // 3 to it.
        jumpListener = listener_;
    }

    @Override
    public void handMsg(Message msg) {
        // Every branch except the Alipay branch and the unhandled top-bar branch belongs to the
        // upload chain. After an error, the chain continues with uploadNextPic, so one failed
        // picture does not stop the rest of the batch.
        switch (msg.what) {
            case HTTP_ERROR:
                uploadNextPic();
                toast(responsemsg);
                break;
            case GET_ALIPermissions:
                // Clearing the flag here lets the next onResume reload the page, because the
                // picker that set the flag has already returned.
                isAliPayer = false;
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    // Starts a batch: shows the progress dialog and empties the URL map from any
                    // earlier batch. Then it requests credentials for the picture at
                    // nowNeedUploadPicPosition, which is 0 when a new batch starts.
                    showProgressMultiDialog("图片上传中...", true);
                    successAliUrlMap.clear();
                    //初始化阿里云秘钥
                    getAliPermissions();

                }
                break;
            case GET_ALIPermissionsSUCCESS:
                initAliYun();
                break;
            case UPLOAD_PIC_ERROR:
                uploadNextPic();
                toast("获取权限失败");
                break;
            case NETWORK_ERROR:
                uploadNextPic();
                toast("网络异常");
                break;
            case UPLOAD_PIC_SUCCESS:

                String fileFullPath = mUploadZP.getFilePath();
                String filePath ="https://" + testBucket + "." + endpoint + "/" + fileFullPath + ".png";
                String fileName = fileFullPath.substring(fileFullPath.lastIndexOf("/")+1);
                successAliUrlMap.put(fileName, filePath);

                uploadNextPic();
                break;
            case UPLOAD_PIC_FAILD:
                uploadNextPic();
                toast("图片上传失败");
                break;
            case ALI_PAY_FLAG:
                // The Alipay screen has returned, so onResume may reload the page again.
                isAliPayer=false;
                try {
                    // Serializes the SDK's result map with fastjson, then parses its "result"
                    // string as JSON to reach alipay_trade_app_pay_response.out_trade_no. If any
                    // of these levels is missing, an exception is thrown, and the catch block
                    // sends an empty string to the callback instead.
                    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(msg.obj));
                    JSONObject result = JSONObject.parseObject(jsonObject.getString("result"));
                    JSONObject out_trade_no = result.getJSONObject("alipay_trade_app_pay_response");
                    String tradeNo = out_trade_no.getString("out_trade_no");
                    Log.d("ALI_PAY_FLAG", "ALI_PAY_FLAG jsonObject: " + tradeNo + " : " + result.toJSONString());
                    if(!TextUtils.isEmpty(tradeNo)){
                        JsAction.sendWebMethod(tradeNo, jsCallBack, webView);
                    }else{
                        JsAction.sendWebMethod(tradeNo, jsCallBack, webView);
                    }
                }catch (Exception e){
                    JsAction.sendWebMethod("", jsCallBack, webView);
                }
                break;
            case TopBarAction:

                break;

        }
    }

    /**
     * Moves to the next picture after each success or failure. With three paths, the index goes
     * from 0 to 1 and from 1 to 2, and each of those steps requests fresh credentials. The third
     * call brings it to 3, which equals the size, so the batch ends: the index is reset, the list
     * is cleared, the dialog is closed, and the URL map is sent to the page if at least one upload
     * succeeded.
     */
    public void uploadNextPic(){
        if (mSelectPath != null && mSelectPath.size() > 0) {
            nowNeedUploadPicPosition = nowNeedUploadPicPosition+1;
            if (mSelectPath.size() > nowNeedUploadPicPosition && nowNeedUploadPicPosition>0) {
                //初始化阿里云秘钥
                getAliPermissions();
            }else if(mSelectPath.size() == nowNeedUploadPicPosition){
                nowNeedUploadPicPosition = 0;
                mSelectPath.clear();
                closeProgressDialog();
                if(successAliUrlMap.size()>0) {
                    toast("上传成功"+successAliUrlMap.size()+"张图片");
                    Log.d("webJsBack() ", "webJsBack() jsGetImgMethod " + jsGetImgMethod);
                    JsAction.sendMultiPicMethod(successAliUrlMap, jsGetImgMethod, webView);
                }
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // While a picker or the Alipay screen started by the page is showing, the page is not
        // reloaded, so the pending callback name and page state survive; otherwise every resume
        // reloads the shop URL.
        if (!isAliPayer) {
            loadWeb();
        }
    }

    @Override
    protected void initViews() {
        // Only looks up views and wires the login prompt; initData later configures the WebView
        // found here, so it must run after this method.
        webView = (WebView) root.findViewById(R.id.fragment_engineer_web);
        weberror_btn = (TextView) root.findViewById(R.id.weberror_btn);
        weberror_lay = (LinearLayout) root.findViewById(R.id.weberror_lay);
        webview_without_login = (RelativeLayout) root.findViewById(R.id.webview_without_login);
        web_top_search = (RelativeLayout) root.findViewById(R.id.web_top_search);
        web_top_refresh = (RelativeLayout) root.findViewById(R.id.web_top_refresh);
        web_top_home = (RelativeLayout) root.findViewById(R.id.web_top_home);
        baoxiao_webview_rela = (RelativeLayout) root.findViewById(R.id.baoxiao_webview_rela);
        baoxiao_web_loading = (RelativeLayout) root.findViewById(R.id.baoxiao_web_loading);
        baoxiao_web_text = (TextView) root.findViewById(R.id.baoxiao_web_text);
        weberror_without_login = (TextView) root.findViewById(R.id.weberror_without_login);
        weberror_without_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {
        // The retry button on the error layout reloads the shop page, which also hides the error
        // layout again.
        weberror_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWeb();
            }
        });
    }

    @Override
    protected void initData() {
        // Enables JavaScript and DOM storage for the shop page, fits content to the screen width,
        // and turns off caching both by cache mode and by clearing the existing cache.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        // 将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //5.0之上webview默认不加载https和http混合模式的页面，需要在这里开启
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //清除缓存
        webView.clearCache(true);
        webView.clearHistory();
        //这里与前台进行映射
        webView.addJavascriptInterface(new JsAction(this, getActivity()), "MyJSInterface");
        // MyWebViewClient reports load failures back through the WebViewClientInterface callbacks
        // at the end of this class, which switch to the error layout.
        webView.setWebViewClient(new MyWebViewClient(getActivity(), this));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Confirms the alert as soon as it arrives, so the page's script continues at
                // once.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // Returning true after confirm tells the WebView the dialog was handled, so the
                // page's confirm() gets true and no dialog is shown.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The prompt is confirmed with no value and no input is shown to the user.
                result.confirm();
                return true;
            }
        });
    }

    //商城url
    public void loadWeb() {
        // Adds the user's session key as a query parameter when logged in, so the page opens as
        // that user; otherwise it loads the bare shop URL.
        String finalUrl;
        if (App.islogined()) {
            finalUrl = NetInterface.SHOP_URL + "?sessionKey=" + App.getUser_2().getSessionKey();
        } else {
            finalUrl = NetInterface.SHOP_URL;
        }
        // Hides the error, loading and not-logged-in layers before loading, so a retry after an
        // error shows the WebView again.
        weberror_lay.setVisibility(View.GONE);
        baoxiao_web_loading.setVisibility(View.GONE);
        webview_without_login.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // Posting queues the load on the WebView's message queue instead of running it inside the
        // current call.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(finalUrl);
            }
        });
    }

    @Override
    public void getScanCode() {
    }


    /**
     * 返回上一级
     */
    @Override
    public void webJsBack() {
        // Hands navigation back to the host through the listener with tag 0; nothing happens if no
        // listener was stored.
        if (jumpListener != null) {
            jumpListener.toJumpTag(0);
        }
    }

    /**
     * Set by the page calls that open another screen (photo dialog, multi-image picker, Alipay)
     * and cleared when their results arrive, to gate the reload in onResume.
     */
    private static boolean isAliPayer = false;

    /**
     * 上传图片
     */
    @Override
    public void updataSinglePic(String action) {
        // Saves the page callback and marks this as a single-picture request. Without permission,
        // onRequestPermissionsResult with code 2001 opens the photo dialog later; the result comes
        // back with request code 2010 or from the album.
        isAliPayer = true;
        singlePicRequest = true;
        jsGetImgMethod = action;
        if (FileUtil.checkPermission(getActivity(), 2001)) {
            photoUri = FileUtil.getPicUriPath(getActivity()); //设置路径
            FileUtil.showPicDialog(getActivity(), photoUri, 2010);
        }
    }

    /**
     * 多图片上传
     */
    @Override
    public void updataMultiPic(String jsonStr, String action) {
        // If the JSON cannot be parsed or has no "num" value, maxNumber stays 0 and is still
        // passed to the picker. A null or empty callback name returns before anything is opened,
        // even though the reload flag is already set.
        isAliPayer = true;
        int maxNumber = 0;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
            maxNumber = jsonObject.getInt("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (action == null || action.isEmpty()) {
            return;
        }
        multiImgNum = maxNumber;
        singlePicRequest = false;
        jsGetImgMethod = action;
        // photoUri is set before the permission check because the permission-result path reuses it
        // for the multi-image picker.
        photoUri = FileUtil.getPicUriPath(getActivity()); //设置路径
        if (FileUtil.checkPermission(getActivity(), 2001)) {
            FileUtil.getMultiImgs(maxNumber, mSelectPath, getActivity(), photoUri, FragmentEngineerShop.class.getSimpleName());
        }
    }

    @Override
    public void topBarAction(WebTitleBarObj webTitleBarObj) {
        // Posts the title-bar object to the handler under code TopBarAction; that branch in
        // handMsg takes no action.
        Message msg = new Message();
        msg.obj = webTitleBarObj;
        msg.what = TopBarAction;
        handler.sendMessage(msg);
    }

    @Override
    public void jumpPersonal() {
        // Forwards tag 3 to the host listener when one is set.
        if (jumpListener != null) {
            jumpListener.toJumpTag(3);
        }
    }

    /**
     * 拨打电话
     */
    @Override
    public void callPhone(final String callPhoneStr) {
        // An empty or null number only shows a toast. All three permission outcomes open the
        // dialer with the number filled in, and ACTION_DIAL only opens the dialer without placing
        // the call.
        if (TextUtils.isEmpty(callPhoneStr)) {
            Toast.makeText(getActivity(), "电话号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        new PermissionUtil(getActivity()).requestPermissions(new String[]{"android.permission.CALL_PHONE"}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhoneStr));
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhoneStr));
                startActivity(intent);
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermissions) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhoneStr));
                startActivity(intent);
            }
        });
    }

    /**
     * 跳转到订单地图
     */
    @Override
    public void jumpOrderMap(boolean hasTrack, String trackStr, String boundsStr) {
        // Passes the page's track and range strings through to the order map screen unchanged;
        // when hasTrack is false it shows a data-error toast instead.
        if (hasTrack) {
            Intent intent = new Intent(getActivity(), OrderMapActivity.class);
            intent.putExtra("trackType", trackStr);
            intent.putExtra("acceptRange", boundsStr);
            startActivity(intent);
        } else {
            toast("数据异常");
        }
    }

    /**
     * 跳转到详情
     */
    @Override
    public void jumpPoolOrderDetail(String id) {

    }

    /**
     * 跳转到地图导航
     *
     * @param hasAddress 是否有导航、地址
     * @param Lan        纬度
     * @param lon        经度
     */
    @Override
    public void jumpMapPath(boolean hasAddress, String Lan, String lon) {
        if (!hasAddress) {
            toast("数据异常");
            return;
        }

        // Non-numeric strings throw NumberFormatException and a null string throws
        // NullPointerException here, before any dialog is shown.
        final Double mLan = Double.parseDouble(Lan);
        final Double mLon = Double.parseDouble(lon);

        //跳转百度地图
        View.OnClickListener baiduClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks by package name whether the map app is installed; both choices pass the
                // coordinates through GoToMap.BD09ToGCJ02 before opening the app.
                boolean isBaidu = MapUtil.checkMapAppsIsExist(getActivity(), "com.baidu.BaiduMap");
                if (isBaidu) {
                    final LatLng latLng = GoToMap.BD09ToGCJ02(new LatLng(Double.valueOf(mLan), Double.valueOf(mLon)));
                    MapUtil.openBaidu(getActivity(), latLng.latitude, latLng.longitude);

                } else {
                    toast("请先下载百度地图");
                }
            }
        };

        //跳转高德地图
        View.OnClickListener gaodeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isGaode = MapUtil.checkMapAppsIsExist(getActivity(), "com.autonavi.minimap");
                if (isGaode) {
                    final LatLng latLng = GoToMap.BD09ToGCJ02(new LatLng(Double.valueOf(mLan), Double.valueOf(mLon)));
                    MapUtil.openGaoDe(getActivity(), latLng.latitude, latLng.longitude);
                } else {
                    toast("请先下载高德地图");
                }
            }
        };

        // Utils.showMapDialog shows the choice, and each listener above handles one of the two
        // apps.
        Utils.showMapDialog(getActivity(), baiduClickListener, gaodeClickListener);

    }

    /*
     * 注销登陆
     */
    @Override
    public void logout() {
        // The dialog cannot be cancelled by back or outside touches. Only the submit button has a
        // handler, which clears login data through the host, and the host must be a BaseActivity
        // or the cast fails.
        final AlertDialog logout_Dialog = new AlertDialog.Builder(getActivity()).create();
        View logout_view = View.inflate(getActivity(), R.layout.dialog_logout, null);
        TextView tv_submit_logout = (TextView) logout_view.findViewById(R.id.dialog_logout_submit);
        tv_submit_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.loginOutClearData((BaseActivity) getActivity());
            }
        });
        logout_Dialog.setView(logout_view);
        logout_Dialog.setCancelable(false);
        logout_Dialog.show();
    }


    /**
     * 退出app
     */
    @Override
    public void exitApp() {
        // Exits through AppManager using the host activity.
        AppManager.getInstance().exitApp(getActivity());
    }

    @Override
    public void login() {
        // Opens the login screen with extra "0" set to 2, started from the host activity.
        Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
        intent.putExtra("0", 2);
        getActivity().startActivity(intent);
    }

    @Override
    public void automaticLogon() {
    }

    @Override
    public void connectSever() {
        // Shows the service dialog, whose save and share buttons both use the bundled QR image.
        showImageDialog();
    }

    @Override
    public void aliPayer(String authInfo, String callFuncName) {
        // Stores the callback for the handler's ALI_PAY_FLAG branch and blocks the resume reload
        // before starting the Alipay thread.
        jsCallBack = callFuncName;
        isAliPayer = true;
        aliPayer(authInfo);
    }

    @Override
    public void toPay(String wxinfo_pay) {
    }

    @Override
    public void jumpSignIn(String callFuncName) {
        // Sends the app's current latitude and longitude as strings straight to the page. This
        // reuses jsGetImgMethod, so a later batch-end upload report goes to this callback name.
        double mlat = App.getmCurrentLat();
        double mlon = App.getmCurrentLon();

        Map<String, String> map = new HashMap();
        map.put("latitude", mlat + "");
        map.put("longitude", mlon + "");
        jsGetImgMethod = callFuncName;
        JsAction.sendWebMethod(map, jsGetImgMethod, webView);
    }

    @Override
    public void shareAction(String string) {
        // Expects the source tag and the file path separated by a double quote. For example,
        // workOrderTemplate_"/sdcard/a.pdf splits into "workOrderTemplate_" and "/sdcard/a.pdf"
        // and gets the work-order title; any other tag gets the list title. A string without a
        // quote yields one part and returns without action.
        String[] authInfo = string.split("\"");
        if (authInfo.length <= 1) {
            return;
        }

        String fileLocalUrl = authInfo[1];
        String toSource = authInfo[0];
        String txtTitle;
        if (toSource != null && toSource.equals("workOrderTemplate_"))  //判断自来源
        {
            txtTitle = "打印工单模板";
        } else {
            txtTitle = "下载清单";
        }

        try {
            if (fileLocalUrl != null && !fileLocalUrl.equals("")) {
                // Shares the local file with the chosen title and the app name; an empty path
                // shows a toast through the host, which must be a BaseActivity.
                ShareUtil.shareFile(getActivity(), txtTitle, getActivity().getResources().getString(R.string.app_name), "null", fileLocalUrl, "1");
            } else {
                ((BaseActivity) getActivity()).toast("获取不到文件信息");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2001 is the one updataSinglePic and updataMultiPic request. Only the first grant
        // result is checked, and on success it resumes the request that singlePicRequest records,
        // using the stored multiImgNum and photoUri for the multi-image case.
        switch (requestCode) {
            case 123:
                break;
            case 2001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (singlePicRequest) {
                        photoUri = FileUtil.getPicUriPath(getActivity()); //设置路径
                        FileUtil.showPicDialog(getActivity(), photoUri, 2010);
                    } else {
                        FileUtil.getMultiImgs(multiImgNum, mSelectPath, getActivity(), photoUri, FragmentEngineerShop.class.getSimpleName());
                    }
                } else {
                    Toast.makeText(getActivity(), "相机权限禁用了，请先开启相机权", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", "onActivityResult photoUri: " + (resultCode == Activity.RESULT_OK) + " : " + FileUtil.mCameraImagePath);

        // Results that are not RESULT_OK, including cancelled pickers, are ignored, and isAliPayer
        // stays true until a later upload batch starts.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2010:
                    Log.d("onActivityResult", "onActivityResult photoUri:000 " + FileUtil.isAndroidQ + " ： " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
                    // On Android Q and later, the camera result is read by resolving
                    // FileUtil.mCameraUri to a path; otherwise FileUtil.mCameraImagePath is used
                    // directly. Either way the path becomes a one-item list and the batch starts
                    // after 100 ms.
                    if (FileUtil.isAndroidQ) {
                        String loaclPath = com.cytatec.youfu.amyframe.util.FileUtil.getPath(getActivity(), FileUtil.mCameraUri);
                        Log.d("onActivityResult", "onActivityResult photoUri:loaclPath " + loaclPath);
                        if (!TextUtils.isEmpty(loaclPath)) {
                            // A new list replaces the static field instead of clearing it, so the
                            // list object handed earlier to the multi-image picker is left as it
                            // was.
                            mSelectPath = new ArrayList<>();
                            mSelectPath.add(loaclPath);
                            handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100L);
                        } else {
                            toast("获取资源失败 " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
                        }
                    } else {
                        if (!TextUtils.isEmpty(FileUtil.mCameraImagePath)) {
                            mSelectPath = new ArrayList<>();
                            mSelectPath.add(FileUtil.mCameraImagePath);
                            handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100L);
                        } else {
                            toast("获取资源失败");
                        }
                    }
                    break;
                case FileUtil.REQUEST_PICK_PIC:
                    // 从相册返回的数据
                    Uri uri = data.getData();
                    Log.d("onActivityResult", "onActivityResult photoUri: " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
                    if (uri != null && !uri.equals("")) {
                        String imgPath = FileUtil.compressImg(getActivity(), uri, baoxiaoPicName);
                        if (imgPath != null && !imgPath.isEmpty()) {
                            mSelectPath = new ArrayList<>();
                            mSelectPath.add(imgPath);
                            handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100L);
                        } else {
                            toast("获取资源失败");
                        }
                    } else {
                        toast("获取资源失败");
                    }
                    break;
                case FileUtil.REQUEST_MULTI_IMGS://请求选择图片信息
                    // The picker returns its chosen paths in the "select_result" extra; a null or
                    // empty list does not start a batch.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100L);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取阿里云上传权限
     */
    private void getAliPermissions() {
        // Requests upload credentials with type "5". The okhttp callbacks run off the main thread,
        // so they only store data and post handler messages; the handler then continues the chain.
        String user_key = App.getUserKey();
        PersonalNet.api_UploadParams(getActivity(), user_key, "5", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(NETWORK_ERROR, 100L);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                // A return code of 0 means success, and the credentials are read from the
                // "bizResponse" section; any other code stores the server's message for the
                // HTTP_ERROR toast.
                int result_code = JsonParserFirst.getRetCode(responseText);
                LogUtils.i("获取阿里云权限返回结果:" + result_code);
                if (result_code == 0) {
                    mUploadZP = UploadZP.objectFromData(responseText, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(GET_ALIPermissionsSUCCESS, 100L);
                    }
                } else {
                    //返回异常
                    responsemsg = JsonParserFirst.getRetMsg(responseText);
                    handler.sendEmptyMessageDelayed(HTTP_ERROR, 100L);
                }
            }
        });
    }

    /*** 初始化阿里云上传 */
    public void initAliYun() {
        // Copies the fresh credentials, endpoint, bucket and object key into the static fields.
        // The key is the server's file path plus ".png", which matches the URL the success branch
        // builds. If both the key id and the secret are empty, it reports UPLOAD_PIC_ERROR and the
        // chain moves to the next picture.
        if (mUploadZP != null) {
            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();
            uploadObject = mUploadZP.getFilePath() + ".png";
            if (accessKeyId.equals("") && accessKeySecret.equals("")) {
                LogUtils.i("获取不到权限");
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_ERROR, 100L);
                return;
            }
            OSSStsTokenCredentialProvider stsCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret,
                    securityToken);
            // 15-second connect and socket timeouts, up to 5 concurrent requests and up to 2
            // retries after a failure.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试2次

            OSSLog.enableLog();
            // A new client is built for every picture because each credentials response can carry
            // a different token and endpoint.
            oss = new OSSClient(getActivity(), endpoint, stsCredentialProvider, conf);

            // Uploads the picture at the current index from a new thread; the OSS callbacks then
            // report back through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(mSelectPath !=null){
                        asyncPutObjectFromLocalFile(mSelectPath.get(nowNeedUploadPicPosition));
                    }

                }
            }).start();
        }
    }

    /**
     * 选择图片上传阿里云
     */
    public void asyncPutObjectFromLocalFile(String uploadFilePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // The parameter shadows the static uploadFilePath field, so the request uses the path
        // passed in. Success and failure each post exactly one handler message, and that message
        // moves the batch forward.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_SUCCESS, 100L);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_FAILD, 100L);
                // The failure message is already queued before these details are logged, so
                // logging does not delay the next upload.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.i("服务异常");
                    LogUtils.i(serviceException.getErrorCode());
                    LogUtils.i(serviceException.getRequestId());
                    LogUtils.i(serviceException.getHostId());
                    LogUtils.i(serviceException.getRawMessage());
                }
            }
        });
    }


    /**
     * 点击返回 返回上一页面
     */
    public boolean onWebKeyDown() {
        // Returns true when the press was consumed by going back in the page history, and false
        // when there is no history left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onErrorChangeView() {

        // Swaps the WebView for the error layout, whose retry button calls loadWeb; HTTP errors
        // below get the same treatment, while SSL errors change nothing.
        weberror_lay.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        baoxiao_web_loading.setVisibility(View.GONE);
    }


    @Override
    public void onHttpErrorChangeView() {

        weberror_lay.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        baoxiao_web_loading.setVisibility(View.GONE);
    }


    @Override
    public void onSslErrorChangeView() {

    }

    /**
     * AuthTask.authV2 is passed true to show the SDK's loading screen and blocks until the user
     * finishes. It therefore runs on its own thread, and its result map is posted to the handler
     * as ALI_PAY_FLAG.
     */
    private void aliPayer(final String authInfo){
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask alipay = new AuthTask(getActivity());
                Map<String, String> result = alipay.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showImageDialog() {
        // Both buttons load the same bundled asset, icon_qr_code.png: save writes it to the device
        // and share hands it to the share sheet.
        ServiceImageDialog.Builder  service = new ServiceImageDialog.Builder(getActivity());
        service.setSaveButton(new ServiceImageDialog.OnClickListener() {
            @Override
            public void onClickListener(View v) {
                //保存到本地
                Bitmap serviceImageFromAssets = ImageDownload.getImageAssets(getActivity(), "icon_qr_code.png");
                ImageDownload.onSaveBitmap(getActivity(), serviceImageFromAssets);
            }
        });
        service.setShareButton(new ServiceImageDialog.OnClickListener() {
            @Override
            public void onClickListener(View v) {
                Bitmap serviceImageFromAssets = ImageDownload.getImageAssets(getActivity(), "icon_qr_code.png");
                ShareUtil.shareLocalImage(getActivity(), serviceImageFromAssets);
            }
        });

        service.create().show();
    }

    @Override
    protected int getLayoutId() {
        // Inflated by BaseFragment; initViews looks up the WebView and error layouts by id in this
        // layout, so those ids must exist there.
        return R.layout.fragment_engineer_web_learn;
    }
}
