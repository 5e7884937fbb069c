/*
 * Runs an engineer sign-up screen: the user enters a phone number, an on-screen image code, an SMS
 * code and a password twice, ticks an agreement, and the code requests the SMS and then registers
 * the account. initView wires text watchers that keep seven readiness flags and recolour the
 * submit button, while onClick routes taps to getValidCode (SMS request) or checkInputData
 * (registration). The network callbacks report back only by posting message codes to the inherited
 * handler, which handMsg dispatches. Fields such as responsemsg, userkey, user and bl_yzm_get
 * carry results from the callbacks to handMsg and checkInputData.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.CodeUtils;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.RegValUtil;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.SingDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Listens to every clickable view itself; all of them are dispatched by view id in onClick.
 */
public class RegisterPhoneActivity extends BaseActivity  implements View.OnClickListener{
	private ImageView bt_back,bt_right,getiamge_check;		// 获取图形验证码
	private TextView tv_getyzm,tologin, login_by_pwd,register_show_xieyi,register_show_xieyi2;		// 获取验证码,其他登录方式
	TextView tv_register_show_ysxieyi;
	private TextView top_text,bt_zhanghao_login;	// ,注册，，其它账号

	private LinearLayout register_show_accept;
	private ImageView back_login;
	private CustomEditText et_phone,et_yzm,et_phone_pwd,et_check_pwd,et_image_yzm;
	private ImageButton show_pwd,show_check_pwd;
	/**
	 * True means the matching password field is masked; each eye button flips its own flag after
	 * switching the display.
	 */
	private boolean isHidden = true,isHidden2 = true;
	
	/**
	 * Readiness flags for the submit button: each watcher sets its own flag at four or more
	 * characters. bl_yzm_image starts true, and bl_yzm_get becomes true only when a countdown tick
	 * runs after a successful SMS request.
	 */
	private boolean bl_phone = false,bl_yzm = false,bl_yzm_get = false,bl_yzm_image = true,bl_pwd = false,bl_check_pwd = false;
	private boolean isAdd;
	/**
	 * tv_getxy is the agreement tick state; it starts ticked, is flipped by tapping the agreement
	 * text, and checkInputData refuses to register while it is false.
	 */
	private boolean tv_getyzm_boolean = true,tv_getxy=true;
	/**
	 * Seconds left on the SMS countdown; handMsg decrements it once per tick and puts it back to
	 * 60 when it reaches 0.
	 */
	private int count = 60;	
	private Button chang_done;
	String country = "86";
	private String countryname = "中国";

	/**
	 * phonestr first holds the "phone" extra and is later overwritten by checkInputData with the
	 * spaceless number; responsemsg carries the server's error text from a callback to handMsg
	 * case 1.
	 */
	String phonestr = null,yzm = null,pwd1 = null,responsemsg = null;
 	/**
 	 * Set only by handApi_login's callback and read by handMsg case 0.
 	 */
 	private User user = null;
 	private SingDialog singDialog;
 	private CodeUtils codeUtils;		// 验证码工具

