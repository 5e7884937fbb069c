/*
 * Resets a forgotten password by phone and then logs the user straight in. The user must match a
 * refreshable image code before an SMS code can be requested, and a 60-second countdown driven by
 * message 101 blocks repeat requests. Submitting checks the phone, the SMS code and both passwords
 * in order, then calls the change-password API. Success there posts 100, which logs in with the
 * same phone and password, and login success posts 0, which saves the user and opens the home
 * screen or an engineer sign-up prompt. The fields phonestr, pwd1, user and responsemsg carry data
 * from the network callbacks to handMsg.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.CodeUtils;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.RegValUtil;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.SingDialog;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ForgetpwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back, bt_right;
    private TextView top_text, tv_getyzm, bt_zhanghao_login,login_by_pwd;
    private ImageView back_login,getiamge_check;
    private CustomEditText et_phone, et_yzm, et_image_yzm;
    private CustomEditText et_phone_pwd, et_check_pwd;
    private Button chang_done;
    private boolean isHidden = true;
    private boolean isHidden2 = true;
    private ImageButton show_pwd, show_check_pwd;
    private SingDialog singDialog;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Readiness flags set by the text watchers. The submit button gets its active background only
     * when all five are true, and any one turning false switches it back to the light one.
     * bl_yzm_image starts true, so an untouched image-code field does not hold the button back.
     * The flags only change how the button looks: a tap always runs checkInputData.
     */
    private boolean bl_phone = false,
            bl_yzm = false,
            bl_yzm_image=true,
            bl_pwd = false,
            bl_check_pwd = false;
    private CodeUtils codeUtils;
    /**
     * Set false after a successful SMS request. Set back to true when the countdown ends, a
     * request fails, the image code is wrong, or the phone field reaches 11 characters.
     */
    private boolean tv_getyzm_boolean = true;// 判断获取验证码按钮是否能用
    /**
     * Seconds left in the SMS resend countdown. handMsg case 101 counts it down and resets it to
     * 60 at zero.
     */
    private int count = 60;
    String country = "86";
    private String countryname = "中国";
    /**
     * Phone number without spaces. It is filled from the launching intent and overwritten by
     * checkInputData, then reused by the login after the password change, by the MMKV save and by
     * the sign-up intent.
     */
    String phonestr = null;
    String yzm = null;
    /**
     * New password, kept after checkInputData so that message 100 can log in with it and goToMain
     * can store it.
     */
    String pwd1;
    private boolean isAdd;
    /**
     * Server message from the last rejected request. A network callback writes it just before
     * posting code 1, and handMsg then shows it.
     */
    String responsemsg = null;
    private LinearLayout register_show_accept;
    /**
     * User parsed from the latest change-password or login response. handMsg and goToMain read it
     * after the callback has posted its code.
     */
    private User user = null;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1://接口返回出现异常错误
                toast(getString(R.string.get_no_data));
                break;
            case 0://    登录成功

                if (user != null) {//登录成功 保存用户信息到本地
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");

                }
                goToMain();

                break;
            case 1://  接口请求失败之后的返回信息
                toast(responsemsg);
                break;
            case 100://修改密码成功后，在开始登录界面
                // Second step of the flow: logs in with the phone and new password that
                // checkInputData stored, so the user does not type them again.
                handApi_login(phonestr, pwd1);
                break;
            case 101:
                // Each tick posts itself again after 1000 ms until count reaches zero. Starting
                // from 60, that takes 60 ticks, which show 59 down to 1. After that, the button
                // text, the SMS request and the image refresh are all usable again.
                count--;
                if (count == 0) {
                    count = 60;
                    tv_getyzm.setText(getString(R.string.yzm_send));
                    tv_getyzm_boolean = true;
                    getiamge_check.setEnabled(true);//刷新验证码点击键可以使用

                } else {
                    tv_getyzm.setText(count + getString(R.string.second));
                    // Keeps the image code that was matched on screen while the countdown runs.
                    getiamge_check.setEnabled(false);//刷新验证码点击键使用下线
                    handler.sendEmptyMessageDelayed(101, 1000);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        try {
            // Optional phone number from the caller; null when the extra is absent.
            phonestr = getIntent().getStringExtra("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        try {
            if (phonestr != null && !phonestr.equals("")) {
                // setText runs the phone watcher. An 11-digit value arrives with count 11, so no
                // spaces are added. Setting bl_phone here also covers values shorter than 11
                // characters, which the watcher marks false.
                et_phone.setText(phonestr);
                bl_phone=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //生成图形验证码并显示创建验证图
        makeImageCode();


    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        // bt_back and back_login are the same back_last view, so the listener set on back_login
        // sends taps to the back_last case in onClick.
        back_login = (ImageView) findViewById(R.id.back_last);
        et_phone = (CustomEditText) findViewById(R.id.login_phone);
        et_yzm = (CustomEditText) findViewById(R.id.login_phone_yzm);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        show_pwd = (ImageButton) findViewById(R.id.bt_open_close);
        show_check_pwd = (ImageButton) findViewById(R.id.bt_check_open_close);
        et_phone_pwd = (CustomEditText) findViewById(R.id.login_phone_pwd);
        et_check_pwd = (CustomEditText) findViewById(R.id.login_check_pwd);
        et_image_yzm=(CustomEditText)findViewById(R.id.login_image_yzm);
        getiamge_check = (ImageView) findViewById(R.id.bt_getiamge_check);
        login_by_pwd=(TextView)findViewById(R.id.tv_login_by_pwd);
        /*设置输入类型*/
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Both password fields start masked, matching isHidden and isHidden2 starting true.
        et_phone_pwd.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        et_check_pwd.setTransformationMethod(PasswordTransformationMethod
                .getInstance());

        // The right-hand header button is hidden, so its listener never fires in practice.
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText("找回密码");
        bt_right.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        show_check_pwd.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        back_login.setOnClickListener(this);
        getiamge_check.setOnClickListener(this);

        // 对手机号码实时判断
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (after == 1) {
                    isAdd = true;
                } else {
                    isAdd = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Formats the number in groups of 3-4-4. Typing one character (count 1) that makes
                // the text 4 or 9 long splits it with a space: "1381" becomes "138 1", and "138
                // 12345" becomes "138 1234 5", giving 13 characters for 11 digits. Deleting (count
                // 0) down to 4 or 9 characters drops the trailing space, so "138 " becomes "138".
                int textLength = s.toString().length();
                // 添加空格
                if (count == 0) {
                    if (textLength == 4) {
                        // setText runs this watcher again with count equal to the new length (3,
                        // 5, 8 or 10 here), so neither branch fires a second time.
                        et_phone.setText(s.subSequence(0, 3));
                    }
                    if (textLength == 9) {
                        et_phone.setText(s.subSequence(0, 8));
                    }
                }
                if (count == 1) {
                    if (textLength == 4) {
                        String s1 = s.subSequence(0, 3).toString();
                        String s2 = s.subSequence(3, textLength).toString();
                        et_phone.setText(s1 + " " + s2);
                    }
                    if (textLength == 9) {
                        String s1 = s.subSequence(0, 8).toString();
                        String s2 = s.subSequence(8, textLength).toString();
                        et_phone.setText(s1 + " " + s2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 重新定位光标
                int stringlength = et_phone.getText().toString().length();
                et_phone.setSelection(stringlength);
                // The length includes the inserted spaces, so the flag turns true at 11
                // characters, such as "138 1234 56", which is nine digits. A full number is 13
                // characters.
                if (s.length() >= 11) {
                    bl_phone =true;
                    tv_getyzm_boolean=true;
                }else {
                    bl_phone=false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);

                }

                // Sets the active background only when every flag holds. The same check ends each
                // of the watchers below.
                if(bl_phone &&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd){
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);

                }

            }
        });
        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is judged here. Four characters count as filled.
                if(editable.length() >= 4){
                    bl_yzm=true;
                }else {
                    bl_yzm=false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);


                }

                if(bl_phone &&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd){
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);

                }
            }
        });

        et_image_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The typed image code is compared with codeUtils only when an SMS code is
                // requested, not while typing.
                if(editable.length() >= 4){
                    bl_yzm_image=true;
                }else {
                    bl_yzm_image=false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);


                }

                if(bl_phone &&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd){
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);

                }
            }
        });

        et_phone_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password format is judged later by RegValUtil.ispwd. Four characters only
                // light up the button.
                if(editable.length() >= 4){
                    bl_pwd=true;
                }else {
                    bl_pwd=false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);


                }

                if(bl_phone &&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd){
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);

                }
            }
        });
        et_check_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whether this matches the first password is checked only on submit.
                if(editable.length() >= 4){
                    bl_check_pwd=true;
                }else {
                    bl_check_pwd=false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }

                if(bl_phone &&bl_yzm&&bl_yzm_image&&bl_pwd&&bl_check_pwd){
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);

                }
            }
        });

    }


    @Override
    public void onClick(View arg0) {
        // One dispatcher keyed by view id serves every clickable view in this screen.
        switch (arg0.getId()) {

            case R.id.bt_get_check://点击获取验证码
                // Ignores taps while the countdown runs or after a successful request; see
                // tv_getyzm_boolean.
                if (!tv_getyzm_boolean) {
                    break;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard before the request is validated.
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                getValidCode();
                break;
            case R.id.bt_open_close://点击眼睛密码
                // Switches the new-password field between plain and masked text and swaps the eye
                // icon. isHidden records the state after the flip.
                if (isHidden) {
                    // 设置EditText文本为可见的
                    et_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    show_pwd
                            .setImageResource(R.mipmap.pwd_visible);
                } else {
                    // 设置EditText文本为隐藏的
                    et_phone_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    show_pwd
                            .setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden = !isHidden;

                et_phone_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = et_phone_pwd.getText();
                // The instanceof check guards the cast. The cursor goes after the last character
                // so typing continues at the end.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

                break;
            case R.id.bt_check_open_close:
                // Same toggle for the confirmation field, tracked by isHidden2.
                if (isHidden2) {
                    // 设置EditText文本为可见的
                    et_check_pwd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    show_check_pwd
                            .setImageResource(R.mipmap.pwd_visible);
                } else {
                    // 设置EditText文本为隐藏的
                    et_check_pwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    show_check_pwd
                            .setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden2 = !isHidden2;

                et_check_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence2 = et_check_pwd.getText();
                if (charSequence2 instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence2;
                    Selection.setSelection(spanText, charSequence2.length());
                }
                break;
            case R.id.bt_chang_done://点击确定更改密码
                // Runs the full check chain, whatever the button's background shows.
                checkInputData();

                break;
            case R.id.bt_getiamge_check://点击刷新验证码
                // A new bitmap replaces the old code, so any image code already typed must now
                // match the new one.
                makeImageCode();
                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }

    //生成图形验证码并显示创建验证图
    public void makeImageCode() {
        // The code drawn in this bitmap is the one codeUtils.getCode() returns for the comparisons
        // in getValidCode and checkInputData.
        codeUtils = CodeUtils.getInstance(this);
        Bitmap bitmap = codeUtils.createBitmap();
        getiamge_check.setImageBitmap(bitmap);
    }


    private void getValidCode() {
        String phonenumber = et_phone.getText().toString().trim();
        // Strips the spaces the phone watcher inserted, so "138 1234 5678" is sent as
        // "13812345678".
        phonenumber = ReplaceBlank.removeAllSpace(phonenumber);//去除空格
        String iamge_yzm=et_image_yzm.getText().toString().trim();
        String  yzm=codeUtils.getCode();
        if (phonenumber != null && !phonenumber.isEmpty()) {
            // The comparison ignores case, so lowercase input matches an uppercase code.
            if(yzm.equalsIgnoreCase(iamge_yzm)){
                boolean b3 = RegValUtil.isPhoneNumberValid(phonenumber);
                if (!b3) {
                    String str = getString(R.string.phone_error);
                    // The dialog is built once and reused on later failures here. checkInputData
                    // builds its own each time and assigns it to this same field.
                    if (singDialog == null) {
                        singDialog = new SingDialog(this, getString(R.string.notice), str, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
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
                    // When the dialog closes, the keyboard opens again on the phone field that the
                    // confirm callback focused.
                    singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    return;
                }
                String deviceidString = AppUtil.getdeviceid(this);//设备号
                // Reached only when the phone is non-empty, the image code matches and RegValUtil
                // accepts the number.
                handApi_getSmsCode("2", phonenumber);

            }else {
                toast("图形验证码错误!");
                et_image_yzm.selectAll();
                et_image_yzm.setFocusable(true);
                et_image_yzm.setFocusableInTouchMode(true);
                et_image_yzm.requestFocus();
                et_image_yzm.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_image_yzm, InputMethodManager.SHOW_IMPLICIT);
                tv_getyzm_boolean=true;//图片验证码错误时，开启获取验证码功能
            }
        } else {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    private void handApi_getSmsCode(String type, String  phone) {
        // The progress dialog stays up until one of the callbacks closes it.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSmsCode(ForgetpwdActivity.this, type, phone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A network failure makes the SMS button usable again so the user can retry. No
                // message is shown.
                tv_getyzm_boolean = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String str = response.body().string();
                LogUtils.i("忘记密码返回结果:" + str);
                // Ret code 0 means the SMS was sent: the button locks and the first countdown tick
                // is posted one second later. Any other code posts 1, so handMsg shows the
                // server's message.
                if (JsonParserFirst.getRetCode(str) == 0) {
                    tv_getyzm_boolean = false;
                    handler.sendEmptyMessageDelayed(101, 1000);

                } else {
                    responsemsg = JsonParserFirst.getRetMsg(str);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing the field at
     * fault: the phone must be non-empty and valid, the SMS code non-empty and at least 4
     * characters, and the new password non-empty and accepted by RegValUtil.ispwd. Last, the
     * confirmation must be non-empty and equal to it. Only when all pass does it start the
     * password change.
     */
    public void checkInputData() {
        String tphone = et_phone.getText().toString().trim();

        yzm = et_yzm.getText().toString().trim();
        pwd1 = et_phone_pwd.getText().toString().trim();
        String pwd2=et_check_pwd.getText().toString().trim();

        String iamge_yzm=et_image_yzm.getText().toString().trim();
        String  n_yzm=codeUtils.getCode();

        // phonestr is overwritten with the current field text even when the checks fail, so the
        // value first passed in the intent is not kept.
        phonestr=tphone;
        phonestr = ReplaceBlank.removeAllSpace(phonestr);


        /*验证手机号码判断*/
        if (phonestr != null && !phonestr.equals("")) {
            boolean b3 = RegValUtil.isPhoneNumberValid(phonestr);
            if (!b3) {
                String str = getString(R.string.phone_error);
                singDialog = new SingDialog(this, getString(R.string.notice), str, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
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
                        inputManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                return;
            }
        } else {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        /*验证验证码判断*/
        if (yzm != null && !yzm.equals("")) {
            // Only the length is checked: "123" fails with yzm_error_error, while "1234" goes on
            // to the password checks.
            if(yzm.length()<4){
                toast(getString(R.string.yzm_error_error));
                et_yzm.selectAll();
                et_yzm.setFocusable(true);
                et_yzm.setFocusableInTouchMode(true);
                et_yzm.requestFocus();
                et_yzm.findFocus();
                /**
                 * @描述: 弹开并获取编辑框焦点
                 * */
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_yzm, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
        } else {
            toast(getString(R.string.yzm_null_error));
            et_yzm.selectAll();
            et_yzm.setFocusable(true);
            et_yzm.setFocusableInTouchMode(true);
            et_yzm.requestFocus();
            et_yzm.findFocus();
            /**
             * @描述: 弹开并获取编辑框焦点
             * */
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_yzm, InputMethodManager.SHOW_IMPLICIT);
            return;
        }


        /*验证密码判断*/
        if(pwd1!=null&&!pwd1.equals("")){
            boolean ispwd = RegValUtil.ispwd(pwd1);
            // RegValUtil.ispwd alone decides which password formats are accepted.
            if (!ispwd) {//密码格式验明
                singDialog = new SingDialog(this, "提示", "密码输入错误。", "确定", new SingDialog.ConfirmDialogHelper() {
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
                        inputManager.showSoftInput(et_phone_pwd, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                return;
            } else {//密码格式没有问题
                /*验证重复密码*/
                if(pwd1 == null ||pwd2==null ||pwd1.equals("") || pwd2.equals("")){
                    toast("确认密码不能为空");
                    et_check_pwd.setFocusable(true);
                    et_check_pwd.setFocusableInTouchMode(true);
                    et_check_pwd.requestFocus();
                    et_check_pwd.findFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_check_pwd, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }else {//密码不为空
                    // Both values are trimmed, and then the comparison is exact and
                    // case-sensitive: "Abc123" and "abc123" do not match.
                    if(pwd1.equals(pwd2)){
                        handApi_changPwd(phonestr, yzm, pwd1);
                        // This toast shows as soon as the request is sent. The result arrives
                        // later through handMsg.
                        toast("正确，准备联网登录");
                        /*进行联网操作*/
                    }else {
                        toast("两次输入的密码不匹配，请重新输入。");
                        et_check_pwd.setFocusable(true);
                        et_check_pwd.setFocusableInTouchMode(true);
                        et_check_pwd.requestFocus();
                        et_check_pwd.findFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_check_pwd, InputMethodManager.SHOW_IMPLICIT);
                        return;
                    }
                }


            }
        }else {
            toast("密码不能为空");
            et_phone_pwd.setFocusable(true);
            et_phone_pwd.setFocusableInTouchMode(true);
            et_phone_pwd.requestFocus();
            et_phone_pwd.findFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_phone_pwd, InputMethodManager.SHOW_IMPLICIT);
            return;
        }




    }
    private void handApi_changPwd(String phone, String yzm, String pwd) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceidString = AppUtil.getdeviceid(this);//设备号
        // deviceidString + "" turns a null device id into the string "null".
        LoginNet.api_cahngPwd(ForgetpwdActivity.this, phone, yzm, pwd, deviceidString + "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A network failure maps to code -1, which shows the generic no-data toast.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String str = response.body().string();
                LogUtils.i("返回结果:" + str);
                // On ret code 0, the "bizResponse" part becomes the User, which is stored in the
                // App as logged in. Code 100 then starts the login. A null user posts -1 instead.
                if (JsonParserFirst.getRetCode(str) == 0) {
                    user = User.objectFromData(str, "bizResponse");
                    LogUtils.i("修改密码返回结果:" + user);
                    if (user != null && !user.equals("")) {
                        /*保存用户信息到APP中*/
                        App app = (App) getApplicationContext();
                        app.setUser(user);
                        app.setIslogined(true);

                        handler.sendEmptyMessageDelayed(100, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }


                } else {
                    // A server rejection keeps its message in responsemsg for handMsg case 1, and
                    // no login is tried.
                    responsemsg = JsonParserFirst.getRetMsg(str);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /*手机号密码登录*/
    private void handApi_login(String phone, String pwd) {
        // Follows the same request pattern as the password change and sends the device id. On
        // success it also records the sign-in with MobclickAgent under the user id and posts 0,
        // which leads to goToMain.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceidString = AppUtil.getdeviceid(this);//设备号
        LoginNet.api_LoginByPhone(ForgetpwdActivity.this, phone, pwd, deviceidString, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String str = response.body().string();
                LogUtils.i("返回结果:" + str);
                // A userType "1" account logs in with error 100020 and its user, as the login screens read it.
                if (JsonParserFirst.getRetCode(str) == 0 || "YF_APP_GATEWAY_100020".equals(JsonParserFirst.getErrorCode(str))) {
                    user = User.objectFromData(str, "bizResponse");
                    LogUtils.i("登录返回结果:" + user);
                    if (user != null && !user.equals("")) {
                        /*保存用户信息到APP中*/
                        App app = (App) getApplicationContext();
                        app.setUser(user);
                        app.setIslogined(true);

                        /*友盟统计登录账号*/
                        MobclickAgent.onProfileSignIn(user.getUserId() + "");
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(str);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


    /**
     * Users whose userType is "1" get the engineer sign-up prompt instead of HomeActivity. Both
     * arms of the getSysUserType test apply this same rule, so that test does not change where the
     * user goes.
     */
    private void goToMain() {

        if (null!=user&&null!=user.getSysUserType()){
            if (null!=user&&null!=user.getUserType() && user.getUserType().equals("1")){
                showNewUser();
                return;
            }else {
                Intent intent=new Intent(ForgetpwdActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }

        }else {
            if (null!=user&&null!=user.getUserType() && user.getUserType().equals("1")){
                showNewUser();
                return;

            }else {
                Intent intent=new Intent(ForgetpwdActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }

        }
        /*使用MMKV保存登录信息*/
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("loginToken",user.getToKen());
        mmkv.encode("loginphone",phonestr);
        mmkv.encode("loginpassword",pwd1);





    }


    // 用户使用工程师功能
    public void showNewUser() {

        // Offers two exits. Joining as an engineer opens IdentificationActivity with the session
        // key and phone; the other button only closes this screen. Either way this activity is
        // finished.
        new AlertDialog(this).builder()
                .setMsg("优服网APP暂时只开放工程师相关功能，您若需下单、查看订单等请关注\"优服网\"微信公众号。")
                .setPositiveButton("加入工程师队伍", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ForgetpwdActivity.this, IdentificationActivity.class);
                        // Code 0 is posted only after a non-null user was parsed, so user is set
                        // when this runs.
                        intent.putExtra("userkey",user.getSessionKey() );
                        intent.putExtra("mobile", phonestr);
                        startActivity(intent);
                        finishActivity();
                    }
                }).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        }).show();
    }

}
