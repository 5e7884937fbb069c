/*
 * Lets the user choose which third-level skills, under the parent and second-level ids passed in
 * the intent, carry certificates, and attach a cropped certificate photo to one of them by
 * uploading it to OSS. onCreate copies the App certificate list and fetches the third-level
 * skills. Message 2 on the handler then splits them into a chosen list shown by madapter and an
 * unchosen list shown by cadapter; a skill counts as chosen when its id appears in the certificate
 * list. Row actions arrive through click, and each swap, add or removal edits both lists and
 * certificateList together. The photo path runs pick or capture, crop, save to a private file,
 * then messages 123, 10 and 500 fetch credentials, upload, and record the URL, and the save button
 * writes certificateList back to App.
 */
package com.cytatec.youfu.amyframe.activity;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.WrapListView;
import com.cytatec.youfu.common.view.dialog.ActionSheetDialog;
import com.cytatec.youfu.module.base.AdapterListListener;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.img_select.ImageSampleActivity;
import com.cytatec.youfu.module.img_select.ShowImageActivity;
import com.cytatec.youfu.module.img_select.crop.Crop;
import com.cytatec.youfu.module.ui.loginauth.adapter.CertificateChoosedAdapter;
import com.cytatec.youfu.module.ui.loginauth.adapter.CertificateSelectAdapter;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateSelectActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<ProfessionalSkill.thirdSkillBean> {
	private ImageView bt_back, bt_right;
	private TextView top_text, right_text;
	private Context context;
	private String title = "技能";//标题
	private String parentId = "";//一级目录id
	private String secondId = "";//二级目录id
	private String certificateUrl = "";//认证图片Url
	private String skillId = "";//技能id
	private String successUrl = "";//上传成功后的oss地址
	private WrapListView professional_skill_list;// 第一个结果集

	CertificateSelectAdapter madapter;//技能适配器
	CertificateChoosedAdapter cadapter;//选报考项
	private ListView choose_list;//选报考项
	private LinearLayout choose_list_show;//选报考项显示
	private List<ProfessionalSkill.thirdSkillBean> thirdSkillList;//三级技能列表
	private List<ProfessionalSkill.thirdSkillBean> thirdSkillselect;//已选择三级技能列表
	private List<ProfessionalSkill.thirdSkillBean> thirdSkilldelect;//未选择三级技能列表
	/**
	 * Working copy of the App certificate list; changSelectData edits it, and it only reaches App
	 * when the save text is tapped, so leaving with back drops every edit.
	 */
	private List<ProfessionalSkill.CertificateBean> certificateList;
	private ProfessionalSkill.thirdSkillBean itemEdit;//点击选择的替换项
	private ProfessionalSkill.thirdSkillBean itemSelect;//重新选择的报考项
	/**
	 * Scratch entry that changSelectData reads, so each caller sets it immediately before calling;
	 * item is not read anywhere in this class.
	 */
	private ProfessionalSkill.CertificateBean selectItem, item;//修改项
	String responsemsg = null;
	private User user = null;
	/**
	 * Row index of the last adapter action, set in click; the upload result and changItemData both
	 * use it, and it stays -1 until a row is clicked.
	 */
	private int selectPosition = -1;


	/**
	 * Network and upload callbacks post these cases. -1, 1 and 503 show errors, 2 and 3 refresh the
	 * lists, and 10, 123 and 500 drive the image upload.
	 */
	@Override
	public void handMsg(Message msg) {
		switch (msg.what) {
			case -1:
			case 503:
				toast(getString(R.string.get_no_data));
				break;
			// Saves the user, when present, so the next launch can log in automatically, then
			// replaces this screen with the home screen.
			case 0:
				if (user != null) {
					SharedPrefManager.getInstance().saveUserToLocal(user);
					LogUtils.i("保存user数据，为了自动登录");
				}
				startActivity(new Intent(getApplicationContext(), HomeActivity.class));
				finishActivity();
				break;
			case 1:
				toast(responsemsg);
				break;
			// Rebuilds both lists from scratch, clearing or creating them so no rows from an
			// earlier response remain; makeData runs first so the flags reflect certificateList
			// before the split.
			case 2:
				if (thirdSkilldelect != null) {
					thirdSkilldelect.clear();
				} else {
					thirdSkilldelect = new ArrayList<>();
				}
				if (thirdSkillselect != null) {
					thirdSkillselect.clear();
				} else {
					thirdSkillselect = new ArrayList<>();
				}
				makeData();
				// Each skill goes to exactly one list by its flag, so the chosen and unchosen rows
				// never overlap after this rebuild.
				if (thirdSkillList != null && thirdSkillList.size() > 0) {
					for (int i = 0; i < thirdSkillList.size(); i++) {
						if (thirdSkillList.get(i).isSelectThird()) {
							thirdSkillselect.add(thirdSkillList.get(i));
						} else {
							thirdSkilldelect.add(thirdSkillList.get(i));
						}
					}
				}
				madapter.setDataList(thirdSkillselect);
				cadapter.setDataList(thirdSkilldelect);
				break;
			// Used after in-place edits that already moved items between the two lists; only the
			// adapters are refreshed.
			case 3:
				madapter.setDataList(thirdSkillselect);
				cadapter.setDataList(thirdSkilldelect);
				break;
			// Sent once the upload parameters are parsed; initAliYun builds the client and starts
			// the upload.
			case 10:
				initAliYun();
				break;
			// Sent after the cropped image is saved to the private file; fetches upload
			// credentials next.
			case 123:
				getAliPermissions();
				break;
			case 500://图片上传成功
				successUrl = "https://" + testBucket + "." + endpoint + "/" + mUploadZP.getFilePath() + ".jpg";
				LogUtils.i("1111111111111111111 上传图片成功 successUrl = " + successUrl);
				try {
					// selectPosition is the chosen-list row whose photo action started this
					// upload.
					thirdSkillselect.get(selectPosition).setCertificateUrl(successUrl);
					// the skill's certificate entry, which save hands on, takes the picture too
					selectItem = new ProfessionalSkill.CertificateBean(successUrl, parentId, secondId, thirdSkillselect.get(selectPosition).getId());
					// Removing every entry for that skill id before adding the new one leaves
					// certificateList with a single entry for the skill, carrying the new URL.
					changSelectData(false);
					changSelectData(true);
					madapter.setDataList(thirdSkillselect);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Resets every skill flag to false, then sets it for each skill whose id equals some
	 * certificate's thirdSkillId; for skills A, B, C and certificates for A and C, A and C end up
	 * flagged and B does not.
	 */
	public void makeData() {
		if (thirdSkillList != null && thirdSkillList.size() > 0) {
			for (int i = 0; i < thirdSkillList.size(); i++) {
				thirdSkillList.get(i).setSelectThird(false);
			}
			if (certificateList != null && certificateList.size() > 0) {
				for (int j = 0; j < thirdSkillList.size(); j++) {
					for (int i = 0; i < certificateList.size(); i++) {
						if (thirdSkillList.get(j).getId().equals(certificateList.get(i).getThirdSkillId())) {
							thirdSkillList.get(j).setSelectThird(true);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_select);
		// getStringExtra returns null for a missing extra, so the ids passed to the request can be
		// null.
		title = getIntent().getStringExtra("title");
		secondId = getIntent().getStringExtra("secondId");
		parentId = getIntent().getStringExtra("parentId");
		if (certificateList != null) {
			certificateList.clear();
		} else {
			certificateList = new ArrayList<>();
		}
		// Entries are copied into this activity's own list, so adding to or removing from it
		// leaves the App list unchanged until save.
		certificateList.addAll(App.getCertificateList());
		initView();
		initData();
		// The response arrives on a background thread and reaches the UI through handler message
		// 2.
		getProfessionalSkill(parentId, secondId);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		bt_back = (ImageView) findViewById(R.id.back_last);
		top_text = (TextView) findViewById(R.id.center_text);
		bt_right = (ImageView) findViewById(R.id.back_next);
		right_text = (TextView) findViewById(R.id.back_next_left);

		professional_skill_list = (WrapListView) findViewById(R.id.wlv_professional_skill_one);
		madapter = new CertificateSelectAdapter(this);
		madapter.setListener(this);
		professional_skill_list.setAdapter(madapter);
		professional_skill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the flag is flipped here; neither the unchosen list nor certificateList
				// changes.
				if (thirdSkillselect.get(position).isSelectThird()) {
					thirdSkillselect.get(position).setSelectThird(false);
				} else {
					thirdSkillselect.get(position).setSelectThird(true);
				}
				madapter.setDataList(thirdSkillselect);
				madapter.notifyDataSetChanged();
			}
		});

		//选报考项
		choose_list_show = (LinearLayout) findViewById(R.id.ll_choose_list);
		choose_list = (ListView) findViewById(R.id.lv_choose_list);
		cadapter = new CertificateChoosedAdapter(this);
		choose_list.setAdapter(cadapter);
		choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picker row becomes the replacement for itemEdit, which click case 0 set; any
				// exception is printed and the picker still closes.
				try {
					itemSelect = thirdSkilldelect.get(position);
					changItemData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				choose_list_show.setVisibility(View.GONE);
			}
		});

		newFootView();//创建添加条目视图

		top_text.setText(title);
		right_text.setText("保存");
		right_text.setVisibility(View.VISIBLE);
		bt_right.setVisibility(View.GONE);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	/**
	 * 创建添加条目视图
	 */
	private void newFootView() {
		View footView = View.inflate(this, R.layout.item_add_certificate, null);
		TextView show_title = (TextView) footView.findViewById(R.id.show_title);
		ImageView iv_iamge = (ImageView) footView.findViewById(R.id.iv_iamge);
		show_title.setText("增加条目");
		iv_iamge.setVisibility(View.GONE);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast("增加条目");
				// Cleared so that only an entry set by addItem triggers the add; when no unflagged
				// skill is left, nothing is added.
				selectItem = null;
				addItem();
				if (selectItem != null) {
					changSelectData(true);
				}
			}
		});
		professional_skill_list.addFooterView(footView);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

	}

	/**
	 * view点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_last:
				finishActivity();
				break;
			// Publishes the edited certificate list to App before closing; the back button skips
			// this step.
			case R.id.back_next_left:
				((App) getApplicationContext()).setCertificateList(certificateList);
				toast("保存成功");
				finishActivity();
				break;
		}
	}

	@Override
	public void click(int index, final int position, final ProfessionalSkill.thirdSkillBean item) {
		selectPosition = position;
		switch (index) {
			case 0://选择
				selectItem(item);
				if (choose_list_show.getVisibility() == View.VISIBLE) {
					choose_list_show.setVisibility(View.GONE);
				} else {
					choose_list_show.setVisibility(View.VISIBLE);
				}
				break;
			case 1://示例
				Intent intent = new Intent(this, ImageSampleActivity.class);
				intent.putExtra("title", "证书示例");
				intent.putExtra("imageid", R.drawable.certificate_sample);
				startActivity(intent);
				break;
			case 2://证书
				Intent intent_1 = new Intent(this, ShowImageActivity.class);
				intent_1.putExtra("title", item.getName()+"证书");
				intent_1.putExtra("url", item.getCertificateUrl());
				startActivity(intent_1);
				break;
			case 3://移除
				delectItem(item);
				// The entry only needs the skill id, since changSelectData(false) removes every
				// certificate entry that has that id.
				selectItem = new ProfessionalSkill.CertificateBean(item.getCertificateUrl(), parentId, secondId, item.getId());
				changSelectData(false);
				break;
			case 4://设置图片路径
				selectItem(item);
				// From API 23 storage access is a runtime permission; only write-storage is
				// checked, and when it is missing the request continues in
				// onRequestPermissionsResult under code 1234.
				if (Build.VERSION.SDK_INT >= 23) {
					String[] mPermissionList = new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
							Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, mPermissionList, 1234);
					} else {
						changImage();
					}
				} else {
					changImage();
				}
				break;
		}
	}

	/**
	 * Joins the ids and URLs of flagged skills that have a non-empty URL, each followed by a
	 * comma; skills A with u1, B without a URL and C with u3 give "A,C," and "u1,u3,".
	 */
	private void getskillId() {
		skillId = "";
		certificateUrl = "";
		if (thirdSkillList != null && thirdSkillList.size() > 0) {
			for (int i = 0; i < thirdSkillList.size(); i++) {
				if (thirdSkillList.get(i).isSelectThird()) {
					if (thirdSkillList.get(i).getCertificateUrl() != null && !thirdSkillList.get(i).getCertificateUrl().equals("")) {
						skillId = skillId + thirdSkillList.get(i).getId() + ",";
						certificateUrl = certificateUrl + thirdSkillList.get(i).getCertificateUrl() + ",";
					}
				}
			}
		}
		LogUtils.i("666666666666 skillId = " + skillId);
		LogUtils.i("666666666666 certificateUrl = " + certificateUrl);
	}

	public void getProfessionalSkill(String parentId, String secondId) {
		//获取三级专业技能
		LoginNet.api_getProfessionalSkill(CertificateSelectActivity.this, App.getUserKey(), parentId, secondId, new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				LogUtils.i("联网登录出现网络异常错误！");
				handler.sendEmptyMessageDelayed(-1, 100);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// OkHttp runs this callback off the main thread, so the result is stored and the
				// list update is posted to the handler after 100 ms.
				String result = response.body().string();
				LogUtils.i("三级专业技能返回结果:" + result);
				switch (JsonParserFirst.getRetCode(result)) {
					case 0:
						try {
							String response1 = new JSONObject(result).getString("bizResponse");
							// Only return code 0 with a non-empty bizResponse posts message 2; any
							// other code leaves the lists as they were.
							if (!response1.equals("") && !response1.equals("null")) {
								thirdSkillList = ProfessionalSkill.thirdSkillBean.arraythirdSkillBeanFromData(response1, "thirdSkillList");
								if (thirdSkillList != null) {
									handler.sendEmptyMessageDelayed(2, 100);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 123:
				LogUtils.i(" doNext( requestCode, grantResults );");
				break;
			case 1234://初始化图片上传
				LogUtils.i(" doNext( requestCode, grantResults );");
				// Continues to the picture choice when FileUtil.canSavePicture allows it, whatever
				// grantResults holds.
				if (FileUtil.canSavePicture(this)) {
					changImage();
				}
				break;
		}
	}

	private void changImage() {
		new ActionSheetDialog(this).builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.mobile_album), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The picked image comes back to onActivityResult as
								// Crop.REQUEST_PICK.
								Crop.pickImage(CertificateSelectActivity.this);
							}
						})
				.addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 调用系统的拍照功能
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 指定调用相机拍照后照片的储存路径
								ContentValues values = new ContentValues();
								// An empty MediaStore row gives the camera a target URI; it is
								// kept in photoUri because the capture result is cropped from that
								// URI.
								photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
								startActivityForResult(intent, USE_CAREMA);
							}
						}).show();
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public final static int USE_CAREMA = 0;
	public final static int USE_IMGS = 1;
	public final static int USE_CROP = 2;
	public final static int GO_CITY = 3;
	public final static int GO_HOMETOWN = 4;
	public final static int CHOOSE_BIG_PICTURE = 5;

	private Uri photoUri;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Results with a non-OK code are ignored, except crop results, which still reach
		// handleCrop so crop errors can be shown.
		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {
				case Crop.REQUEST_PICK://选择文件

					uri = result.getData();
					if (uri != null && !uri.equals("")) {
						// The picked URI replaces photoUri before cropping.
						photoUri = uri;
						LogUtils.i("+++++++++++++REQUEST_PICK");
						beginCrop(uri);
					}
					break;
				case Crop.REQUEST_CROP:
					LogUtils.i("+++++++++++++REQUEST_CROP");
					handleCrop(resultCode, result);
					break;
				case USE_CAREMA://拍照的图片
					beginCrop(photoUri);
					LogUtils.i("+++++++++++++USE_CAREMA");
					break;
				case USE_CROP://照相机的图片
					LogUtils.i("+++++++++++++USE_CROP");
					Bitmap photo = (Bitmap) result.getExtras().get("data");
					break;

			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, result);
		}
	}

	private void beginCrop(Uri source) {
		if (source == null || source.equals("")) {
			return;
		}
		// Crop output always goes to the same cache file, so each crop overwrites the last; the
		// output size is 500.
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		new Crop(source).output(outputUri).outputSize(500).asSquare(8, 5).start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			Uri uri = Crop.getOutput(result);
			if (uri == null ||
					uri.equals("")) {
				return;
			}
			// The cropped file is decoded into memory, and saving runs on a new thread so
			// compressing and writing stay off the main thread.
			final Bitmap bit = BitmapFactory.decodeFile(AppUtil.getImagePath(this, uri));
			if (bit == null) {
				return;
			}
			LogUtils.log("tag", bit.getWidth() + "");
			LogUtils.log("tag", bit.getHeight() + "");
			new Thread() {
				@Override
				public void run() {
					saveIcon(bit);
				}

			}.start();
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;

	/**
	 * Writes the bitmap as PNG at quality 100 to the app-private file from getIconName, replacing
	 * any earlier one.
	 */
	public void saveIcon(Bitmap bitmap) {// 保存图标
		FileOutputStream fos = null;
		try {
			fos = openFileOutput(getIconName(), Context.MODE_PRIVATE);
			bitmap.compress(iconType, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
					// Message 123 starts the credential request, and it is sent only when the
					// stream was opened and then closed without error.
					handler.sendEmptyMessageDelayed(123, 100);//初始化上传权限
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getIconName() {
		return "Certificate.png";
	}
	/**
	 * 阿里云初始化
	 */


	private static String endpoint = "oss-cn-hangzhou.aliyuncs.com";
	private static String accessKeyId = "";
	private static String accessKeySecret = "";
	private static String uploadFilePath = "";
	private static String securityToken = "";
	private static String expirationstr = "";
	private OSS oss;
	private static String testBucket = "testyoufu";
	private static String uploadObject = "sampleObject";
	private static final String downloadObject = "sampleObject";
	UploadZP mUploadZP;

	/**
	 * Asks the server for upload parameters with type "7". Code 0 parses bizResponse into
	 * mUploadZP and posts 10, and other codes post 1 to show responsemsg.
	 */
	private void getAliPermissions() {
		showProgressDialog("初始化数据", true);
		//获取阿里云上传权限
		PersonalNet.api_UploadParams(CertificateSelectActivity.this, App.getUserKey(), "7", new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				closeProgressDialog();
				LogUtils.i("联网登录出现网络异常错误！");
				handler.sendEmptyMessageDelayed(-1, 100);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				closeProgressDialog();
				String result = response.body().string();
				LogUtils.i("获取阿里云权限返回结果:" + result);
				switch (JsonParserFirst.getRetCode(result)) {
					case 0:
						mUploadZP = UploadZP.objectFromData(result, "bizResponse");
						if (mUploadZP != null && !mUploadZP.equals("")) {
							handler.sendEmptyMessageDelayed(10, 100);
						}
						break;
					default:
						handler.sendEmptyMessageDelayed(1, 100);
						handler.sendEmptyMessageDelayed(502, 100);
						break;
				}
			}
		});
	}

	/**
	 * Copies the credentials, endpoint, bucket and object key from mUploadZP. Only when both key
	 * id and secret are empty does it post 503. Otherwise it builds the client and uploads on a
	 * new thread.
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
			if (accessKeyId.equals("") && accessKeySecret.equals("")) {
				LogUtils.i("获取不到权限");
				handler.sendEmptyMessageDelayed(503, 100);
			} else {
				OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
				ClientConfiguration conf = new ClientConfiguration();
				// The client allows 15-second connection and socket timeouts, 5 concurrent
				// requests and 2 retries after a failure.
				conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
				conf.setSocketTimeout(15 * 1000); // socket超时15秒
				conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
				conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

				OSSLog.enableLog();
				oss = new OSSClient(this, endpoint, credentialProvider, conf);

				new Thread(new Runnable() {
					@Override
					public void run() {
						asyncPutObjectFromLocalFile();//开始上传文件
					}
				}).start();
			}
		}
	}

	long time = 0;
	int percent = 0;//进度

	public void    asyncPutObjectFromLocalFile() {
		// The path is that of the file saveIcon wrote, so this must run after the save has
		// finished.
		uploadFilePath = getFileStreamPath(getIconName()).getAbsolutePath();
		if (uploadFilePath != null && !uploadFilePath.equals("")) {
			LogUtils.i("222222222上传文件 = " + uploadFilePath);
			PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);
			// 异步上传时可以设置进度回调
			put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
					// Progress is logged at most once per second; percent is currentSize /
					// (totalSize / 100) capped at 99, e.g. 5000 of 20000 bytes gives 5000 / 200 =
					// 25.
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
					// Message 500 records the resulting URL on the chosen row and in
					// certificateList.
					handler.sendEmptyMessageDelayed(500, 100);//上传成功
				}

				@Override
				public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
					// Failure shows the no-data message and logs the local or service error
					// details.
					handler.sendEmptyMessageDelayed(503, 100);
					LogUtils.i("请求异常+++++++++++。");
					// 请求异常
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
		} else {
			LogUtils.i("上传文件不存在");
		}
	}

	OSSAsyncTask task = null;

	/**
	 * 添加新的技能条目
	 */
	public void addItem() {
		// Flags the first skill that is neither flagged nor already chosen, moves it from the
		// unchosen to the chosen list, and sets selectItem so the footer handler adds its
		// certificate entry; at most one skill is added per tap.
		if (thirdSkillList != null && thirdSkillList.size() > 0) {
			for (int i = 0; i < thirdSkillList.size(); i++) {
				if (!thirdSkillList.get(i).isSelectThird() && !thirdSkillselect.contains(thirdSkillList.get(i))) {
					thirdSkillList.get(i).setSelectThird(true);//修改状态为true
					selectItem = new ProfessionalSkill.CertificateBean(thirdSkillList.get(i).getCertificateUrl(), parentId, secondId, thirdSkillList.get(i).getId());
					thirdSkillselect.add(thirdSkillList.get(i));
					thirdSkilldelect.remove(thirdSkillList.get(i));
					handler.sendEmptyMessageDelayed(3, 100);
					break;
				}
			}
		}
	}

	/**
	 * 替换选择条目
	 */
	public void changSelectData(boolean isAdd) {
		// Adding appends selectItem without checking for duplicates; removing deletes every entry
		// whose thirdSkillId matches, and i-- rechecks the slot the next entry shifted into, so
		// ids [A, B, A] minus A leave [B].
		if (certificateList != null) {
			if (isAdd) {
				certificateList.add(selectItem);
			} else {
				for (int i = 0; i < certificateList.size(); i++) {
					if (certificateList.get(i).getThirdSkillId().equals(selectItem.getThirdSkillId())) {
						certificateList.remove(i--);
					}
				}
				LogUtils.i("2222222222222 selectList.size() = " + certificateList.size());

			}
		}
	}

	/**
	 * 删除条目
	 */
	public void delectItem(ProfessionalSkill.thirdSkillBean item) {
		// Moves the skill from the chosen to the unchosen list; the certificate entry is removed
		// by the caller, click case 3.
		item.setSelectThird(false);//修改状态为false
		thirdSkillselect.remove(item);
		thirdSkilldelect.add(item);
		handler.sendEmptyMessageDelayed(3, 100);
	}

	/**
	 * 点击要替换的条目
	 */
	public void selectItem(ProfessionalSkill.thirdSkillBean item) {
		// Remembers the chosen row that the next picker choice will replace.
		itemEdit = item;//要替换的技能名称
	}

	/**
	 * 替换条目
	 */
	public void changItemData() {
		// Swaps itemEdit for itemSelect in the flags, in certificateList (old entry removed by id,
		// new entry added with its own URL) and in the lists. Inserting at selectPosition before
		// removing itemEdit puts the new skill in the old row's place: chosen [A, B, C] with B at
		// 1 replaced by D gives [A, D, B, C], then [A, D, C].
		itemSelect.setSelectThird(true);//选择的报考项
		itemEdit.setSelectThird(false);//要替换的条目
		selectItem = new ProfessionalSkill.CertificateBean(itemEdit.getCertificateUrl(), parentId, secondId, itemEdit.getId());//替换项
		changSelectData(false);
		selectItem = new ProfessionalSkill.CertificateBean(itemSelect.getCertificateUrl(), parentId, secondId, itemSelect.getId());//选择项
		changSelectData(true);
		thirdSkillselect.add(selectPosition, itemSelect);
		thirdSkillselect.remove(itemEdit);
		thirdSkilldelect.remove(itemSelect);
		handler.sendEmptyMessageDelayed(3, 100);

	}

	/**
	 * 专业技能申请
	 */
	private void handApi_sendSkill() {

	}
}
