/*
 * Lets a signed-in user view and edit their profile: onResume fetches the profile from the server,
 * showData fills the rows with names, contact data, verification states and tag lists, and taps on
 * rows open separate editor screens. Changing the avatar runs as a chain: pick or shoot a photo,
 * crop it to a 200-pixel square, save it as a private PNG, fetch temporary upload parameters,
 * upload the file with the OSS SDK, then report the new image URL to the server. The network
 * callbacks do not update views themselves; they post message codes through handler, and handMsg
 * switches on those codes to continue the chain or show results. Fields such as userInfo,
 * photoUri, mUploadZP and successUrl carry state from one step to the next.
 */
package com.cytatec.youfu.module.ui.personal;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.IdentificationActivity;
import com.cytatec.youfu.amyframe.activity.ProfessionalSkillActivity;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.ImageLoader;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CircleImageView;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.img_select.crop.Crop;
import com.cytatec.youfu.module.ui.home.PopOneHelper;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.cytatec.youfu.module.ui.personal.useredit.AddressActivity;
import com.cytatec.youfu.module.ui.personal.useredit.ChangEmailActivity;
import com.cytatec.youfu.module.ui.personal.useredit.ChangNickActivity;
import com.cytatec.youfu.module.ui.personal.useredit.ChangRecommendActivity;
import com.cytatec.youfu.module.ui.personal.useredit.FoundationConstructionActivity;
import com.cytatec.youfu.module.ui.personal.useredit.ManagementAbilityActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonalInfoEdit extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView personal_top_show;
    private ImageView personal_back, personal_right;


    private LinearLayout personal_head_icom;
    private RelativeLayout personal_name;
    private RelativeLayout personal_nick;
    private LinearLayout personal_email;
    private LinearLayout personal_age;
    private LinearLayout personal_id;
    private LinearLayout personal_identification;
    private LinearLayout personal_phone;
    private LinearLayout personal_id_card;
    private LinearLayout personal_skills_info;
    private LinearLayout personal_address;
    private LinearLayout personal_assessment;
    private LinearLayout management_ability;
    private LinearLayout foundation_construction;
    private LinearLayout foundation_construction_detail;
    private LinearLayout self_skills_detail;


    private TextView personal_nick_text;
    private TextView personal_id_text;
    private TextView personal_email_text;
    private TextView personal_identification_text;
    private TextView personal_name_text;
    private TextView personal_phone_text;
    private TextView personal_skills_info_text;
    private TextView personal_id_card_text;
    private TextView personal_address_text;

    private CircleImageView personal_head_icom_text;
    private TextView personal_assessment_text;
    private TextView personal_age_text;
    private TextView personal_coply_myid;
    private TextView management_ability_text;


    /**
     * Fallback drawable passed to ImageLoader, used both for the stored head image and for the
     * default head image URL.
     */
    private int ImageOnFail = R.drawable.default_icon;
    /**
     * user is re-read from App in every initData call, and userInfo is replaced by each successful
     * profile fetch; showData relies on both being non-null, which initData checks before calling
     * it.
     */
    private User user = null;
    private UserInfo userInfo = null;
    /**
     * Shared across the trip to another activity: set to a new empty MediaStore entry before the
     * camera starts, or to the picked image's uri, and read by beginCrop when the result arrives.
     */
    private Uri photoUri;

    /**
     * Server message text stored by a network callback just before it posts message 1, which shows
     * it as a toast.
     */
    String responsemsg = null;
    /**
     * Cached by initData from user and userInfo; showData reads these copies rather than the
     * source objects for these fields.
     */
    private String headimage = null;
    private String name = null;
    private String nick = null;
    private String phone = null;
    private String address = null;
    private String selfRecommend = null;

    private String idStatus = null;

    private int othernum = 0;

    PopOneHelper popBirthHelper;
    private String headUrl = "";
    /**
     * Public URL of the uploaded avatar, built when message 500 arrives; updataimage sends it to
     * the server and writes it into the cached user on success.
     */
    private String successUrl = "";

    /**
     * USE_CAREMA is the request code for the camera intent; onActivityResult starts cropping from
     * photoUri when it comes back.
     */
    public static final int USE_CAREMA = 0;
    public static final int USE_IMGS = 1;
    public static final int USE_CROP = 2;
    public static final int GO_CITY = 3;
    public static final int GO_HOMETOWN = 4;
    public static final int CHOOSE_BIG_PICTURE = 5;

    /**
     * Format used by saveIcon; PNG is lossless, so the quality value 100 passed to compress has no
     * effect on the output.
     */
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;

    /**
     * Upload settings kept in statics, so every instance of this activity shares them; initAliYun
     * overwrites them from mUploadZP before each upload, and message 500 reads testBucket and
     * endpoint to build successUrl.
     */
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";
    private static String accessKeyId = "";
    private static String accessKeySecret = "";
    private static String uploadFilePath = "";

    /**
     * Temporary token passed together with the key id and secret to the STS credential provider in
     * initAliYun.
     */
    private static String securityToken = "";
    private static String expirationstr = "";


    /**
     * Bucket and object key defaults; initAliYun replaces both with the values the server returned
     * before the upload runs.
     */
    private static String testBucket = "testbucket";
    private static String uploadObject = "sampleObject";
    private static final String downloadObject = "sampleObject";
    /**
     * Client built anew by each initAliYun call and used once by asyncPutObjectFromLocalFile.
     */
    private OSS oss;
    /**
     * Upload parameters parsed from the getAliPermissions reply; read by initAliYun and by message
     * 500.
     */
    UploadZP mUploadZP;
    OSSAsyncTask task = null;
    /**
     * time holds the last moment progress was logged, so the progress callback logs at most once
     * per second; percent is the last computed value.
     */
    long time = 0;
    int percent = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_personal_info_editxml);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the profile every time the screen comes to the front, so changes saved in the
        // editor screens opened from onClick show up on return.
        handApi_getUserInfo();
    }

    /**
     * 初始化
     */
    private void initData() {
        // Builds the display values from the cached user and the latest userInfo, then hands off
        // to showData; if either object is null nothing on screen changes.
        user = App.getUser_2();
        if (user != null && userInfo != null) {
            headimage = user.getHeadImg();
            name = userInfo.getEngineerName();
            nick = userInfo.getNickname();

            selfRecommend = userInfo.getSelfRecommend();

            // Joins province, city and district, treating null parts as empty; e.g. "A", null, "C"
            // gives "AC", and all three null gives "", which showData shows as not set.
            address = (userInfo.getServicePro() == null ? "" : userInfo.getServicePro()) + (userInfo.getServiceCity() == null ? "" : userInfo.getServiceCity()) + (userInfo.getServiceDist() == null ? "" : userInfo.getServiceDist());

            // phone stays null both when the mobile number is missing and when it is an empty
            // string; any other value is copied as text.
            if (user.getMobile() == null) {
                phone = null;
            } else if (user.getMobile() != null && user.getMobile().equals("")) {
                phone = null;
            } else {
                String temphones = user.getMobile() + "";
                phone = temphones;
            }

            showData();
        }
    }

    private void showData() {
        // Fills every row from user, userInfo and the values initData cached; each status or empty
        // value picks its own text and colour.
        personal_id_text.setText(user.getUserId());

        // Tag lists are rebuilt on each refresh; when a list is missing or empty its container is
        // cleared so tags from an earlier refresh do not stay on screen.
        if (userInfo.getRetConstructList() != null && userInfo.getRetConstructList().size() > 0) {
            setConstructionTag();
        } else {

            foundation_construction_detail.removeAllViews();
        }

        // setManageListTag renders the getSkillModelList entries into self_skills_detail.
        if (userInfo.getSkillModelList() != null && userInfo.getSkillModelList().size() > 0) {
            setManageListTag();
        } else {
            self_skills_detail.removeAllViews();
        }

        // Joins the management names with a comma after each one, e.g. names X and Y give "X,Y,";
        // an empty or missing list shows the fixed not-participating text.
        if (userInfo.getRetManageList() != null && userInfo.getRetManageList().size() > 0) {

            String temp = "";
            for (int i = 0; i < userInfo.getRetManageList().size(); i++) {
                temp += userInfo.getRetManageList().get(i).getName() + ",";
            }
            management_ability_text.setText(temp);
        } else {
            management_ability_text.setText("不参与管理");
        }

        // A stored head image URL loads through the jpg loader; with none, a fixed default image
        // URL loads instead, both with ImageOnFail as fallback.
        if (headimage != null) {

            ImageLoader.getImageViewLoadjpg(personal_head_icom_text, headimage, ImageOnFail);
        } else {
            ImageLoader.getImageViewLoad(personal_head_icom_text, "http://images.example/APP_images/head/%E9%BB%98%E8%AE%A4%E5%A4%B4%E5%83%8F@3x.png", ImageOnFail);

        }
        // An empty nick shows the not_set string in the app_f70 colour; a set nick is written as
        // is.
        if (nick != null && !nick.equals("")) {
            personal_nick_text.setText(nick + "");
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_f70);
            if (csl != null) {
                personal_nick_text.setTextColor(csl);
            }

            personal_nick_text.setText(R.string.not_set);
        }

        // For the real name only the colour changes: app_11 when set, app_f70 when empty, and an
        // empty name leaves the text view's existing text.
        if (name != null && !name.equals("")) {//名称
            personal_name_text.setText(name + "");
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_11);
            if (csl != null) {
                personal_name_text.setTextColor(csl);
            }
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_f70);
            if (csl != null) {
                personal_name_text.setTextColor(csl);
            }
        }

        // A bound mobile number shows on a white background; without one, the row shows not_bind
        // and gets the selector background so it looks tappable.
        if (user.getMobile() != null && !user.getMobile().equals("")) {//mobile
            personal_phone_text.setText(user.getMobile() + "");
            personal_phone.setBackgroundResource(R.color.white);
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_11);
            if (csl != null) {
                personal_phone_text.setTextColor(csl);
            }
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_f70);
            if (csl != null) {
                personal_phone_text.setTextColor(csl);
            }

            personal_phone_text.setText(R.string.not_bind);
            personal_phone.setEnabled(true);
            personal_phone.setBackgroundResource(R.drawable.selector_personal_item);
        }


        // Identity status is taken from userInfo first and falls back to user only when userInfo
        // has none; status "2" also hides the text view.
        if (userInfo != null && userInfo.getIdApprovStatus() != null) {
            if (userInfo.getIdApprovStatus().equals("1")) {//实名认证状态（1：审核中，2：已认证，3：审核未通过）
                personal_identification_text.setText("审核中");
            } else if (userInfo.getIdApprovStatus().equals("2")) {
                personal_identification_text.setText("已认证");
                personal_identification_text.setVisibility(View.GONE);
            } else if (userInfo.getIdApprovStatus().equals("3")) {
                personal_identification_text.setText("审核未通过");
            } else {
                personal_identification_text.setText("未完成");
            }
        } else if (user != null && user.getIdApprovStatus() != null) {

            if (user.getIdApprovStatus().equals("1")) {
                personal_identification_text.setText("审核中");
            } else if (user.getIdApprovStatus().equals("2")) {
                personal_identification_text.setVisibility(View.GONE);
                personal_identification_text.setText("已认证");
            } else if (user.getIdApprovStatus().equals("3")) {
                personal_identification_text.setText("审核未通过");
            } else {
                personal_identification_text.setText("未完成");
            }
        }

        // Engineer status uses the same fallback from userInfo to user, but the text stays visible
        // for every status.
        if (userInfo != null && userInfo.getEngineerAuditStatus() != null) {

            if (userInfo.getEngineerAuditStatus().equals("1")) {//工程师认证状态（1：审核中，2：已认证，3：审核未通过）
                personal_skills_info_text.setText("审核中");
            } else if (userInfo.getEngineerAuditStatus().equals("2")) {
                personal_skills_info_text.setText("已认证");
            } else if (userInfo.getEngineerAuditStatus().equals("3")) {
                personal_skills_info_text.setText("审核未通过");
            } else {
                personal_skills_info_text.setText("未认证");
            }
        } else if (user != null && user.getEngineerAuditStatus() != null) {

            if (user.getEngineerAuditStatus().equals("1")) {
                personal_skills_info_text.setText("审核中");
            } else if (user.getEngineerAuditStatus().equals("2")) {
                personal_skills_info_text.setText("已认证");
            } else if (user.getEngineerAuditStatus().equals("3")) {
                personal_skills_info_text.setText("审核未通过");
            } else {
                personal_skills_info_text.setText("未认证");
            }
        }


        // If one of these setText calls throws, the calls after it in this block are skipped,
        // while the address row below is still filled.
        try {
            personal_email_text.setText(userInfo.getEmail());
            personal_id_card_text.setText(userInfo.getIdNumber());
            personal_assessment_text.setText(selfRecommend);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-empty address shows in app_11; an empty one shows not_set in app_f70.
        if (address != null && !address.equals("")) {
            personal_address_text.setText(address + "");
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_11);
            if (csl != null) {
                personal_address_text.setTextColor(csl);
            }

        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_f70);
            if (csl != null) {
                personal_address_text.setTextColor(csl);
            }
            personal_address_text.setText(R.string.not_set);
        }
    }

    private void initView() {
        // Binds every row and its value view from the layout and registers this activity as their
        // click handler; onClick dispatches on the view id.
        personal_back = (ImageView) findViewById(R.id.back_last);
        personal_right = (ImageView) findViewById(R.id.back_next);
        personal_top_show = (TextView) findViewById(R.id.center_text);

        personal_head_icom = (LinearLayout) findViewById(R.id.self_image_set);
        personal_head_icom_text = (CircleImageView) findViewById(R.id.self_head_icom);
        personal_name = (RelativeLayout) findViewById(R.id.self_name);
        personal_name_text = (TextView) findViewById(R.id.self_name_text);

        personal_nick = (RelativeLayout) findViewById(R.id.self_nick);
        personal_nick_text = (TextView) findViewById(R.id.self_nick_text);

        personal_email = (LinearLayout) findViewById(R.id.ll_self_email);
        personal_email_text = (TextView) findViewById(R.id.ll_self_email_text);

        personal_identification = (LinearLayout) findViewById(R.id.ll_self_identification);
        personal_identification_text = (TextView) findViewById(R.id.ll_self_identification_text);

        personal_age = (LinearLayout) findViewById(R.id.self_age);
        personal_age_text = (TextView) findViewById(R.id.self_age_text);

        personal_id = (LinearLayout) findViewById(R.id.self_id);
        personal_id_text = (TextView) findViewById(R.id.self_id_textt);
        personal_coply_myid = (TextView) findViewById(R.id.tv_coply_myid);

        personal_phone = (LinearLayout) findViewById(R.id.ll_self_phone);
        personal_phone_text = (TextView) findViewById(R.id.ll_self_phone_text);

        personal_id_card = (LinearLayout) findViewById(R.id.ll_self_id_card);
        personal_id_card_text = (TextView) findViewById(R.id.ll_self_id_card_text);

        personal_skills_info = (LinearLayout) findViewById(R.id.ll_self_skills_info);
        personal_skills_info_text = (TextView) findViewById(R.id.ll_self_skills_info_text);

        personal_address = (LinearLayout) findViewById(R.id.ll_self_address);
        personal_address_text = (TextView) findViewById(R.id.ll_self_address_text);

        personal_assessment = (LinearLayout) findViewById(R.id.ll_self_assessment);
        personal_assessment_text = (TextView) findViewById(R.id.ll_self_assessment_text);

        management_ability_text = (TextView) findViewById(R.id.ll_self_management_ability_text);

        foundation_construction = (LinearLayout) findViewById(R.id.ll_self_foundation_construction);
        management_ability = (LinearLayout) findViewById(R.id.ll_self_management_ability);

        foundation_construction_detail = (LinearLayout) findViewById(R.id.ll_foundation_construction_detail);

        self_skills_detail = (LinearLayout) findViewById(R.id.ll_self_skills_detail);


        // The two tag containers are registered too, so a tap on them opens the same editors as
        // the rows above them.
        foundation_construction.setOnClickListener(this);
        management_ability.setOnClickListener(this);
        personal_assessment.setOnClickListener(this);
        personal_right.setVisibility(View.GONE);
        personal_top_show.setText(R.string.edit_personal_info);
        personal_back.setOnClickListener(this);
        personal_head_icom.setOnClickListener(this);
        personal_coply_myid.setOnClickListener(this);
        personal_head_icom.setOnClickListener(this);
        personal_nick.setOnClickListener(this);
        personal_email.setOnClickListener(this);
        personal_age.setOnClickListener(this);
        personal_id.setOnClickListener(this);
        personal_phone.setOnClickListener(this);
        personal_id_card.setOnClickListener(this);
        personal_identification.setOnClickListener(this);
        personal_name.setOnClickListener(this);
        personal_address.setOnClickListener(this);
        personal_skills_info.setOnClickListener(this);
        foundation_construction_detail.setOnClickListener(this);
        self_skills_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            // Each case matches a row id from initView; most open an editor screen whose changes
            // are picked up by the onResume refetch.
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.self_image_set:
                // From API 23, storage permission is checked at run time; only
                // WRITE_EXTERNAL_STORAGE is tested, but the whole array is requested under code
                // 1234, and onRequestPermissionsResult continues from there. Below 23 the picker
                // opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = {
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
                    //检测是否有读写外部存储引用权限
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, permissions, 1234);
                    } else {
                        changImage();
                    }

                } else {
                    changImage();
                }

                break;
            case R.id.self_nick:
                // The current nick goes along as an extra; the try lets the editor open even when
                // userInfo is still null.
                it = new Intent(PersonalInfoEdit.this, ChangNickActivity.class);
                try {
                    it.putExtra("nick", userInfo.getNickname());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(it);
                break;

            case R.id.tv_coply_myid://复制userid
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the trimmed user id that showData put in personal_id_text.
                clipboardManager.setText(personal_id_text.getText().toString().trim());
                toast(getString(R.string.copy_id_success));
                break;
            case R.id.ll_self_address:
                it = new Intent(PersonalInfoEdit.this, AddressActivity.class);
                startActivity(it);
                break;
            case R.id.ll_self_email:
                // Passes the current email the same way; a null userInfo only drops the extra.
                it = new Intent(PersonalInfoEdit.this, ChangEmailActivity.class);
                try {
                    it.putExtra("email", userInfo.getEmail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(it);
                break;

            // The three identity rows share one rule: status "2" or "1" returns without opening
            // anything, so only other statuses, a missing status or a null userInfo open
            // IdentificationActivity.
            case R.id.ll_self_id_card:
            case R.id.ll_self_identification:
            case R.id.self_name:
                if ((userInfo != null && userInfo.getIdApprovStatus() != null && userInfo.getIdApprovStatus().equals("2"))) {
                    return;
                }
                if ((userInfo != null && userInfo.getIdApprovStatus() != null && userInfo.getIdApprovStatus().equals("1"))) {
                    return;
                }

                it = new Intent(PersonalInfoEdit.this, IdentificationActivity.class);
                startActivity(it);
                break;
            // Only an engineer status of "1" blocks the skills editor; every other status, a null
            // status and a null userInfo all open it.
            case R.id.ll_self_skills_detail:
            case R.id.ll_self_skills_info:
                if ((userInfo != null && userInfo.getEngineerAuditStatus() != null)) {
                    if (userInfo.getEngineerAuditStatus().equals("1")) {
                        return;
                    }
                    it = new Intent(PersonalInfoEdit.this, ProfessionalSkillActivity.class);
                    startActivity(it);
                } else {
                    it = new Intent(PersonalInfoEdit.this, ProfessionalSkillActivity.class);
                    startActivity(it);
                }
                break;

            case R.id.ll_self_assessment:
                it = new Intent(PersonalInfoEdit.this, ChangRecommendActivity.class);
                // Hands the current self-recommendation text to the editor as the "selfrecommend"
                // extra.
                it.putExtra("selfrecommend", selfRecommend);
                LogUtils.i("99999999999 selfRecommend = " + selfRecommend);
                startActivity(it);
                break;
            case R.id.ll_self_management_ability:
                it = new Intent(PersonalInfoEdit.this, ManagementAbilityActivity.class);
                startActivity(it);
                break;
            // The tag container and its row both lead to FoundationConstructionActivity.
            case R.id.ll_foundation_construction_detail:
            case R.id.ll_self_foundation_construction:
                it = new Intent(PersonalInfoEdit.this, FoundationConstructionActivity.class);
                startActivity(it);

                break;
            default:
                break;
        }
    }

    private void changImage() {
        // Shows a sheet that can only be left by choosing an item: the album item calls
        // Crop.pickImage, whose result onActivityResult handles under code 9162; the camera item
        // starts the system camera.
        new ActionSheetDialog(PersonalInfoEdit.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.mobile_album), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Crop.pickImage(PersonalInfoEdit.this);

            }
        }).addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // Creates an empty MediaStore entry for the camera to write into; its uri is kept
                // in photoUri because the result intent of a capture with EXTRA_OUTPUT need not
                // carry the image uri.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(it, USE_CAREMA);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored for every request code except the crop result.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
            switch (requestCode) {
                case USE_CAREMA:
                    // Crops the photo the camera wrote to the uri saved in photoUri before the
                    // camera was launched.
                    beginCrop(photoUri);
                    LogUtils.i("+++++++++++++USE_CAREMA");
                    break;
                case USE_CROP:
                    LogUtils.i("+++++++++++++USE_CROP");
                    Bundle extras = intent.getExtras();
                    Bitmap bmp = (Bitmap) extras.get("data");

                    break;
                case 9162:// 选图返回
                    // The picked image's uri replaces photoUri and goes to the cropper; a null uri
                    // ends the flow.
                    Uri data = intent.getData();
                    if (data != null && !data.equals("")) {
                        photoUri = data;
                        LogUtils.i("+++++++++++++REQUEST_PICK");
                        beginCrop(photoUri);
                    }
                    break;
                case Crop.REQUEST_CROP:// 裁剪返回
                    LogUtils.i("+++++++++++++REQUEST_CROP");
                    // The crop result reaches here even when it is not RESULT_OK, so handleCrop
                    // can report a crop error.
                    handleCrop(resultCode, intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the background thread started by handleCrop and writes the cropped avatar as
     * image.png in the app's private files directory, replacing any earlier file of that name.
     */
    public void saveIcon(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            // getIconName gives the fixed name that updataimage and asyncPutObjectFromLocalFile
            // also look up with getFileStreamPath, so all three work on the same file.
            fileOutputStream = openFileOutput(getIconName(), MODE_PRIVATE);
            bitmap.compress(iconType, 100, fileOutputStream);
            fileOutputStream.flush();// 强行flush，所有缓存写入磁盘
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    // Posted after close, so the upload reads a complete file; it is posted
                    // whenever the stream was opened, even if compress failed, and message 123
                    // starts getAliPermissions.
                    handler.sendEmptyMessageDelayed(123, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 123 goes to doNext and reopens the picker without looking at grantResults; code
            // 1234 comes from the avatar row in onClick.
            case 123:
                LogUtils.i(" doNext( requestCode, grantResults );");
                doNext(requestCode, grantResults);
                break;
            case 1234:
                LogUtils.i(" doNext( requestCode, grantResults );");
                // Opens the picker only when a camera picture may be saved.
                if (FileUtil.canSavePicture(this)) {
                    changImage();
                }
                break;
        }
    }

    /**
     * 授权后继续选择头像
     */
    private void doNext(int requestCode, int[] grantResults) {
        // Only request code 123 reopens the picker.
        if (requestCode == 123) {
            changImage();
        }
    }

    /**
     * 从Uri切图处理方法
     *
     * @param data
     */
    private void beginCrop(Uri data) {
        if (data == null || data.equals("")) {
            return;
        }
        // Every crop writes to the same cache file "cropped", replacing the last one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // Asks for a 1:1 crop with 200 as output size; the cropper's result comes back to
        // onActivityResult as Crop.REQUEST_CROP.
        new Crop(data).output(destination).outputSize(200).asSquare(1, 1).start(PersonalInfoEdit.this);


    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // On success, decodes the cropped file from the path AppUtil.getImagePath gives for
            // the output uri; a null uri or undecodable file ends the chain before anything is
            // saved or uploaded.
            Uri output = Crop.getOutput(result);
            if (output == null || output.equals("")) {
                return;
            }
            final Bitmap bit = BitmapFactory.decodeFile(AppUtil.getImagePath(PersonalInfoEdit.this, output));
            if (bit == null) {
                return;
            }
            LogUtils.log("tag", bit.getWidth() + "");
            LogUtils.log("tag", bit.getHeight() + "");
            // The preview updates at once; if the upload later fails, message 503 calls initData,
            // which reloads the stored head image.
            personal_head_icom_text.setImageBitmap(bit);
            // Writing the file happens off the main thread; saveIcon then posts message 123 to
            // continue the upload chain.
            new Thread() {
                @Override
                public void run() {
                    saveIcon(bit);

                }
            }.start();
        } else if (resultCode == Crop.RESULT_ERROR) {// 裁剪出错
            // Shows the message of the error the cropper put in the result intent.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private String getIconName() {
        String image = "image.png";
        return image;
    }

    /**
     * 修改头像
     */
    private void updataimage() {
        // Reports the uploaded URL to the server; the local file is only looked up, and the
        // request carries successUrl, not the file.
        showProgressDialog("提交数据", true);
        File file = null;
        try {
            // getFileStreamPath builds the File path for image.png in the private files directory.
            file = getFileStreamPath(getIconName());
            LogUtils.log("step", file.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            LogUtils.i("**************图片***********:" + file);
            return;
        }
        LoginNet.api_updatenickHeadUrl(this, App.getUserKey(), successUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                LogUtils.i("联网登录出现网络异常错误！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String responseStr = response.body().string();
                LogUtils.i("修改图片返回结果:" + responseStr);
                int reCode = JsonParserFirst.getRetCode(responseStr);
                // On code 0 the cached user gets the new URL, and message 0, sent after one
                // second, runs initData, which reads headimage from that cached user.
                if (reCode == 0) {// 成功
                    try {
                        App app = (App) getApplicationContext();
                        App.getUser_2().setHeadImg(successUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else if (reCode == 2 || reCode == 3) {// 需要登录   需要联网
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(responseStr);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });

    }

    /**
     * 联网获取用户信息
     */
    private void handApi_getUserInfo() {
        // Shows a progress dialog and fetches the profile with the stored user key; the result is
        // handled on the network callback's thread and handed on through handler.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String imei = AppUtil.getdeviceid(PersonalInfoEdit.this) + "";

        LoginNet.api_getUserInfo(this, App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A network failure posts -1, which shows the get_no_data toast and leaves the
                // screen as it was.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String responseStr = response.body().string();
                LogUtils.i("返回结果:" + responseStr);
                int reCode = JsonParserFirst.getRetCode(responseStr);

                if (reCode == 0) {// 成功
                    // Parses the "bizResponse" part into userInfo and also stores it in App; if
                    // parsing gives null, no message is posted and the displayed values stay
                    // unchanged.
                    userInfo = UserInfo.objectFromData(responseStr, "bizResponse");
                    if (userInfo != null && !userInfo.equals("")) {
                        App app = (App) getApplicationContext();
                        App.setUserInfo(userInfo);
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    // A non-zero code shows the server's message and keeps the old userInfo.
                    responsemsg = JsonParserFirst.getRetMsg(responseStr);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    @Override
    public void handMsg(Message msg) {
        // Message codes posted by the callbacks: -1 network failure, 0 refresh display, 1 show
        // responsemsg, 10 build the upload client, 123 fetch upload parameters, 234 login dialog,
        // 500 upload done, 503 upload failed.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                initData();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 3://修改基本信息成功
                toast(getString(R.string.success));
                initData();
                break;
            case 500:
                successUrl = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".jpg";
                LogUtils.i("1111111111111111111 上传图片成功 successUrl = " + successUrl);
                updataimage();
                break;
            case 123:
                getAliPermissions();
                break;
            case 503:
                // A failed upload shows a toast and redraws from cached data, replacing the
                // cropped preview with the stored head image.
                toast("头像上传失败");
                initData();
                break;
            case 10:
                initAliYun();
                break;
            case 234:
                LoginedDialog.loginedOpen(PersonalInfoEdit.this);
                break;
        }
    }


    /**
     * 获取阿里云上传图片权限
     */
    private void getAliPermissions() {
        showProgressDialog("初始化数据", true);
        // Asks the server for temporary upload parameters under the current user key; a parsed
        // reply goes on to initAliYun through message 10.
        PersonalNet.api_UploadParams(this, App.getUserKey(), "9", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String responseStr = response.body().string();
                // 返回内容含临时凭证，不写入日志
                LogUtils.i("获取阿里云权限返回结果");
                int retCode = JsonParserFirst.getRetCode(responseStr);
                if (retCode == 0) {
                    // Parses the "bizResponse" part into mUploadZP; if that gives null, nothing is
                    // posted and the chain stops here.
                    mUploadZP = UploadZP.objectFromData(responseStr, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                } else {
                    // Failure codes show the server's message through message 1.
                    responsemsg = JsonParserFirst.getRetMsg(responseStr);
                    handler.sendEmptyMessageDelayed(1, 100);
                    handler.sendEmptyMessageDelayed(502, 100);
                }
            }
        });
    }


    /**
     * 初始化阿里云参数
     */
    public void initAliYun() {
        // Copies the server's upload parameters into the shared statics and builds the OSS client;
        // a null mUploadZP does nothing.
        if (mUploadZP != null) {
            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();
            // The object key is the server-given file path plus ".jpg", the same string message
            // 500 appends when it builds successUrl.
            uploadObject = mUploadZP.getFilePath() + ".jpg";
            LogUtils.i("accessKeyId=" + accessKeyId);
            // Stops only when both key id and secret are empty, posting message 503 as a failed
            // upload.
            if (accessKeyId.equals("") && accessKeySecret.equals("")) {
                LogUtils.i("获取不到权限");
                handler.sendEmptyMessageDelayed(503, 100);
                return;
            }
            // The key id, secret and token are used together as temporary STS credentials for the
            // client.
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            ClientConfiguration conf = new ClientConfiguration();
            // 15-second connection and socket timeouts, at most 5 concurrent requests and up to 2
            // retries after a failure.
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数

            OSSLog.enableLog();

            oss = new OSSClient(this, endpoint, credentialProvider, conf);

            // Starts the upload on a new thread so building the request stays off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    asyncPutObjectFromLocalFile();
                }
            }).start();
        }

    }

    public void asyncPutObjectFromLocalFile() {
        // Uploads the same private image.png that saveIcon wrote.
        uploadFilePath = getFileStreamPath(getIconName()).getAbsolutePath();

        if (uploadFilePath == null || uploadFilePath.equals("")) {
            LogUtils.i("上传文件不存在");
            return;
        }
        LogUtils.i("222222222上传文件 = " + uploadFilePath);


        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);
        // 异步上传时可以设置进度回调，进度取值范围为0~99
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                // Logs at most once per second; e.g. totalSize 20000 gives a step of 200, so
                // currentSize 5000 logs 25, and values above 99 are capped at 99.
                if (System.currentTimeMillis() - time > 1 * 1000) {
                    time = System.currentTimeMillis();
                    percent = (int) (currentSize / (totalSize / 100));
                    if (percent > 99) {
                        percent = 99;
                    }
                    LogUtils.i("进度：PutObject: currentSize: " + currentSize + " totalSize: " + totalSize + "进度 =" + percent);
                }

            }
        });

        // Success posts 500, which builds successUrl and calls updataimage; failure posts 503
        // first, then logs the client or service error details.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.i("上传成功。");
                handler.sendEmptyMessageDelayed(500, 100);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handler.sendEmptyMessageDelayed(503, 100);

                LogUtils.i("请求异常+++++++++++。");
                if (clientExcepion != null) {
                    LogUtils.i("本地异常如网络异常等");
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    LogUtils.i("服务异常");
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


    private void setConstructionTag() {

        // Clears the container first, so repeated refreshes do not add the same tags twice.
        foundation_construction_detail.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int length = userInfo.getRetConstructList().size();

        List<UserInfo.RetConstructListBean> data = userInfo.getRetConstructList();

        if (length > 0) {

            for (int i = 0; i < length; i++) {

                // One inflated tab per construction entry, showing its name.
                View item = View.inflate(this, R.layout.view_trajectory_state_tab, null);

                TextView mTvContent = (TextView) item.findViewById(R.id.tv_content);
                mTvContent.setText(data.get(i).getName());
                // Tab ids run 0 to n-1, and the tag holds the entry id as a string.
                mTvContent.setId(i);
                mTvContent.setTag(data.get(i).getId() + "");

                mTvContent.setOnClickListener(this);

                foundation_construction_detail.addView(item);

                // This listener replaces the one set just above, so a tap on a tab runs this empty
                // handler rather than onClick.
                mTvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }


    }

    private void setManageListTag() {
        // Rebuilds the skill tags the same way as setConstructionTag, after clearing the
        // container.
        self_skills_detail.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int length = userInfo.getSkillModelList().size();

        List<UserInfo.SkillModelListBean> data = userInfo.getSkillModelList();

        if (length > 0) {

            for (int i = 0; i < length; i++) {

                View item = View.inflate(this, R.layout.view_trajectory_state_tab, null);

                TextView mTvContent = (TextView) item.findViewById(R.id.tv_content);
                // Each entry is wrapped in its own try, so an exception on one entry skips only
                // that tab and the loop goes on.
                try {
                    mTvContent.setText(data.get(i).getName());
                    mTvContent.setId(i);
                    mTvContent.setTag(data.get(i).getId() + "");

                    mTvContent.setOnClickListener(this);

                    self_skills_detail.addView(item);

                    // Replaces the listener set above, so taps on skill tabs run this empty
                    // handler instead of onClick.
                    mTvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }


}
