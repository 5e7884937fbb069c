/*
 * Hosts one web page inside the app, picked by a "where" code from the launching Intent, and
 * serves the page's JavaScript bridge calls for image upload, sharing, dialing, payment, login and
 * logout. onCreate binds views (init), turns the Intent extras into a URL (fromWhich), then
 * configures and loads the WebView (initData). Image uploads run as a message-driven loop: a
 * picker result fills mSelectPath, each picture fetches its own temporary object-storage
 * credentials from the app server, uploads, and advances nowNeedUploadPicPosition. When the last
 * picture finishes, the collected URLs are handed back to the JavaScript function named by
 * jsGetImgMethod.
 */
package com.cytatec.youfu.amyframe.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cytatec.libbase.permission.PermissionListener;
import com.cytatec.libbase.permission.PermissionUtil;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.WebTitleBarObj;
import com.cytatec.youfu.amyframe.interf.JsActionInterface;
import com.cytatec.youfu.amyframe.interf.WebViewClientInterface;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.amyframe.util.HttpUtil;
import com.cytatec.youfu.amyframe.util.JsAction;
import com.cytatec.youfu.amyframe.util.MyWebViewClient;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.ShareUtil;
import com.cytatec.youfu.module.base.AppManager;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.tencent.mmkv.MMKV;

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
 * Implements JsActionInterface so the JsAction bridge can call back into this activity, and
 * WebViewClientInterface so MyWebViewClient can switch between the page and the error layout.
 */
public class ChildWebViewActivity extends BaseActivity implements JsActionInterface, WebViewClientInterface {

    public static final String SessionKey = "SessionKey";
    /**
     * Used as an Intent extra key in initData, not as a screen index; it holds the same string as
     * FromNotification.
     */
    public static final String HomeIndex = "0";
    public static final String FromNotification = "0";
    public static final String OrderNo = "OrderNo";
    public static final String JoinUrl = "JoinUrl";
    public static final String Title = "Title";
    public static final String Type = "Type";
    public static final String What = "What";
    public static final String GgId = "GgId";
    public static final String WHERE = "where";


    /**
     * A "where" value outside the WHERE_ codes handled in fromWhich, including the -1 default,
     * leaves url unassigned.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 0;

    /**
     * Message codes posted to handler by the network and upload callbacks and switched on in
     * handMsg.
     */
    public static final int HTTP_ERROR = 101;
    public static final int GET_ALIPermissions = 102;
    public static final int GET_ALIPermissionsSUCCESS = 103;
    public static final int UPLOAD_PIC_ERROR = 104;
    public static final int NETWORK_ERROR = 105;
    public static final int UPLOAD_PIC_SUCCESS = 106;
    public static final int UPLOAD_PIC_FAILD = 107;
    public static final int LOGOUT = 108;


    /**
     * Passed in the What extra; only WHERE_XieYi checks it, and only then shows the native title
     * bar with the Title extra.
     */
    public static final int WHAT_SHOW_BAR = 3001;//打开隐藏标题栏


    /**
     * Values for the where extra; fromWhich maps each handled value to a page URL and, for some,
     * to a requestType for image uploads.
     */
    public static final int WHERE_PERSONEDIT = 2000;//个人信息
    public static final int WHERE_orderdetail = 2001;//订单详情
    public static final int WHERE_yue = 2002;//收益明细
    public static final int WHERE_regist = 2003;//实名认证
    public static final int WHERE_sign = 2004;//签到
    public static final int WHERE_about = 2005;//关于我们
    public static final int WHERE_notice = 2006;//通知
    public static final int WHERE_xyf = 2007;//信用分
    public static final int WHERE_jf = 2008;//积分
    public static final int WHERE_pf = 2009;//评分
    public static final int WHERE_jn = 2010;//技能
    public static final int WHERE_fwfw = 2011;//服务范围
    public static final int WHERE_GG = 2012;//公告
    public static final int WHERE_YoufuHome = 2013;
    public static final int WHERE_LogoutYfMem = 2014;
    public static final int WHERE_JoinMem = 2015;
    public static final int WHERE_MemQy = 2016;
    public static final int WHERE_ChangePhone = 2017;
    public static final int WHERE_XieYi = 2018;
    public static final int WHERE_TouSuLiShi = 2019;


    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
    /**
     * Target URI from FileUtil.getPicUriPath, handed to the photo dialog and the multi-image
     * picker.
     */
    Uri photoUri;


