/*
 * Shows a logged-in order web page in a WebView and acts as the native side of its JavaScript
 * bridge. JsAction calls the JsActionInterface methods here, and MyWebViewClient reports load
 * failures through the WebViewClientInterface methods. A picture upload runs as a chain of handler
 * messages: a camera, gallery or crop result fills mSelectPath and posts GET_ALIPermissions. That
 * message fetches temporary upload credentials, builds an OSS client and uploads the picture at
 * nowNeedUploadPicPosition, and uploadNextPic repeats this until the list is done, then hands the
 * collected URLs to the page's JavaScript callback. The static jumpView flag is set while the user
 * is away picking or shooting a picture, so resume and refresh calls leave the page alone during
 * that time.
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
import android.widget.ImageButton;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After the no-argument constructor, jumpListener is null; webJsBack and jumpPersonal check for
 * null and then do nothing.
 */
@SuppressLint("ValidFragment")
public class FragmentEngineerWeb extends BaseFragment implements JsActionInterface, WebViewClientInterface {

    /**
     * Log tag used by callPhone.
     */
    private static String Tag = "FragmentEngineerWeb";

    public FragmentEngineerWeb() {
    }

    /**
     * Keeps the host callback that webJsBack calls with tag 0 and jumpPersonal calls with tag 3.
     */
    public FragmentEngineerWeb(HomeJumpTagInterf tag) {
        this.jumpListener = tag;
    }

    /**
     * Stores the given track type, then reloads the default page through loadWeb(null).
     */
    public void homeJumpingFrom(String trackTypes) {
        this.trackType = trackTypes;
        loadWeb(null);
    }

    WebView webView;
    LinearLayout weberror_lay;
    RelativeLayout baoxiao_webview_rela;
    RelativeLayout webview_without_login;
    RelativeLayout baoxiao_web_loading;
    TextView baoxiao_web_text;
    TextView weberror_btn;
    TextView weberror_without_login;
    /**
     * Pending page to show on the next resume. onResume fills it from App.engineerStr, and
     * loadOrderMsgUrl(String) fills it too. It is emptied after loadWeb posts a load.
     */
    String jumpUrl;

    /**
     * Name of the page's JavaScript function that receives results. It is set by the picture
     * requests and by jumpSignIn.
     */
    String jsGetImgMethod;

    RelativeLayout web_top_search;
    RelativeLayout web_top_refresh;
    RelativeLayout web_top_home;
    LinearLayout web_top_Layout;
    ImageButton web_top_back;
    TextView web_top_title;


    String responsemsg = "";

    /**
     * Target URI for a camera shot, made by FileUtil.getPicUriPath and passed to the picker
     * dialog.
     */
    Uri photoUri;

    /**
     * Request code for a scan result; onActivityResult takes no action for it.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 0;// 扫一扫
    //------------------上传图片------------------
    public static final int GET_ALIPermissions = 102;
    /**
     * What-codes handled in handMsg. Each network or OSS callback posts one of them with a 100 ms
     * delay instead of touching the UI itself.
     */
    public static final int GET_ALIPermissionsSUCCESS = 103;
    public static final int UPLOAD_PIC_ERROR = 104;
    public static final int NETWORK_ERROR = 105;
    public static final int UPLOAD_PIC_SUCCESS = 106;
    public static final int UPLOAD_PIC_FAILD = 107;

    /**
     * Upload credentials and target, shared statically by all instances. initAliYun overwrites
     * them from each server response before an upload.
     */
    private static String accessKeyId = "";
    private static String accessKeySecret = "";
    private static String securityToken = "";
    private static String uploadObject = "sampleObject";
    private static String uploadFilePath = "";
    private static String baoxiaoPicName = "weixiuImg.png";//报销
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
    /**
     * Defaults for the bucket host. initAliYun replaces them, and the success URL in handMsg is
     * built from whichever values were set last.
     */
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";
    private static String testBucket = "testyoufu";
    /**
     * Local file paths queued for upload. onActivityResult replaces the list, and uploadNextPic
     * clears it after the last file.
     */
    private static ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * Upload results, keyed by the last path segment of the server file path with the public URL
     * as value. Two uploads with the same segment keep only the later URL.
     */
    private static HashMap<String, String> successAliUrlMap = new HashMap<>();

