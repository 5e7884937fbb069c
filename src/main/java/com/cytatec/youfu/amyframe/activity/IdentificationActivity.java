/*
 * Runs the identity-verification form: it loads the user's saved details, lets the user pick and
 * crop a front and a back ID photo, checks the typed fields, uploads any new photo to OSS object
 * storage, then posts everything to the verification API. The network and upload callbacks mostly
 * set a field and post a numeric code through handler, and handMsg turns each code into the next
 * step, so the submit path is a chain of messages. Shared fields carry state between steps:
 * isfront names the side being picked, isUpdataOne and isUpdataTwo record which sides have a new
 * local file, isupdata names the side being uploaded, and idUrl and idUrlbg end up holding the
 * photo URLs that are submitted.
 */
package com.cytatec.youfu.amyframe.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.ImageLoader;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.RegValUtil;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.SingDialog;
import com.cytatec.youfu.common.view.address.AddressPickerView;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.img_select.ImageSampleActivity;
import com.cytatec.youfu.module.img_select.crop.Crop;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 身份认证
 */
public class IdentificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView top_text, right_text;
    private ImageView bt_back, bt_right, close_top;
    private TextView input_address, not_pass_content;            //地址
    private RelativeLayout skill_not_pass;                //信息验证不通过
    private Button chang_done;                               //提交
    private String detail;                            //详细地址
    private LinearLayout select_address;                         //所在城市选择
    private ImageView add_front_side, add_reverse_side;   //图片选择
    private TextView input_name;                                   //工程师姓名
    private CustomEditText input_idnumber;                         //身份证号码
    private TextView identification_sample;       //示例图片
    /**
     * Values mirrored from the form: checkInput refreshes name, idNumber, address and detail from
     * the views, while the region names and idUrl/idUrlbg are set by initData, the address picker
     * and the uploads, and go into sendData as they stand.
     */
    private String servicePro, serviceCit, serviceDist, address, name, idNumber, idUrl, idUrlbg;
    private CustomEditText input_detail;//详细
    UserInfo userInfo;
    private Context context;
    User user;
    private String userkey, mobile;
    /**
     * isUpdataOne and isUpdataTwo become true once a new front or back photo has been saved
     * locally (message 123), and checkInput uses them to decide which sides to upload; nothing in
     * this class sets them back to false.
     */
    private boolean isUpdataOne = false;
    private boolean isUpdataTwo = false;
    /**
     * Holds the last server message, shown by messages -1 and 1.
     */
    String responsemsg = null;
    private SingDialog singDialog;
    private String sheng, shi, qu;//省市区三级区域的代码
    /**
     * USE_CAREMA tags the camera launch in changImage and its result in onActivityResult.
     */
    public final static int USE_CAREMA = 0;
    public final static int USE_IMGS = 1;
    public final static int USE_CROP = 2;
    public final static int GO_CITY = 3;
    public final static int GO_HOMETOWN = 4;
    public final static int CHOOSE_BIG_PICTURE = 5;
    /**
     * Target of the current camera capture, or the last picked image; beginCrop reads it after the
     * camera returns.
     */
    private Uri photoUri;
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
    /**
     * Side being picked: 1 front, 0 back, -1 before any pick.
     */
    private int isfront = -1;
    /**
     * Side being uploaded: 1 front, 2 back, 0 before any upload.
     */
    private int isupdata = 0;
    private String addressId;//地址ID
    // ------------------------OSS支持------------------------
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";
    // STS临时授权的方式初始化Client
    private static String accessKeyId = "", accessKeySecret = "", uploadFilePath = "";
    /**
     * These static OSS values start with defaults, but initAliYun overwrites them from each
     * credential reply, and being static they are shared by every instance of this activity.
     */
    private static String securityToken = "";
    private static String expirationstr = "";
    private static String testBucket = "testyoufu";
    private static String uploadObject = "sampleObject";
    private static final String downloadObject = "sampleObject";
    /**
     * oss is rebuilt by initAliYun for every upload from mUploadZP, the parsed credential reply.
     */
    private OSS oss;
    UploadZP mUploadZP;
    OSSAsyncTask task = null;
    /**
     * time and percent keep the upload progress throttle state between progress callbacks.
     */
    long time = 0;
    int percent = 0;

    @Override
    public void handMsg(Message message) {
        String url;
        switch (message.what) {
            // -1 follows a network failure and shows whatever responsemsg holds, which may be left
            // over from an earlier reply or still null.
            case -1:
                toast(responsemsg);
                break;
            case 0:
                initData();
                break;
            case 1:
                toast(responsemsg);
                break;
            // 10 is posted only after getAliPermissions has parsed mUploadZP, which initAliYun
            // needs to build the client.
            case 10:
                initAliYun();
                break;
            case 11:
                // Status "3" is the one for which initData shows the not-pass panel; after a
                // successful resubmission the cached copies held by App are set to "1" in place,
                // an exception there is swallowed, and the activity closes.
                if (userInfo != null && userInfo.getIdApprovStatus() != null && userInfo.getIdApprovStatus().equals("3")) {
                    try {
                        App.getUser_2().setIdApprovStatus("1");
                        App.getUserInfo().setIdApprovStatus("1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toast("提交成功");
                    finishActivity();
                } else {
                    // Any other status moves on to ProfessionalSkillActivity, passing the same
                    // userkey.
                    Intent pro_skill = new Intent(this, ProfessionalSkillActivity.class);
                    pro_skill.putExtra("userkey", userkey);
                    startActivity(pro_skill);
                }
                break;
            // Posted by saveIcon once a side's file is written; isfront still names that side, so
            // the matching flag records a new file waiting for upload, and any isfront other than
            // 1 sets the back flag.
            case 123:
                if (isfront == 1) {
                    isUpdataOne = true;
                } else {
                    isUpdataTwo = true;
                }
                break;
            case 500:
                url = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".jpg";
                LogUtils.i("1111111111111111111 上传图片成功 successUrl = " + url);
                // isupdata tells which side just finished: 1 means the front, so the back may
                // still need uploading; anything else means the back, so the form can be
                // submitted.
                if (isupdata == 1) {
                    idUrl = url;
                    handler.sendEmptyMessageDelayed(501, 100);
                } else {
                    idUrlbg = url;
                    handler.sendEmptyMessageDelayed(505, 100);
                }
                break;
            case 501:
                // Reached after the front upload, or straight from checkInput when only the back
                // changed; a new back photo needs its own credential request before it uploads.
                if (isUpdataTwo) {
                    isupdata = 2;
                    getAliPermissions();
                } else {
                    handler.sendEmptyMessageDelayed(505, 100);
                }
                break;
            case 503:
                toast("图片上传失败");
                break;
            case 505:
                // mobile comes from the launching intent; when that was absent the cached user's
                // mobile is used, and a failure there leaves it unchanged.
                if (mobile == null || mobile.equals("")) {
                    try {
                        mobile = App.getUser_2().getMobile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendData(name, idNumber, mobile, idUrl, idUrlbg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_identification);
        mobile = getIntent().getStringExtra("mobile");
        userkey = getIntent().getStringExtra("userkey");
        LogUtils.i("9999999999 mobile = " + mobile);
        LogUtils.i("9999999999 userkey = " + userkey);
        initView();
        handApi_getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the form from userInfo, falling back to the copies cached in App while the fields are
     * still null. The not-pass panel and its reason follow userInfo's status when that is
     * non-empty, and user's status only otherwise; a status of "3" on either object relabels the
     * submit button.
     */
    private void initData() {
        if (user == null) {
            user = App.getUser_2();
        }
        if (userInfo == null) {
            userInfo = App.getUserInfo();
        }
        if (userInfo != null) {
            if (userInfo.getIdApprovStatus() != null && !userInfo.getIdApprovStatus().equals("")) {
                if (userInfo.getIdApprovStatus().equals("3")) {
                    skill_not_pass.setVisibility(View.VISIBLE);
                    not_pass_content.setText(userInfo.getIdentityCheckReason());
                } else {
                    skill_not_pass.setVisibility(View.GONE);
                }
            } else if (user != null && user.getIdApprovStatus() != null && user.getIdApprovStatus().equals("3")) {
                skill_not_pass.setVisibility(View.VISIBLE);
                if (user.getIdentityCheckReason() != null)
                    not_pass_content.setText(user.getIdentityCheckReason());
            } else {
                skill_not_pass.setVisibility(View.GONE);
            }
        }
        if (user != null && user.getIdApprovStatus() != null && !user.getIdApprovStatus().equals("")) {
            if (user.getIdApprovStatus().equals("3")) {
                chang_done.setText("提交");
            }
        }
        if (userInfo != null && userInfo.getIdApprovStatus() != null && !userInfo.getIdApprovStatus().equals("")) {
            if (userInfo.getIdApprovStatus().equals("3")) {
                chang_done.setText("提交");
            }
        }

        // The loaded values also seed idUrl, idUrlbg and the region codes, so a resubmission that
        // changes no photo sends the existing URLs unchanged; an exception stops the copying at
        // the failing call, and the values set before it stay.
        if (userInfo != null) {
            try {
                servicePro = userInfo.getServicePro();
                serviceCit = userInfo.getServiceCity();
                serviceDist = userInfo.getServiceDist();
                sheng = userInfo.getProvinceCode();
                shi = userInfo.getCityCode();
                qu = userInfo.getDistrictCode();
                address = userInfo.getAddress();
                name = userInfo.getEngineerName();
                idNumber = userInfo.getIdNumber();
                idUrl = userInfo.getIdUrl();
                idUrlbg = userInfo.getIdUrlbg();
                input_detail.setText(address);
                // The region line is set only when all three names are present, so the text never
                // shows a concatenated null.
                if (servicePro != null && serviceCit != null && serviceDist != null)
                    input_address.setText(servicePro + " " + serviceCit + " " + serviceDist);
                input_name.setText(userInfo.getEngineerName());
                input_idnumber.setText(userInfo.getIdNumber());
                // Existing photo URLs are loaded into the image views with the front placeholder
                // as fallback; a null or empty URL keeps the layout's image.
                if (idUrl != null && !idUrl.equals("")) {
                    ImageLoader.getImageViewLoadjpg(add_front_side, idUrl, R.mipmap.id_front_side);
                }
                if (idUrlbg != null && !idUrlbg.equals("")) {
                    ImageLoader.getImageViewLoadjpg(add_reverse_side, idUrlbg, R.mipmap.id_front_side);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up every view and routes all clicks to onClick; it must run before initData, which
     * writes into these views.
     */
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        skill_not_pass = (RelativeLayout) findViewById(R.id.rl_professional_skill_not_pass);
        not_pass_content = (TextView) findViewById(R.id.tv_not_pass_content);
        close_top = (ImageView) findViewById(R.id.iv_close_top);
        identification_sample = (TextView) findViewById(R.id.tv_sample);
        input_address = (TextView) findViewById(R.id.et_input_address);
        input_detail = (CustomEditText) findViewById(R.id.et_input_detail);
        select_address = (LinearLayout) findViewById(R.id.ll_select_address);
        add_front_side = (ImageView) findViewById(R.id.iv_add_front_side);
        add_reverse_side = (ImageView) findViewById(R.id.iv_add_reverse_side);
        input_name = (TextView) findViewById(R.id.et_input_name);
        input_idnumber = (CustomEditText) findViewById(R.id.et_input_idnumber);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        top_text.setText("工程师身份认证");
        right_text.setVisibility(View.GONE);
        close_top.setOnClickListener(this);
        select_address.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        input_name.setOnClickListener(this);
        add_front_side.setOnClickListener(this);
        add_reverse_side.setOnClickListener(this);
        identification_sample.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.ll_select_address://所在城市选择
                showAddressPickerPop();
                break;
            // Any exception from checkInput is only printed, and the form stays as it was.
            case R.id.bt_chang_done:
                try {
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_sample://查看示例照片
                Intent sample = new Intent(this, ImageSampleActivity.class);
                sample.putExtra("title", "身份证示例");
                sample.putExtra("imageid", R.drawable.identification_sample);
                startActivity(sample);

                break;
            case R.id.iv_add_front_side:
                // From API 23 storage access is a runtime permission; without it a batch of
                // permissions is requested under code 1234, and the picker then opens from
                // onRequestPermissionsResult instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermission = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS};
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, mPermission, 1234);
                    } else {
                        changImage();
                    }
                } else {
                    changImage();
                }
                // isfront is read only later, in handleCrop and saveIcon after the pick and crop
                // screens return, so setting it after changImage still takes effect.
                isfront = 1;
                break;
            case R.id.iv_add_reverse_side:
                isfront = 0;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermission = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS};
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, mPermission, 1234);
                    } else {
                        changImage();
                    }
                } else {
                    changImage();
                }

                break;
            case R.id.iv_close_top://关闭顶部
                // Hides the not-pass panel only until initData runs again.
                skill_not_pass.setVisibility(View.GONE);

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
                if (FileUtil.canSavePicture(this)) {
                    changImage();
                }

        }
    }

    /**
     * Offers album or camera in a sheet that cannot be cancelled by tapping outside; both paths
     * end in onActivityResult, which hands the image to the cropper.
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
                                Crop.pickImage(IdentificationActivity.this);
                            }
                        }).addSheetItem(getString(R.string.take_photo),
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent caremaIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        // An empty MediaStore entry is created first and passed as EXTRA_OUTPUT so
                        // the camera writes the full-size photo there; photoUri keeps it because a
                        // result written this way may carry no URI of its own.
                        photoUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        caremaIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(caremaIntent, USE_CAREMA);
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        Uri iconUri;
        // Crop results enter even when not OK, so handleCrop can report Crop.RESULT_ERROR; other
        // cancelled results are ignored.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {

            switch (requestCode) {
                case Crop.REQUEST_PICK://相册
                    // A picked image replaces photoUri and goes to the cropper; a null data URI is
                    // skipped.
                    iconUri = result.getData();
                    if (iconUri != null && !iconUri.equals("")) {
                        photoUri = iconUri;
                        LogUtils.i("+++++++++++++REQUEST_PICK");
                        beginCrop(photoUri);
                    }

                    break;
                case Crop.REQUEST_CROP:
                    LogUtils.i("+++++++++++++REQUEST_CROP");
                    handleCrop(resultCode, result);
                    break;
                case USE_CROP:
                    LogUtils.i("+++++++++++++USE_CROP");
                    Bitmap bit = (Bitmap) result.getExtras().get("data");
                    break;
                case USE_CAREMA:
                    // The camera wrote into the photoUri set in changImage, and that image is
                    // cropped now.
                    beginCrop(photoUri);
                    LogUtils.i("+++++++++++++USE_CAREMA");
                    break;
            }
        }
    }

    private void beginCrop(Uri uri) {
        if (uri != null && !uri.equals("")) {
            // Every crop writes to the same file, named cropped, in the cache directory, so each
            // crop replaces the one before.
            Uri outputUri = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
            // The crop is sized 500 with an 8:5 aspect, wider than it is tall.
            new Crop(uri).output(outputUri).outputSize(500).asSquare(8, 5).start(this);
        }
    }

    /**
     * 处理图片
     */
    private void handleCrop(int resultCode, Intent result) {
        // On success, decodes the cropped file, shows it on the side named by isfront and saves it
        // on a new thread, so the PNG encoding stays off the main thread; a file that cannot be
        // decoded returns early and leaves the upload flags untouched.
        if (resultCode == RESULT_OK) {
            Uri resultUri = Crop.getOutput(result);
            if (resultUri != null && !resultUri.equals("")) {

                Bitmap bit = BitmapFactory.decodeFile(AppUtil.getImagePath(this, resultUri));
                if (bit == null) return;
                LogUtils.log("tag", "" + bit.getWidth());
                LogUtils.log("tag", "" + bit.getHeight());
                // With isfront still -1 the bitmap is shown nowhere, though saveIcon still writes
                // it as image.png.
                if (isfront == 1) {
                    add_front_side.setImageBitmap(bit);
                } else if (isfront == 0) {
                    add_reverse_side.setImageBitmap(bit);
                }
                new Thread() {
                    @Override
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
     * Writes the bitmap to app-private storage under the file name for the current isfront side,
     * replacing any earlier file. Message 123 is posted after the stream closes, so it is posted
     * even if compress threw, but not if the file could not be opened.
     */
    public void saveIcon(Bitmap bitmap) {
        FileOutputStream stream = null;
        try {
            stream = openFileOutput(getIconName(), MODE_PRIVATE);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(iconType, 100, stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                    handler.sendEmptyMessageDelayed(123, 100);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps isfront to the saved file name; getIconNameloa maps isupdata to the same names, so the
     * file saved for a side is the one uploaded for it. The front is 1 in both, while the back is
     * 0 here and 2 there.
     */
    private String getIconName() {
        String iconName;
        if (isfront == 1) {
            iconName = "front_image.png";
        } else if (isfront == 0) {
            iconName = "reverse_image.png";
        } else {
            iconName = "image.png";
        }
        return iconName;
    }

    /**
     * Used only while uploading, after checkInput or message 501 has set isupdata; its initial 0
     * maps to image.png.
     */
    private String getIconNameloa() {
        String iconName;
        if (isupdata == 1) {
            iconName = "front_image.png";
        } else if (isupdata == 2) {
            iconName = "reverse_image.png";
        } else {
            iconName = "image.png";
        }
        return iconName;
    }

    /**
     * 选择城市选择器
     */
    private void showAddressPickerPop() {
        // Shows a full-screen popup anchored below the address text, built anew on each call;
        // confirming stores the region names, which are shown and later submitted, and the codes
        // sheng, shi and qu, then dismisses the popup.
        PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        AddressPickerView apvAddress = (AddressPickerView) view.findViewById(R.id.apvAddress);
        apvAddress.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String province, String city, String district, String provinceCode, String cityCode,
                                    String districtCode) {
                servicePro = province;
                serviceCit = city;
                serviceDist = district;
                input_address.setText(province + " " + city + " " + district);
                sheng = provinceCode;
                shi = cityCode;
                qu = districtCode;
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(input_address);
    }

    /**
     * 检查身份认证输入
     */
    private void checkInput() throws ParseException {
        // Reads the form and stops at the first problem, in this order: region, detail, name,
        // empty ID number, ID format. address holds the region text shown by the picker, not the
        // detail line, so an empty region reopens the picker.
        name = input_name.getText().toString().trim();
        idNumber = input_idnumber.getText().toString().trim();
        address = input_address.getText().toString().trim();
        detail = input_detail.getText().toString().trim();
        if (address == null || address.equals("")) {
            toast(getString(R.string.add_add_error));
            showAddressPickerPop();
            return;
        }
        // For the typed fields, each toast is paired with a toggle of the soft keyboard.
        if (detail == null || detail.equals("")) {
            toast(getString(R.string.add_detail_error));
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        if (name == null || name.equals("")) {
            toast("请填写名称");
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        if (idNumber == null || idNumber.equals("")) {
            toast("请填写身份证");
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        if (idNumber != null && !idNumber.equals("")) {
            // Format validation runs for every non-empty value before the upload and submit steps.
            if (!RegValUtil.IDCardValidate(idNumber)) {
                // The dialog is built once and then reused; its confirm action selects the ID text
                // and gives it focus for correction.
                if (singDialog == null)
                    singDialog = new SingDialog(this, getString(R.string.notice), "身份证格式不正确", getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
                        @Override
                        public void go() {
                            input_idnumber.selectAll();
                            input_idnumber.setFocusable(true);
                            input_idnumber.setFocusableInTouchMode(true);
                            input_idnumber.requestFocus();
                            input_idnumber.findFocus();
                        }
                    });
                singDialog.show();
                // The dismiss listener is set again on each failure, replacing the previous one,
                // and toggles the keyboard.
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((InputMethodManager) IdentificationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                return;
            }
        }
        // Picks the upload path from the new-photo flags; with no new photo the form is submitted
        // at once, using the URLs loaded by initData.
        if (!isUpdataOne && !isUpdataTwo) {
            handler.sendEmptyMessageDelayed(505, 100);
        } else if (isUpdataOne && isUpdataTwo) {
            // The front uploads first with isupdata at 1; message 501 then starts the back upload
            // because isUpdataTwo is set.
            isupdata = 1;
            getAliPermissions();
        } else if (isUpdataOne) {
            // Front only: after its upload, 501 finds isUpdataTwo false and submits.
            isupdata = 1;
            getAliPermissions();
        } else if (isUpdataTwo) {
            // Back only: 501 sees isUpdataTwo set, sets isupdata to 2 and fetches credentials for
            // the back.
            handler.sendEmptyMessageDelayed(501, 100);
        }
    }

    /**
     * 提交身份认证信息
     */
    public void sendData(String engineerName, String idNumber, String mobile, String idUrl, String idUrlFanmian) {
        // Posts the name, ID number, mobile, both photo URLs, region names and codes and the
        // detail text; both callbacks close the progress dialog. A reply with code 0 leads to
        // message 11, and any other code stores the server's message and posts 1 to show it.
        user = App.getUser_2();
        // userkey falls back to the key held by App when the intent gave none.
        if (userkey == null || userkey.equals("")) {
            userkey = App.getUserKey();
        }
        showProgressDialog("正在提交数据..", true);
        String device_id = "" + AppUtil.getdeviceid(this);
        String userId = "";
        if (user != null) {
            userId = user.getUserId();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
        }
        LoginNet.api_Identification(this, userkey, engineerName, idNumber, mobile, idUrl, idUrlFanmian, servicePro, serviceCit, serviceDist, sheng, shi, qu, detail,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 1000);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String string = response.body().string();
                        LogUtils.i("设置收货地址返回结果:" + string);

                        if (JsonParserFirst.getRetCode(string) == 0) {
                            handler.sendEmptyMessageDelayed(11, 1000);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(string);
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                });
    }

    /**
     * Requests temporary upload parameters with type "3"; a code-0 reply is parsed from its
     * bizResponse into mUploadZP, and message 10 starts the upload. It runs once per side, so two
     * new photos make two requests, and the second reply replaces mUploadZP.
     */
    private void getAliPermissions() {
        if (userkey == null || userkey.equals("")) {
            userkey = App.getUserKey();
        }
        showProgressDialog("初始化数据", true);
        PersonalNet.api_UploadParams(this, userkey, "3", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String string = response.body().string();
                // 返回内容含临时授权凭证，只记录返回码
                LogUtils.i("获取阿里云权限返回结果:" + JsonParserFirst.getRetCode(string));
                if (JsonParserFirst.getRetCode(string) == 0) {
                    mUploadZP = UploadZP.objectFromData(string, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                } else {
                    // Other codes store the server message and post 1 to show it; no upload
                    // starts.
                    responsemsg = JsonParserFirst.getRetMsg(string);
                    handler.sendEmptyMessageDelayed(1, 100);
                    handler.sendEmptyMessageDelayed(502, 100);
                }
            }
        });
    }

    /**
     * Copies the connection values from mUploadZP into the static OSS fields, where message 500
     * later reads the bucket and endpoint, then builds a client with STS credentials and starts
     * the upload on its own thread; the result comes back through the callbacks in
     * asyncPutObjectFromLocalFile.
     */
    public void initAliYun() {
        if (mUploadZP != null) {
            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();
            // The object key is the server-given path plus .jpg, the same suffix message 500
            // appends when it builds the URL.
            uploadObject = mUploadZP.getFilePath() + ".jpg";
            LogUtils.i("accessKeyId=" + accessKeyId);
            // When both credential strings are empty, no client is built and no upload starts; 503
            // reports the failed upload.
            if (accessKeyId.equals("") && accessKeySecret.equals("")) {

                LogUtils.i("获取不到权限");
                handler.sendEmptyMessageDelayed(503, 100);
            } else {
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时
                conf.setSocketTimeout(15 * 1000); // socket超时
                conf.setMaxConcurrentRequest(5); // 最大并发请求数
                conf.setMaxErrorRetry(2); // 失败后最大重试次数
                OSSLog.enableLog();
                oss = new OSSClient(IdentificationActivity.this, endpoint, credentialProvider, conf);
                Thread aliThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        asyncPutObjectFromLocalFile();
                    }
                });
                aliThread.start();
            }
        }
    }

    /**
     * 通过本地文件上传
     */
    public void asyncPutObjectFromLocalFile() {
        // Uploads the private file for the side named by isupdata into testBucket under
        // uploadObject; the path comes from getIconNameloa, which already depends on isupdata.
        if (isupdata == 1) {
            uploadFilePath = getFileStreamPath(getIconNameloa()).getAbsolutePath();
        } else {
            uploadFilePath = getFileStreamPath(getIconNameloa()).getAbsolutePath();
        }
        if (uploadFilePath != null && !uploadFilePath.equals("")) {
            LogUtils.i("222222222上传文件 = " + uploadFilePath);
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Progress is logged at most once per second, with time holding the moment of
                    // the last log.
                    if (System.currentTimeMillis() - time > 1000) {
                        time = System.currentTimeMillis();
                        // The percentage divides by one hundredth of the total and is capped at
                        // 99: 125000 of 250000 bytes gives 125000 / 2500 = 50.
                        percent = (int) (currentSize / (totalSize / 100));
                        if (percent > 99) {
                            percent = 99;
                        }
                        LogUtils.i("进度：PutObject: currentSize: " + currentSize + " totalSize: " + totalSize + "进度 =" + percent);
                    }
                }
            });
            // Success posts 500, which records the URL and moves on to the next side or to the
            // submit; failure posts 503 to show that the upload failed, and the chain stops there.
            task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("上传成功。");
                    handler.sendEmptyMessageDelayed(500, 100);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handler.sendEmptyMessageDelayed(503, 100);
                    LogUtils.i("请求异常+++++++++++。");
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        LogUtils.i("本地异常如网络异常等");
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        LogUtils.i("服务异常");
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } else {
            LogUtils.i("上传文件不存在");

        }
    }

    /**
     * 获取用户信息
     */
    private void handApi_getUserInfo() {
        // Fetches the user's details with the key held by App, not the intent's userkey. A code-0
        // reply with a bizResponse that can be parsed is cached in App, and message 0 then fills
        // the form through initData; a network failure posts -1.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String device_id = "" + AppUtil.getdeviceid(this);
        LoginNet.api_getUserInfo(this, App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String ret = response.body().string();
                LogUtils.i("返回结果:" + ret);
                if (JsonParserFirst.getRetCode(ret) == 0) {
                    userInfo = UserInfo.objectFromData(ret, "bizResponse");
                    if (userInfo != null && !userInfo.equals("")) {
                        App app = (App) getApplicationContext();
                        App.setUserInfo(userInfo);
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    // Other codes only store the message in responsemsg; no message is posted, so
                    // the form stays empty.
                    responsemsg = JsonParserFirst.getRetMsg(ret);
                }
            }
        });
    }
}
