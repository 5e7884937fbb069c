/*
 * Collects a feedback form made of six toggleable category chips, free text and optional photos,
 * and posts it to the server, uploading the photos to object storage first. Click handlers and
 * picker results fill the chip flags, the text box and selectList. On submit, getSendData turns
 * the flags into valueStr, then the form is either posted at once or an upload chain starts that
 * sends one image at a time. The chain runs through handler codes in handMsg: getAliPermissions
 * fetches credentials, code 10 makes initAliYun upload selectList[updataPosition], and codes 500
 * to 505 advance, retry or finish. After the last image, sendhadread wraps the text and the
 * uploaded URLs into JSON and posts it.
 */
package com.cytatec.youfu.module.ui.personal.setting;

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
import android.text.TextWatcher;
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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.DensityUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.DeletPicView;
import com.cytatec.youfu.common.view.SpaceItemDecoration;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.RepeatBean;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**反馈与投诉
 */
public class AdviceFeedBackActivity extends BaseActivity implements View.OnClickListener, RecycleAdapter.OnSelectItemTouch, DeletPicView.DeletPic {

	private List<RepeatBean> mlist;

	private ImageView bt_back;
	private TextView top_text;
	TextView tc_tousuLiShi;

	private RecyclerView rlv_whistle;

	/**
	 * One chip view per fixed feedback category; the matching advice_N flag records whether that
	 * chip is selected, and getSendData turns the selected ones into labels.
	 */
	private TextView advice_item_1, advice_item_2, advice_item_3, advice_item_4, advice_item_5, advice_item_6;
	private boolean advice_1 = false, advice_2 = false, advice_3 = false, advice_4 = false, advice_5 = false, advice_6 = false;
	private EditText advice_content;
	/**
	 * True while the content box holds at least one character, spaces included; it counts as a
	 * filled form for the submit button style and the first submit check.
	 */
	private boolean advice_str = false;

	private Button chang_done;

	/**
	 * Comma-joined labels of the selected chips, rebuilt by getSendData on each submit and sent as
	 * the feedback type; sendhadread refuses to post while it is empty.
	 */
	String valueStr = "";
	/**
	 * Guards removal from the image grid: it is cleared when an image is removed and set again by
	 * message 11 about 100 ms later, so a second tap in that window removes nothing.
	 */
	boolean delecting = true;
	/**
	 * Holds the trimmed text at first; getContentData then replaces it with the JSON body that
	 * sendhadread posts.
	 */
	String content = "";
	/**
	 * Last parsed credential reply; initAliYun reads its keys, bucket, endpoint and file path, and
	 * message 500 reuses the file path to build the image URL.
	 */
	UploadZP mUploadZP;
	User user = null;

	private Context context;