    /**
     * Written on the OkHttp callback thread in getAliPermissions and read by the HTTP_ERROR branch
     * of handMsg for its toast.
     */
    String responsemsg = "";


    TextView center_text;
    RelativeLayout orderInfo_backLin;
    ImageView orderInfo_back;
    RelativeLayout baoxiao_webview_rela;
    RelativeLayout baoxiao_web_loading;
    TextView baoxiao_web_text;

    LinearLayout web_top_Layout;
    ImageButton web_top_back;
    RelativeLayout web_top_search;
    RelativeLayout web_top_refresh;
    RelativeLayout web_top_home;

    ImageButton webView_error_back;
    LinearLayout pce_weberror_lay;
    TextView web_top_title;
    /**
     * Name of the JavaScript function that receives results; set by updataSinglePic and
     * updataMultiPic, and also overwritten by jumpSignIn.
     */
    String jsGetImgMethod;


    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";

    /**
     * These static upload settings are overwritten by initAliYun from each credential response, so
     * the success URL in handMsg uses the bucket and endpoint the server last returned.
     */
    private static String accessKeyId = "";
    private static String accessKeySecret = "";
    private static String testBucket = "testyoufu";
    private static String uploadObject = "sampleObject";
    private static String securityToken = "";

    private static String uploadFilePath = "";
    private static String picName = "picImg.png";

    UploadZP mUploadZP;
    private OSS oss;
    OSSAsyncTask task = null;

    /**
     * Sent to the upload-parameter API in getAliPermissions; fromWhich sets it per screen, and it
     * stays "7" for screens that do not assign it.
     */
    String requestType = "7";

    /**
     * Static, so the queue of local paths and the map of uploaded URLs are shared by every
     * instance of this activity. The queue holds the local file paths still to upload, and the map
     * goes from a file name to its public URL.
     */
    private static ArrayList<String> mSelectPath = new ArrayList<>();
    private static HashMap<String, String> successAliUrlMap = new HashMap<>();


    /**
     * Index into mSelectPath of the picture currently uploading; uploadNextPic advances it and
     * resets it to 0 after the last one.
     */
    int nowNeedUploadPicPosition = 0;
    /**
     * Maximum picture count asked for by the page in updataMultiPic, reused when the multi-picker
     * opens after a permission grant.
     */
    int multiImgNum = 0;
    String webUrl = "";
    String title = "";
    /**
     * Replaced in initData by the HomeIndex extra; getStringExtra gives null when the extra is
     * absent, and onKeyDown treats only "0" as the notification case.
     */
    String isFromNotification = "1";


    /**
     * Switches on the codes that this class's callbacks post with handler.sendEmptyMessageDelayed.
     * Network, HTTP and upload failures still call uploadNextPic, so a failed picture is skipped
     * and the batch goes on.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case NETWORK_ERROR:
                uploadNextPic();
                toast("网络异常");
                break;
            case HTTP_ERROR:
                uploadNextPic();
                toast(responsemsg);
                break;
            case GET_ALIPermissions://获取阿里云上传权限
                // Starts a batch: earlier URLs are cleared, the progress dialog opens, and
                // credentials are fetched for the picture at nowNeedUploadPicPosition.
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    successAliUrlMap.clear();
                    showProgressMultiDialog("图片上传中...", true);
                    getAliPermissions();
                }
                break;
            case GET_ALIPermissionsSUCCESS://获取阿里云权限成功开始上传
                initAliYun();
                break;
            case UPLOAD_PIC_FAILD://图片上传失败
                uploadNextPic();
                toast("获取权限失败");
                break;
            case UPLOAD_PIC_SUCCESS://图片上传成功
                String aliPath = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".png";
                String filePath = mUploadZP.getFilePath();
                String substring = filePath.substring(filePath.lastIndexOf("/") + 1);
                successAliUrlMap.put(substring, aliPath);
                uploadNextPic();
                break;
            case LOGOUT:
                Utils.loginOutClearData(this);
                break;
        }
    }


    /**
     * Advances the batch after a success or a failure. With three paths: after the first finishes
     * the position becomes 1 and credentials are fetched for index 1, then the same for 2. After
     * the third the position is 3, equal to the size, so the loop resets, closes the dialog and
     * reports only the successful URLs.
     */
    public void uploadNextPic() {
        if (mSelectPath != null && mSelectPath.size() > 0) {
            nowNeedUploadPicPosition++;
            if (mSelectPath.size() > nowNeedUploadPicPosition && nowNeedUploadPicPosition > 0) {
                // A new credential request is made for every picture, because initAliYun takes
                // each object path from the latest response.
                getAliPermissions();//获取上传图片权限
            } else if (mSelectPath.size() == nowNeedUploadPicPosition) {//最后一张上传结束
                nowNeedUploadPicPosition = 0;
                mSelectPath.clear();
                closeProgressDialog();
                if (successAliUrlMap.size() > 0) {
                    toast("上传成功" + successAliUrlMap.size() + "张图片");
                    // The URLs go back to the page only when at least one picture succeeded. A
                    // batch where every upload failed just closes the dialog.
                    JsAction.sendMultiPicMethod(successAliUrlMap, jsGetImgMethod, webView);
                }
            }
        }
    }