    /**
     * True from the moment a picture request leaves for the camera or gallery until the upload
     * starts or the result is cancelled. While true, onResume, loadWeb and the refresh methods do
     * not reload the page, so the page that asked for the picture is still there to receive it.
     */
    private static boolean jumpView = false;//跳转图库拍照，刷新不加载

    UploadZP mUploadZP;
    private OSS oss;
    OSSAsyncTask task = null;
    /**
     * Index into mSelectPath of the picture being uploaded. It starts at 0 and is reset to 0 after
     * the last picture.
     */
    int nowNeedUploadPicPosition = 0;
    /**
     * Picture limit from the last multi-picture request, kept so the gallery can be reopened after
     * permission code 2001 is granted.
     */
    int multiImgNum = 0;
    /**
     * Tells onRequestPermissionsResult whether to reopen the single-picture dialog or the
     * multi-picture gallery.
     */
    boolean singlePicRequest = false;

    String trackType = "";//跳轉標記

    boolean isJump = false;//是否为跳转过

    HomeJumpTagInterf jumpListener;

    /**
     * 处理事务
     */
    @Override
    public void handMsg(Message msg) {
        // Drives the upload chain. GET_ALIPermissions starts a batch, GET_ALIPermissionsSUCCESS
        // builds the client and uploads one file, and every outcome after that calls
        // uploadNextPic.
        switch (msg.what) {
            case GET_ALIPermissions:
                // The upload has begun, so later resumes and refreshes may reload the page again.
                jumpView = false;
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    // A new batch starts with an empty result map. The progress dialog stays open
                    // until uploadNextPic reaches the end of the list.
                    successAliUrlMap.clear();
                    showProgressMultiDialog("图片上传中...", true);
                    getAliPermissions();
                }
                break;
            case GET_ALIPermissionsSUCCESS:
                initAliYun();
                break;
            // A failure skips to the next picture instead of stopping the batch. For example, if 2
            // of 3 pictures succeed, the page receives 2 URLs and the toast reports 2.
            case UPLOAD_PIC_ERROR:
                uploadNextPic();
                toast("获取权限失败");
                break;
            case NETWORK_ERROR:

                uploadNextPic();
                toast("网络异常");

                break;

            case UPLOAD_PIC_SUCCESS:

                String url = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".png";
                String fullFileName = mUploadZP.getFilePath();
                // When the path has no slash, lastIndexOf gives -1 and the whole path becomes the
                // key.
                String relFileName = fullFileName.substring(fullFileName.lastIndexOf("/") + 1);
                successAliUrlMap.put(relFileName, url);

                uploadNextPic();

                break;
            case UPLOAD_PIC_FAILD:
                uploadNextPic();
                toast("获取权限失败");
                break;
            default:
                break;
        }
    }

    /**
     * Advances to the next queued picture. With 3 paths, the index goes from 0 to 1 and then to 2,
     * fetching new credentials each time. At 3 the batch ends: the index and list are reset, the
     * dialog closes, and, if anything succeeded, the URLs go to jsGetImgMethod.
     */
    public void uploadNextPic() {

        if (mSelectPath != null && mSelectPath.size() > 0) {

            ++nowNeedUploadPicPosition;
            // The second test always holds after the increment. The first test decides whether
            // pictures remain.
            if (mSelectPath.size() > nowNeedUploadPicPosition && nowNeedUploadPicPosition > 0) {
                //继续上传
                getAliPermissions();

            } else if (mSelectPath.size() == nowNeedUploadPicPosition) {
                //全部上传完成
                nowNeedUploadPicPosition = 0;
                mSelectPath.clear();

                closeProgressDialog();
                if (successAliUrlMap.size() > 0) {
                    closeProgressDialog();
                    toast("上传成功" + successAliUrlMap.size() + "张图片");

                    // Only successful uploads are sent. An all-failed batch closes the dialog and
                    // sends nothing.
                    JsAction.sendMultiPicMethod(successAliUrlMap, jsGetImgMethod, webView);
                }

            }
        }

    }

    /**
     * A pending jump (App.engineerStr with App.isJump) takes priority over the default page. The
     * jumpView test keeps the page intact on return from the camera or gallery.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(App.engineerStr) && App.isJump) {
            jumpUrl = App.engineerStr;
        }

        if (App.islogined() && !jumpView) {
            loadWeb(jumpUrl);
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_engineer_web;
    }

    /**
     * root is the inflated layout from BaseFragment. The not-logged-in overlay gets a button that
     * opens the login screen.
     */
    @Override
    protected void initViews() {

        webView = (WebView) root.findViewById(R.id.fragment_engineer_web);
        weberror_btn = (TextView) root.findViewById(R.id.weberror_btn);
        weberror_lay = (LinearLayout) root.findViewById(R.id.weberror_lay);
        webview_without_login = (RelativeLayout) root.findViewById(R.id.webview_without_login);
        web_top_Layout = root.findViewById(R.id.web_top_Layout);
        web_top_back = root.findViewById(R.id.web_top_back);
        web_top_title = root.findViewById(R.id.web_top_title);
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

        // The error layout's retry button reloads the default page.
        weberror_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWeb(null);
            }
        });
    }

    /**
     * Sets up the WebView with JavaScript, DOM storage and database storage, and no HTTP cache.
     * Cache and back history are cleared each time this runs.
     */
    @Override
    protected void initData() {

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setDatabaseEnabled(true);
        ws.setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);

        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);//清空Webview缓存
        webView.clearHistory();//清除历史纪录

        // The page reaches native code through the name MyJSInterface. JsAction gets this fragment
        // as its JsActionInterface, so the bridge methods below are called from there.
        webView.addJavascriptInterface(new JsAction(this, getActivity()), "MyJSInterface");

        //加载资源
        loadWeb(null);

        // MyWebViewClient reports SSL, load and HTTP errors back through the on...ChangeView
        // methods.
        webView.setWebViewClient(new MyWebViewClient(getActivity(), this));

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            // The alert is confirmed at once, so the script continues. The return value comes from
            // the default handler.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();

                return super.onJsAlert(view, url, message, result);
            }

            // Confirm and prompt dialogs are never shown. Each is answered as accepted, and
            // returning true tells the WebView it was handled.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {

                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {

                result.confirm();
                return true;
            }
        });
    }

    /**
     * When the user is logged in and no picture request is pending, shows the WebView and loads
     * the given URL. A null or empty url means the order-center page with the user key, current
     * coordinates and trackType. Otherwise it shows the login overlay.
     */
    public void loadWeb(String url) {
        if (App.islogined() && !jumpView) {
            weberror_lay.setVisibility(View.GONE);
            baoxiao_web_loading.setVisibility(View.GONE);
            webview_without_login.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // The default URL always carries the track type "9", whatever was stored before.
            trackType = "9";

            String newUrl = "";
            if (TextUtils.isEmpty(url)) {
                newUrl = NetInterface.ALL_URL + "/order/personalOrderCenter.htm?userKey=" + App.getUserKey() + "&latitude=" + App.getmCurrentLat() + "&longitude=" + App.getmCurrentLon() + "&trackType=" + trackType;
            } else {
                newUrl = url;
            }
            // App.isCheck skips exactly one load and clears itself.
            if (App.isCheck) {
                App.isCheck = false;
            } else {
                final String finalUrl = newUrl;
                // Posting defers the load to the view's queue. After the load starts, the pending
                // jump state is cleared, so the next resume falls back to the default page.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(finalUrl);

                        jumpUrl = "";
                        App.engineerStr = "";
                        App.isJump = false;
                    }
                });
            }

        } else {
            // The login overlay replaces both the page and the error layout.
            webView.setVisibility(View.GONE);
            weberror_lay.setVisibility(View.GONE);
            baoxiao_web_loading.setVisibility(View.GONE);
            webview_without_login.setVisibility(View.VISIBLE);
        }
    }

