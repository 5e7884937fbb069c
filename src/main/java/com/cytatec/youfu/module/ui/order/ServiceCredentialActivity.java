/*
 * Collects a text description and pictures for one order, and either saves them as a local draft
 * or uploads the pictures to OSS and then submits the text and picture URLs to the server.
 * Pictures come from an album picker or the camera through onActivityResult into selectList, which
 * the grid adapter shows. Submit starts at the first picture not marked uploaded:
 * getAliPermissions fetches STS credentials, initAliYun builds the client,
 * asyncPutObjectFromLocalFile sends the file, and each callback posts a code that handMsg turns
 * into the next step. updataPosition, updatacount and updating are shared state along that chain.
 */
package com.cytatec.youfu.module.ui.order;

import android.Manifest;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.cytatec.youfu.common.utils.Bitmap.BitmaptoCard;
import com.cytatec.youfu.common.utils.DensityUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.DeletPicView;
import com.cytatec.youfu.common.view.SpaceItemDecoration;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.RepeatBean;
import com.cytatec.youfu.module.entry.ServiceCred;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.img_select.DiySelectImageActivity;
import com.cytatec.youfu.module.img_select.ImageShow;
import com.cytatec.youfu.module.img_select.adapter.ImageModel;
import com.cytatec.youfu.module.img_select.adapter.RecycleAdapter;
import com.cytatec.youfu.module.img_select.crop.Crop;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:服务凭证页面
 */

public class ServiceCredentialActivity extends BaseActivity implements View.OnClickListener, RecycleAdapter.OnSelectItemTouch, DeletPicView.DeletPic {
    /**
     * True while the description box holds at least one character. The text watcher keeps it and
     * the button background in step, and submit refuses to start while it is false.
     */
    private boolean advice_str = false;
    private ImageView bt_back;
    private EditText advice_content;
    private Button chang_done;
    private Context context;
    String content = "";
    String orderid = "";
    String valueStr = "";//服务凭证
    /**
     * Gate for deleting a picture. A delete clears it, and message 11, posted one second later,
     * sets it back, so delete touches within that second are ignored.
     */
    boolean delecting = true;
    String questionId = "";
    User user = null;
    ServiceCred mServiceCred;
    private int canpic = 0;
    //photos部分
    public static final int USE_CAREMA = 0;
    public static final int USE_IMGS = 1;
    public static final int USE_CROP = 2;
    /**
     * Pictures shown in the grid, in the order the upload chain walks them. Only items with
     * isupload true and a non-empty edpath end up in the submitted "urls" array.
     */
    private List<ImageModel> selectList = new ArrayList<>();
    /**
     * MediaStore row created just before the camera opens. It goes out as EXTRA_OUTPUT, so the
     * USE_CAREMA result is read back from this field and not from the returned intent.
     */
    private Uri photoUri;
    private RecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;
    private ImageView bt_right;
    private TextView right_text, save_local;
    private String successUrl = "";
    /**
     * Index into selectList of the picture the upload chain is working on; -1 until a submit picks
     * one.
     */
    private int updataPosition = -1;
    /**
     * Retries spent on the current picture. Credential failures (502) and upload failures (503)
     * share it, and it goes back to 0 only when the chain moves to the next index in 500 or 501.
     */
    private int updatacount = 0;
    /**
     * Set when a submit starts. It is cleared by the submit callbacks, by a credential network
     * failure and by the empty-description check; while set, another submit click only re-shows
     * the progress dialog.
     */
    private boolean updating = false;
    /**
     * Set when the submit click found a picture still to upload, so the click does not also submit
     * at once.
     */
    private boolean isLast = false;
    private RecyclerView rlv_whistle;
    private List<RepeatBean> mlist;
    private List<String> Urllist;
    private TextView top_text;//标题
    /**
     * Text shown for message 1. The submit callback replaces it with the server message; elsewhere
     * whatever it last held is shown.
     */
    String responsemsg = "请求数据为空";
    List<String> serviceImg;