	@Override
	public void handMsg(Message msg) {
		// Each asynchronous result, from the network callbacks or the upload callbacks, arrives
		// here as a what code; codes 500 to 505 form the image upload loop, and the others report
		// submission or network state.
		switch (msg.what) {

			case 0: {// 提交成功
				toast("提交成功，谢谢您的反馈！");
				finishActivity();
				break;
			}
			case 1: {// 提交失败
				// responsemsg is set only by a failed submit in sendhadread, so a failed
				// credential request shows the default text or an earlier server message.
				toast( responsemsg);
				break;
			}
			case 2: {

				break;
			}
			case -1: {// 网络异常
				toast("网络异常，连接服务器失败");
				break;
			}
			case 3: {//
				break;
			}

			case 10: {// 初始化oss阿里云
				initAliYun();
				break;
			}

			case 11: {// 删除图片
				delecting = true;
				break;
			}

			case 123: {    //修改头像
				break;
			}

			case 500: { // 上传成功
				// 图片上传的地址(确定的值)
				successUrl = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".jpg";
				// The bounds check keeps a stale index from throwing; the stored URL and upload
				// flag are what getContentData later filters on.
				if (updataPosition >= 0 && updataPosition < selectList.size()) {  //更新图片 并保存 上传成功的状态
					selectList.get(updataPosition).setEdpath(successUrl);
					selectList.get(updataPosition).setIsupload(true);
				}
				// The current image is the last one: with 3 images, index 2 satisfies 2 >= 2, so
				// message 505 submits the form.
				if (updataPosition >= selectList.size() - 1) {
					handler.sendEmptyMessageDelayed(505, 10);
				}

				// The credential request is asynchronous, so the index increment and counter reset
				// right after it are in place before its reply leads to the next upload.
				if (updataPosition < selectList.size() - 1) {  //有新增的图片上传    上传到oss
					getAliPermissions();
					updataPosition++;
					updatacount = 0;
				}
			}
			break;
			case 501: { // 超过3次，上传失败
				closeProgressDialog();
				// The current image is given up: as in 500, the next credential reply uploads the
				// next index, with the retry counter cleared.
				if (updataPosition < selectList.size() - 1) {  //依次上传失败
					getAliPermissions();
					updataPosition++;
					updatacount = 0;
				} else {
					handler.sendEmptyMessageDelayed(505, 10);
				}

			}

			break;
			case 502: { // 获取阿里云授权失败
				closeProgressDialog();
				// updatacount is shared by credential failures (502) and upload failures (503) for
				// the current image: from 0, three retries raise it to 3, and the fourth failure
				// gives the image up through 501.
				if (updatacount >= 3) {
					// 终止获取授权操作  循环获取授权次数3次，防止出现异常问题
					handler.sendEmptyMessageDelayed(501, 10);
					return;
				}
				// The index is not moved, so the retry fetches fresh credentials for the same
				// image.
				if (updataPosition < selectList.size()) {  //依次获取 授权
					//阿里云上传图片
					getAliPermissions();
					updatacount++;
				}
			}
			break;

			case 503:// 上传失败
			{
				closeProgressDialog();
				// An upload failure repeats the whole credential request rather than reusing the
				// client, and counts against the same limit as 502.
				if (updatacount >= 3) {
					// 终止上传操作  循环上传3次，防止出现异常问题
					handler.sendEmptyMessageDelayed(501, 10);
					return;
				}
				if (updataPosition < selectList.size()) {  //依次上传
					getAliPermissions();
					updatacount++;
				}
			}

			break;
			case 504://
				closeProgressDialog();
				break;
			case 505:// 图片上传完成，提交数据
				// Reached once the last image has either uploaded or been given up; sendhadread
				// rebuilds the JSON, so only images marked uploaded carry a URL.
				closeProgressDialog();
				sendhadread();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting_advice_feedbacknew);

		Urllist = new ArrayList<>();

		initView();

		initData();

		// selectList starts empty on every creation, so the grid starts with no photos.
		if (selectList != null) {
			selectList.clear();
		} else {
			selectList = new ArrayList<>();
		}
		recycleAdapter.setSelectList(selectList);
		recycleAdapter.notifyDataSetChanged();
	}


