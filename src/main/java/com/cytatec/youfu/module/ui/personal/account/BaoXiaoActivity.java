/*
 * Hosts a web page in a WebView and gives it a JavaScript bridge through which the page can close
 * the activity, receive the signed-in user's details, or ask for a picture. A picture comes from
 * the album or the camera. It is cropped square, saved as a private PNG, and uploaded with the OSS
 * client using short-lived credentials fetched from the server. Its public address is then passed
 * to the JavaScript function the page named. The steps are chained by message codes posted to the
 * inherited handler and switched on in handMsg. The chain shares photoUri, mUploadZP,
 * jsGetImgMethod and the static upload settings. Calls back into the page are made only while the
 * loaded page has the same scheme, host and port as START_URL.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.img_select.crop.Crop;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoXiaoActivity extends BaseActivity {
	/**
	 * OPEN_CAMERA is the permission request code used by pickImage and handled in
	 * onRequestPermissionsResult. USE_CAREMA is the activity request code for the camera capture
	 * that onActivityResult routes to beginCrop.
	 */
	public static final int OPEN_CAMERA = 1000;//打开相机照相
	public static final int USE_CAREMA = 1001;//用相机照相
	/**
	 * saveIcon writes the picture in this format, so the uploaded object always gets a ".png" key.
	 * PNG is lossless, so the quality argument passed with it has no effect.
	 */
	private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
	
	private WebView webView;
	
	/**
	 * Set before the camera starts, or from the album result, and read back in onActivityResult to
	 * start the crop.
	 */
	Uri photoUri;//相机保存返回的uri
	
	//阿里云相关
	private OSS oss;
	/**
	 * Static upload settings begin as defaults and are overwritten by initAliYun from the server's
	 * response. Because they are static, the values persist across instances of this activity.
	 */
	private static String accessKeyId = "";
	private static String accessKeySecret = "";
	private static String securityToken = "";
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";
    private static String testBucket = "testyoufu";
    /**
     * The object key for the upload; initAliYun sets it to the server's file path plus ".png".
     */
    private static String uploadObject = "sampleObject";
    private static String uploadFilePath = "";//上传文件的路径
    
    /**
     * Message codes for the upload chain. A successful run goes GET_ALIPermissions, then
     * GET_ALIPermissionsSUCCESS, then UPLOAD_PIC_SUCCESS; any failure ends on HTTP_ERROR,
     * NETWORK_ERROR or UPLOAD_PIC_FAILD.
     */
    public static final int HTTP_ERROR = 101;//接口报错
	public static final int GET_ALIPermissions = 102;//申请阿里云权限
	public static final int GET_ALIPermissionsSUCCESS = 103;//申请阿里云权限成功
	public static final int UPLOAD_PIC_ERROR = 104;//上传图片错误
	public static final int NETWORK_ERROR = 105;//网络错误
    
    public static final int UPLOAD_PIC_SUCCESS = 106;//上传图片成功
	public static final int UPLOAD_PIC_FAILD = 107;//上传图片失败
	/**
	 * Written on the HTTP callback thread just before HTTP_ERROR is sent, and shown as the toast
	 * text when handMsg handles it.
	 */
	String responsemsg = "";
	/**
	 * Server-issued credentials and target path; read by initAliYun and again when building the
	 * result address for the page.
	 */
	UploadZP mUploadZP;
	/**
	 * Fixed private file name, so each new picture replaces the last one before it is uploaded.
	 */
	private static String baoxiaoPicName = "baoxiaoImg.png";
	/** The reimbursement web app: a setting, which the host points at its own server. */
	public static String START_URL = "http://192.168.8.233:7890";
	/**
	 * The page's callback function name, stored by pickImage from str[1] and called once the
	 * upload succeeds.
	 */
	String jsGetImgMethod = "";
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_baoxiao);
		
		webView = (WebView) findViewById(R.id.baoxiao_webview);
		WebSettings webSettings = webView.getSettings();    
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// No cache, plus cleared cache and history, makes each opening fetch the page fresh and
		// keeps the back key from returning to pages of an earlier session.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.clearHistory();
		
		webView.loadUrl(START_URL);
		// The page reaches JSInterface as MyJSInterface. Each bridge method takes a string array
		// whose second element names the JavaScript function to call back.
		webView.addJavascriptInterface(new JSInterface(), "MyJSInterface");//添加js事件
		webView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request){
                // Every link is loaded inside this WebView and true is returned, so no external
                // browser is opened.
                if (Build.VERSION.SDK_INT >=21) {
                	LogUtils.i("shouldOverrideUrlLoadingurl ="+request.getUrl().toString());
                    view.loadUrl(request.getUrl().toString());
                }else{
                	LogUtils.i("shouldOverrideUrlLoadingurl ="+request.toString());
                    view.loadUrl(request.toString());
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.i("onPageStartedUrl ="+url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.i("onPageFinishedUrl ="+url);
            }
        });
		// alert and confirm are only logged and left to the default behaviour. onJsPrompt confirms
		// at once and returns true, so no prompt dialog is ever shown.
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            	LogUtils.i("onJsAlert title = "+title);
            }
    		//对alert  confirm  prompt  进行监听
    		@Override
    		public boolean onJsAlert(WebView view, String url, String message,	JsResult result) {
	    		LogUtils.i("onJsAlert url = "+url+" ; message = "+message);
	    		return super.onJsAlert(view, url, message, result);
    		}
    		@Override
    		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    			LogUtils.i("onJsConfirm url = "+url+" ; message = "+message);
                return super.onJsConfirm(view, url, message, result);
    		}
    		@Override
    		public boolean onJsPrompt(WebView view, String url, String message,	String defaultValue, JsPromptResult result) {
    			// 用户弹出提示框并点击按键
                result.confirm();
    			LogUtils.i("onJsPrompt url = "+url+" ; message = "+message);
    			return true;
    		}
        });
	}
	