    /**
     * Text comes from the saved draft over the intent extra when the draft belongs to this order.
     * A non-empty serviceImg extra replaces the pictures entirely, each marked uploaded with its
     * URL as edpath, so a submit sends them without uploading anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orfder_service_credential);
        orderid = getIntent().getStringExtra("orderid");
        mServiceCred = SharedPrefManager.getInstance().getServicesCredFromLocal();
        serviceImg = (List<String>) getIntent().getStringArrayListExtra("serviceImg");
        content = getIntent().getStringExtra("content");
        // A saved draft is restored only when it was stored for this order. Its text then replaces
        // the content passed in the intent.
        if (mServiceCred != null && TextUtils.equals(mServiceCred.getOrderid(), orderid)) {
            content = mServiceCred.getContent();
            selectList = (List<ImageModel>) mServiceCred.getSelectList();
        }
        if (serviceImg != null && serviceImg.size() > 0) {
            selectList=new ArrayList<>();
            for (int i = 0; i < serviceImg.size(); i++) {
                ImageModel mImageModel = new ImageModel();
                mImageModel.setIsupload(true);
                mImageModel.setEdpath(serviceImg.get(i));
                selectList.add(mImageModel);
            }
        }
        initView();
        initData();
        if (recycleAdapter != null && selectList != null && selectList.size() > 0) {
            recycleAdapter.setSelectList(selectList);
        }
        if (content != null && !content.equals("")) {
            advice_content.setText(content);
        }
        // This runs whatever selectList holds, empty included, so the adapter always ends up with
        // the list as restored above.
        recycleAdapter.setSelectList(selectList);
        recycleAdapter.notifyDataSetChanged();
    }

    /**
     * Upload progress from 0 to 99, updated at most once a second by the progress callback and
     * only logged.
     */
    int percent = 0;

