/*
 * Hosts a web learning page in a WebView and acts as the native side of the page's JavaScript
 * bridge. It handles navigation, dialing, map and share requests coming from the page. It also
 * uploads photos the page asks for. For an upload, a JS call opens the gallery or camera, and
 * onActivityResult fills the shared static mSelectPath list. The upload steps then post message
 * codes to handler, which handMsg switches on. Each image in turn fetches temporary credentials,
 * builds an OSS client in initAliYun and uploads on a background thread. Its outcome message makes
 * uploadNextPic advance nowNeedUploadPicPosition. After the last image, the collected URLs go back
 * to the page's JS callback.
 */
package com.cytatec.youfu.amyframe.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the bridge target for JsAction and as the error listener for MyWebViewClient. The
 * lint suppression covers the listener constructor: a fragment restored by the framework goes
 * through the no-argument one, leaving jumpListener null.
 */
@SuppressLint("ValidFragment")
public class FragmentEngineerLearn extends BaseFragment implements JsActionInterface, WebViewClientInterface {

    /**
     * View references bound from root in initViews; loadWeb and the error callbacks toggle their
     * visibility so only one of page, error layout or login prompt is shown.
     */
    RelativeLayout web_top_search;//搜索
    RelativeLayout web_top_refresh;//刷新
    RelativeLayout web_top_home;//首页
    RelativeLayout baoxiao_webview_rela;
    RelativeLayout baoxiao_web_loading;
    TextView baoxiao_web_text;

    WebView webView;
    RelativeLayout webview_without_login; //未登录状态的布局容器
    TextView weberror_without_login;

    LinearLayout weberror_lay; // 网页出现错误的布局容器
    TextView weberror_btn;

    /*************** js交互 ***********/
    public static final String COMMAND = "COMMAND";

    private static String Tag = "FragmentEngineerLearn";

    /*------------------start图片上传-------------------------*/
    String jsGetImgMethod;// JS方法上传图片
    /**
     * Camera output URI prepared before the picker opens; kept so the permission callback can
     * reopen the multi-picker with the same target.
     */
    Uri photoUri;
    /**
     * The static upload settings below are overwritten by initAliYun from each credential
     * response, so after the first upload they hold server values, shared by every instance.
     */
    private static String accessKeyId = ""; // 新增OSSAccess Key的方式
    private static String accessKeySecret = "";
    private static String securityToken = "";
    /**
     * Read by the UPLOAD_PIC_SUCCESS branch to rebuild the public URL, together with endpoint.
     */
    private static String testBucket = "examplebucket";
    private static String uploadFilePath = "";
    private static String uploadObject = "sampleObject";

    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";

    /**
     * Replaced with a fresh client for every image, because each image gets its own temporary
     * token.
     */
    private OSS oss;

    /**
     * Target name passed to FileUtil.compressImg for a single gallery pick.
     */
    private static String baoxiaoPicName = "weixiuImg.png";
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
    /**
     * 获取到返回的list地址
     */
    private static ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Latest credential response; its file path is both the object key prefix and the basis of the
     * result URL, so it must not change between upload and success handling.
     */
    UploadZP mUploadZP; // 上传的参数

    /**
     * Message codes posted to handler by the upload steps and dispatched in handMsg.
     */
    public static final int HTTP_ERROR = 101;
    public static final int GET_ALIPermissions = 102; // 获取临时权限凭证 上传图片
    public static final int GET_ALIPermissionsSUCCESS = 103; // 获取临时权限

    /*------------------end-------------------------*/
    String responsemsg = "";
    /**
     * Handle of the most recent OSS upload started by asyncPutObjectFromLocalFile.
     */
    OSSAsyncTask task = null;

    /*------------------多张图片上传开始-------------------------*/
    public static final int UPLOAD_PIC_ERROR = 104;
    public static final int NETWORK_ERROR = 105;
    public static final int UPLOAD_PIC_SUCCESS = 106;
    public static final int UPLOAD_PIC_FAILD = 107;