    /**
     * The order matters: init binds the views that fromWhich writes to, and fromWhich sets the url
     * that initData loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_edit);
        init();

        fromWhich();
        initData();
    }

    /**
     * Reads the where, JoinUrl, Title and What extras and picks the page URL. Most pages are built
     * from App.getUserKey(); order detail, balance and sign-in use the session key of
     * App.getUser_2(), left empty when there is no user. Registration uses the SessionKey extra.
     * The native title bar is hidden unless a case shows it.
     */
    public void fromWhich() {
        orderInfo_backLin.setVisibility(View.GONE);
        String sKey = "";
        if (App.getUser_2() != null) {
            sKey = App.getUser_2().getSessionKey();
        }
        where = getIntent().getIntExtra(WHERE, -1);
        webUrl = getIntent().getStringExtra(JoinUrl);
        title = getIntent().getStringExtra(Title);
        bar = getIntent().getIntExtra(What, -1);
        switch (where) {

            case WHERE_PERSONEDIT:
                requestType = "7";
                url = HttpUtil.getPersonalInfoUrl(App.getUserKey());

                break;

            // The agreement, join and benefit screens load the JoinUrl extra as given, without
            // building a URL.
            case WHERE_XieYi:

                if (bar == WHAT_SHOW_BAR) {
                    center_text.setText("" + title);
                    orderInfo_backLin.setVisibility(View.VISIBLE);
                }
                url = webUrl;
                break;

            case WHERE_orderdetail:
                requestType = "5";
                url = HttpUtil.getOrderDetailUrl(sKey, getIntent().getStringExtra(OrderNo));
                break;

            case WHERE_yue:
                url = HttpUtil.getBalanceUrl(sKey);
                break;

            case WHERE_regist:
                requestType = "3";
                url = HttpUtil.getRegistAuthenticationUrl(getIntent().getStringExtra(SessionKey));
                break;

            case WHERE_sign:
                url = HttpUtil.getSignInUrl(sKey);
                break;

            case WHERE_about:
                url = HttpUtil.getAboutUsUrl();
                break;

            case WHERE_xyf:
                url = HttpUtil.getXyfUrl(App.getUserKey());
                break;

            case WHERE_jf:
                url = HttpUtil.getJfUrl(App.getUserKey());
                break;

            case WHERE_pf:
                url = HttpUtil.getPfUrl(App.getUserKey());
                break;

            case WHERE_jn:
                requestType = "7";
                url = HttpUtil.getJnUrl(App.getUserKey());
                break;

            case WHERE_fwfw:
                url = HttpUtil.getFwFwUrl(App.getUserKey(), "2");
                break;

            // The announcement screen always shows the native title bar and builds its URL from
            // the GgId extra. A missing extra becomes the text "null" through the string
            // concatenation.
            case WHERE_GG:
                center_text.setText("公告详情");
                orderInfo_backLin.setVisibility(View.VISIBLE);
                String ggId = getIntent().getStringExtra(GgId);
                url = HttpUtil.getGgUrl("" + ggId);
                break;

            case WHERE_YoufuHome:
                url = HttpUtil.getYoufuHomeUrl(App.getUserKey());
                break;
            case WHERE_ChangePhone:
                url = HttpUtil.getChangePhoneUrl(App.getUserKey());
                break;

            case WHERE_LogoutYfMem:
                url = HttpUtil.getLogoutYoufuMemUrl(App.getUserKey());
                break;

            case WHERE_JoinMem:
                url = webUrl;
                break;
            case WHERE_MemQy:
                url = webUrl;
                break;
            case WHERE_TouSuLiShi:
                requestType = "4";
                url = HttpUtil.getTouSuLiShiUrl(App.getUserKey());
                break;
        }

    }