//---------------------------动态申请权限--------------------------------------------------------------------
	@Override
	public void onRequestPermissionsResult(int requestCode, 
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 123 is only logged. OPEN_CAMERA re-checks the permissions directly instead of
		// reading grantResults.
		switch (requestCode) {
		case 123:
			LogUtils.i(" doNext( requestCode, grantResults );");
			break;
		case OPEN_CAMERA://打开相机拍照
			// 摄像头权限和调用内存权限申请
			if (FileUtil.canSavePicture(this)
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				// 申请成功，可以拍照和选摄像机照片
				LogUtils.i("已授权拍照和相机，显示picDialog");
				showPicDialog();
			} else {
				Toast.makeText(this, "相机权限禁用了，请先开启相机权",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
//--------------------------照相,点击选择图片--------------------------------------------------------
	public void showPicDialog() {
		// Non-cancellable sheet with two items. Album goes through Crop.pickImage and returns as
		// Crop.REQUEST_PICK. Camera returns as USE_CAREMA.
		new ActionSheetDialog(this).builder().setCancelable(false)  
        .setCanceledOnTouchOutside(false)  
        .addSheetItem(getString(R.string.mobile_album), ActionSheetDialog.SheetItemColor.Blue,  
                new ActionSheetDialog.OnSheetItemClickListener() {  
                    @Override  
                    public void onClick(int which) {  
                        Crop.pickImage(BaoXiaoActivity.this);  
                    }  
                })  
        .addSheetItem(getString(R.string.take_photo),  
                ActionSheetDialog.SheetItemColor.Blue,  
                new ActionSheetDialog.OnSheetItemClickListener() {  
                    @Override  
                    public void onClick(int which) {  
						Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						ContentValues values = new ContentValues();
						// An empty MediaStore row is inserted to get a Uri for the camera to write
						// into. It is kept in the field because the camera result is cropped from
						// this Uri.
						photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						// 调用另一个Activity
						startActivityForResult(i, USE_CAREMA);
                    }  
                }).show(); 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("onActivityResult，resultCode = "+resultCode);
		// REQUEST_CROP is let through even when the result is not OK, so handleCrop can report
		// Crop.RESULT_ERROR. The other request codes are acted on only with RESULT_OK.
		if (resultCode == Activity.RESULT_OK || requestCode == Crop.REQUEST_CROP) {
			switch (requestCode) {
			case USE_CAREMA: // 获取调用相关的照片
				beginCrop(photoUri);
				LogUtils.i("+++++++++++++USE_CAREMA");
				break;
			case Crop.REQUEST_CROP://裁剪图片时的请求码
				LogUtils.i("+++++++++++++REQUEST_CROP");
				handleCrop(resultCode, data);
				break;
			case Crop.REQUEST_PICK://调用相关的请求码
				// This local shadows the field and is copied into it only after the null check
				// passes.
				Uri photoUri = data.getData();
				if(photoUri == null || photoUri.equals(""))
				{
					return;
				}
				this.photoUri = photoUri;
				LogUtils.i("+++++++++++++REQUEST_PICK");
				beginCrop(this.photoUri);//进行裁剪
				break;
			default:
				break;
			}
		}
	}
	
    private void beginCrop(Uri source) {
    	if(source == null || source.equals(""))
		{
			return;
		}
        // Every crop writes to the same cache file, so the output is overwritten on each run.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));  
        // Asks for a 1:1 crop with output size 500. The result comes back through onActivityResult
        // under Crop.REQUEST_CROP.
        new Crop(source).output(outputUri).outputSize(500).asSquare(8,8).start(this);  
    }
    
	private void handleCrop(int resultCode, Intent result) {  
        if (resultCode == RESULT_OK)  
        {  
            Uri imageUri = Crop.getOutput(result);  
            if(imageUri == null || imageUri.equals(""))
    		{
    			return;
    		}
            // Resolves the crop output to a file path and decodes it. If decoding fails, the
            // method returns without any message, so the page gets no reply.
            String imagePath = AppUtil.getImagePath(this, imageUri);
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
    		if(bitmap == null)
    		{
    			return;
    		}
            LogUtils.log("tag", bitmap.getWidth()+"");
            LogUtils.log("tag", bitmap.getHeight()+"");
    		// Compression runs off the UI thread; saveIcon then continues the chain by posting to
    		// the handler, not by touching views.
    		new Thread(){//图片转换，避免UI卡顿，使用子线程进行图片转换
    			@Override
    			public void run() {
    				saveIcon(bitmap);
    			}
    		}.start();
        }  
        else if (resultCode == Crop.RESULT_ERROR)  
        {  
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();  
        }  
	}
    
	public void saveIcon(Bitmap b) {
		FileOutputStream out = null;
		boolean saved = false;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name. The boolean returned by
			// compress decides the next step once the stream is closed.
			out = this.openFileOutput(baoxiaoPicName, Context.MODE_PRIVATE);
			saved = b.compress(iconType, 100, out);
			out.flush();
		} catch (Exception eio) {
			saved = false;
			eio.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
					if (saved) {
						// A successful save starts the credential request 100 ms later; a failed
						// compress goes straight to the failure toast.
						handler.sendEmptyMessageDelayed(GET_ALIPermissions, 100);
					} else {
						handler.sendEmptyMessageDelayed(UPLOAD_PIC_FAILD, 100);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//------------------------------上传阿里云----------------------------------------------------------------------------------------------------
	private void getAliPermissions() {
		final String userKey = App.getUserKey();
		LogUtils.i("userkey = "+userKey);
		// The progress dialog is closed in both the response and the failure callback.
		showProgressDialog("初始化数据", true);
		PersonalNet.api_UploadParams(this, userKey,  "10", new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				closeProgressDialog();
				// The body can be read only once, so it is kept in result and parsed from there.
				String result = response.body().string();
				LogUtils.i("获取阿里云权限返回结果:"+JsonParserFirst.getRetCode(result));
				// A return code of 0 means success, and the upload parameters are parsed from the
				// bizResponse field. If parsing yields null, the chain stops silently.
				if(JsonParserFirst.getRetCode(result) == 0)
				{
					mUploadZP = UploadZP.objectFromData(result, "bizResponse");
					if(mUploadZP == null || mUploadZP.equals(""))
					{
						return;
					}
					handler.sendEmptyMessageDelayed(GET_ALIPermissionsSUCCESS, 100);
				}else{
					// The server message is stored before HTTP_ERROR is posted so handMsg can
					// toast it.
					responsemsg = JsonParserFirst.getRetMsg(result);
					handler.sendEmptyMessageDelayed(HTTP_ERROR, 100);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				closeProgressDialog();
				// 网络异常
				LogUtils.i("联网登录出现网络异常错误！");
				handler.sendEmptyMessageDelayed(NETWORK_ERROR, 100);
			}
		});
	}
	/**
	 * Runs from handMsg after the credential step. It does nothing while mUploadZP is null.
	 */
	public void initAliYun() {
		if(mUploadZP != null)
		{
			accessKeyId = mUploadZP.getAccessKeyId();
			accessKeySecret = mUploadZP.getAccessKeySecret();
			endpoint = mUploadZP.getEndPoint();
			securityToken = mUploadZP.getSecurityToken();
			testBucket = mUploadZP.getBackName();
			// For example, a file path "dir/123" gives the key "dir/123.png". handMsg rebuilds the
			// same key when composing the public address.
			uploadObject = mUploadZP.getFilePath()+".png";
			LogUtils.i("accessKeyId="+accessKeyId);
			// Only when both the key id and the secret are empty is the upload abandoned with
			// UPLOAD_PIC_FAILD.
			if(accessKeyId.equals("") && accessKeySecret.equals(""))
			{
				LogUtils.i("获取不到权限");
				handler.sendEmptyMessageDelayed(UPLOAD_PIC_FAILD, 100);
				return;
			}
			// Builds an STS token provider from the three issued values, so the client signs with
			// temporary credentials.
			OSSCredentialProvider credentialProvider1 = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
			conf.setSocketTimeout(15 * 1000); // socket超时15秒
			conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
			conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
			OSSLog.enableLog();
			oss = new OSSClient(this, endpoint, credentialProvider1, conf);
			// The upload request is built and submitted on a new thread. Completion arrives later
			// through the OSS callbacks.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					asyncPutObjectFromLocalFile();
				}
			}).start();
		}
	}
	
	/**
	 * Shared by the progress callback. time throttles the progress log to at most once a second,
	 * and percent holds the last value logged.
	 */
	OSSAsyncTask task = null;
    long time = 0;
    int percent = 0;
    public void asyncPutObjectFromLocalFile() {
		// Uses the same private file name that saveIcon wrote through openFileOutput.
		File fileStreamPath = getFileStreamPath(baoxiaoPicName);
    	uploadFilePath = fileStreamPath.getAbsolutePath();
    	if(uploadFilePath == null || uploadFilePath.equals(""))
    	{
    		LogUtils.i("上传文件不存在");
    		return;
    	}
    	LogUtils.i("上传文件 = "+uploadFilePath);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
			    if (System.currentTimeMillis() - time > 1000) {
			        time = System.currentTimeMillis();
			        // For example, 250000 of 1000000 bytes gives 1000000/100 = 10000, and
			        // 250000/10000 = 25. The value is capped at 99 and is only logged.
			        percent = (int) (currentSize / (totalSize / 100 ));
			        if(percent>99){
			            percent = 99;
			        }
			    	LogUtils.i("进度：PutObject: currentSize: " + currentSize + " totalSize: " + totalSize+"进度 ="+percent);
			    }
			}
		});
        // The callbacks run off the UI thread, so they report only by posting message codes.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            	LogUtils.i("图片上传阿里成功。result = "+result.toString());
            	handler.sendEmptyMessageDelayed(UPLOAD_PIC_SUCCESS, 100);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            	// The failure message is posted first; the client-side and service-side details
            	// that follow are only logged.
            	handler.sendEmptyMessageDelayed(UPLOAD_PIC_FAILD, 100);
            	LogUtils.i("请求异常+++++++++++。");
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                	LogUtils.i("本地异常如网络异常等");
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
    
	@Override
	public void handMsg(Message msg) 
	{
		switch (msg.what) 
		{
		case GET_ALIPermissions:				// 获取阿里云权限
		    getAliPermissions();
			break;
		case GET_ALIPermissionsSUCCESS:
			initAliYun();
			break;
		case HTTP_ERROR:
		    toast(responsemsg);
		    break;
		case NETWORK_ERROR:
			toast("网络异常");
			break;
		case UPLOAD_PIC_FAILD:
			toast("图片上传失败");
			break;
		case UPLOAD_PIC_SUCCESS:
			// 拿到路径之后把图片地址和名字传给页面
		    String imagePath = "https://"+testBucket+"."+endpoint+"/"+mUploadZP.getFilePath()+".png";
		    String filePath = mUploadZP.getFilePath();
		    String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		    LogUtils.i("getImageUrl()，fileName = "+fileName);
		    JSONObject jsonP = new JSONObject();
		    try {
		    	jsonP.put("filePath",imagePath);//地址
		    	jsonP.put("fileName",fileName);//名字
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    // JSONObject.quote turns the JSON text into a JavaScript string literal, so the page
		    // function receives a string it must parse, not an object.
		    final String jsMethod = "javascript:"+jsGetImgMethod+"("+JSONObject.quote(jsonP.toString())+")";
		    LogUtils.i("getImageUrl()，jsMethod = "+jsMethod);
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					// The origin is checked again at run time. If the WebView has moved to another
					// origin since the request, the address is not delivered.
					if (!isStartPageOrigin(webView.getUrl())) {
						LogUtils.i("getImageUrl() ignored for url = "+webView.getUrl());
						return;
					}
					webView.evaluateJavascript(jsMethod, new ValueCallback<String>() {//Android调用js方法
                        @Override
                        public void onReceiveValue(String value) {
                        	LogUtils.i("evaluateJavascript："+"value ="+value);
                        }

					});
				}
			});
			break;
		}
	}

	private final class JSInterface{
		@SuppressLint("JavascriptInterface")
		@JavascriptInterface
		public void back(String[] str){//拿到html 里面的方法
			LogUtils.i("进入back()，str[0] = "+str[0]+";str[1] = "+str[1]);
			// Closes the activity through the base class.
			finishActivity();
		}
		@SuppressLint("JavascriptInterface")
		@JavascriptInterface
		public void getUserInfo(String[] str){
			LogUtils.i("进入getUserInfo()，str[0] = "+str[0]+";str[1] = "+str[1]);
			JSONObject jsonO = new JSONObject();
			JSONObject jsonP = new JSONObject();
			// Each value is read from App.getUser_2() and sent to the page as JSON nested under
			// userInfo, with the token alongside it.
			String sysUserId = App.getUser_2().getSysUserId();
			String userName = App.getUser_2().getUserName();
			// 设备号，此处为 app+sysUserId
			String equipmentNo = "app"+sysUserId;
			String token = App.getUser_2().getToKen();
			String userId = App.getUser_2().getUserId();
			try {
				jsonO.put("sysUserId",sysUserId);//添加到json中，html页面接收
				jsonO.put("userName",userName);
				jsonO.put("equipmentNo",equipmentNo);
				jsonO.put("userId",userId);
				
				jsonP.put("userInfo",jsonO);
				jsonP.put("token",token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The callback name from the page is placed directly into the script. The only gate is
			// the origin check when the posted runnable runs.
			final String jsMethod = "javascript:"+str[1]+"("+JSONObject.quote(jsonP.toString())+")";
			LogUtils.i("jsMethod ="+str[1]);
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					if (!isStartPageOrigin(webView.getUrl())) {
						LogUtils.i("getUserInfo() ignored for url = "+webView.getUrl());
						return;
					}
					webView.evaluateJavascript(jsMethod, new ValueCallback<String>() {//Android调用js方法
                        @Override
                        public void onReceiveValue(String value) {
                        	LogUtils.i("evaluateJavascript："+"value ="+value);
                        }

					});
				}
			});
		}
		@SuppressLint("JavascriptInterface")
		@JavascriptInterface
		public void getImageUrl(final String[] str){//获取图片地址
			// The page calls in on the WebView's JavaBridge thread; the sheet needs the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pickImage(str);
				}
			});
		}
		/**
		 * Runs on the UI thread. The callback name is stored only after the page passes the origin
		 * check.
		 */
		private void pickImage(String[] str){
			LogUtils.i("getImageUrl()，str[0] = "+str[0]+";str[1] = "+str[1]);
			if (!isStartPageOrigin(webView.getUrl())) {
				LogUtils.i("getImageUrl() ignored for url = "+webView.getUrl());
				return;
			}
			jsGetImgMethod = str[1];
			//---------------------------动态申请权限--------------------------------------------------------------------
			if(android.os.Build.VERSION.SDK_INT >= 23){
				String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
					if(ContextCompat.checkSelfPermission(BaoXiaoActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(BaoXiaoActivity.this, permissions[1]) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(BaoXiaoActivity.this, permissions[2]) == PackageManager.PERMISSION_GRANTED)
				{
					LogUtils.i("权限还没有授予，申请权限");
					showPicDialog();//显示照片选取方式框 并进行处理
				}else{
					LogUtils.i("权限已经被授予");
					ActivityCompat.requestPermissions(BaoXiaoActivity.this,permissions, OPEN_CAMERA);
				}
				return;
			}
			showPicDialog();//显示照片选取方式框 并进行处理
		}
	}
	private boolean isStartPageOrigin(String url) {
		if (url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri start = Uri.parse(START_URL);
		return start.getScheme().equalsIgnoreCase(page.getScheme())
				&& start.getHost().equalsIgnoreCase(page.getHost())
				&& start.getPort() == page.getPort();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and leaves the activity only when there
		// is no earlier page.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);//退出页面
	}
}