    /**
     * Index into mSelectPath of the image being uploaded; reset to 0 only when uploadNextPic sees
     * the batch finished.
     */
    int nowNeedUploadPicPosition = 0;
    /**
     * Maps each uploaded file's last path segment to its public URL; cleared at the start of each
     * batch, and two files with the same name keep only the later URL.
     */
    private static HashMap<String, String> successAliUrlMap = new HashMap<>();
    /**
     * Requested image count, saved so the camera-permission callback can resume a multi-pick.
     */
    int multiImgNum = 0;
    /**
     * Tells the permission callback whether to reopen the single-photo dialog or the multi-picker.
     */
    private boolean singlePicRequest = false;
    /**
     * Set before leaving for the gallery or camera so onResume does not reload the page and lose
     * its state; cleared when the result is cancelled or when the upload starts.
     */
    private boolean jumpView = false;//跳转图库拍照，刷新不加载
    Handler handlerBar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Runs each upload step on the handler's thread. Every outcome code, failures included, calls
     * uploadNextPic, so one bad image does not stop the rest of the batch. Failures only add a
     * toast.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case UPLOAD_PIC_ERROR:
                uploadNextPic();
                toast("获取权限失败");
                break;
            case UPLOAD_PIC_FAILD: // 上传失败
                uploadNextPic();
                toast("图片上传失败");
                break;
            case UPLOAD_PIC_SUCCESS: // 上传成功
                String aliUrl = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".png";
                String filePath = mUploadZP.getFilePath();
                // Keeps the text after the last slash; with no slash lastIndexOf gives -1, so the
                // whole path becomes the key.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                successAliUrlMap.put(fileName, aliUrl);
                uploadNextPic();
                break;
            case NETWORK_ERROR: // 网络异常
                uploadNextPic();
                toast("网络异常");
                break;
            case HTTP_ERROR:
                uploadNextPic();
                toast(responsemsg);
                break;
            case GET_ALIPermissions: // 开始上传图片
                // Clearing jumpView here lets the next onResume reload again. Results are reset
                // per batch, and nothing starts when the list is empty.
                jumpView = false;
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    successAliUrlMap.clear();
                    showProgressMultiDialog("图片上传中...", true);
                    getAliPermissions();
                }
                break;
            case GET_ALIPermissionsSUCCESS: // 获取临时权限凭证成功
                // Credentials are in mUploadZP now; build the client and upload the current image.
                initAliYun();
                break;
        }
    }

    HomeJumpTagInterf jumpListener;

    /**
     * No-argument form used when the fragment is recreated; webJsBack and jumpPersonal then do
     * nothing because jumpListener is null.
     */
    public FragmentEngineerLearn() {
    }

    public FragmentEngineerLearn(HomeJumpTagInterf jumpListener) {
        this.jumpListener = jumpListener;
    }

    /**
     * Called once per finished image. For three paths: after image 0 the index becomes 1, which is
     * below 3, so credentials are fetched for image 1, and likewise for image 2. After image 2 the
     * index equals 3, so the index resets, the list clears and the dialog closes. The URLs go to
     * JS only if at least one image succeeded; if all failed, the dialog closes and JS is not
     * called.
     */
    public void uploadNextPic() {
        if (mSelectPath != null && mSelectPath.size() > 0) {
            nowNeedUploadPicPosition++;
            if (mSelectPath.size() > nowNeedUploadPicPosition && nowNeedUploadPicPosition > 0) {
                getAliPermissions();
            } else {
                if (mSelectPath.size() == nowNeedUploadPicPosition) { // 上传完毕
                    nowNeedUploadPicPosition = 0;
                    mSelectPath.clear();
                    closeProgressDialog();
                    if (successAliUrlMap.size() > 0) {
                        toast("上传成功" + successAliUrlMap.size() + "张图片 11");
                        // Sends the file-name-to-URL map to the JS function name stored by
                        // updataSinglePic or updataMultiPic.
                        JsAction.sendMultiPicMethod(successAliUrlMap, jsGetImgMethod, webView);
                    }
                }
            }
        }

    }

    /**
     * Reloads the page on every return to the fragment, except when coming back from the picker or
     * camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!jumpView) {
            loadWeb();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_engineer_web_learn;
    }

    /**
     * Binds views from root; the login prompt button opens the login screen.
     */
    @Override
    protected void initViews() {
        webView = root.findViewById(R.id.fragment_engineer_web);
        weberror_btn = root.findViewById(R.id.weberror_btn);
        weberror_lay = root.findViewById(R.id.weberror_lay);

        webview_without_login = root.findViewById(R.id.webview_without_login);
        web_top_search = root.findViewById(R.id.web_top_search);
        web_top_refresh = root.findViewById(R.id.web_top_refresh);
        web_top_home = root.findViewById(R.id.web_top_home);
        baoxiao_webview_rela = root.findViewById(R.id.baoxiao_webview_rela);
        baoxiao_web_loading = root.findViewById(R.id.baoxiao_web_loading);
        baoxiao_web_text = root.findViewById(R.id.baoxiao_web_text);
        weberror_without_login = root.findViewById(R.id.weberror_without_login);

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
        // The retry button on the error layout repeats the full load, resetting visibility.
        weberror_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWeb();
            }
        });
    }


    /**
     * JavaScript and DOM storage are required by the page's bridge calls. Cache mode plus
     * clearCache and clearHistory make each load fetch a fresh page, with no back history from a
     * previous session. The bridge is exposed to page scripts under "MyJSInterface", and
     * MyWebViewClient reports load failures back through this fragment's error callbacks.
     */
    @Override
    protected void initData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 启动JS功能
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);//按住缩放
        settings.setDatabaseEnabled(true); // 启用 数据库

        settings.setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(settings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.clearHistory();

        webView.addJavascriptInterface(new JsAction(this, getActivity()), "MyJSInterface");
        // MyWebViewClient 处理网页错误信息展现
        webView.setWebViewClient(new MyWebViewClient(getActivity(), this));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            //覆写 alert，js弹框。 confirm后会继续执行
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Confirming before delegating tells WebView the alert is done, so the page's
                // script carries on.
                result.confirm(); // 需要执行，否则弹出框只能弹一次
                return super.onJsAlert(view, url, message, result);
            }

            // 直接确认 confirm 弹框
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Answers every confirm as accepted without showing a dialog; returning true marks
                // it handled.
                result.confirm(); // 需要执行，否则弹出框只能弹一次
                return true;
            }

            // 直接确认 prompt 弹框
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts are accepted with no value entered and no dialog shown.
                result.confirm();// 需要执行，否则弹出框只能弹一次
                return true;
            }
        });
    }

    /**
     * 加载业财学习页面
     */
    public void loadWeb() {
        // Logged in: the user id is appended to the base URL. Logged out: "?userId=" is removed
        // from the base, so no empty parameter is sent; if the base lacks that text, replace
        // leaves it as is.
        final String url;
        if (App.islogined()) { // 已经登录
            url = NetInterface.LEARNING_URL + App.getUserId_2();
        } else {
            url = NetInterface.LEARNING_URL.replace("?userId=", "");
        }
        // Hide the error, loading and login layouts before showing the WebView, in case a previous
        // load switched to one of them.
        weberror_lay.setVisibility(View.GONE);
        baoxiao_web_loading.setVisibility(View.GONE);
        webview_without_login.setVisibility(View.GONE);

        webView.setVisibility(View.VISIBLE);
        Log.d("finalUrl", "finalUrl " + url);
        // Queues the load on the WebView's own message queue rather than loading inline.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Called by MyWebViewClient on a load error; swaps the WebView for the error layout, whose
     * button calls loadWeb.
     */
    @Override
    public void onErrorChangeView() {
        weberror_lay.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        baoxiao_web_loading.setVisibility(View.GONE);
    }

    @Override
    public void onSslErrorChangeView() {
    }

    /**
     * HTTP errors get the same error layout as general load errors.
     */
    @Override
    public void onHttpErrorChangeView() {
        weberror_lay.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        baoxiao_web_loading.setVisibility(View.GONE);
    }

    /**
     * The first argument becomes the first path segment and the second the second: "A1" and "B2"
     * give ALL_URL + "/order/orderDetail/engineer/A1/B2.htm".
     */
    public void loadOrderMsgUrl(String customerNum, String price) {
        String id = customerNum;
        String orderNum = price;
        String url = NetInterface.ALL_URL + "/order/orderDetail/engineer/" + id + "/" + orderNum + ".htm";
        webView.loadUrl("" + url);
    }

    /**
     * Loads the given URL as is; concatenation with "" turns a null into the text "null".
     */
    public void loadOrderMsgUrl(String url) {
        webView.loadUrl("" + url);
    }

    public void toRefreshData() {

    }

    /**
     * The url argument is ignored; the learning page is rebuilt from login state.
     */
    public void toRefreshDataUrl(String url) {
        loadWeb(); // 重新加载页面
    }

    @Override
    public void automaticLogon() {
    }

    /**
     * 返回上个页面
     *
     * @return 是否已返回上一页
     */
    public boolean onWebKeyDown() {
        // Consumes the back key while WebView history exists; false lets the caller handle back
        // itself.
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void login() {
    }

    @Override
    public void getScanCode() {
    }

    @Override
    public void jumpPoolOrderDetail(String groupid) {

    }

    /**
     * The page's back request switches the host to tag 0 through the listener.
     */
    @Override
    public void webJsBack() {
        if (jumpListener != null) {
            jumpListener.toJumpTag(0);
        }
    }

    /**
     * Stores the JS callback name for uploadNextPic. Request code 2001 must match the permission
     * callback, and 2012 the camera branch of onActivityResult. If permission is missing,
     * singlePicRequest makes the permission callback reopen this dialog.
     */
    @Override
    public void updataSinglePic(String jsGetImgMethod) {
        jumpView = true;
        singlePicRequest = true;
        this.jsGetImgMethod = jsGetImgMethod;
        if (FileUtil.checkPermission(getActivity(), 2001)) {
            photoUri = FileUtil.getPicUriPath(getActivity());
            FileUtil.showPicDialog(getActivity(), photoUri, 2012);
        }
    }

    /**
     * Expects JSON such as {"num":"4"}; JSONObject.getInt converts the numeric string to 4, and a
     * parse failure leaves the count at 0. An empty or null callback name makes the call do
     * nothing and changes no state.
     */
    @Override
    public void updataMultiPic(String num, String jsGetImgMethod) {
        int multiNum = 0; // json 转换失败 多选图片数量重置为0
        //{"num":"4"}
        try {
            JSONObject jsonObject = new JSONObject(num);
            multiNum = jsonObject.getInt("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsGetImgMethod != null && !jsGetImgMethod.isEmpty()) {
            jumpView = true;
            multiImgNum = multiNum;
            singlePicRequest = false;
            this.jsGetImgMethod = jsGetImgMethod;
            // Prepared before the permission check so onRequestPermissionsResult can reuse it if
            // permission is granted later.
            photoUri = FileUtil.getPicUriPath(getActivity());
            if (FileUtil.checkPermission(getActivity(), 2001)) { // 有相机权限
                // The picker gets the shared path list and this class's simple name; its result
                // arrives as REQUEST_MULTI_IMGS.
                FileUtil.getMultiImgs(multiNum, mSelectPath, getActivity(), photoUri, FragmentEngineerLearn.class.getSimpleName());
            }
        }
    }

    @Override
    public void topBarAction(WebTitleBarObj webTitleBarObj) {
        Message message = new Message();
        message.obj = webTitleBarObj;
        handlerBar.sendMessage(message);
    }

    @Override
    public void jumpSignIn(String type) {
        // Coordinates cached in App; concatenation turns 30.5 into "30.5" for the JS map.
        double currentLat = App.getmCurrentLat();//纬度
        double currentLon = App.getmCurrentLon();//经度

        Map<String, String> map = new HashMap<>();
        map.put("latitude", currentLat + "");
        map.put("longitude", currentLon + "");
        // Reuses jsGetImgMethod as the callback name, so this overwrites the name a pending image
        // upload would report to.
        jsGetImgMethod = type;
        JsAction.sendWebMethod(map, jsGetImgMethod, webView);
    }

    @Override
    public void shareAction(String filePath) {

        // The argument is type and URL joined by a double quote: 'workOrderTemplate_"f.xls' gives
        // type "workOrderTemplate_" and url "f.xls". Parts after the second are ignored.
        String[] split = filePath.split("\""); // 转义 \ 输出 "
        String type = "";
        String url = "";
        if (split.length > 1) {
            type = split[0];
            url = split[1];
        } else { // 暂不添加对非法数据的处理
            return;
        }

        String shareText = "下载清单";
        // Only the work-order template type changes the share label; every other type keeps the
        // default.
        if (type != null && type.equals("workOrderTemplate_")) { // 工单模板
            shareText = "打印工单模板";
        }
        try {
            if (url != null && !url.equals("")) {
                // Exceptions from sharing, the resource lookup or the BaseActivity cast are caught
                // and only printed.
                ShareUtil.shareFile(getActivity(), shareText, getActivity().getResources().getString(R.string.app_name), "null", url, "1");
            } else {
                ((BaseActivity) getActivity()).toast("获取不到文件信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jumpOrderMap(boolean isJump, String status, String acceptRange) {
        // When the page reports data it can map, status and range are passed to OrderMapActivity
        // as "trackType" and "acceptRange".
        if (isJump) { // true 可以跳转
            Intent intent = new Intent(getActivity(), OrderMapActivity.class);
            intent.putExtra("trackType", status);
            intent.putExtra("acceptRange", acceptRange);
            startActivity(intent);
        } else {
            toast("数据异常");
        }
    }

    @Override
    public void jumpMapPath(boolean isJump, String mShopLat, String mShopLon) {
        if (!isJump) {
            toast("数据异常");
            return;
        }
        // Parsed before the dialog opens; the listeners convert these BD-09 values to GCJ-02 at
        // click time, before handing them to either map app.
        Double mLan = Double.parseDouble(mShopLat);
        Double mLon = Double.parseDouble(mShopLon);

        View.OnClickListener dialogBaidu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option first checks that its map app package is installed, otherwise it
                // asks the user to install it.
                if (MapUtil.checkMapAppsIsExist(getActivity(), "com.baidu.BaiduMap")) {
                    LatLng destionation = GoToMap.BD09ToGCJ02(new LatLng(Double.valueOf(mLan),
                            Double.valueOf(mLon)));
                    MapUtil.openBaidu(getActivity(), destionation.latitude, destionation.longitude);
                } else {
                    toast("请先下载百度地图");
                }
            }
        };
        View.OnClickListener dialogGaoDe = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MapUtil.checkMapAppsIsExist(getActivity(), "com.autonavi.minimap")) { // 判断高德是否安装
                    LatLng destionation = GoToMap.BD09ToGCJ02(new LatLng(Double.valueOf(mLan),
                            Double.valueOf(mLon)));
                    MapUtil.openGaoDe(getActivity(), destionation.latitude, destionation.longitude);
                } else {
                    toast("请先下载高德地图");
                }
            }
        };
        // One dialog offers both map apps; nothing opens until the user picks one.
        Utils.showMapDialog(getActivity(), dialogBaidu, dialogGaoDe);
    }

    @Override
    public void jumpPersonal() {
        // The page's personal-center request switches the host to tag 3.
        if (jumpListener != null) {
            jumpListener.toJumpTag(3);
        }
    }

    @Override
    public void callPhone(String callPhoneStr) {
        // An empty number stops here, before any permission request.
        if (TextUtils.isEmpty(callPhoneStr)) {
            Toast.makeText(getActivity(), "电话号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        PermissionUtil permissionUtil = new PermissionUtil(getActivity());
        // Only after CALL_PHONE is granted does ACTION_DIAL open the dialer with the number filled
        // in; the user still places the call. A denial and a rationale request show the same
        // toast.
        permissionUtil.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhoneStr));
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
        // Delegates app shutdown to AppManager with the current activity.
        AppManager.getInstance().exitApp(getActivity());
    }

    @Override
    public void logout() {
        // The dialog cannot be cancelled by an outside tap or the back key; its submit button
        // clears login data through Utils.loginOutClearData.
        AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        View viewLogout = View.inflate(getActivity(), R.layout.dialog_logout, null);
        TextView logoutSubmit = viewLogout.findViewById(R.id.dialog_logout_submit);
        logoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.loginOutClearData((BaseActivity) getActivity());
            }
        });
        builder.setView(viewLogout);