	private void initView() {
		bt_back = (ImageView) findViewById(R.id.back_last);
		top_text = (TextView) findViewById(R.id.center_text);

		advice_item_1 = (TextView) findViewById(R.id.tv_advice_item_1);
		advice_item_2 = (TextView) findViewById(R.id.tv_advice_item_2);
		advice_item_3 = (TextView) findViewById(R.id.tv_advice_item_3);
		advice_item_4 = (TextView) findViewById(R.id.tv_advice_item_4);
		advice_item_5 = (TextView) findViewById(R.id.tv_advice_item_5);
		advice_item_6 = (TextView) findViewById(R.id.tv_advice_item_6);
		tc_tousuLiShi = (TextView) findViewById(R.id.tc_tousuLiShi);
		advice_content = (EditText) findViewById(R.id.et_advice_content);

		chang_done = (Button) findViewById(R.id.bt_chang_done);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		// Five thumbnails per row with 5 dp spacing; the adapter reports taps back through
		// onItemtTouch.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5)));
		recycleAdapter = new RecycleAdapter(this);     //适配器
		recycleAdapter.setOnSelectItemTouch(this);
		recyclerView.setAdapter(recycleAdapter);

		top_text.setText(R.string.feedback);
		//内容输入框增加监听事件
		advice_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any character, including a space, makes the form count as filled and turns the
				// submit button to its active style.
				if(s.length()>=1){
					advice_str = true;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
				}else{
					advice_str = false;
				}
				// The active style is dropped only when the text is empty and no chip is selected,
				// the same test onClick applies after every click.
				if(advice_str || advice_1 || advice_2|| advice_3||advice_4||advice_5||advice_6){

				}else {
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
			}
		});


		tc_tousuLiShi.setOnClickListener(this);
		advice_item_1.setOnClickListener(this);
		advice_item_2.setOnClickListener(this);
		advice_item_3.setOnClickListener(this);
		advice_item_4.setOnClickListener(this);
		advice_item_5.setOnClickListener(this);
		advice_item_6.setOnClickListener(this);
		chang_done.setOnClickListener(this);

		bt_back.setOnClickListener(this);

	}

	//拼接文字内容与已上传图片的地址
	public void getContentData() {
		// Builds {"cnt": text, "urls": [...]} and stores the string back in content; the urls key
		// appears only when selectList is non-empty.
		content = advice_content.getText().toString().trim();
		String endStr = "";
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			jsonobj.put("cnt", "" + content);
			if (selectList != null && selectList.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < selectList.size(); i++) {
					// Only images that finished uploading with a stored URL are added, so an image
					// given up through 501 is left out: with three images where the second failed,
					// urls holds two entries.
					if(selectList.get(i).isupload()  && selectList.get(i).getEdpath()!=null  && !selectList.get(i).getEdpath().equals("")){
						array.put(selectList.get(i).getEdpath());
					}
				}
				jsonobj.put("urls", array);
			}
			endStr = jsonobj.toString();
		} catch (Exception e) {
			// A JSON error is rethrown unchecked and reaches the click or message handler that
			// called this method.
			throw new RuntimeException(e);
		}

		LogUtils.i("6666666666666 拼接之后的数据：  endStr = " + endStr);
		content = endStr;

	}

	// 拼接 fanKuiType 数据
	public void getSendData() {

		// Reset first so labels do not pile up across repeated submits; each selected chip appends
		// its label, with a comma before every label but the first, e.g. chips 2 and 5 give
		// "app闪退/卡顿,轨迹功能".
		valueStr = "";
		if(advice_1){
			if (!valueStr.isEmpty() ) {
				valueStr += ",";
			}
			valueStr += "聊天不好用";
		}
		if(advice_2){
			if (!valueStr.isEmpty() ) {
				valueStr += ",";
			}
			valueStr += "app闪退/卡顿";
		}
		if(advice_3){
			if (!valueStr.isEmpty() ) {
				valueStr += ",";
			}
			valueStr += "页面信息有误";
		}
		if(advice_4){
			if (!valueStr.isEmpty() ) {
				valueStr += ",";
			}
			valueStr += "订单信息不全";
		}
		if(advice_5){
			if (!valueStr.isEmpty() ) {
				valueStr += ",";
			}
			valueStr += "轨迹功能";
		}
		if(advice_6){
			if (!valueStr.isEmpty() ) {
				valueStr += ",";
			}
			valueStr += "其他";
		}

	}

	private List<String> Urllist;
	private OSS oss;
	private static final String downloadObject = "sampleObject";
	/**
	 * Format used by saveIcon, at quality 100.
	 */
	private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;
	// 阿里云
	private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";  //节点
	/**
	 * These static fields, endpoint included, keep their values for the whole process and across
	 * instances of this screen; initAliYun overwrites them from each credential reply, and message
	 * 500 reads endpoint and testBucket.
	 */
	private static String accessKeyId = "";  //读写文件公钥id
	private static String accessKeySecret = "";  //pwd
	private static String uploadFilePath = "";  //本地文件地址
	private static String securityToken = "";  //token
	private static String expirationstr = "";  // 有限期
	private static String testBucket = "testyoufu";   //存储空间名
	private static String uploadObject = "sampleObject";   //文件名

	@Override
	public void onClick(View v) {
		// Chip cases only flip their flag and style; after the switch the submit button style is
		// recomputed for every click, including back and submit.
		switch (v.getId()) {
			case R.id.back_last:// 返回上一界面
				finishActivity();
				break;

			case R.id.back_next_left://投诉管理
				if(!advice_str && !advice_1 && !advice_2 && !advice_3 && !advice_4 && !advice_5 && !advice_6){
					toast("请选择或填写相关问题");
					break;
				}
				if(valueStr == null|| valueStr.length() == 0){
					toast("请选择相关内容");
					break;
				}
				getSendData();
				break;
			case R.id.bt_chang_done:// 提交
			{
				// Text alone passes this check, but sendhadread still needs at least one chip,
				// because it rejects an empty valueStr.
				if(!advice_str && !advice_1 && !advice_2 && !advice_3 && !advice_4 && !advice_5 && !advice_6){
					toast("请选择或填写相关问题");
					break;
				}
				// valueStr must be rebuilt before any path that can reach sendhadread.
				getSendData();
				// 有图片时先上传到oss,然后通过返回的地址 拼接后传到服务器
				if (selectList != null && selectList.size() > 0) {

					// Starts the upload chain at index 0; the credential reply is asynchronous, so
					// updataPosition is set before the upload reads it, and sendhadread rebuilds
					// the content once uploads end.
					getAliPermissions();
					updataPosition = 0;
					getContentData();
				} else {
					// Without photos the form is posted at once, and the content JSON has no urls
					// key.
					sendhadread();
				}

				break;
			}

			case R.id.tc_tousuLiShi: {
				// 投诉历史记录
				Intent intent =new Intent(AdviceFeedBackActivity.this, ChildWebViewActivity.class);
				intent.putExtra("where",2019);
				startActivity(intent);
				break;
			}

			case R.id.tv_advice_item_1: {
				// Toggles chip 1 between the unselected style (dark text) and the selected style
				// (white text); chips 2 to 6 repeat this with their own flag.
				if (advice_1) {
					advice_1 = false;
					advice_item_1.setTextColor(0xff111111);
					advice_item_1.setBackground(getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
				} else {
					advice_1 = true;
					advice_item_1.setTextColor(0xffffffff);
					advice_item_1.setBackground(getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
				}
				break;
			}
			case R.id.tv_advice_item_2: {

				if (advice_2) {
					advice_2 = false;
					advice_item_2.setTextColor(0xff111111);
					advice_item_2.setBackground(getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
				} else {
					advice_2 = true;
					advice_item_2.setTextColor(0xffffffff);
					advice_item_2.setBackground(getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
				}
				break;
			}
			case R.id.tv_advice_item_3: {

				if (advice_3) {
					advice_3 = false;
					advice_item_3.setTextColor(0xff111111);
					advice_item_3.setBackground(getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
				} else {
					advice_3 = true;
					advice_item_3.setTextColor(0xffffffff);
					advice_item_3.setBackground(getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
				}
				break;
			}
			case R.id.tv_advice_item_4: {

				if (advice_4) {
					advice_4 = false;
					advice_item_4.setTextColor(0xff111111);
					advice_item_4.setBackground(getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
				} else {
					advice_4 = true;
					advice_item_4.setTextColor(0xffffffff);
					advice_item_4.setBackground(getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
				}
				break;
			}
			case R.id.tv_advice_item_5: {

				if (advice_5) {
					advice_5 = false;
					advice_item_5.setTextColor(0xff111111);
					advice_item_5.setBackground(getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
				} else {
					advice_5 = true;
					advice_item_5.setTextColor(0xffffffff);
					advice_item_5.setBackground(getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
				}
				break;
			}
			case R.id.tv_advice_item_6: {

				if (advice_6) {
					advice_6 = false;
					advice_item_6.setTextColor(0xff111111);
					advice_item_6.setBackground(getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
				} else {
					advice_6 = true;
					advice_item_6.setTextColor(0xffffffff);
					advice_item_6.setBackground(getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
				}
				break;
			}
		}

		if(advice_str || advice_1 || advice_2|| advice_3||advice_4||advice_5||advice_6){
			chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
		}else {
			chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
		}
	}
	private RecyclerView recyclerView;
	private RecycleAdapter recycleAdapter;
	private List<ImageModel> selectList = new ArrayList<>();

	private String successUrl = "";

	@Override
	public void onItemtTouch(int pos, RecycleAdapter.ImageHold holder, ImageModel imageEntity, int position) {
		// pos is the adapter's action code: 3 picks, 1 removes, 5 previews, and 4 is ignored.
		switch (pos) {
			case 3:// 选择图片
				// From API 23, storage and camera permissions must all be granted before the
				// chooser opens; otherwise they are requested with code 2001, and
				// onRequestPermissionsResult opens it.
				if (Build.VERSION.SDK_INT >= 23) {
					String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA};
					if ((ContextCompat.checkSelfPermission(this, mPermissionList[0]) == PackageManager.PERMISSION_GRANTED)
							&& (ContextCompat.checkSelfPermission(this, mPermissionList[1]) == PackageManager.PERMISSION_GRANTED)
							&& (ContextCompat.checkSelfPermission(this, mPermissionList[2]) == PackageManager.PERMISSION_GRANTED)) {
						changImage();
					} else {
						ActivityCompat.requestPermissions(this, mPermissionList, 2001);
					}
				} else {
					changImage();
				}
				break;

			case 1:// 移除图片
				// A second remove within 100 ms of the first is ignored until message 11 sets
				// delecting again.
				if (delecting) {
					delecting = false;
					if (selectList != null && selectList.size() > 0) {
						// Removes the tapped model object rather than an index position.
						selectList.remove(imageEntity);
						recycleAdapter.setSelectList(selectList);
						recycleAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(11, 100);
					} else {
						toast(getString(R.string.get_data_error));
					}
				}
				break;
			case 4:

				break;
			case 5:// 预览图片
				Intent intent = new Intent(AdviceFeedBackActivity.this, ImageShow.class);
				Bundle bundle = new Bundle();
				// Passes the whole list so the preview can page through every selected image, with
				// the adapter position shifted by one.
				bundle.putSerializable("selectList", (Serializable) selectList);
				intent.putExtras(bundle);
				intent.putExtra("position", position + 1);
				intent.putExtra("ismy", false);
				startActivity(intent);
				break;
		}
	}

	private Uri photoUri;
	public static final int USE_CAREMA = 0;
	public static final int USE_IMGS = 1;
	public static final int USE_CROP = 2;
	private int canpic = 0;  //可以添加的图片个数

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a cancelled camera shot adds nothing to the
		// list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// The album picker received the current list in changImage and returns the full
				// chosen set, so it replaces selectList instead of appending; an empty or missing
				// result keeps the old selection.
				case USE_IMGS: {// 多选
					List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("selectList");
					if (list != null && !list.isEmpty()) {
						int addcount = list.size();
						for (int i = 0; i < addcount; i++) {
							LogUtils.i("list111 = " + list.get(i).toString());
						}
						if (selectList != null) {
							selectList.clear();
						} else {
							selectList = new ArrayList<>();
						}
						selectList.addAll(list);
						recycleAdapter.setSelectList(selectList);
					}
				}
				break;
				case USE_CAREMA:
					// photoUri was set in toCamera before the camera started; the photo is
					// appended as one more image.
					addUri(photoUri);
					break;
				case Crop.REQUEST_CROP:// 裁剪
					handleCrop(resultCode, data);
					break;
			}
		}
	}

	/**
	 * Decodes the cropped image and writes it to the app-private file image.png; a missing output
	 * URI or an undecodable file returns without any message.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			final Uri uri = Crop.getOutput(result);
			if (uri == null || uri.equals("")) {
				return;
			}
			String imagePath = AppUtil.getImagePath(this, uri);

			final Bitmap bit = BitmapFactory.decodeFile(imagePath);
			if (bit == null) {
				return;
			}
			LogUtils.log("tag", bit.getWidth() + "");
			LogUtils.log("tag", bit.getHeight() + "");
			// Compression and file writing run off the UI thread; saveIcon then posts a handler
			// message back to handMsg.
			Thread mThread = new Thread() {
				@Override
				public void run() {
					saveIcon(bit);
				}
			};
			mThread.start();
		} else if (resultCode == Crop.RESULT_ERROR) {// 裁剪出错
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends one model built from the resolved file path, marked selected, and refreshes the
	 * grid; a null URI shows a message and adds nothing.
	 */
	private void addUri(Uri uri) {
		if (uri == null || uri.equals("")) {
			toast(getString(R.string.no_choose_image));
			return;
		}
		String imagePath = AppUtil.getImagePath(this, uri);
		LogUtils.i("666666666666 照相返回数据=" + imagePath);
		ImageModel mImageModel = new ImageModel();
		mImageModel.isSelected = true;
		mImageModel.imageUrl = imagePath;
		if (selectList == null) {
			selectList = new ArrayList<>();
		}
		selectList.add(mImageModel);
		if (recycleAdapter != null) {
			recycleAdapter.setSelectList(selectList);
			recycleAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Overwrites the same private file each time, since getIconName returns a fixed name; message
	 * 123 is posted only after the stream closes without error.
	 */
	public void saveIcon(Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = this.openFileOutput(getIconName(), Context.MODE_PRIVATE);
			bitmap.compress(iconType, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try {
					out.close();
					handler.sendEmptyMessageDelayed(123, 10);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private String getIconName() {
		return "image.png";
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Code 1234 opens the chooser without checking the grant results.
			case 1234:
				LogUtils.i(" doNext( requestCode, grantResults );");
				changImage();
				break;
			// 2001 is the code used when requesting storage and camera permissions in
			// onItemtTouch. This branch shows the album or camera choice once the camera and,
			// before Android 10, storage are granted.
			case 2001:
				if (FileUtil.canSavePicture(this)
						&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					LogUtils.i("已授权拍照和相机，显示picDialog");
					changImage();
				}
				break;
			case 123:
				LogUtils.i(" doNext( requestCode, grantResults );");
				break;
		}
	}

	/**
	 * Callback from DeletPicView.DeletPic; removes the model and hands the list back to the
	 * adapter.
	 */
	@Override
	public void deletPic(int position, ImageModel imageModel) {
		if (selectList.size() >= 0) {
			selectList.remove(imageModel);
			recycleAdapter.setSelectList(selectList);
		}
	}


	/* 从相册或拍照选取图片的dialog */
	private void changImage() {
		// 自定义对话框
		new ActionSheetDialog(this).builder()//
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setTitle(getString(R.string.album_choose_post_type))
				.addSheetItem(getString(R.string.mobile_album), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The picker receives the current selection and a cap of 10 images; its
						// result arrives as USE_IMGS.
						Intent intent = new Intent(AdviceFeedBackActivity.this, DiySelectImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectList", (Serializable) selectList);
						intent.putExtras(bundle);
						intent.putExtra("isalbum", true);
						intent.putExtra("maxpic", 10);
						startActivityForResult(intent, USE_IMGS);
					}
				})
				.addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						toCamera();
					}
				})
				.show();
	}

	public void toCamera() {
		// An empty MediaStore row gives the camera a content URI for the full-size photo; the URI
		// is kept in photoUri for onActivityResult.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		ContentValues values = new ContentValues();
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);// 指定存储路径，这样就可以保存原图了
		startActivityForResult(intent, USE_CAREMA);
	}


	//阿里云业务
	/**
	 * 获取阿里云OSS权限
	 */
	private void getAliPermissions() {
		// Shows the progress dialog on every credential request, so each retry and each next image
		// shows it again, then asks the server for temporary upload credentials; a reply with code
		// 0 is parsed into mUploadZP and continues at message 10.
		showProgressDialog("图片上传中... ", true);
		// 获取上传权限
		PersonalNet.api_UploadParams(this, App.getUserKey(), "4", new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				closeProgressDialog();
				LogUtils.i("联网登录出现网络异常错误！");
				// A connection failure posts only -1 and no 502, so the upload chain stops here
				// without a retry.
				handler.sendEmptyMessageDelayed(-1, 10);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String outJson = response.body().string();
				LogUtils.i("获取阿里云权限返回结果:" + outJson);
				if (JsonParserFirst.getRetCode(outJson) == 0) {
					mUploadZP = UploadZP.objectFromData(outJson, "bizResponse");  //解析的类
					if (mUploadZP == null || mUploadZP.equals("")) {
						return;
					}
					handler.sendEmptyMessageDelayed(10, 10);
				} else {
					// A non-zero code both shows a toast and counts as a credential failure for
					// the retry logic in 502.
					handler.sendEmptyMessageDelayed(1, 10);
					handler.sendEmptyMessageDelayed(502, 10);   // 图片上传  授权请求失败
				}
			}
		});
	}

	String responsemsg = "请求数据为空";

	// 提交反馈内容
	public void sendhadread() {
		// Rebuilds content from the current selectList, so the URLs stored by message 500 are
		// included.
		getContentData();
		// Text without any selected chip stops here, even though onClick accepted it.
		if(valueStr == null||valueStr.length()<1){
			toast("请选择相关内容");
			return;
		}
		LogUtils.i("valueStr = " + valueStr);
		showProgressDialog("正在提交数据..", true);
		String deviceid = AppUtil.getdeviceid(this) + "";
		// Posts the joined labels and the JSON content; code 0 leads to message 0, which thanks
		// the user and closes the screen, and any other code stores the server message for message
		// 1.
		PersonalNet.api_submitYJ(this, App.getUserKey(), valueStr, content, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// 联网登录出现网络异常错误！
				LogUtils.i("联网登录出现网络异常错误！");
				handler.sendEmptyMessageDelayed(-1, 100);
				closeProgressDialog();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				closeProgressDialog();
				String outJson = response.body().string();
				LogUtils.i("上传吐槽数据返回结果:" + outJson);
				// 错误码
				if (JsonParserFirst.getRetCode(outJson) == 0) {
					handler.sendEmptyMessageDelayed(0, 10);
				} else {
					responsemsg = JsonParserFirst.getRetMsg(outJson);
					handler.sendEmptyMessageDelayed(1, 10);
				}
			}
		});
	}


	/**
	 * Index into selectList of the image being uploaded; -1 until a submit sets it to 0, then
	 * advanced by messages 500 and 501.
	 */
	private int updataPosition = -1;        //更新图片的位置 的下标 进行 初始化
	/**
	 * Retries used for the current image, shared by credential and upload failures and reset to 0
	 * when the index moves on.
	 */
	private int updatacount = 0;    // 循环授权 与上传次数
	/**
	 * Handle of the latest asynchronous upload, replaced on each upload.
	 */
	OSSAsyncTask task = null;

	/*
	 * 初始化阿里云
	 * */
	public void initAliYun() {
		// Does nothing until a credential reply has been parsed; each call builds a fresh client
		// from that reply.
		if (mUploadZP != null) {
			// 鉴权模式下初始化OSS
			accessKeyId = mUploadZP.getAccessKeyId();//获取阿里云上传信息
			accessKeySecret = mUploadZP.getAccessKeySecret();
			endpoint = mUploadZP.getEndPoint();// 节点
			securityToken = mUploadZP.getSecurityToken();
			testBucket = mUploadZP.getBackName();//bucketName
			// The object key is the server-given path plus .jpg, which message 500 rebuilds into
			// the image URL.
			uploadObject = mUploadZP.getFilePath() + ".jpg";  //文件名
			LogUtils.i("accessKeyId=" + accessKeyId);

			// Stops without uploading when both the key id and the secret are empty, and posts 502
			// as for a failed credential request.
			if (accessKeyId.equals("") && accessKeySecret.equals("")) {
				LogUtils.i("获取不到权限");
				handler.sendEmptyMessageDelayed(502, 10);
				return;
			}
			// The temporary key, secret and token together sign this client's upload requests.
			OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
			conf.setSocketTimeout(15 * 1000); // socket超时15秒
			conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
			conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
			OSSLog.enableLog();
			//初始化OSS     阿里云的内容
			oss = new OSSClient(this, endpoint, credentialProvider, conf);
			//从本地文件上传，使用非阻塞异步接口
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on a new thread; the upload itself then goes through the client's
					// asynchronous call.
					asyncPutObjectFromLocalFile();
				}
			}).start();
		}
	}

	/**
	 * Time of the last progress log, so progress is logged at most once per second.
	 */
	long time = 0;
	int percent = 0;

	/**
	 * 从本地文件上传，使用异步接口
	 */
	public void asyncPutObjectFromLocalFile() {
		// Reads the index set on the UI thread before this thread started; the file is stored
		// under the key built in initAliYun.
		uploadFilePath = selectList.get(updataPosition).getImageUrl();

		if (uploadFilePath == null || uploadFilePath.equals("")) {
			LogUtils.i("上传文件不存在");
			return;
		}
		LogUtils.i("222222222上传文件 = " + uploadFilePath);
		// 构造上传请求  testBucket  uploadObject 都通过拼接获得 节点
		PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				long now = System.currentTimeMillis();
				if (now - time > 1000) {
					time = System.currentTimeMillis();
					// Dividing by totalSize/100 gives a whole percent, e.g. 125000 of 250000 bytes
					// gives 125000/2500 = 50; the cap at 99 leaves completion to onSuccess.
					percent = (int) (currentSize / (totalSize / 100));
					if (percent > 99) percent = 99;
					LogUtils.i("进度：PutObject: " + "currentSize: " + currentSize + " totalSize: " + totalSize + "进度 =" + percent);
				}
			}
		});
		// Both callbacks only post handler messages, so list and index changes happen in handMsg
		// on the UI side.
		task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				LogUtils.i("上传成功。");
				handler.sendEmptyMessageDelayed(500, 10);   //  上传成功
			}

			// Posts 503 before logging, so every failure, local or from the service, reaches the
			// retry logic.
			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// 请求异常
				handler.sendEmptyMessageDelayed(503, 10);
				if (clientException != null) {
					// 本地异常如网络异常等
					LogUtils.i("本地异常如网络异常等");
					clientException.printStackTrace();
				}
				if (serviceException != null) {
					LogUtils.i("服务异常");
				}
			}
		});
	}

	private void initData() {
	}

}