//    方法用于加载工单详情页
    public void loadOrderMsgUrl(String orderNum, String engineerNum) {

        // For example, order A1 and engineer E2 give ALL_URL +
        // "/order/orderDetail/engineer/A1/E2.htm". This load skips the login and jumpView checks
        // and does not set jumpUrl.
        String noticeUrl = NetInterface.ALL_URL + "/order/orderDetail/engineer/" + orderNum + "/" + engineerNum + ".htm" ;
        webView.loadUrl("" + noticeUrl);
    }

    /**
     * Loads at once and remembers the address, so the next onResume reloads this page rather than
     * the default. It is ignored while a picture request is pending.
     */
    public void loadOrderMsgUrl(String urlAddr) {
        if (jumpView) {

        } else {
            webView.loadUrl("" + urlAddr);
            jumpUrl = urlAddr;
        }

    }

    /**
     * Page-requested refresh of the default page; ignored while a picture request is pending.
     */
    public void toRefreshData() {
        if (jumpView) {

        } else {
            loadWeb(null);
        }

    }

    /**
     * Same as toRefreshData, but for a given URL; an empty url still means the default page.
     */
    public void toRefreshDataUrl(String url) {
        if (jumpView) {

        } else {
            loadWeb(url);
        }

    }

    /**
     * web返回
     */
    @Override
    public void webJsBack() {
        // Asks the host to switch to tab tag 0.
        if (jumpListener != null) {
            jumpListener.toJumpTag(0);
        }
    }

    /**
     * 单图片上传
     */
    @Override
    public void updataSinglePic(String changeBaomingImgId) {

        // jumpView is set before leaving for the camera, so the resume on return does not reload
        // the page. If the permission check fails, the dialog is opened later from
        // onRequestPermissionsResult under code 2001.
        jumpView = true;
        singlePicRequest = true;
        jsGetImgMethod = changeBaomingImgId;
        if (FileUtil.checkPermission(getActivity(), 2001)) {
            photoUri = FileUtil.getPicUriPath(getActivity());
            FileUtil.showPicDialog(getActivity(), photoUri, 2011);
        }

    }

    /**
     * 多图片上传
     */
    @Override
    public void updataMultiPic(String multiPic, String methodName) {

        // Reads the picture limit from the JSON field num. For example, {"num":3} allows 3
        // pictures, and malformed JSON leaves the limit at 0. Nothing happens when methodName is
        // null or empty.
        Log.d("webJsBack() ", "webJsBack() updataMultiPic " + multiPic + " : " + methodName);
        int num = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(multiPic);
            num = jsonObject.getInt("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != methodName && !methodName.isEmpty()) {
            jumpView = true;
            singlePicRequest = false;
            multiImgNum = num;
            jsGetImgMethod = methodName;
            // photoUri is made before the permission check so the retry in
            // onRequestPermissionsResult can reuse it.
            photoUri = FileUtil.getPicUriPath(getActivity());
            if (FileUtil.checkPermission(getActivity(), 2001)) {
                FileUtil.getMultiImgs(num, mSelectPath, getActivity(), photoUri, FragmentEngineerWeb.class.getSimpleName());
            }
        }


    }

    @Override
    public void topBarAction(WebTitleBarObj titleBarObj) {
        // Only logs the title bar request.
        Log.d("webJsBack() ", "webJsBack() topBarAction " + titleBarObj);
    }

    @Override
    public void jumpSignIn(String method) {

        // Sends the current position as strings, for example latitude 30.25 becomes "30.25", to
        // the page function named by method.
        double latitude = App.getmCurrentLat();
        double longitude = App.getmCurrentLon();

        Map map = new HashMap();
        map.put("latitude", "" + latitude);
        map.put("longitude", "" + longitude);

        jsGetImgMethod = method;

        JsAction.sendWebMethod(map, jsGetImgMethod, webView);

    }

    /**
     * SHARE
     */
    @Override
    public void shareAction(String jsContent) {

        // Splits on double quotes: workOrderTemplate_"dir/a.pdf" gives the type workOrderTemplate_
        // and the file dir/a.pdf. With fewer than two parts nothing happens. The first type gets
        // the print-template title; any other type gets the download-list title.
        Log.d("webJsBack() ", "webJsBack() shareAction " + jsContent);
        String[]  inputStrArr = jsContent.split("\"");//按"分割字符串 0：类型 1：pdf路径 其他值：无需管
        String workPdfUrl = "";
        String title = "";
        if(inputStrArr.length > 1) {
            title = inputStrArr[0];
            workPdfUrl = inputStrArr[1];
        }else{
            return;
        }

        if(title != null && title.equals("workOrderTemplate_")){
            title = "打印工单模板";
        }else{
            title = "下载清单";
        }

        try{
            if(workPdfUrl != null && !workPdfUrl.equals("")) {
                // The app name is the subject. The remaining arguments are passed to ShareUtil as
                // given.
                ShareUtil.shareFile(getActivity(), title, getActivity().getResources().getString(R.string.app_name),
                        "null",
                        workPdfUrl,
                        "1");
            }else{
                ((BaseActivity)getActivity()).toast("获取不到文件信息");
            }

        }catch (Exception e){
            // Any exception, including one from the activity cast in the else branch, is only
            // printed.
            e.printStackTrace();
        }

    }

    /**
     * 跳转至该工单在池子中的接单范围
     */
    @Override
    public void jumpOrderMap(boolean isNumber, String poolOrderId,String acceptRange) {

        Log.d("webJsBack() ", "webJsBack() jumpOrderMap " + poolOrderId);

        // isNumber comes from the page. The pool order id is passed to the map screen under the
        // extra key trackType, together with the accept range.
        if (isNumber) {
            Intent intent = new Intent(getActivity(), OrderMapActivity.class);
            intent.putExtra("trackType", poolOrderId);
            intent.putExtra("acceptRange", acceptRange);
            startActivity(intent);
        } else {
            toast("数据异常");
        }
    }

    /**
     * 跳转至该工单在地图中的具体路线
     */
    @Override
    public void jumpMapPath(boolean isNumber, String lat, String lon) {

        // Coordinates are parsed only when the page reports them as numeric.
        Log.d("webJsBack() ", "webJsBack() jumpMapPath " + lat + " : " + lon);
        if (!isNumber) {
            toast("数据异常");
            return;
        }
        final Double mLat = Double.parseDouble(lat);
        final Double mLon = Double.parseDouble(lon);

        // Each listener checks by package name that its map app is installed, converts the point
        // with GoToMap.BD09ToGCJ02 and opens that app. If the app is missing, it shows a toast
        // asking the user to install it.
        View.OnClickListener baiduListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isBaiduTrue = MapUtil.checkMapAppsIsExist(getActivity(), "com.baidu.BaiduMap");
                if (isBaiduTrue) {
                    LatLng bb2 = GoToMap.BD09ToGCJ02(new LatLng(Double.valueOf(mLat), Double.valueOf(mLon)));
                    MapUtil.openBaidu(getActivity(), bb2.latitude, bb2.longitude);
                } else {
                    toast("请先下载百度地图");
                }
            }
        };
        View.OnClickListener gaodeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isGaodeTrue = MapUtil.checkMapAppsIsExist(getActivity(), "com.autonavi.minimap");
                if (isGaodeTrue) {
                    LatLng gg = GoToMap.BD09ToGCJ02(new LatLng(Double.valueOf(mLat), Double.valueOf(mLon)));
                    MapUtil.openGaoDe(getActivity(), gg.latitude, gg.longitude);
                } else {
                    toast("请先下载高德地图");
                }
            }
        };

        // Lets the user choose one of the two map apps in a dialog.
        Utils.showMapDialog(getActivity(), baiduListener, gaodeListener);

    }

    /**
     * 登出
     */
    @Override
    public void logout() {

        Log.d("webJsBack() ", "webJsBack() logout ");

        // The dialog cannot be cancelled. Its submit button calls Utils.loginOutClearData, and
        // this method does not dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_logout, null);
        TextView submit = (TextView) view.findViewById(R.id.dialog_logout_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.loginOutClearData((BaseActivity) getActivity());
            }
        });

        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 我的跳转
     */
    @Override
    public void jumpPersonal() {
        // Asks the host to switch to tab tag 3.
        Log.d("webJsBack() ", "webJsBack() jumpPersonal ");
        if (jumpListener != null) {
            jumpListener.toJumpTag(3);
        }
    }

    /**
     * 调起支付
     */
    @Override
    public void toPay(String orderNum) {
        // Only logs; no payment is started here.
        Log.d("webJsBack() ", "webJsBack() toPay ");
    }

    /**
     * 拨打电话
     */
    @Override
    public void callPhone(final String callPhoneStr) {

        Log.d("webJsBack() ", "webJsBack() callPhone ");
        // With CALL_PHONE granted, opens the dialer with the number filled in; ACTION_DIAL does
        // not place the call itself. A denial and a rationale request show the same toast, and an
        // empty number shows its own toast.
        Log.d(Tag, "FragmentEngineerWeb callPhoneStr : " + callPhoneStr);
        if (!TextUtils.isEmpty(callPhoneStr)) {

            PermissionUtil permissionUtil = new PermissionUtil(getActivity());
            permissionUtil.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    //授权成功之后，调起系统拨号界面
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + callPhoneStr));
                    startActivity(dialIntent);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    Toast.makeText(getActivity(), "权限取消，无法拨打电话", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermissions) {
                    Toast.makeText(getActivity(), "权限取消，无法拨打电话", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(getActivity(), "电话号码为空", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * 退出程序
     */
    @Override
    public void exitApp() {
        // Hands app shutdown to AppManager.
        Log.d("webJsBack() ", "webJsBack() exitApp ");

        AppManager.getInstance().exitApp(getActivity());

    }

    /**
     * 池子跳转
     */
    @Override
    public void jumpPoolOrderDetail(String poolOrderId) {
        // Only logs the pool order id.
        Log.d("webJsBack() ", "webJsBack() jumpPoolOrderDetail " + poolOrderId);
    }

    /**
     * 自动登录
     */
    @Override
    public void automaticLogon() {
        // Only logs.
        Log.d("webJsBack() ", "webJsBack() automaticLogon ");
    }

    /**
     * 获取二维码
     */
    @Override
    public void getScanCode() {

        // Requests camera and storage access. Granting does nothing further, and a denial or a
        // rationale request shows the same toast.
        final PermissionUtil permissionUtil = new PermissionUtil(getActivity());
        permissionUtil.requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Toast.makeText(getActivity(), "权限取消，无法扫码", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermissions) {
                Toast.makeText(getActivity(), "权限取消，无法扫码", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 支付宝
     */
    @Override
    public void aliPayer(String orderNum, String payId) {

    }

    /**
     * Code 123 only logs. For code 2001 only the first result is checked: on a grant,
     * singlePicRequest picks the camera dialog with a fresh photoUri, or the gallery with the
     * stored multiImgNum and photoUri.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            LogUtils.i(" doNext( requestCode, grantResults );");
        } else if (requestCode == 2001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (singlePicRequest) {
                    photoUri = FileUtil.getPicUriPath(getActivity());
                    FileUtil.showPicDialog(getActivity(), photoUri, 2011);
                } else {
                    FileUtil.getMultiImgs(multiImgNum, mSelectPath, getActivity(), photoUri, FragmentEngineerWeb.class.getSimpleName());
                }
            } else {
                Toast.makeText(getActivity(), "相机权限禁用了，请先开启相机权", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取路径回来在这个方法中
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result clears jumpView so the page can reload again. Each
        // successful branch replaces mSelectPath with new paths and posts GET_ALIPermissions 100
        // ms later.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // The camera target is kept in FileUtil's static fields. Android Q resolves the
                // path from mCameraUri, while older versions use mCameraImagePath directly.
                case 2011://拍照
                    Log.d("onActivityResult", "onActivityResult photoUri:000 " + FileUtil.isAndroidQ + " ： " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
                    String loaclPath = "";
                    if (FileUtil.isAndroidQ) {
                        loaclPath = FileUtil.getPath(getActivity(), FileUtil.mCameraUri);
                        Log.d("onActivityResult", "onActivityResult photoUri:loaclPath " + loaclPath);
                        if (!TextUtils.isEmpty(loaclPath)) {
                            mSelectPath = new ArrayList<>();
                            mSelectPath.add(loaclPath);
                            handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                        } else {
                            toast("获取资源失败 " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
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
                    break;
                case FileUtil.REQUEST_MULTI_IMGS://图库
                    // The gallery returns its chosen paths in the select_result string list.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (null != mSelectPath && mSelectPath.size() > 0) {
                        handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                    } else {
                        toast("获取资源失败");
                    }
                    break;
                case REQUEST_CODE_SCAN_ONE://二维码
                    break;
                case FileUtil.REQUEST_PICK_PIC://缩小图片
                    // The picked image is compressed by FileUtil.compressImg under baoxiaoPicName,
                    // and the resulting path is uploaded.
                    Uri uri = data.getData();
                    Log.d("onActivityResult", "onActivityResult photoUri: " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
                    if (uri != null && !uri.equals("")) {

                        String picUri = FileUtil.compressImg(getActivity(), uri, baoxiaoPicName);
                        if (null != picUri && !picUri.isEmpty()) {
                            mSelectPath = new ArrayList<>();
                            mSelectPath.add(picUri);
                            handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                        } else {
                            toast("获取资源失败");
                        }
                    } else {
                        toast("获取资源失败");
                    }
                    break;
                default:
                    break;
            }

        } else {
            jumpView = false;
        }
    }

    /**
     * 获取阿里云权限
     */
    private void getAliPermissions() {
        // Asks the server for upload parameters with the user key and "5". The OkHttp callbacks do
        // not touch the UI; they report back through the handler.
        String userKey = App.getUserKey();

        PersonalNet.api_UploadParams(getActivity(), userKey, "5", new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");

                // A network failure posts NETWORK_ERROR, which skips to the next picture.
                handler.sendEmptyMessageDelayed(NETWORK_ERROR, 100);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = "";
                // The response body is read once into result and parsed twice below.
                result = response.body().string();

                int retcode = JsonParserFirst.getRetCode(result);
                // 返回内容含临时密钥，只记录返回码
                LogUtils.i("获取阿里云权限返回结果:" + retcode);
                if (retcode == 0) {
                    // A return code of 0 means success: the bizResponse part becomes mUploadZP,
                    // which initAliYun reads next.
                    mUploadZP = UploadZP.objectFromData(result, "bizResponse");

                    if (null != mUploadZP && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(GET_ALIPermissionsSUCCESS, 100);
                    }
                } else {
                    // The server's message is kept in responsemsg, and the picture is then skipped
                    // like a network failure.
                    responsemsg = JsonParserFirst.getRetMsg(result);
                    handler.sendEmptyMessageDelayed(NETWORK_ERROR, 100);

                }

            }
        });
    }

    /**
     * 阿里云配置
     */
    public void initAliYun() {
        // Copies the fresh credentials, bucket and file path into the shared statics. The object
        // key is the file path plus .png, which the success URL in handMsg repeats.
        if (mUploadZP != null) {
            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();
            uploadObject = mUploadZP.getFilePath();
            uploadObject = uploadObject + ".png";

            // Stops this picture only when both the key id and the secret are empty.
            if (TextUtils.isEmpty(accessKeyId) && TextUtils.isEmpty(accessKeySecret)) {
                LogUtils.i("获取不到权限");
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_ERROR, 100);
                return;
            }

            // Temporary credentials: key id, secret and security token from this response.
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试2次

            OSSLog.enableLog();

            // A new client is built for each picture, because each picture gets its own
            // credentials.
            oss = new OSSClient(getActivity(), endpoint, credentialProvider, conf);

            // The upload starts on a new thread, for the picture at the current index.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mSelectPath != null) {
                        asyncPutObjectFromLocalFile(mSelectPath.get(nowNeedUploadPicPosition));
                    }
                }
            }).start();
        }
    }

    /**
     * 上传照片逻辑
     */
    public void asyncPutObjectFromLocalFile(String localFile) {

        // Bucket and key come from the statics set by initAliYun, so this must run after it for
        // the same picture. The progress callback ignores progress.
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, localFile);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                // Success and failure each post one message, so uploadNextPic runs exactly once
                // per picture.
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_SUCCESS, 100);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_FAILD, 100);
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
     * Returns true when the back press was used to go back in the WebView's history, and false
     * when there is no history, leaving the back press to the caller.
     */
    public boolean onWebKeyDown() {
        if (webView.canGoBack()) {

            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * SSL errors leave the views unchanged.
     */
    @Override
    public void onSslErrorChangeView() {

    }

    /**
     * A load error replaces the page with the error layout; its retry button calls loadWeb(null).
     */
    @Override
    public void onErrorChangeView() {
        webView.setVisibility(View.GONE);
        weberror_lay.setVisibility(View.VISIBLE);
        baoxiao_web_loading.setVisibility(View.GONE);
    }

    /**
     * HTTP errors get the same error layout.
     */
    @Override
    public void onHttpErrorChangeView() {
        webView.setVisibility(View.GONE);
        weberror_lay.setVisibility(View.VISIBLE);
        baoxiao_web_loading.setVisibility(View.GONE);
    }

    /**
     * Both of these callbacks have no effect here.
     */
    @Override
    public void connectSever() {

    }

    @Override
    public void login() {

    }

}