    /**
     * Finds the views, sets up a five-column grid with 5 dp spacing whose touches reach
     * onItemtTouch, and routes every clickable view to onClick.
     */
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);//标题
        right_text = (TextView) findViewById(R.id.back_next_left);//修改
        bt_right = (ImageView) findViewById(R.id.back_next);//分享图标
        advice_content = (EditText) findViewById(R.id.et_advice_content);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        //photos部分
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        save_local = (TextView) findViewById(R.id.tv_save_local);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5)));
        recycleAdapter = new RecycleAdapter(this);
        recycleAdapter.setOnSelectItemTouch(this);
        recyclerView.setAdapter(recycleAdapter);
        top_text.setText("上传服务凭证");//标题
        right_text.setVisibility(View.GONE);
        right_text.setText(R.string.upload);
        /**
         * 申报理由输入框
         */
        advice_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The length is taken before any trimming, so even a single space enables submit;
            // getContentData trims later, so the sent text can still be empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    advice_str = true;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                } else {
                    advice_str = false;
                }
                if (!advice_str) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
            }
        });
        chang_done.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        save_local.setOnClickListener(this);
    }

    private String getOclicked() {
        JSONArray array = null;
        try {
            new JSONObject();
            array = new JSONArray();
            if (mlist != null && mlist.size() > 0) {
                for (int i = 0; i < mlist.size(); i++) {
                    if (mlist.get(i).isselect()) {
                        JSONObject object = new JSONObject();
                        object.put("type", mlist.get(i).getType());
                        object.put("content", mlist.get(i).getRemark());
                        array.put(object);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return array.toString();
    }

    /**
     * Builds valueStr as a one-element JSON array from the trimmed text and the URLs already
     * uploaded. Example: text "done" with two pictures of which one is uploaded with edpath "u1"
     * gives [{"cnt":"done","urls":["u1"]}]. With no pictures the "urls" key is left out. A JSON
     * error is rethrown as a RuntimeException.
     */
    public void getContentData() {
        content = advice_content.getText().toString().trim();
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("cnt", "" + content);
            if (selectList != null && selectList.size() > 0) {
                JSONArray array1 = new JSONArray();
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i).isupload() && selectList.get(i).getEdpath() != null && !selectList.get(i).getEdpath().equals("")) {
                        array1.put(selectList.get(i).getEdpath());
                    }
                }
                object.put("urls", array1);
            }
            array.put(object);
            valueStr = array.toString();
            LogUtils.i("6666666666666 拼接之后的数据：  valueStr = " + valueStr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void getSendData() {
        this.valueStr = "";
        String temp = advice_content.getText().toString().trim();
        this.valueStr = valueStr + "," + temp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.bt_chang_done:
                // Guards against a second submit while an upload or submit chain is running.
                if (!updating) {
                    updating = true;
                    if (!advice_str) {
                        toast("请填写相关描述");
                        updating = false;
                    } else {
                        if (selectList != null && selectList.size() > 0) {
                            try {
                                showProgressDialog("初始化数据", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isLast = false;
                            // Only the first picture not yet uploaded is picked and one credential
                            // request is started; handMsg advances the index from there, so the
                            // loop breaks at once.
                            for (int i = 0; i < selectList.size(); i++) {
                                if (!selectList.get(i).isupload()) {
                                    getAliPermissions();
                                    updataPosition = i;
                                    isLast = true;
                                    break;
                                }
                            }
                            // Every picture already carries an uploaded URL, so the form is
                            // submitted straight away.
                            if (!isLast) {
                                showProgressDialog("正在提交数据..", true);
                                sendhadread();
                            }
                        } else {
                            showProgressDialog("正在提交数据..", true);
                            sendhadread();
                        }
                    }
                } else {
                    // A click during a running chain only replaces the progress dialog and starts
                    // nothing new.
                    closeProgressDialog();
                    showProgressDialog("初始化数据", true);
                }
                break;
            case R.id.tv_save_local:

                try {
                    // The draft holds the order id, the trimmed text and the current picture list;
                    // onCreate restores it only for the same order id.
                    mServiceCred = new ServiceCred(orderid, advice_content.getText().toString().trim(), selectList);
                    SharedPrefManager.getInstance().saveServicesCredToLocal(mServiceCred);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast and the finish happen even when saving threw.
                toast("存为草稿成功");
                finishActivity();
                break;
        }
        // Re-applies the enabled or disabled button look after every click, whichever case ran.
        if (!advice_str) {
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
        } else {
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
        }
    }

    // 提交服务凭证
    public void sendhadread() {
        /**
         * 拼接要提交的话
         */
        getContentData();
        // getContentData has just rebuilt valueStr from the current text and uploaded URLs. An
        // empty order id stops here with only a toast and the dialog closed, before any request.
        if (orderid == null || orderid.equals("")) {
            toast("获取订单信息错误");
            closeProgressDialog();
            return;
        }
        if (user != null) {
            user.getUserId();
        }
        if (valueStr == null || valueStr.length() < 1) {
            toast("请填写维修信息");
            return;
        }
        PersonalNet.api_subServiceCredential(this, App.getUserKey(), orderid, valueStr, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                // Network failure shows the error toast after one second and frees the submit
                // button.
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
                updating = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body is read once as a string and then parsed for its return code and
                // message.
                String resultData = response.body().string();
                LogUtils.i("上传服务凭证返回结果:" + resultData);
                int tag = JsonParserFirst.getRetCode(resultData);
                updating = false;
                // Code 0 clears the draft and closes the page one second later through message 0;
                // any other code shows the server message through message 1.
                if (tag == 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {

                    responsemsg = JsonParserFirst.getRetMsg(resultData);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    //photos部分
    @Override
    public void onItemtTouch(int action, RecycleAdapter.ImageHold itemview, ImageModel imageModel, int position) {
        // Action codes from the grid adapter: 1 deletes the touched picture, 3 adds pictures, 5
        // previews; 2 and 4 do nothing.
        switch (action) {
            case 1:
                if (delecting) {
                    delecting = false;
                    // The removal is by object, so the adapter's position argument is not used
                    // here.
                    if (selectList != null && selectList.size() > 0) {
                        selectList.remove(imageModel);
                        recycleAdapter.setSelectList(selectList);
                        recycleAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(11, 1000);
                    } else {
                        toast(getString(R.string.get_data_error));
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only the storage write permission decides whether to ask. The request uses
                    // code 1234, which onRequestPermissionsResult answers by opening the chooser.
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, permissions, 1234);
                    } else {
                        changImage();
                    }
                } else {
                    changImage();
                }
                break;
            case 4:

                break;
            case 5:
                Intent intent = new Intent(this, ImageShow.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectList", (Serializable) selectList);
                intent.putExtras(bundle);
                // The preview receives the position shifted by one, so the first picture is sent
                // as 1.
                intent.putExtra("position", position + 1);
                intent.putExtra("ismy", false);
                startActivity(intent);
                break;

        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker or camera leaves selectList as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case USE_IMGS:
                    List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("selectList");
                    // An empty or missing album result keeps the current pictures instead of
                    // clearing them.
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // The album result replaces the list contents in place, so the adapter and any
                    // other holder of this list see the same object.
                    if (selectList != null) {
                        selectList.clear();
                    } else {
                        selectList = new ArrayList<>();
                    }
                    selectList.addAll(list);
                    recycleAdapter.setSelectList(selectList);
                    break;
                case USE_CAREMA:
                    addUri(photoUri);
                    LogUtils.i("+++++++++++++USE_CAREMA");
                    break;
                default:
                    break;
                // Java matches cases by value, so this case is reached although it follows
                // default.
                case Crop.REQUEST_CROP:
                    LogUtils.i("+++++++++++++REQUEST_CROP");
                    handleCrop(resultCode, data);
            }
        }
    }

    /**
     * Decodes the cropped image and writes it to the private file on a separate thread; the
     * message 123 it leads to does nothing in handMsg, so selectList is not changed.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            Uri b = Crop.getOutput(result);
            if (b == null || b.equals("")) {
                return;
            }
            final Bitmap bit = BitmapFactory.decodeFile(AppUtil.getImagePath(this, b));
            if (bit == null) {
                return;
            }
            LogUtils.log("tag", "" + bit.getWidth());
            LogUtils.log("tag", "" + bit.getHeight());
            new Thread() {
                @Override
                public void run() {
                    saveIcon(bit);
                }
            }.start();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one camera picture by its local file path in imageUrl with no edpath;
     * asyncPutObjectFromLocalFile later uploads from that path.
     */
    private void addUri(Uri result) {
        if (result == null || result.equals("")) {
            toast(getString(R.string.no_choose_image));
            return;
        }
        String path = AppUtil.getImagePath(this, result);
        LogUtils.i("666666666666 照相返回数据=" + path);
        ImageModel data = new ImageModel();
        data.isSelected = true;
        data.imageUrl = path;
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        selectList.add(data);
        if (recycleAdapter != null) {
            recycleAdapter.setSelectList(selectList);
            recycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * PNG is lossless, so the quality of 100 passed in saveIcon has no effect.
     */
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;

    private void sendUri(Uri result) {
        if (result == null || result.equals("")) {
            toast(getString(R.string.no_choose_image));
            return;
        }
        String path = AppUtil.getImagePath(this, result);
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        LogUtils.i("666666666666 照相返回数据=" + path);
        final Bitmap resultBit = BitmaptoCard.convertToThumb(BitmaptoCard.readBitmap(bitmap), 800);
        if (resultBit == null) return;
        new Thread() {
            @Override
            public void run() {
                saveIcon(resultBit);
            }
        }.start();
    }

    /**
     * Writes the bitmap to the app's private storage under getIconName, replacing the previous
     * file each time. Message 123 is posted only when a stream was opened and closed without
     * error.
     */
    public void saveIcon(Bitmap bm) {
        FileOutputStream fos = null;
        try {

            fos = openFileOutput(getIconName(), MODE_PRIVATE);
            bm.compress(iconType, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    handler.sendEmptyMessageDelayed(123, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Code 1234 comes from the add-picture action in onItemtTouch.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1234:
                LogUtils.i(" doNext( requestCode, grantResults );");
                // The chooser opens once a camera picture may be saved.
                if (FileUtil.canSavePicture(this)) {
                    changImage();
                }
                break;
            case 123:
                LogUtils.i(" doNext( requestCode, grantResults );");
                break;
            default:
                break;
        }
    }

    @Override
    public void deletPic(int postion, ImageModel imageUrl) {
        if (selectList.size() >= 0) {
            selectList.remove(imageUrl);
            recycleAdapter.setSelectList(selectList);
        }
    }

    /**
     * Two-item action sheet. The album item opens the picker with the current list and a limit of
     * 10, answered as USE_IMGS; the camera item saves into a new MediaStore row, answered as
     * USE_CAREMA.
     */
    private void changImage() {
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle(getString(R.string.album_choose_post_type)).addSheetItem(getString(R.string.mobile_album), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(ServiceCredentialActivity.this, DiySelectImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectList", (Serializable) selectList);
                intent.putExtras(bundle);
                intent.putExtra("isalbum", true);
                intent.putExtra("maxpic", 10);
                startActivityForResult(intent, USE_IMGS);
            }
        }).addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // 指定调用相机拍照后照片的储存路径
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // An empty ContentValues still creates a row whose uri the camera writes into;
                // photoUri keeps it for onActivityResult.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, USE_CAREMA);
            }
        }).show();
    }

    /**
     * A fixed name, so every saved bitmap overwrites the previous one.
     */
    private String getIconName() {
        return "image.png";
    }

    private void initData() {
    }

    // oss-cn-hangzhou.aliyuncs.com
    private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";

    // 在移动端直接使用STS身份请求（STS服务器返回的accessKeyId）
    // 在应用程序服务器端，通过请求STS获取accessKeyId
    private static String accessKeyId = "";
    /**
     * These static OSS settings are overwritten by initAliYun from each credential response and,
     * being static, are shared by every instance of the page.
     */
    private static String accessKeySecret = "";

    /* 本地文件上传路径 */
    private static String uploadFilePath = "";

    //STS
    private static String securityToken = "";
    private static String expirationstr = "";
    /**
     * Together with endpoint, the bucket name also forms the public successUrl built in message
     * 500.
     */
    private static String testBucket = "testyoufu";
    private static String uploadObject = "sampleObject";

    private static final String downloadObject = "sampleObject";

    /**
     * Rebuilt for each picture in initAliYun, since every upload gets fresh credentials.
     */
    private OSS oss;
    /**
     * Last credential response; its file path names both the uploaded object and the URL stored
     * for that picture.
     */
    UploadZP mUploadZP;

    /**
     * Asks the server for upload credentials. Success with a parsed response posts 10 to build the
     * client and upload; a non-zero code posts 1 and 502 for a retry; a network failure ends the
     * chain with message -1.
     */
    private void getAliPermissions() {

        PersonalNet.api_UploadParams(this, App.getUserKey(), "5", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                updating = false;
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultData = response.body().string();
                LogUtils.i("获取阿里云权限返回结果:" + resultData);
                int tag = JsonParserFirst.getRetCode(resultData);
                if (tag == 0) {  // 0:成功
                    mUploadZP = UploadZP.objectFromData(resultData, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                } else {
                    // Message 1 here shows whatever responsemsg held before, since this branch
                    // does not update it.
                    handler.sendEmptyMessageDelayed(1, 100);
                    handler.sendEmptyMessageDelayed(502, 100);
                }
            }
        });
    }

    /**
     * Handle of the last started upload, kept only as a field.
     */
    OSSAsyncTask task = null;
    /**
     * Time of the last progress log, used to throttle updates to one per second.
     */
    long time = 0;

    /**
     * Codes from the submit and upload chain: 0 submitted, -1 network error, 1 server message, 10
     * credentials ready, 500 picture uploaded, 501 give up on a picture, 502 and 503 retry after a
     * failure, 505 submit, 11 re-enable delete. The others do nothing.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 3:
                break;
            case 0://服务凭证提交成功
                // The draft is spent once the form is sent.
                SharedPrefManager.getInstance().saveServicesCredToLocal(null);
                toast("提交成功，谢谢您的服务！");
                finishActivity();
                break;
            case 2:
                break;
            case -1://和服务器链接异常
                toast("联网登录出现网络异常错误");
                break;
            case 1://输入的数据有错误
                toast(responsemsg);
                break;
            case 10:
                initAliYun();
                break;
            case 500:
                successUrl = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".jpg";
                LogUtils.i("1111111111111111111 上传图片成功 successUrl = " + successUrl);
                if (updataPosition >= 0 && updataPosition < selectList.size()) {
                    selectList.get(updataPosition).setEdpath(successUrl);
                    selectList.get(updataPosition).setIsupload(true);
                }
                // With 3 pictures and position 1, 1 < 2, so the next branch moves to index 2; at
                // position 2, 2 >= 2 and the form is submitted instead.
                if (updataPosition >= (selectList.size() - 1)) {
                    handler.sendEmptyMessageDelayed(505, 100);
                }
                if (updataPosition < (selectList.size() - 1)) {
                    // The index is advanced right after the request starts; the upload reads it
                    // only after the credential reply comes back as message 10.
                    getAliPermissions();
                    updataPosition++;
                    updatacount = 0;
                }
                break;
            case 501:
                // This gives up on the current image and, as 500 does, moves on to the next one with
                // the counter reset. On the last index it submits what has been uploaded so far.
                if (updataPosition < (selectList.size() - 1)) {
                    getAliPermissions();
                    updataPosition++;
                    updatacount = 0;
                } else {
                    handler.sendEmptyMessageDelayed(505, 100);
                }
                break;
            case 502:
                // The count starts at 0 and is raised on each failure, so failures at 0, 1 and 2
                // retry and the fourth failure, seeing 3, gives up on the picture through 501: at
                // most four attempts per picture.
                if (updatacount >= 3) {
                    handler.sendEmptyMessageDelayed(501, 100);
                    return;
                }
                // updataPosition is unchanged, so the same image, the last one too, is sent again
                // with fresh credentials.
                if (updataPosition < selectList.size()) {
                    getAliPermissions();
                    updatacount++;
                }
                break;
            case 503:
                if (updatacount >= 3) {
                    handler.sendEmptyMessageDelayed(501, 100);
                    return;
                }
                // Upload failures follow the same rule as 502 and share the same counter.
                if (updataPosition < selectList.size()) {
                    getAliPermissions();
                    updatacount++;
                }
                break;
            case 505:
                sendhadread();
                break;
            case 123:
                break;
            case 11:
                delecting = true;
                break;
        }
    }

    /**
     * Applies the credential response to the static OSS settings, builds a client with 15-second
     * timeouts, up to 5 concurrent requests and 2 library retries, then starts the upload. A null
     * response does nothing and posts no message.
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

            // It stops only when both the id and the secret are empty, and posts 502 as for a
            // failed credential request.
            if (accessKeyId.equals("") && accessKeySecret.equals("")) {
                LogUtils.i("获取不到权限");
                handler.sendEmptyMessageDelayed(502, 100);
                return;
            }

            OSSStsTokenCredentialProvider credentialProvider
                    = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            OSSLog.enableLog();
            oss = new OSSClient(this, endpoint, credentialProvider, conf);


            // The upload starts on its own thread; its callbacks report back only through the
            // handler codes 500 and 503.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    asyncPutObjectFromLocalFile();
                }
            }).start();

        }
    }

    /**
     * Uploads the local file of the picture at updataPosition. imageUrl holds the local path;
     * edpath receives the remote URL only after success in message 500.
     */
    public void asyncPutObjectFromLocalFile() {
        // 构造上传请求
        uploadFilePath = selectList.get(updataPosition).getImageUrl();
        if (uploadFilePath != null && !uploadFilePath.equals("")) {  // 文件路径不为空
            LogUtils.i("222222222上传文件 = " + uploadFilePath);

            PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    if (System.currentTimeMillis() - time > 1000) {
                        time = System.currentTimeMillis();
                        // Example: totalSize 5000 makes the divisor 50, so currentSize 2500 gives
                        // 50. The cap at 99 keeps 100 from showing before the upload completes.
                        percent = (int) (currentSize / (totalSize / 100));
                        if (percent > 99) percent = 99;  // 保证没上传完不到100%
                        LogUtils.i("进度：PutObject: currentSize: " + currentSize + " totalSize: " + totalSize + "进度 =" + percent);
                    }
                }
            });
            task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("上传成功。");
                    // Success is passed on as message 500, which records the URL and moves the
                    // chain on.
                    handler.sendEmptyMessageDelayed(500, 100);
                }

                @Override
                public void onFailure(final PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // Any failure, local or service, is passed on as message 503 for a retry; the
                    // logging below does not affect the flow.
                    handler.sendEmptyMessageDelayed(503, 100);
                    // 请求异常
                    LogUtils.i("请求异常+++++++++++。");
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        LogUtils.i("本地异常如网络异常等");
                        clientExcepion.printStackTrace();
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
            // No local path means no upload request and no message is posted.
            LogUtils.i("上传文件不存在");
        }


    }
}
