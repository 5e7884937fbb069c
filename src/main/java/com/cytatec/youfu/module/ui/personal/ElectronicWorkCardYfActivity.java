/*
 * Lets the signed-in engineer view an electronic work card and replace its photo, which is then
 * uploaded to OSS object storage and saved to the profile. A click checks storage permission, then
 * offers gallery or camera; either result is cropped, shown in the head view and written to a
 * private PNG file on a background thread. Steps then chain through handler messages: 123 fetches
 * upload credentials, 10 builds the OSS client and starts the upload, 500 builds the public URL
 * and submits it, and 3 closes the screen. The upload settings live in static fields that
 * initAliYun overwrites and the upload and URL steps read back.
 */
package com.cytatec.youfu.module.ui.personal;

import android.Manifest;
import android.content.ContentValues;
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.img_select.crop.Crop;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 电子工牌
 */
public class ElectronicWorkCardYfActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views are bound in initView, which onCreate calls before intitData fills them in.
     */
    private ImageView personal_back, personal_right;
    private TextView personal_top_show,add_image;
    private TextView user_name, user_id;
    private ImageView user_head,electronic_work_card_bg;

    /**
     * Request code for the camera intent; onActivityResult matches on it to crop the captured
     * photo.
     */
    public static final int USE_CAREMA = 0;
    public static final int USE_IMGS = 1;
    public static final int USE_CROP = 2;
    public static final int GO_CITY = 3;
    public static final int GO_HOMETOWN = 4;
    public static final int CHOOSE_BIG_PICTURE = 5;
    /**
     * Holds the image being worked on: the MediaStore entry the camera writes into, or the picked
     * gallery image, so onActivityResult can crop it after the other activity returns.
     */
    private Uri photoUri;
    /**
     * Public address of the uploaded photo, set when message 500 arrives and sent to the server by
     * changNick.
     */
    private String successUrl = "";
    /**
     * Error text from a failed server reply, written on a network callback thread and shown when
     * message 1 or 2 arrives.
     */
    String responsemsg = null;

    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
    // 库名
    private static String testBucket = "testyoufu";
    private static final String downloadObject = "sampleObject";
    private static String uploadObject = "sampleObject";
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";
    private static String accessKeyId = "";
    private static String accessKeySecret = "";
    private static String uploadFilePath = "";
    private static String securityToken = "";
    private static String expirationstr = "";
    // OSS Client
    private OSS oss;
    /**
     * Upload parameters parsed from the server reply in getAliPermissions; initAliYun and the URL
     * built for message 500 both read it.
     */
    UploadZP mUploadZP;
    private User user = null;
    private List<ProfessionalSkill.thirdSkillBean> thirdSkilldelect, thirdSkillselect, thirdSkillList;
    private int selectPosition = -1;
    private ProfessionalSkill.thirdSkillBean itemEdit, itemSelect;


    /**
     * Binds the views first so intitData can fill them in without null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_work_card_yf);
        initView();
        intitData();
    }

    /**
     * Fills the card from the cached user. The engineer number is left-padded with zeros to six
     * characters, e.g. id "42" has length 2, so accountCount is 4 and the text ends "000042"; an
     * id of six or more characters gets no padding.
     */
    private void intitData() {
        user = App.getUser_2();
        if (user != null) {
            user_name.setText(user.getRealName());
            int accountCount = 0;
            if (user.getUserId() != null) {
                int idLength = user.getUserId().length();
                accountCount = 6 - idLength;
            }
            String content = "";
            if (accountCount > 0) {
                for (int i = 0; i < accountCount; i++) {
                    content = content + "0";
                }
            }
            user_id.setText("工程师编号：" + content + user.getUserId());
            LogUtils.i("getPhotoUrl,url =" + user.getPhotoUrl());
            // With a photo URL, Picasso shows the placeholder drawable until the image loads; with
            // none, only the card background image is set.
            if (user.getPhotoUrl() != null && !user.getPhotoUrl().equals("")) {
                Picasso.with(this)
                        .load(user.getPhotoUrl())
                        .placeholder(R.drawable.electronic_work_head)
                        .into(user_head);
            } else {
                electronic_work_card_bg.setImageResource(R.mipmap.electronic_work_card_yf);
            }
        } else {
            electronic_work_card_bg.setImageResource(R.mipmap.electronic_work_card_yf);
        }
    }

    private void initView() {
        personal_back =  findViewById(R.id.back_last);
        personal_right =  findViewById(R.id.back_next);
        personal_top_show =  findViewById(R.id.center_text);
        user_name =  findViewById(R.id.personal_user_name);
        user_id =  findViewById(R.id.personal_user_id);
        add_image =  findViewById(R.id.tv_add_image);
        user_head =  findViewById(R.id.personal_user_head);
        electronic_work_card_bg =  findViewById(R.id.iv_electronic_work_card);
        personal_right.setVisibility(View.GONE);
        personal_top_show.setText("电子工牌");
        personal_back.setOnClickListener(this);
        user_head.setOnClickListener(this);
        add_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.tv_add_image:
            case R.id.personal_user_head:
                // From Android 6.0 permissions are granted at runtime. Only the first entry
                // (external storage write) decides whether to ask; the whole array is requested
                // with code 1234, which onRequestPermissionsResult answers by reopening the
                // picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    int requestCode = 1234;
                    boolean needDo = (
                            ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED
                    );

                    if (!needDo) {
                        changImage();
                    } else {
                        // 请求权限
                        ActivityCompat.requestPermissions(this, permissions, requestCode);
                    }
                } else {
                    changImage();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                LogUtils.i(" doNext( requestCode, grantResults );");
                break;
            case 1234:
                LogUtils.i(" doNext( requestCode, grantResults );");
                // Opens the picker again once the request for code 1234 returns and a camera picture
                // may be saved.
                if (FileUtil.canSavePicture(this)) {
                    changImage();
                }
                break;
        }
    }

    /**
     * Shows a two-item sheet that cannot be dismissed by a touch outside it: the gallery item
     * starts the Crop library's picker (answered with Crop.REQUEST_PICK), the camera item starts
     * the camera (answered with USE_CAREMA).
     */
    private void changImage() {
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.mobile_album),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Crop.pickImage(ElectronicWorkCardYfActivity.this);
                            }

                        }).addSheetItem(getString(R.string.take_photo),
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // An empty MediaStore row is inserted only to get a content URI; the
                        // camera writes the full-size picture there and photoUri keeps it for
                        // cropping.
                        ContentValues values = new ContentValues();
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, USE_CAREMA);

                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cancelled results are ignored, so nothing changes when the user backs out of the camera
        // or gallery. The crop result always reaches handleCrop, which reports a crop error.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
            switch (requestCode) {
                case USE_CAREMA:
                    // The camera returns no URI of its own, so the one stored before launching it
                    // is cropped.
                    beginCrop(photoUri);
                    LogUtils.i("+++++++++++++USE_CAREMA");
                    break;
                case Crop.REQUEST_PICK:
                    // The gallery pick carries the chosen image in the result data; it replaces
                    // photoUri before cropping.
                    Uri uri = result.getData();
                    if (uri != null && !uri.equals("")) {
                        photoUri = uri;
                        LogUtils.i("+++++++++++++REQUEST_PICK");
                        beginCrop(photoUri);
                    }
                    break;
                case USE_CROP:
                    LogUtils.i("+++++++++++++USE_CROP");
                    Bundle bunle = result.getExtras();
                    Bitmap bitmap = (Bitmap) bunle.get("data");
                    break;
                case Crop.REQUEST_CROP:
                    LogUtils.i("+++++++++++++REQUEST_CROP");
                    handleCrop(resultCode, result);
                    break;
            }

        }
    }

    /**
     * Every crop writes to the same "cropped" file in the cache directory, so each new crop
     * overwrites the last; the answer arrives in onActivityResult as Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        if (source == null || source.equals("")) {
            return;
        }
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(destination).outputSize(500).asSquare(500, 600).start(this);
    }

    /**
     * On success the cropped file is decoded, shown at once in the head view, and saved on a new
     * thread so file I/O stays off the calling thread. A decode that returns null stops the flow
     * without a message; a cancelled crop does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            final Uri uri = Crop.getOutput(result);
            if (uri == null || uri.equals("")) {
                return;
            }
            final Bitmap bit = BitmapFactory.decodeFile(AppUtil.getImagePath(this, uri));
            if (bit == null) {
            } else {
                LogUtils.log("tag", bit.getWidth() + "");
                LogUtils.log("tag", bit.getHeight() + "");
                user_head.setImageBitmap(bit);
                new Thread() {
                    public void run() {
                        saveIcon(bit);
                    }
                }.start();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as PNG to the app's private file named by getIconName, replacing any
     * earlier one; for PNG the quality value 100 is ignored. Message 123, which starts the upload
     * chain, is sent only when the stream was opened and closed without an IOException.
     */
    public void saveIcon(Bitmap bit) {
        FileOutputStream os = null;
        try {
            os = openFileOutput(getIconName(), MODE_PRIVATE);
            bit.compress(iconType, 100, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                    handler.sendEmptyMessageDelayed(123, 100);// 消息码需与 handMsg 中的处理保持一致
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

    /**
     * Runs each step the callbacks and threads post. Codes used in this class: -1 and 503 report
     * no data, 1 shows responsemsg, 10 starts the upload, 123 fetches credentials, 500 submits the
     * URL, 3 and 2 close the screen, 5 reloads the card.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 123:
                getAliPermissions();
                break;
            case 3:
                finishActivity();
                break;
            case 0:
                break;
            case 1:
                toast(responsemsg);
                break;
            case 10:
                initAliYun();
                break;
            case 2:
                toast(responsemsg);
                finishActivity();
                break;
            case 500:
                successUrl = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".jpg";
                LogUtils.i("1111111111111111111 上传图片成功 successUrl = " + successUrl);
                changNick(successUrl);
                break;
            case 5:
                intitData();
                break;
            case 503:
                closeProgressDialog();
                toast(getString(R.string.get_no_data));
                break;
        }
    }

    /**
     * Asks the server for temporary upload parameters. The progress dialog opened here stays up
     * through the upload on success and is closed by message 503 or by changNick; on a network or
     * server error it is closed here.
     */
    private void getAliPermissions() {
        showProgressDialog("初始化数据", true);
        PersonalNet.api_UploadParams(this, App.getUserKey(), "6", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in result for both the code and
                // the parsed parameters.
                String result = response.body().string();
                int errorCode = JsonParserFirst.getRetCode(result);
                LogUtils.i("获取阿里云权限返回结果:" + errorCode);
                if (errorCode == 0) {
                    // Message 10 is sent only when the reply parsed into parameters; otherwise the
                    // flow stops with the dialog still open.
                    mUploadZP = UploadZP.objectFromData(result, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                } else {
                    closeProgressDialog();
                    responsemsg = JsonParserFirst.getRetMsg(result);
                    handler.sendEmptyMessageDelayed(1, 100);
                    handler.sendEmptyMessageDelayed(502, 100);

                }
            }
        });
    }

    /**
     * Copies the server's credentials, endpoint, bucket and object key into the static fields,
     * then builds an OSS client with STS token credentials, 15-second timeouts, up to 5 concurrent
     * requests and 2 retries. The upload itself is started on a new thread.
     */
    public void initAliYun() {
        if (mUploadZP != null) {
            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();
            uploadObject = mUploadZP.getFilePath() + ".jpg";
            LogUtils.i("accessKeyId=" + accessKeyId);
            // Only when both key fields are empty is the upload abandoned, with the dialog closed
            // and the no-data message shown.
            if (accessKeyId.equals("") && accessKeySecret.equals("")) {
                LogUtils.i("获取不到权限");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 100);
                return;
            }
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2);

            OSSLog.enableLog();
            oss = new OSSClient(this, endpoint, credentialProvider, conf);
            //进行上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    asyncPutObjectFromLocalFile();
                }
            }).start();
        }

    }


    /**
     * Handle of the running upload, returned by asyncPutObject.
     */
    OSSAsyncTask task = null;

    /**
     * time throttles progress logging; percent is the last computed progress.
     */
    long time = 0;
    int percent = 0;

    /**
     * Uploads the private file that saveIcon wrote, under the bucket and key initAliYun set. The
     * result comes back through the OSS callbacks, which hand success (500) and failure (503) to
     * the handler.
     */
    public void asyncPutObjectFromLocalFile() {
        uploadFilePath = getFileStreamPath(getIconName()).getAbsolutePath();
        if (uploadFilePath == null || uploadFilePath.equals("")) {
            LogUtils.i("上传文件不存在");
            return;
        }
        LogUtils.i("222222222上传文件 = " + uploadFilePath);
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is logged at most once a second. Example: totalSize 20000 and
                // currentSize 5000 give 5000 / 200 = 25; it is held at 99 so 100 is never shown
                // before onSuccess.
                if (System.currentTimeMillis() - time > 1000) {
                    time = System.currentTimeMillis();
                    percent = (int) (currentSize / (totalSize / 100));
                    if (percent > 99) {
                        percent = 99;
                    }
                    LogUtils.i("进度：PutObject: currentSize: " + currentSize + " totalSize: " + totalSize + "进度 =" + percent);
                }
            }
        });

        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.i("上传成功。");
                handler.sendEmptyMessageDelayed(500, 100);
                //进行修改资料操作

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                // Closes the dialog and shows the no-data message first; the logging below only
                // records whether the failure was local (network) or a service error.
                handler.sendEmptyMessageDelayed(503, 100);


                LogUtils.i("请求异常+++++++++++。");

                // 请求异常
                if (clientExcepion != null) {
                    LogUtils.i("本地异常如网络异常等");
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    //服务异常
                    LogUtils.i("服务异常");
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Sends the uploaded photo URL to the profile update API. On code 0 the cached user's photo
     * URL is updated in memory and the screen closes one second later; otherwise the server's
     * message is shown, and a network failure shows the no-data message.
     */
    public void changNick(String url) {
        showProgressDialog("正在提交数据..",true);
        String deviceId = "" + AppUtil.getdeviceid(this);
        LoginNet.api_updatenickPhotoUrl(this, App.getUserKey(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String responsedata = response.body().string();
                LogUtils.i("修改昵称返回结果:" + responsedata);
                int errorCode = JsonParserFirst.getRetCode(responsedata);
                if (errorCode == 0) {
                    App.getUser_2().setPhotoUrl(url);
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    try {
                        responsemsg = JsonParserFirst.getRetMsg(responsedata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    /**
     * A fixed name ties saveIcon and asyncPutObjectFromLocalFile to the same private file, which
     * each new photo overwrites.
     */
    private String getIconName() {
        return "Certificate.png";
    }
}