    /**
     * Binds every view field. The native back button goes back one web page if it can and then
     * finishes the activity anyway.
     */
    private void init() {
        webView = findViewById(R.id.webView);
        pce_weberror_lay = findViewById(R.id.pce_weberror_lay);
        webView_error_back = findViewById(R.id.webView_error_back);

        web_top_Layout = findViewById(R.id.web_top_Layout);
        web_top_back = findViewById(R.id.web_top_back);
        web_top_title = findViewById(R.id.web_top_title);
        web_top_search = findViewById(R.id.web_top_search);
        web_top_refresh = findViewById(R.id.web_top_refresh);
        web_top_home = findViewById(R.id.web_top_home);


        center_text = findViewById(R.id.center_text);
        orderInfo_backLin = findViewById(R.id.orderInfo_backLin);
        orderInfo_back = findViewById(R.id.orderInfo_back);
        baoxiao_webview_rela = findViewById(R.id.baoxiao_webview_rela);
        baoxiao_web_loading = findViewById(R.id.baoxiao_web_loading);
        baoxiao_web_text = findViewById(R.id.baoxiao_web_text);


        orderInfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("webJsBack() ", "webJsBack() updataMultiPic webView onClick ");
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                finishActivity();
            }
        });

    }


    WebView webView;
    int where;
    int bar;
    String url;

    Handler handlerBar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Sets up the WebView with JavaScript, DOM storage and database enabled, wide viewport,
     * single-column layout and no cache. The cache and history are cleared first, so each screen
     * starts fresh.
     */
    private void initData() {

        webView_error_back.setVisibility(View.VISIBLE);
        webView_error_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);//设置支持缩放
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.clearHistory();


        // The bridge is registered before the first load so the page can reach JsAction under the
        // name "MyJSInterface" as soon as it runs.
        webView.addJavascriptInterface(new JsAction(this, this), "MyJSInterface");
        loadWeb();

        webView.setWebViewClient(new MyWebViewClient(this, this));

        // JavaScript alert, confirm and prompt are answered at once with confirm, so the page
        // never waits on a dialog. Confirm and prompt return true to show that they were handled.
        webView.setWebChromeClient(new WebChromeClient() {


            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.confirm();
                return true;
            }
        });
        // The back key on the WebView goes back through web history when possible. Otherwise it
        // returns false, so onKeyDown in the activity handles the key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("webJsBack() ", "webJsBack() updataMultiPic webView onKey ");
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        if (webView.canGoBack()) {
                            webView.goBack();//返回上个页面
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        });

        try {
            isFromNotification = getIntent().getStringExtra(HomeIndex);
        } catch (Exception e) {

        }
    }

    /**
     * Also used to retry: it hides the error layout that onErrorChangeView or
     * onHttpErrorChangeView showed and shows the WebView again.
     */
    public void loadWeb() {
        webView.loadUrl(url);
        pce_weberror_lay.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }


    /**
     * Request code 2001 is the one passed to FileUtil.checkPermission by both image entry points.
     * A grant reopens the multi-picker with the last multiImgNum.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                LogUtils.i(" doNext( requestCode, grantResults );");
            }
            break;

            case 2001: {

                // Needs at least three results, with the third equal to 0
                // (PackageManager.PERMISSION_GRANTED). Otherwise the camera-disabled toast is
                // shown.
                if (grantResults.length > 2 && grantResults[2] == 0) {
                    FileUtil.getMultiImgs(multiImgNum, mSelectPath, this, photoUri, ChildWebViewActivity.class.getSimpleName());
                } else {
                    Toast.makeText(this, "相机权限禁用了，请先开启相机权", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. Every branch replaces mSelectPath with a new list and
     * posts GET_ALIPermissions 100 ms later, so the upload batch starts from handMsg.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // A gallery pick gives a content Uri, which FileUtil.getPath turns into a file
                // path for upload.
                case FileUtil.REQUEST_PICK_PIC://相册选图


                    Uri uri = intent.getData();
                    Log.d("onActivityResult", "onActivityResult photoUri: " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
                    if (uri != null && !uri.equals("")) {

                        String path = FileUtil.getPath(this, uri);
                        if (path != null && !path.isEmpty()) {
                            mSelectPath = new ArrayList<>();
                            mSelectPath.add(path);
                            handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                        } else {
                            toast("获取资源失败");
                        }

                    } else {
                        toast("获取资源失败");

                    }

                    break;

                case FileUtil.REQUEST_CAMERA://拍照
                    Log.d("onActivityResult", "onActivityResult photoUri:000 " + FileUtil.isAndroidQ + " ： " + FileUtil.mCameraUri + " : " + FileUtil.mCameraImagePath);
                    // On Android Q the photo is read back through FileUtil.mCameraUri; on older
                    // versions the saved file path FileUtil.mCameraImagePath is used directly.
                    if (FileUtil.isAndroidQ) {
                        String loaclPath = FileUtil.getPath(this, FileUtil.mCameraUri);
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

                case FileUtil.REQUEST_MULTI_IMGS://多图选择成功回调

                    // The multi-picker returns its paths under "select_result". An empty or
                    // missing list starts no upload.
                    mSelectPath = intent.getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
                    }
                    break;
            }
        }
    }


    /**
     * 获取阿里云上传图片权限
     */
    private void getAliPermissions() {
        // Asks the app server for temporary upload credentials and an object path for the current
        // picture. Results come on an OkHttp worker thread, so they are passed on as handler
        // messages instead of touching the UI here.
        String sK = App.getUserKey();
        LogUtils.i("获取阿里云权限返回结果: 00 ");

        PersonalNet.api_UploadParams(this, sK, requestType, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(NETWORK_ERROR, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();

                int retCode = JsonParserFirst.getRetCode(json);
                LogUtils.i("获取阿里云权限返回结果:" + retCode);
                // Return code 0 means success and the bizResponse part is parsed into mUploadZP.
                // If parsing gives null, no message is posted.
                if (0 == retCode) { // 成功
                    mUploadZP = UploadZP.objectFromData(json, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(GET_ALIPermissionsSUCCESS, 100);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(HTTP_ERROR, 100);
                }
            }
        });
    }

    /**
     * Copies the server's temporary credentials into the static settings and builds a new
     * OSSClient with them. The client uses 15-second connect and socket timeouts, at most 5
     * concurrent requests and 2 retries. The object key is the server's file path plus ".png". If
     * both the key id and the secret are empty it returns before creating a client, and no message
     * is posted.
     */
    public void initAliYun() {

        if (mUploadZP != null) {
            // 从业务服务器获取的 STS 临时凭证
            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();
            uploadObject = mUploadZP.getFilePath() + ".png";

            if (accessKeyId.equals("") && accessKeySecret.equals("")) {
                return;
            }

            // 使用sts方式获取鉴权信息
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            OSSLog.enableLog();
            oss = new OSSClient(this, endpoint, credentialProvider, conf);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uploads the picture at the current index on a new thread. The index was
                    // advanced by uploadNextPic before the credential fetch, so it points at the
                    // picture these credentials were issued for.
                    if (mSelectPath != null) {
                        // 异步上传接口
                        asyncPutObjectFromLocalFile(mSelectPath.get(nowNeedUploadPicPosition));
                    }
                }
            }).start();
        }

    }


    /**
     * 异步上传
     */
    public void asyncPutObjectFromLocalFile(String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, filePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // Starts the asynchronous PUT of the local file to testBucket under uploadObject, both set
        // by initAliYun just before. Either outcome is passed to handMsg as a message, which moves
        // the batch on.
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
            }
        });


    }


    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the activity came from a notification ("0"), back always finishes it. Otherwise
        // back first hides a visible error layout, then goes back in web history if it can, and
        // falls through to the default handling only when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && "0".equals(isFromNotification)) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
            }
            finishActivity();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pce_weberror_lay.getVisibility() == View.VISIBLE) {
                pce_weberror_lay.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onErrorChangeView() {
        pce_weberror_lay.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onHttpErrorChangeView() {
        pce_weberror_lay.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onSslErrorChangeView() {

    }

    @Override
    public void connectSever() {

    }

    /**
     * Runs on the UI thread so the WebView is only touched there. It goes back one page, or
     * finishes the activity when there is no history.
     */
    @Override
    public void webJsBack() {
        Log.d("webJsBack() ", "webJsBack() ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Starts a single-picture upload only when FileUtil.checkPermission(this, 2001) returns true.
     * In that case it stores the callback name and shows the capture/pick dialog whose results
     * arrive in onActivityResult.
     */
    @Override
    public void updataSinglePic(String jsGetImgMethod) {
        Log.d("webJsBack() ", "webJsBack() updataSinglePic ");
        if (FileUtil.checkPermission(this, 2001)) {
            photoUri = FileUtil.getPicUriPath(this);
            this.jsGetImgMethod = jsGetImgMethod;
            FileUtil.showPicDialog(this, photoUri);
        }
    }

    /**
     * The count arrives as JSON such as {"num":3}. If it cannot be parsed the count stays 0. Calls
     * without a callback name are ignored.
     */
    @Override
    public void updataMultiPic(String num, String jsGetImgMethod) {
        Log.d("webJsBack() ", "webJsBack() updataMultiPic ");
        int multiImgNum = 0;
        try {
            JSONObject jsonObject = new JSONObject(num);
            int intNum = jsonObject.getInt("num");
            multiImgNum = intNum;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsGetImgMethod != null && !jsGetImgMethod.isEmpty()) {
            this.multiImgNum = multiImgNum;
            this.jsGetImgMethod = jsGetImgMethod;
            photoUri = FileUtil.getPicUriPath(this);
            // Without permission the picker is not opened here; the grant result for code 2001
            // opens it from onRequestPermissionsResult.
            if (FileUtil.checkPermission(this, 2001))
                FileUtil.getMultiImgs(multiImgNum, mSelectPath, this, photoUri, ChildWebViewActivity.class.getSimpleName());
        }
    }


    /**
     * Wraps the title-bar object in a Message for handlerBar.
     */
    @Override
    public void topBarAction(WebTitleBarObj webTitleBarObj) {
        Log.d("webJsBack() ", "webJsBack() topBarAction ");
        Message msg = new Message();
        msg.obj = webTitleBarObj;
        handlerBar.sendMessage(msg);
    }

    /**
     * Sends the current coordinates to the given JavaScript function as decimal strings. For
     * example, a latitude of 30.25 is sent as "30.25" under "latitude".
     */
    @Override
    public void jumpSignIn(String jsMethod) {
        Log.d("webJsBack() ", "webJsBack() jumpSignIn ");
        double lat = App.getmCurrentLat();
        double lon = App.getmCurrentLon();

        final Map<String, String> map = new HashMap<>();
        map.put("latitude", lat + "");
        map.put("longitude", lon + "");
        this.jsGetImgMethod = jsMethod;
        JsAction.sendWebMethod(map, jsMethod, webView);
    }

    /**
     * The action text is split on double quotes. For workOrderTemplate_"docs/a.pdf the first part
     * picks the print-template share label and the second part is the file to share. Any other
     * first part uses the download-list label. Text with no quote does nothing.
     */
    @Override
    public void shareAction(String action) {//分享
        Log.d("webJsBack() ", "webJsBack() shareAction ");

        String[] split = action.split("\"");
        String fistStr = "";
        String filePath = "";
        if (split.length > 1) {
            fistStr = split[0];
            filePath = split[1];
            String shareType = "下载清单";
            if (fistStr != null && fistStr.equals("workOrderTemplate_")) {
                shareType = "打印工单模板";
            }

            try {
                if (filePath != null && !filePath.equals("")) {
                    ShareUtil.shareFile(this, shareType, getResources().getString(R.string.app_name), "null", filePath, "1");
                } else {
                    toast("获取不到文件信息");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void jumpOrderMap(boolean success, String sLat, String sLon) {
        Log.d("webJsBack() ", "webJsBack() jumpOrderMap ");
    }

    @Override
    public void jumpMapPath(boolean success, String sLat, String sLon) {
        Log.d("webJsBack() ", "webJsBack() jumpMapPath ");
    }

    /**
     * On the agreement screen the agreement API is called first, and that call always ends in
     * LOGOUT; every other screen clears login data at once.
     */
    @Override
    public void logout() {
        Log.d("webJsBack() ", "webJsBack() logout ");
        if (where == WHERE_XieYi) {
            Api_getAgreeAgreementData();
        } else {
            Utils.loginOutClearData(this);
        }
    }

    @Override
    public void jumpPersonal() {

        Log.d("webJsBack() ", "webJsBack() jumpPersonal ");
    }

    /**
     * Opens the payment screen with the given value as the BizType extra and closes this page.
     */
    @Override
    public void toPay(String money) {
        Log.d("webJsBack() ", "webJsBack() toPay ");
        Intent intent = new Intent(this, PayBjActivity.class);
        intent.putExtra("BizType", money);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for CALL_PHONE and then opens the dialer with a tel: URI holding the number. An empty
     * number only shows a toast.
     */
    @Override
    public void callPhone(String phoneNum) {
        Log.d("webJsBack() ", "webJsBack() callPhone ");
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String finalCallPhoneStr = phoneNum;
        new PermissionUtil(this).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalCallPhoneStr));
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Toast.makeText(ChildWebViewActivity.this, "权限取消，无法拨打电话", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShouldShowRationale(List<String> permissions) {
                Toast.makeText(ChildWebViewActivity.this, "权限取消，无法拨打电话", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void exitApp() {
        Log.d("webJsBack() ", "webJsBack() exitApp ");
        AppManager.getInstance().exitApp(this);
    }

    @Override
    public void aliPayer(String payInfo, String signType) {
    }


    @Override
    public void jumpPoolOrderDetail(String orderId) {
        Log.d("webJsBack() ", "webJsBack() jumpPoolOrderDetail ");
    }

    @Override
    public void automaticLogon() {
        Log.d("webJsBack() ", "webJsBack() automaticLogon ");
        loginFunction();
    }

    @Override
    public void login() {

    }

    /**
     * Requests camera and external-storage read permission. A grant does nothing further here; a
     * denial or a rationale request shows a toast.
     */
    @Override
    public void getScanCode() {
        new PermissionUtil(this).requestPermissions(new String[]{Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Toast.makeText(ChildWebViewActivity.this, "权限取消，无法扫码", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShouldShowRationale(List<String> permissions) {
                Toast.makeText(ChildWebViewActivity.this, "权限取消，无法扫码", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Logs in again with the phone and password saved in the default MMKV store, defaulting to
     * empty strings, and the push device id. The server reply is parsed into a User and passed to
     * goToMain.
     */
    private void loginFunction() {
        MMKV mau = MMKV.defaultMMKV();
        String phone = mau.decodeString("loginphone", "");
        String pwd = mau.decodeString("loginpassword", "");

        showProgressDialog(getString(R.string.init_data_wait), true);
        String regId = PushServiceFactory.getCloudPushService().getDeviceId();
        LoginNet.api_LoginByPhone(this, phone, pwd, regId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                Toast.makeText(ChildWebViewActivity.this, "联网登录出现网络异常错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String json = response.body().string();
                User user = User.objectFromData(json, "bizResponse");
                goToMain(ChildWebViewActivity.this, user);
            }
        });

        // Runs right after the login request is queued, without waiting for its result, and only
        // when the push service has no device id yet.
        if (TextUtils.isEmpty(regId)) {
            bindDeviceId("1");
        }
    }

    /**
     * Reports the agreement action to the server. Failure and both return-code branches post
     * LOGOUT, so the user is logged out whatever the outcome.
     */
    private void Api_getAgreeAgreementData() {
        showProgressDialog(getString(R.string.init_data_wait), true);
        IndexNet.api_getAgreeAgreementData(App.getUserKey(), "2", 1, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(LOGOUT, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                int retCode = JsonParserFirst.getRetCode(result);
                if (0 == retCode) {
                    handler.sendEmptyMessageDelayed(LOGOUT, 100);
                } else {
                    handler.sendEmptyMessageDelayed(LOGOUT, 100);
                }
            }
        });
    }

}