	/**
	 * Does the UI work the network callbacks request by code: -1 network failure, 1 server error
	 * text, 0 after login, 100 after registration, 101 one countdown tick. Code 4 is posted on a
	 * failed login and deliberately has no case body.
	 */
	@Override
	public void handMsg(Message msg) {
		switch (msg.what)
		{
			case -1:
				toast(getString(R.string.get_no_data));
				break;
			case 0:
				if(user != null)
					SharedPrefManager.getInstance().saveUserToLocal(user);
				Intent myintent1 = new Intent(this, ChildWebViewActivity.class);
   				myintent1.putExtra("where", 2003);
   				startActivity(myintent1);
   				finishActivity();

				break;
			case 1: //自己接口的错误提示
				toast(responsemsg);
				break;
			case 4:
				break;

			// userkey must already be set by handApi_Register's callback, which writes it before
			// posting 100.
			case 100: // 注册成功，跳转页面
				Intent myintent = new Intent(this, ChildWebViewActivity.class);
   				myintent.putExtra("where", 2003);
				myintent.putExtra("SessionKey", userkey);	// Session_key
   				startActivity(myintent);
   				finishActivity();
				break;
			// Tick trace: after a successful SMS request the first tick arrives after 1 s and
			// shows 59; each tick schedules the next one second later until count falls from 1 to
			// 0, about 60 s in total, when the label and the image-code button are restored.
			case 101://验证码提示语句

				// This is the only place bl_yzm_get becomes true, so registration stays blocked
				// until at least one tick has run.
				bl_yzm_get = true;
				this.count--;
				if(count == 0){	// 验证码发送完成，恢复
					count = 60;
					tv_getyzm.setText(getString(R.string.yzm_send));
					tv_getyzm_boolean = true;
					getiamge_check.setEnabled(true);
				}else{
					tv_getyzm.setText(count+ getString(R.string.second));
					// The image code cannot be regenerated while the countdown runs; it is enabled
					// again only when count reaches 0.
					getiamge_check.setEnabled(false);
					handler.sendEmptyMessageDelayed(101, 1000);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_engineer);
		
		// getStringExtra gives null when no "phone" extra was passed, which the check below allows
		// for.
		try{
			phonestr = getIntent().getStringExtra("phone");
		}catch(Exception e1){
			e1.printStackTrace();
		}
		// initView must come before the prefill below, because it is what assigns et_phone.
		initView();
		
		try{
			if(phonestr!=null&&!phonestr.equals("")){
				// setText fires the phone watcher, which sets bl_phone from the length; the next
				// line then forces it true for any non-empty prefilled number.
				et_phone.setText(phonestr);
				bl_phone=true;
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}

		// This assigns codeUtils, which getValidCode and checkInputData dereference, so it has to
		// run before either button can be used.
		makeImageCode();	// 生成图片验证码
	}
	
	private void initView() {
		bt_back = (ImageView) findViewById(R.id.back_last);
		top_text = (TextView) findViewById(R.id.center_text);
		bt_right = (ImageView)findViewById(R.id.back_next);
		tv_getyzm = (TextView)findViewById(R.id.bt_get_check);
		tologin = (TextView)findViewById(R.id.login_other_tologin);
		bt_zhanghao_login = (TextView)findViewById(R.id.login_other_login);
		// back_login and bt_back are bound to the same back_last view, and both are served by the
		// back_last case in onClick.
		back_login = (ImageView)findViewById(R.id.back_last);

		et_phone =  ((CustomEditText) findViewById(R.id.login_phone));
		et_yzm =  ((CustomEditText) findViewById(R.id.login_phone_yzm));
		chang_done = (Button)findViewById(R.id.bt_chang_done);
				
		show_pwd = (ImageButton) findViewById(R.id.bt_open_close);
		show_check_pwd = (ImageButton) findViewById(R.id.bt_check_open_close);
		et_phone_pwd = (CustomEditText)findViewById(R.id.login_phone_pwd);
		et_check_pwd = (CustomEditText)findViewById(R.id.login_check_pwd);
		et_image_yzm = (CustomEditText)findViewById(R.id.login_image_yzm);
		getiamge_check = (ImageView)findViewById(R.id.bt_getiamge_check);

		tv_register_show_ysxieyi = (TextView)findViewById(R.id.tv_register_show_ysxieyi);
		login_by_pwd = (TextView)findViewById(R.id.tv_login_by_pwd);

		this.getResources().getColor(R.color.blue);
		register_show_accept = (LinearLayout) findViewById(R.id.ll_register_show_accept);
		register_show_xieyi = (TextView) findViewById(R.id.tv_register_show_xieyi);
		register_show_xieyi2 = (TextView) findViewById(R.id.tv_register_show_xieyi2);


		// Phone and SMS code fields get a numeric keyboard; the two password fields start masked.
		et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_check_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		bt_right.setVisibility(View.GONE);
		bt_back.setVisibility(View.VISIBLE);
		top_text.setText("工程师注册");
		bt_right.setOnClickListener(this);
		tv_getyzm.setOnClickListener(this);
		
		register_show_accept.setOnClickListener(this);
		register_show_xieyi.setOnClickListener(this);
		register_show_xieyi2.setOnClickListener(this);
		tv_register_show_ysxieyi.setOnClickListener(this);
		tologin.setOnClickListener(this);

		show_pwd.setOnClickListener(this);
		show_check_pwd.setOnClickListener(this);
		chang_done.setOnClickListener(this);
		back_login.setOnClickListener(this);
		getiamge_check.setOnClickListener(this);
		
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int l = s.toString().length();
				// count 0 means characters were removed: deleting the digit after a space leaves a
				// trailing space, so "138 1" becomes "138 " (length 4) and is cut to "138";
				// likewise "138 1234 " becomes "138 1234".
				if (count == 0) {
					if (l == 4) {
						et_phone.setText(s.subSequence(0, 3));
					}
					if (l == 9) {
						et_phone.setText(s.subSequence(0, 8));
					}
				}
				// count 1 means one character was typed: "1381" becomes "138 1" and "138 12345"
				// becomes "138 1234 5". The setText calls re-enter this method with count equal to
				// the whole new length (5 or 10), so neither branch fires again.
				if (count == 1) {
                    if (l == 4) {
                        String s1 = s.subSequence(0, 3)
                                .toString();
                        String s2 = s.subSequence(3, l)
                                .toString();
						et_phone.setText(s1 + " " + s2);
                    }
                    if (l == 9) {
                        String s1 = s.subSequence(0, 8)
                                .toString();
                        String s2 = s.subSequence(8, l)
                                .toString();
						et_phone.setText(s1 + " " + s2);
                    }
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (after == 1) {
                    isAdd = true;
				} else {// 删除数字键时候
					isAdd = false;
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The reformatting setText calls move the cursor, so after every change it is
				// pushed back to the end of the text.
				et_phone.setSelection(et_phone.getText().toString().length());
				// The length includes the inserted spaces; a full 11-digit number formatted as
				// "138 1234 5678" is 13 characters.
				if (s.length() >= 11) {
					bl_phone = true;
					tv_getyzm_boolean =true;
				} else {
					bl_phone = false;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}	
				// The solid style is set only when all seven flags hold, and any field falling
				// short switches back to the light style. The colour is only a cue: bt_chang_done
				// always calls checkInputData, which repeats its own checks.
				if(bl_phone&&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd&&bl_yzm_get&&tv_getxy)
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
			}
		});
		
		et_yzm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)  {				
			}
			
			@Override
			public void afterTextChanged(Editable s){
				// Four characters is the threshold for every watched field; the real length and
				// pattern checks happen in checkInputData.
				if (s.length() >= 4) {
					bl_yzm = true;
				} else {
					bl_yzm = false;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
				if(bl_phone&&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd&&bl_yzm_get&&tv_getxy)
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
			}
		});	
		