//        不让用户点击框框外或返回键的时候返回
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void connectSever() {

    }

    @Override
    public void aliPayer(String payment, String zhifuType) {
    }

    @Override
    public void toPay(String payParams) {
    }

    /*------------------上传图片 需要申请权限start-------------------------*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 2001 is the one passed to FileUtil.checkPermission by both photo requests;
        // singlePicRequest picks which flow to resume once the camera permission is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意使用CAMERA
                    if (singlePicRequest) {
                        photoUri = FileUtil.getPicUriPath(getActivity());
                        FileUtil.showPicDialog(getActivity(), photoUri, 2012);
                    } else {
                        FileUtil.getMultiImgs(multiImgNum, mSelectPath, getActivity(), photoUri, FragmentEngineerLearn.class.getSimpleName());
                    }
                } else {
                    // 用户不同意，向用户展示该权限作用
                    Toast.makeText(getActivity(), "相机权限禁用了，请先开启相机权", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled picker or camera, clears jumpView so the next
        // onResume reloads the page.
        if (resultCode == Activity.RESULT_OK) { // 结果码 返回是-1
            switch (requestCode) {
                // The single gallery pick is compressed to baoxiaoPicName first. A new one-item
                // list replaces the shared one, and the delayed GET_ALIPermissions starts the
                // upload.
                case FileUtil.REQUEST_PICK_PIC: {// 选单张照片方法回调
                    Uri uri = data.getData();
                    if (uri != null && !uri.equals("")) {
                        String filePath = FileUtil.compressImg(getActivity(), uri, baoxiaoPicName);
                        if (filePath != null && !filePath.isEmpty()) {
                            mSelectPath = new ArrayList<>();
                            mSelectPath.add(filePath);
                            handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                        } else {
                            toast("获取资源失败");
                        }

                    } else {
                        toast("获取资源失败");
                    }
                }
                break;
                // The multi-picker returns its chosen paths under "select_result"; this replaces
                // the shared list, and the upload starts only if it is non-empty.
                case FileUtil.REQUEST_MULTI_IMGS: {// 多张 数据回调 相册方法回调
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() > 0)
                        handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                }
                break;
            // The camera path depends on the Android version: from Android Q the content URI
            // FileUtil saved is resolved to a file path, otherwise the file path FileUtil stored
            // when launching the camera is used directly.
            case 2012: { // 调系统相机，再获取照片
                Log.d("onActivityResult", "onActivityResult photoUri:000 " +FileUtil.isAndroidQ+ " ： " + FileUtil.mCameraUri+ " : "+FileUtil.mCameraImagePath);
                if (FileUtil.isAndroidQ) {
                    String loaclPath = FileUtil.getPath(getActivity(), FileUtil.mCameraUri);
                    Log.d("onActivityResult", "onActivityResult photoUri:loaclPath " + loaclPath);
                    if (!TextUtils.isEmpty(loaclPath)) {
                        mSelectPath = new ArrayList<>();
                        mSelectPath.add(loaclPath);
                        handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                    } else {
                        toast("获取资源失败 "+FileUtil.mCameraUri+ " : "+FileUtil.mCameraImagePath);
                    }
                } else {
                    if (!TextUtils.isEmpty(FileUtil.mCameraImagePath)) {
                        mSelectPath = new ArrayList<>();
                        mSelectPath.add(FileUtil.mCameraImagePath);
                        handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                    } else {
                        toast("获取资源失败");
                    }
                }
            }
            break;
        }
        } else {
            jumpView = false;
        }
    }

    /**
     * 获取临时权限凭证 上传图片
     */
    private void getAliPermissions() {
        String userKey = App.getUserKey();
        PersonalNet.api_UploadParams(getActivity(), userKey, "5", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(NETWORK_ERROR, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept in a local for both the
                // code and the parse.
                String body = response.body().string();

                // 返回内容含临时凭证，只记录结果码
                LogUtils.i("获取阿里云权限返回结果:" + JsonParserFirst.getRetCode(body));

                int retCode = JsonParserFirst.getRetCode(body);
                // Code 0 parses "bizResponse" into mUploadZP; any other code stores the server
                // message in responsemsg, which the HTTP_ERROR toast shows.
                if (retCode == 0) {
                    mUploadZP = UploadZP.objectFromData(body, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(GET_ALIPermissionsSUCCESS, 100); // 获取权限成功
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(body);
                    handler.sendEmptyMessageDelayed(HTTP_ERROR, 100); // 获取权限失败
                }
            }
        });
    }

    /**
     * 用临时凭证初始化OSSClient，并开始上传当前图片
     */
    public void initAliYun() {
        if (mUploadZP != null) {
            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();
            uploadObject = mUploadZP.getFilePath() + ".png";

            if (!accessKeyId.equals("") || !accessKeySecret.equals("")) { // 权限不为空
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                conf.setSocketTimeout(15 * 1000); // socket超时15秒
                conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                OSSLog.enableLog();
                // oss为全局变量，endpoint是一个OSS区域地址。
                oss = new OSSClient(getActivity(), endpoint, credentialProvider, conf);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectPath != null) { // 开始循环上传
                            // Uploads the image at the current index; only uploadNextPic advances
                            // it, after the previous image's outcome, so only one image is in
                            // flight at a time.
                            asyncPutObjectFromLocalFile(mSelectPath.get(nowNeedUploadPicPosition));
                        }
                    }
                }).start();
            } else {
                LogUtils.i("获取不到权限");
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_ERROR, 100);
            }
        }
    }



    /**
     * 异步上传 通过文件名, 图片处理上传
     *
     * @param fileName
     */
    public void asyncPutObjectFromLocalFile(String fileName) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, fileName);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // Both callbacks run off the main thread and only post a code with a 100 ms delay; a
        // failure still counts as finished for this image, so the batch moves on.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_SUCCESS, 100);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_FAILD, 100);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();

                }
                // Service errors log the code, request id, host id and raw message for diagnosis.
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

}