		et_image_yzm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked here; whether the entry matches the image is decided
				// in getValidCode and checkInputData.
				if (s.length() >= 4) {
					bl_yzm_image = true;
				} else {
					bl_yzm_image = false;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}			
				if(bl_phone&&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd&&bl_yzm_get&&tv_getxy)
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
			}
		});	
		et_phone_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 4) {
					bl_pwd = true;
				} else {
					bl_pwd = false;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
				if(bl_phone&&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd&&bl_yzm_get&&tv_getxy)
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
			}
		});	
		et_check_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 4) {
					bl_check_pwd = true;
				} else {
					bl_check_pwd = false;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
				if(bl_phone&&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd&&bl_yzm_get&&tv_getxy)
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
			}
		});	
	}


	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.back_last:	//返回
			finishActivity();
			break;
			
		// The countdown is not checked here, so a repeated tap sends a new request;
		// handApi_getSmsCode then restarts the tick chain without resetting count.
		case R.id.bt_get_check:	// 获取短信验证码
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
			getValidCode();	// 校验验证码以及数据后则所短信验证码

			break;

		case R.id.bt_getiamge_check:	// 获取短信图片验证码
			makeImageCode();
			break;
		case R.id.login_other_tologin:	// 跳转到登录界面
			startActivity(new Intent(this, LoginIndexActivity.class));
			break;
			
		// Flips the agreement tick and swaps its icon. Only the solid button style is applied
		// here, so unticking leaves the colour as it was, while checkInputData still refuses to
		// register.
		case R.id.tv_register_show_xieyi://
			Drawable drawable2;
			if(tv_getxy){
				tv_getxy=false;
				drawable2 = getResources().getDrawable(R.mipmap.select_no_party_no);
				register_show_xieyi.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
			}else{
				tv_getxy=true;
				drawable2 = getResources().getDrawable(R.mipmap.select_no_party_yes);
				register_show_xieyi.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
			}
			if(bl_phone&&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd&&bl_yzm_get&&tv_getxy)
				chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
			break;
		// Opens page 1.htm under NetInterface.ALL_URL in the web view with where 2018 and What
		// 3001; the next case does the same for 2.htm with the same title.
		case R.id.tv_register_show_xieyi2://跳转协议2
            String joinurl = NetInterface.ALL_URL;
            joinurl = joinurl + "/agreementContent/1.htm";
			intent = new Intent(this, ChildWebViewActivity.class);
			intent.putExtra("where", 2018);
			intent.putExtra("JoinUrl", joinurl + "");
			intent.putExtra("What", 3001);
			intent.putExtra("Title", "优服网规则和服务协议");
			startActivity(intent);
			break;
		case R.id.tv_register_show_ysxieyi:
            String joinurl1 = NetInterface.ALL_URL;
            joinurl1 = joinurl1 + "/agreementContent/2.htm";
			intent = new Intent(this, ChildWebViewActivity.class);
			intent.putExtra("where", 2018);
			intent.putExtra("JoinUrl", joinurl1 + "");
			intent.putExtra("What", 3001);
			intent.putExtra("Title", "优服网规则和服务协议");
			startActivity(intent);
			break;
			
		// HideReturnsTransformationMethod shows the password as plain text; the flag is flipped
		// only after the icon and display are switched.
		case R.id.bt_open_close://密码开眼睛
			if(isHidden){
				et_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				show_pwd.setImageResource(R.mipmap.pwd_visible);
			}else{
				et_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				show_pwd.setImageResource(R.mipmap.pwd_invisible);
			}
			isHidden=!isHidden;	
			et_phone_pwd.postInvalidate();
			// Changing the transformation method can reset the selection, so the cursor is put
			// back after the last character.
			CharSequence text = et_phone_pwd.getText();
			if(text instanceof Spannable){
				Spannable spanText = (Spannable)text;
				Selection.setSelection(spanText, text.length());
			}
			break;			
		case R.id.bt_check_open_close://密码开眼睛
			if(isHidden2){
				et_check_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				show_check_pwd.setImageResource(R.mipmap.pwd_visible);
			}else{
				et_check_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				show_check_pwd.setImageResource(R.mipmap.pwd_invisible);
			}

			isHidden2=!isHidden2;	
			et_check_pwd.postInvalidate();
			CharSequence text2 = et_check_pwd.getText();
			if(text2 instanceof Spannable){
				Spannable spanText = (Spannable)text2;
				Selection.setSelection(spanText, text2.length());
			}
			break;
			
		case R.id.bt_chang_done:	// 注册
			checkInputData();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 生成图片验证码
	 */
	public void makeImageCode(){
		// codeUtils is read by getValidCode and checkInputData, so this must have run once before
		// either; tapping the image calls it again to show a fresh bitmap.
		codeUtils = CodeUtils.getInstance(this);
		Bitmap bitmap = codeUtils.createBitmap();	// 获取图片验证码
		getiamge_check.setImageBitmap(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * 发送获取短信验证码的请求
	 */
	private void getValidCode(){
		// The phone text goes through ReplaceBlank.removeAllSpace before any check, because the
		// phone watcher inserts spaces into it.
		String phone =ReplaceBlank.removeAllSpace(et_phone.getText().toString().trim());
		String imageYZM = et_image_yzm.getText().toString().trim();
		String realImageYZM = codeUtils.getCode();

		// An empty phone is caught before the image code is looked at; the phone format is checked
		// only after the image code matches.
		if(phone == null || phone.isEmpty()){
			toast(getString(R.string.edit_input_phone));
			et_phone.selectAll();
			et_phone.setFocusable(true);
			et_phone.setFocusableInTouchMode(true);
			et_phone.requestFocus();
			et_phone.findFocus();
			InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		}

		// The comparison ignores case, so typing "ab3x" matches a code "AB3X".
		if(realImageYZM.equalsIgnoreCase(imageYZM)){	// 图形验证码输入正确
			if(!RegValUtil.isPhoneNumberValid(phone)){	// 检测手机号输入是否正确
				String editphone = getString(R.string.phone_error);
				singDialog = null;
				if(singDialog == null){
					singDialog = new SingDialog(this, getString(R.string.notice), editphone, getString(R.string.sure),
						new SingDialog.ConfirmDialogHelper() {
							@Override
							public void go() {
								et_phone.selectAll();
								et_phone.setFocusable(true);
								et_phone.setFocusableInTouchMode(true);
								et_phone.requestFocus();
								et_phone.findFocus();
							}
						});
				}
				singDialog.show();
				singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				return;
			}else{
				AppUtil.getdeviceid(this);
				handApi_getSmsCode("1",phone);
			}
		} else {
			if(imageYZM.trim().isEmpty()) {
				toast("请输入图形验证码");
			}else {
				toast("图形验证码错误!");
				et_image_yzm.selectAll();
				et_image_yzm.setFocusable(true);
				et_image_yzm.setFocusableInTouchMode(true);
				et_image_yzm.requestFocus();
				et_image_yzm.findFocus();
				InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				tv_getyzm_boolean = true;
			}
		}
	}

	/**
	 * @param type 类型
	 * @param phone 需要获取验证码的手机号
	 */
	private void handApi_getSmsCode(String type, final String phone){
		// The progress dialog opened here is closed at the start of both callbacks.
		showProgressDialog(getString(R.string.init_data_wait), true);
		LoginNet.api_getSmsCode(this, type, phone,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						closeProgressDialog();
						tv_getyzm_boolean = true;
						handler.sendEmptyMessageDelayed(-1, 10);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						closeProgressDialog();
						// response.body().string() consumes the body, so it is read once into
						// result and parsed from there.
						String result=response.body().string();

						// retCode 0 means the SMS was accepted. Any pending tick is removed first,
						// so two successful requests never run two tick chains at once; count is
						// not reset, so the number shown carries on from where it was.
						if(JsonParserFirst.getRetCode(result)==0){	// 发送验证码短信成功
							handler.removeMessages(101);
							handler.sendEmptyMessageDelayed(101, 1 * 1000);
						}else{
							// Clearing bl_yzm_get blocks registration until a later request
							// succeeds and a tick sets it again.
							bl_yzm_get = false;
							responsemsg = JsonParserFirst.getRetMsg(result);
							handler.sendEmptyMessageDelayed(1, 100);
						}
					}
				}
		);
	}
	
	/**
	 * Checks the form in a fixed order, stopping at the first failure with a toast or dialog and
	 * focus on that field: phone present and valid, image code, SMS code, password pattern,
	 * confirmation, agreement, then whether an SMS code was obtained. Only when all pass is
	 * handApi_Register called, and phonestr, yzm and pwd1 keep the values used.
	 */
	public void checkInputData() {
		String phone = et_phone.getText().toString().trim();
		yzm = et_yzm.getText().toString().trim();
		pwd1 = et_phone_pwd.getText().toString().trim();
		String pwd2 = et_check_pwd.getText().toString().trim();
		String imageYZM = et_image_yzm.getText().toString().trim();
		String realImageYZM = codeUtils.getCode();
		
		// The spaceless number is both validated and sent to registration.
		phonestr = ReplaceBlank.removeAllSpace(phone);
		if (phonestr == null || phonestr.equals("")) {
			toast(getString(R.string.edit_input_phone));
			et_phone.selectAll();
			et_phone.setFocusable(true);
			et_phone.setFocusableInTouchMode(true);
			et_phone.requestFocus();
			et_phone.findFocus();
			InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		}else{
			if(!RegValUtil.isPhoneNumberValid(phonestr)){
				String editphone = getString(R.string.phone_error);
				singDialog = new SingDialog(this, getString(R.string.notice), editphone, getString(R.string.sure),
					new SingDialog.ConfirmDialogHelper() {
						@Override
						public void go() {
							et_phone.selectAll();
							et_phone.setFocusable(true);
							et_phone.setFocusableInTouchMode(true);
							et_phone.requestFocus();
							et_phone.findFocus();
						}
					});
				singDialog.show();
				singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				return;
			}
		}

		// The empty branch lets a match fall through to the next check; a mismatch returns after
		// its toast.
		if(realImageYZM.equalsIgnoreCase(imageYZM)){	// 图形验证码输入正确
		} else {
			if(imageYZM.trim().isEmpty()) {
				toast("请输入图形验证码");
			}else {
				toast("图形验证码错误!");
				et_image_yzm.selectAll();
				et_image_yzm.setFocusable(true);
				et_image_yzm.setFocusableInTouchMode(true);
				et_image_yzm.requestFocus();
				et_image_yzm.findFocus();
				InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return;
		}

		if(yzm == null || yzm.equals("")) {
			toast(getString(R.string.yzm_null_error));
			et_yzm.selectAll();
			et_yzm.setFocusable(true);
			et_yzm.setFocusableInTouchMode(true);
			et_yzm.requestFocus();
			et_yzm.findFocus();
			InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		}else {
			// Four characters mirrors the SMS field watcher's threshold.
			if(yzm.length()<4){
				toast(getString(R.string.yzm_error_error));
				et_yzm.selectAll();
				et_yzm.setFocusable(true);
				et_yzm.setFocusableInTouchMode(true);
				et_yzm.requestFocus();
				et_yzm.findFocus();
				InputMethodManager inputManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				return;
			}
		}
		if(pwd1 == null || pwd1.equals("")){
			toast("密码不能为空");
			et_phone_pwd.setFocusable(true);
			et_phone_pwd.setFocusableInTouchMode(true);
			et_phone_pwd.requestFocus();
			et_phone_pwd.findFocus();
			InputMethodManager inputManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		}else if(!RegValUtil.ispwd(pwd1)){
			String dintentstr = "密码包含数字,字母或符号,8-16位!";
			singDialog = new SingDialog(this, "提示", dintentstr, "确定",
				new SingDialog.ConfirmDialogHelper() {
					@Override
					public void go() {
						et_phone_pwd.selectAll();
						et_phone_pwd.setFocusable(true);
						et_phone_pwd.setFocusableInTouchMode(true);
						et_phone_pwd.requestFocus();
						et_phone_pwd.findFocus();
					}
				});
			singDialog.show();
			singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			return;
		}
		
		// pwd1 is already known to be non-empty at this point, so only an empty pwd2 can take this
		// branch.
		if(pwd1 == null || pwd2 == null || pwd1.equals("") || pwd2.equals("")){
			toast("确认密码不能为空");
			et_check_pwd.setFocusable(true);
			et_check_pwd.setFocusableInTouchMode(true);
			et_check_pwd.requestFocus();
			et_check_pwd.findFocus();
			InputMethodManager inputManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		}else if(!pwd1.equals(pwd2)){
			toast("两次输入的密码不匹配，请重新输入。");
			et_check_pwd.setFocusable(true);
			et_check_pwd.setFocusableInTouchMode(true);
			et_check_pwd.requestFocus();
			et_check_pwd.findFocus();
			InputMethodManager inputManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		}else{
			if(!tv_getxy){
				toast("请先同意用户服务协议");
				return;
			}
			// bl_yzm_get is true only after a countdown tick following a successful SMS request; a
			// later failed request clears it again.
			if(bl_yzm_get){
				handApi_Register(phonestr, yzm, pwd1);
			}else{
				toast("获取不到验证码。");
			}
		}
	}


	/**
	 * Written by the registration callback and read by handMsg case 100 when it starts the web
	 * view.
	 */
	private String userkey;

	/**
	 * 注册
	 */
	private void handApi_Register(final String phone,String smsCode,final String pwd){
		// The device id is turned into a string by concatenation, so a null id would be sent as
		// "null".
		showProgressDialog(getString(R.string.init_data_wait), true);
		LoginNet.api_Register(this, phone, smsCode, pwd, "" + AppUtil.getdeviceid(this),
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						LogUtils.i("联网登录出现网络异常错误！");
						closeProgressDialog();
						handler.sendEmptyMessageDelayed(-1, 10);
					}
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						closeProgressDialog();
						String result=response.body().string();
						if(JsonParserFirst.getRetCode(result)==0){
							// userKey is stored in the field before message 100 is posted, because
							// handMsg reads it from there rather than from the message.
							userkey = JsonParserFirst.getRetMsgByKey(result, "userKey");
							handler.sendEmptyMessageDelayed(100, 100);
						}else{
							// Failure shares responsemsg and code 1 with the SMS request, so
							// handMsg shows whichever server message was written last.
							responsemsg = JsonParserFirst.getRetMsg(result);
							handler.sendEmptyMessageDelayed(1, 100);
						}
					}
				}
		);
	}


	/**
	 * 登陆
	 */
	private void handApi_login(final String phone, final String pwd){
		// Logs in by phone and password; on success the user parsed from the "bizResponse" part of
		// the reply is placed in App and message 0 saves it locally and opens the web view. A
		// server-side failure posts 4, which handMsg ignores, so its message is not shown.
		showProgressDialog(getString(R.string.init_data_wait), true);
		String deviceid= AppUtil.getdeviceid(this);
		LoginNet.api_LoginByPhone(this, phone, pwd, deviceid,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						LogUtils.i("联网登录出现网络异常错误！");
						closeProgressDialog();
						handler.sendEmptyMessageDelayed(-1, 10);
					}
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						closeProgressDialog();
						String result=response.body().string();
						if(JsonParserFirst.getRetCode(result)==0){
							user = User.objectFromData(result, "bizResponse");
							// With no parsable user it returns without posting anything; the
							// progress dialog is already closed, and the screen just stays as it
							// is.
							if(user == null || user.equals("")){
								return;
							}
							App application = (App) getApplicationContext();
							App.setUser(user);
							App.setIslogined(true);
							handler.sendEmptyMessageDelayed(0, 100);
						}else{
							responsemsg = JsonParserFirst.getRetMsg(result);
							handler.sendEmptyMessageDelayed(4, 100);
						}
					}
				}
		);

	}
}
