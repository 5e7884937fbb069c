/*
 * Runs the login screen, where the user enters a phone number and either a password or an SMS
 * code; after three SMS-code requests, a locally drawn image code is also required. Text watchers
 * keep three readiness flags (bl_phone, bl_yzm, bl_yzm_iamge) and recolour the submit button from
 * them. login_type decides which checks and which server call checkInputData makes. The network
 * callbacks only set fields such as user and responsemsg and post what codes to handler. handMsg
 * then shows toasts, rebuilds the layout through changLoginTyoe, runs the SMS countdown or routes
 * onward through goToMain. The phone, password and token saved to MMKV after a login reply are
 * read back in onCreate to prefill the form.
 */
package com.cytatec.youfu.module.ui.loginauth;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.tencent.mmkv.MMKV;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.ForgetpwdActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.HomeOrderActivity;
import com.cytatec.youfu.amyframe.activity.RegisterPhoneActivity;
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
import com.cytatec.youfu.module.entry.Group;
import com.cytatec.youfu.module.entry.Setting;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.view.TestSoftKeyboard;
import com.cytatec.youfu.module.util.SharePUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles clicks for every view wired in initView and receives keyboard height reports. The
 * handler, toast, progress dialog and finish helpers used below are inherited, not defined here.
 */
public class LoginIndexActivity extends BaseActivity implements View.OnClickListener, TestSoftKeyboard.TestSoftKeyboardListener {
    /**
     * True once the displayed phone text, spaces included, is at least 11 characters long. It is
     * one of the three flags that must all hold before the submit button gets its full colour.
     */
    private boolean bl_phone = false;
    /**
     * True when the shared password/code field is long enough for the current login_type: 8
     * characters for a password, 4 for an SMS code.
     */
    private boolean bl_yzm = false;
    /**
     * Starts true, so it only gates the button in mode 2. Only in that mode does the image-code
     * watcher update it.
     */
    private boolean bl_yzm_iamge = true;
    /**
     * Gate for the SMS-code button. It is cleared while a request or countdown runs. It is set
     * again when the countdown ends, a request fails, the image code is wrong, or the phone text
     * reaches 11 characters.
     */
    private boolean tv_getyzm_boolean = true;
    /**
     * Seconds left in the SMS countdown. handMsg case 101 decrements it once per tick and resets
     * it to 60 when it reaches zero.
     */
    private int count = 60;
    boolean isyzm = true;
    private int login_type = 0;//登录方式。0密码登录，1短信登录,2图形验证两步验证
    /**
     * Compared before it is incremented, so the fourth tap on the SMS button (count already 3)
     * forces two-step mode.
     */
    private int login_count = 0;//获取验证码次数
    private boolean isAdd;

    private Button chang_done;
    private ImageView getiamge_check;
    private TextView tv_getyzm, other_login, welcome_show, login_by_pwd;
    private TextView engineer_register, forgot_password;
    private ImageButton show_pwd;
    private ImageView bt_back, bt_right;
    private TextView top_text;
    private CustomEditText et_phone, et_pwd, et_image_yzm;
    private LinearLayout image_check;
    LinearLayout login_backLin;
    private View hengxian2;
    /**
     * Holds the space-free number once the phone watcher, checkInputData or getValidCode sets it.
     * checkInput and the forgot/register taps store the trimmed text instead, spaces included.
     */
    private String phone = "";
    private CodeUtils codeUtils;
    private SingDialog singDialog;
    private boolean isHidden = true;    //默认隐藏密码
    /**
     * Server message shown by handMsg case 1. The network callbacks write it before they post that
     * code.
     */
    String responsemsg = null;
    String errorCodeMsg = null;
    /**
     * Parsed from the bizResponse part of a login reply. It is kept across attempts and read by
     * handMsg, goToMain and showNewUser.
     */
    private User user = null;
    Group mGroup;
    Setting mSetting;

    private int isfirst = 0;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always falls
     * outside the 2000 ms window.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_index);
        try {
            // A failure to read the stored setting is only printed, which leaves mSetting null.
            this.mSetting = SharedPrefManager.getInstance().getSettingFromLocal();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView must run first, because initData and the prefill below use the views it looks
        // up. initData's makeImageCode creates codeUtils, which checkInputData and getValidCode
        // read later.
        initView();
        initData();

        isfirst = getIntent().getIntExtra("isfirst", 0);
        // The stored phone was saved without spaces. setText inserts it as one block, so the
        // watcher sees count 11 rather than 1, adds no spaces, and afterTextChanged sets bl_phone
        // from its length.
        String loginphone = MMKV.defaultMMKV().decodeString("loginphone", "");
        if (!TextUtils.isEmpty(loginphone)) {
            et_phone.setText(loginphone);
        }
        String loginpassword = MMKV.defaultMMKV().decodeString("loginpassword", "");
        if (!TextUtils.isEmpty(loginpassword)) {
            et_pwd.setText(loginpassword);
        }

        // Sets both fields again and reruns checkInput so the flags and button colour match the
        // restored values. initData had already run checkInput on the empty fields.
        if (!TextUtils.isEmpty(loginphone) && !TextUtils.isEmpty(loginpassword)) {
            et_phone.setText(loginphone);
            et_pwd.setText(loginpassword);
            checkInput();
        }
    }

    /**
     * Computes the initial button state and draws the first image code, so codeUtils exists before
     * any submit or SMS request.
     */
    public void initData() {
        checkInput();
        makeImageCode();
    }

    /**
     * Recomputes bl_phone and bl_yzm from the current text using the 8-character password rule,
     * whatever login_type is. Any failing check paints the light background; all three flags true
     * paint the full one. The phone length counts spaces, so "138 1234 5678" is 13.
     */
    public void checkInput() {
        String pw;
        pw = et_pwd.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        if (phone.length() >= 11) {
            tv_getyzm_boolean = true;
            bl_phone =true;
        } else {
            bl_phone =false;
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
        }
        if (pw.length() >= 8) {
            bl_yzm = true;
        } else {
            bl_yzm = false;
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
        }
        if (bl_phone && bl_yzm&&bl_yzm_iamge) {
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
        }
    }

    /**
     * 初始化id
     */
    private void initView() {
        TestSoftKeyboard testSoftKeyboard = findViewById(R.id.testSoftKeyboard_view);
        // The activity registers itself so onSoftKeyboardShown receives the keyboard's show and
        // hide heights.
        testSoftKeyboard.setListener(this);
        bt_back = findViewById(R.id.back_last);
        top_text = findViewById(R.id.center_text);
        bt_right = findViewById(R.id.back_next);

        et_phone = findViewById(R.id.login_phone);//登陆账号
        et_image_yzm = findViewById(R.id.login_image_yzm);//登陆图片验证码
        et_pwd = findViewById(R.id.login_phone_pwd);//登陆密码

        login_by_pwd = findViewById(R.id.tv_login_by_pwd);

        image_check = findViewById(R.id.ll_image_check);
        hengxian2 = findViewById(R.id.v_hengxian2);

        chang_done = findViewById(R.id.bt_chang_done);
        getiamge_check = findViewById(R.id.bt_getiamge_check);
        tv_getyzm = findViewById(R.id.bt_get_check);
        show_pwd = findViewById(R.id.bt_open_close);

        welcome_show = findViewById(R.id.tv_welcome_show);
        other_login = findViewById(R.id.login_other_login);
        forgot_password = findViewById(R.id.login_forgot_password);
        engineer_register = findViewById(R.id.login_other_register);
        login_backLin = findViewById(R.id.login_backLin);

        //默认密码不可见
        // 设置输入文本框的输入类型为textPassword
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //获取隐藏密码图片
        show_pwd.setImageResource(R.mipmap.pwd_invisible);

        bt_right.setVisibility(View.VISIBLE);
        bt_back.setVisibility(View.INVISIBLE);
        top_text.setText(getString(R.string.login_denglu));

        bt_right.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        engineer_register.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        other_login.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        getiamge_check.setOnClickListener(this);
        login_backLin.setOnClickListener(this);

        // Formats the phone into 3-4-4 groups while typing, so the digits 13812345678 display as
        // "138 1234 5678".
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                //判断是否添加了一个字
                if (count == 1) {
                    // The third parameter is named count but sits in the framework's "after"
                    // position. isAdd is therefore true when exactly one character is about to be
                    // inserted.
                    isAdd = true;//添加了一个字
                } else {
                    isAdd = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当前文本长度
                int length = s.toString().length();

                //删除字
                if (count == 0) {
                    // count 0 means text was only removed. Deleting the digit after a space leaves
                    // a trailing space: "138 1" becomes "138 " (length 4) and is cut to "138", and
                    // "138 1234 " (length 9) is cut to "138 1234".
                    if (length == 4) {
                        //截取1、2、3位就可以去掉空格
                        et_phone.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        //截取前8位去掉空格
                        et_phone.setText(s.subSequence(0, 8));
                    }
                }

                //添加字
                if (count == 1) {
                    //如果是第4位，则自动添加空格
                    if (length == 4) {
                        // Typing the fourth character turns "1381" into "138 1". The setText
                        // inside this callback re-enters the watcher with count equal to the whole
                        // new length, not 1, so it is not reformatted again.
                        String num = s.subSequence(0, 3).toString();
                        String num1 = s.subSequence(3, length).toString();
                        et_phone.setText(num + " " + num1);
                    }

                    //如果是第9位，则自动添加空格
                    if (length == 9) {
                        // Same rule at the ninth character: "138 12345" becomes "138 1234 5".
                        String num = s.subSequence(0, 8).toString();
                        String num1 = s.subSequence(8, length).toString();
                        et_phone.setText(num + " " + num1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end of the text after the reformatting setText calls
                // above.
                et_phone.setSelection(et_phone.getText().toString().length());
                // Emptying the phone field also clears the password/code field.
                if (s.length() == 0) {
                    et_pwd.setText("");
                }
                // The threshold applies to the displayed text, spaces included. phone receives the
                // space-free digits for later calls.
                if (s.length()>=11) {
                    phone = ReplaceBlank.removeAllSpace(s.toString());
                    tv_getyzm_boolean = true;
                    bl_phone =true;
                } else {
                    bl_phone =false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                // The full colour needs all three flags. The button itself stays clickable either
                // way, and checkInputData validates again.
                if (bl_phone && bl_yzm && bl_yzm_iamge) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }

            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length rule follows login_type: 8 characters for a password in mode 0, 4 for
                // a code in modes 1 and 2. The button is repainted in both cases.
                if (login_type == 0) {//密码登录
                    if (s.length() >= 8) {
                        bl_yzm = true;
                    } else {
                        bl_yzm = false;
                        chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                    }
                } else {//短信验证登录
                    if (s.length() >= 4) {
                        bl_yzm = true;
                    } else {
                        bl_yzm = false;
                        chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                    }
                }
                if (bl_phone && bl_yzm && bl_yzm_iamge) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

        et_image_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Outside mode 2, typing here leaves bl_yzm_iamge and the button colour unchanged.
                if (login_type == 2) {
                    if(s.length()>=4){
                        bl_yzm_iamge=true;
                    }else{
                        bl_yzm_iamge=false;
                        chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                    }
                    if (bl_phone && bl_yzm && bl_yzm_iamge) {
                        chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.bt_chang_done:
                checkInputData();
                break;
            case R.id.bt_get_check:
                // The check runs before the increment. Taps made with login_count 0, 1 and 2 keep
                // the mode; the fourth (count 3) switches to mode 2, and that same tap is already
                // checked against the image code in getValidCode.
                if (login_count >= 3) {
                    login_type = 2;
                }
                login_count++;
                if (tv_getyzm_boolean) {
                    // Closing the gate before the request stops repeat taps from sending more SMS
                    // requests. Message 2 rebuilds the layout in case login_type just changed.
                    tv_getyzm_boolean = false;
                    handler.sendEmptyMessageDelayed(2, 100);
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    getValidCode();
                } else
                    toast("请检查手机号是否正确。");
                break;
            case R.id.bt_getiamge_check:
                // Draws a new code, so any image code already typed must now match the new one.
                makeImageCode();
                break;
            case R.id.bt_open_close:
                //切换密码显示与隐藏
                if (isHidden) {
                    //设置EditText文本为可见的
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置EditText文本为隐藏的
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                // isHidden flips after the branch, so it records the state now shown.
                isHidden = !isHidden;
                et_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.login_backLin:
                // Opens HomeOrderActivity and closes this screen.
                Intent intent = new Intent(LoginIndexActivity.this, HomeOrderActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            case R.id.login_forgot_password://忘记密码
                try {
                    // Passes the trimmed text, which may still contain the formatting spaces, not
                    // the space-free number.
                    phone = et_phone.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent_forgit = new Intent(LoginIndexActivity.this, ForgetpwdActivity.class);
                intent_forgit.putExtra("phone", phone);
                startActivity(intent_forgit);
                break;
            case R.id.login_other_login://切换登陆方式
                //切换登录方式时清空密码
                et_pwd.setText("");
                // From password mode it goes to SMS mode, or straight to two-step mode after three
                // SMS requests. From mode 1 or 2 it always returns to password mode. Message 2
                // then rebuilds the layout for the new mode.
                if (login_type == 0) {
                    if (login_count >= 3) {
                        login_type = 2;//两步验证登录
                    } else {
                        login_type = 1;//短信登录
                    }
                } else {
                    login_type = 0;
                }
                handler.sendEmptyMessageDelayed(2, 100);
                break;
            case R.id.login_other_register://立即注册
                try {
                    phone = et_phone.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent_star = new Intent(LoginIndexActivity.this, RegisterPhoneActivity.class);
                intent_star.putExtra("phone", phone);
                startActivity(intent_star);
                break;
        }
    }

    /**
     * Rebuilds the visible controls for the current login_type and runs on handler message 2. The
     * shared et_pwd field becomes a masked password of up to 16 characters in mode 0, or a visible
     * code of up to 6 in modes 1 and 2. It changes views and isHidden but never login_type.
     */
    public void changLoginTyoe() {
        switch (login_type) {
            case 0://密码登录
                image_check.setVisibility(View.GONE);
                hengxian2.setVisibility(View.GONE);
                forgot_password.setVisibility(View.VISIBLE);
                other_login.setText(getString(R.string.login_in_this2));
                login_by_pwd.setText(getString(R.string.password));
                tv_getyzm.setVisibility(View.GONE);
                show_pwd.setVisibility(View.VISIBLE);
                et_pwd.setHint(getString(R.string.hint_login_password));
                welcome_show.setText("请输入手机号和密码");
                //默认密码不可见
                // 设置输入文本框的输入类型为textPassword
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Reset so the next eye tap shows the text, matching the masked state just set.
                isHidden = true;
                //获取隐藏密码图片
                show_pwd.setImageResource(R.mipmap.pwd_invisible);
                InputFilter[] filters2 = {new InputFilter.LengthFilter(16)};
                et_pwd.setFilters(filters2);
                break;
            case 1://短信登录

                forgot_password.setVisibility(View.GONE);
                tv_getyzm.setVisibility(View.VISIBLE);
                show_pwd.setVisibility(View.GONE);
                other_login.setText(getString(R.string.login_in_this));
                login_by_pwd.setText(getString(R.string.yzm));

                et_pwd.setHint(getString(R.string.hint_login_yzm));
                welcome_show.setText("请输入手机号和短信验证码");
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Marks the text as shown, so the next eye tap would mask it.
                isHidden = false;
                show_pwd.setImageResource(R.mipmap.pwd_visible);
                InputFilter[] filters1 = {new InputFilter.LengthFilter(6)};
                et_pwd.setFilters(filters1);
                break;
            case 2://两步:图形验证+短信验证码

                image_check.setVisibility(View.VISIBLE);
                hengxian2.setVisibility(View.VISIBLE);
                forgot_password.setVisibility(View.GONE);
                show_pwd.setVisibility(View.VISIBLE);
                tv_getyzm.setVisibility(View.VISIBLE);
                other_login.setText(getString(R.string.login_in_this));
                login_by_pwd.setText(getString(R.string.yzm));

                et_pwd.setHint(getString(R.string.hint_login_yzm));
                welcome_show.setText("请输入手机号和短信验证码");
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                InputFilter[] filters = {new InputFilter.LengthFilter(6)};
                et_pwd.setFilters(filters);
                break;
            default:
                break;
        }
    }

    @Override
    public void handMsg(Message msg) {
        // Dispatches on the what codes this class posts to handler. The network callbacks only set
        // fields and post codes, and the resulting screen work happens here.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0://登录成功
                LogUtils.i("登录成功");
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);//保存用户数据到本地，为了自动登录
                    LogUtils.i("保存user数据，为了自动登录");
                }
                // goToMain reads the user field that the login callback set before posting this
                // code.
                goToMain();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                changLoginTyoe();
                break;
            case 100:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);//保存用户数据到本地，为了自动登录
                    LogUtils.i("保存user数据，为了自动登录");
                }
                break;
            case 101://验证码60秒
                // Each tick shows the remaining seconds and reposts itself after 1000 ms. For
                // example, the first tick shows 59 and the sixtieth reaches 0, which resets count
                // to 60, restores the label and reopens the gate.
                count--;
                if (count == 0) {
                    count = 60;
                    tv_getyzm.setText(getString(R.string.yzm_send));
                    tv_getyzm_boolean = true;
                    // Refreshing the image code is blocked during the countdown and allowed again
                    // here.
                    getiamge_check.setEnabled(true);
                } else {
                    getiamge_check.setEnabled(false);
                    tv_getyzm.setText(count + getString(R.string.second));
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
            case 102://切换为两步验证
                // Only changes login_type. The layout is not rebuilt here.
                login_type = 2;
                break;
            case 200:
                // Posted 1000 ms after addGroup2Loc. finishActivity runs after goToMain whichever
                // screen it opened.
                goToMain();
                finishActivity();
                break;
            case 201:
                addGroup2Loc();
                break;
            case 203:
                // Posted when a login reply carries the specific gateway error code. A user with
                // ispc "5" and an empty id number goes to the web page with where 2003 and the
                // session key; otherwise the showNewUser dialog appears.
                if (user != null && "5".equals(user.getIspc()) && TextUtils.isEmpty(user.getIdNumber())) {
                    final Intent intent = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                    intent.putExtra("where", 2003);
                    intent.putExtra("SessionKey", user.getSessionKey());
                    startActivity(intent);
                } else {
                    showNewUser();
                }
                break;
        }
    }

    //点击返回键操作双击返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back first rotates the screen to portrait. In portrait, two presses within
        // 2000 ms exit: a press at t = 0 toasts and records t, a press at 1500 ms exits, and a
        // press at 2500 ms only toasts again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            int orient = this.getResources().getConfiguration().orientation;
            //横屏则切换为竖屏操作
            if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                //本次点击返回键与上次返回键时间间隔
                if (System.currentTimeMillis() - firstTime > 2000) {
                    firstTime = System.currentTimeMillis();
                    toast(getString(R.string.exit_notice));
                } else {
                    // bindDeviceId("2") runs before all activities are finished and the process
                    // ends with System.exit.
                    bindDeviceId("2");
                    finishAllActivity();
                    System.exit(0);
                }
            }
        }
        // Returns false for every key, including the back presses handled above, and never calls
        // the superclass.
        return false;
    }

    //生成图片验证码
    public void makeImageCode() {
        // getValidCode compares the typed image code with this instance's getCode value, ignoring
        // case.
        codeUtils = CodeUtils.getInstance(LoginIndexActivity.this);
        Bitmap bitmap = codeUtils.createBitmap();
        getiamge_check.setImageBitmap(bitmap);
    }

    /**
     * Validates in order: non-empty phone, phone format, non-empty password or code, then a code
     * of at least 6 characters outside mode 0. The first failure shows a message, focuses the
     * field and returns. Only when all pass does it call the password or SMS-code login. The image
     * code is not checked here; getValidCode checks it before an SMS request.
     */
    public void checkInputData() {
        String sz1 = et_phone.getText().toString().trim();
        String sz2 = et_pwd.getText().toString().trim();
        String sz3 = et_image_yzm.getText().toString().trim();
        // Removes the formatting spaces, so "138 1234 5678" is sent as 13812345678.
        phone = ReplaceBlank.removeAllSpace(sz1);

        // Requires codeUtils to exist already; makeImageCode in initData creates it.
        LogUtils.i("生成你的图形验证码code=" + codeUtils.getCode());
        //输入框检查逻辑
        if ((phone != null && !phone.equals(""))) {
            if (!RegValUtil.isPhoneNumberValid(phone)) {
                singDialog = new SingDialog(this, "提示", "请输入正确的手机号码！", "确定", new SingDialog.ConfirmDialogHelper() {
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
                // The listener is attached after show and toggles the soft keyboard when the
                // dialog closes.
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {//点击确定的状态
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                return;
            }

            if ((sz2 == null || sz2.equals(""))) {
                if (login_type == 0)
                    toast("密码不能为空");
                else
                    toast("验证码不能为空");
                et_pwd.setFocusable(true);
                et_pwd.setFocusableInTouchMode(true);
                et_pwd.requestFocus();
                et_pwd.findFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            }

            // Requires 6 characters, more than the 4 that colour the button. A 4 or 5 character
            // code therefore reaches this toast.
            if (login_type != 0 && sz2.length() < 6) {
                toast("验证码输入错误");
                et_pwd.setFocusable(true);
                et_pwd.setFocusableInTouchMode(true);
                et_pwd.requestFocus();
                et_pwd.findFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            }

            //跳到登录地址
            if (login_type == 0) {//密码登录
                // Saved so the response callback can store the password after a reply. The SMS
                // path leaves it as it was.
                passwordString = sz2;
                handApi_loginpwd(phone, sz2);
            } else {//短信验证登录
                handApi_loginverify(phone, sz2);
            }

        } else {
            toast("账号未填写完成。");
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private String passwordString = "";

    /**
     * 账号密码登录
     */
    private void handApi_loginpwd(String phone, String pwd) {
        // Sends phone, password and the push device id. The callback parses the reply, posts a
        // handler code for the next step, and then saves the user.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_LoginByPhone(LoginIndexActivity.this, phone, pwd, PushServiceFactory.getCloudPushService().getDeviceId(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A transport failure posts -1, which shows the no-data toast.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resultStr = response.body().string();
                LogUtils.i("返回结果:" + resultStr);
                int code = JsonParserFirst.getRetCode(resultStr);
                LogUtils.i("登录返回结果code:" + code);
                // bindDeviceId("1") runs for every reply, success or not.
                bindDeviceId("1");
                if (code == 0) {//登录成功
                    user = User.objectFromData(resultStr, "bizResponse");
                    LogUtils.i("登录返回结果:" + user);
                    if (user != null && !user.equals("")) {
                        App.setIslogined(true);
                        //统计用户登录
                        MobclickAgent.onProfileSignIn(user.getUserId() + "");
                        // Posts 0 so handMsg saves the user and calls goToMain.
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    errorCodeMsg = JsonParserFirst.getErrorCode(resultStr);
                    if (errorCodeMsg != null) {
                        // For this gateway error the reply still carries a user, and message 203
                        // uses it to pick the next screen. Any other error, or no error code at
                        // all, shows the reply's message through message 1.
                        if (errorCodeMsg.equals("YF_APP_GATEWAY_100020")) {
                            user = User.objectFromData(resultStr, "bizResponse");
                            handler.sendEmptyMessageDelayed(203, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(resultStr);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(resultStr);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
                // user is the activity field, so this also runs when an earlier reply set it. It
                // saves the user, its token, the phone and the last submitted password to MMKV for
                // the prefill in onCreate.
                if (user != null) {
                    App.setUser(user);
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    //账号密码保存本地
                    MMKV.defaultMMKV().encode("loginToken", user.getToKen());
                    if (!TextUtils.isEmpty(phone)) {
                        MMKV.defaultMMKV().encode("loginphone", phone);
                    }
                    if (!TextUtils.isEmpty(passwordString)) {
                        MMKV.defaultMMKV().encode("loginpassword", passwordString);
                    }
                }
            }
        });
    }

    //验证码登录
    private void handApi_loginverify(String phone, String pwd) {
        // Follows the same flow as handApi_loginpwd, but for an SMS code. There is no bindDeviceId
        // or sign-in analytics call, success also stores the user under user_info, and no password
        // is saved.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_LoginByVerify(LoginIndexActivity.this, phone, pwd, PushServiceFactory.getCloudPushService().getDeviceId(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resultStr = response.body().string();
                LogUtils.i("返回结果:" + resultStr);
                int code = JsonParserFirst.getRetCode(resultStr);
                if (code == 0) {//登录成功
                    user = User.objectFromData(resultStr, "bizResponse");
                    if (user != null && !user.equals("")) {
                        App.setIslogined(true);
                        handler.sendEmptyMessageDelayed(0, 50);
                        MMKV.defaultMMKV().encode("user_info", user);
                    }
                } else {
                    errorCodeMsg = JsonParserFirst.getErrorCode(resultStr);
                    if (errorCodeMsg != null) {
                        if (errorCodeMsg.equals("YF_APP_GATEWAY_100020")) {
                            user = User.objectFromData(resultStr, "bizResponse");
                            handler.sendEmptyMessageDelayed(203, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(resultStr);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(resultStr);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
                if (user != null) {
                    App.setUser(user);
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    //账号保存本地
                    MMKV.defaultMMKV().encode("loginToken", user.getToKen());
                    if (!TextUtils.isEmpty(phone)) {
                        MMKV.defaultMMKV().encode("loginphone", phone);
                    }
                }
            }
        });
    }


    /**
     * 获取短信
     */
    private void getValidCode() {
        // Works on the space-free phone. In mode 2 it first requires the typed image code to equal
        // codeUtils' code, ignoring case; it then checks the phone format and requests a type "7"
        // SMS code. The image and format failures reopen the SMS gate, directly or when the dialog
        // closes; the empty-phone branch does not.
        phone = ReplaceBlank.removeAllSpace(et_phone.getText().toString().trim());
        String imageyzm = et_image_yzm.getText().toString().trim();
        String getImageyzm = codeUtils.getCode();

        if (phone != null && !phone.isEmpty()) {
            //两步验证时先校验图形验证码
            if (login_type == 2) {
                if (!(getImageyzm.equalsIgnoreCase(imageyzm))) {
                    toast("图形验证码错误!");
                    et_image_yzm.selectAll();
                    et_image_yzm.setFocusable(true);
                    et_image_yzm.setFocusableInTouchMode(true);
                    et_image_yzm.requestFocus();
                    et_image_yzm.findFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    tv_getyzm_boolean = true;
                    return;
                }
            }
            if (!RegValUtil.isPhoneNumberValid(phone)) {//手机号
                String mm = getString(R.string.phone_error);
                // The dialog is built only once and reused for later invalid numbers, while the
                // dismiss listener is set again each time.
                if (singDialog == null)
                    singDialog = new SingDialog(this, getString(R.string.notice), mm, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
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
                    public void onDismiss(DialogInterface dialog) {//点击确定的状态
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        tv_getyzm_boolean = true;
                    }
                });
                return;
            }
            AppUtil.getdeviceid(this);
            //登录验证码类型
            handApi_getSmsCode("7", phone);
        } else {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取短信验证码
     */
    private void handApi_getSmsCode(String type, final String phoneNum) {
        // A return code of 0 starts the countdown through message 101 after 1000 ms. Any other
        // code reopens the gate and shows the server message. A transport failure only closes the
        // progress dialog and reopens the gate, with no toast.
        showProgressDialog(getString(R.string.init_data_wait), true);
        //调用接口
        LoginNet.api_getSmsCode(LoginIndexActivity.this, type, phoneNum, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                tv_getyzm_boolean = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resultStr = response.body().string();
                int code = JsonParserFirst.getRetCode(resultStr);
                if (code == 0) {//开始倒计时
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    tv_getyzm_boolean = true;
                    responsemsg = JsonParserFirst.getRetMsg(resultStr);
                    handler.sendEmptyMessageDelayed(1, 100);

                }
            }
        });
    }

    /**
     * 跳转到功能列表
     */
    private void goToMain() {
        // The result depends only on getUserType; both getSysUserType branches lead to the same
        // outcome. Type "1" opens the web page with where 2003 and the session key and keeps this
        // activity. Any other type, a null type or a null user opens HomeActivity and finishes.
        if (user != null && user.getSysUserType() != null) {
            if (user != null && user.getUserType() != null) {
                if (user.getUserType().equals("1")) {
                    //技术工程师，跳转h5加入工程师页面
                    Intent intent = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                    intent.putExtra("where", 2003);
                    intent.putExtra("SessionKey", user.getSessionKey());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }

        } else {
            if (user != null && user.getUserType() != null && user.getUserType().equals("1")) {
                //技术工程师，跳转h5加入工程师页面
                Intent intent = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                intent.putExtra("where", 2003);
                intent.putExtra("SessionKey", user.getSessionKey());
                startActivity(intent);
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }

    }

    /**
     * 遍历工程师资质列表后延时跳转
     */
    public void addGroup2Loc() {
        // Requires mGroup to be non-null. The loop visits each non-null entry. Whatever the list
        // holds, message 200 follows 1000 ms later to run goToMain and close the screen.
        if (mGroup.getGroupList() != null && mGroup.getGroupList().size() > 0) {
            for (int i = 0; i < mGroup.getGroupList().size(); i++) {
                Group.GroupListBean bean = mGroup.getGroupList().get(i);
                if (bean != null) {
                    bean.equals("");
                }
            }
        }
        handler.sendEmptyMessageDelayed(200, 1000);
    }

    public void showNewUser() {
        // The positive button opens the web page with where 2003 and the user's session key, so
        // user must be set when it is tapped. The negative button's handler is empty.
        new AlertDialog(this).builder()
                .setMsg("示例平台APP暂时只开放工程师相关功能，您若需下单、查看订单等请关注\"示例平台\"微信公众号。")
                .setPositiveButton("加入工程师队伍", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                        intent.putExtra("where", 2003);
                        intent.putExtra("SessionKey", user.getSessionKey());
                        startActivity(intent);
                    }
                }).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        })
                .show();
    }

    /**
     * Last keyboard heights reported while hidden and while shown. Both start at 0.
     */
    int mPreMeasureSize;
    int mAfterMeasureSize;

    @Override
    public void onSoftKeyboardShown(boolean showNow,
                                    int height) {//软键盘是否显示及软键盘的高度
        // A show report updates the shown value and a hide report the hidden one. When shown minus
        // hidden exceeds 150, the difference is the keyboard height: hidden 200 and shown 900 give
        // 700, which is stored. Before any hide report the hidden value is 0, so a shown height
        // above 150 is stored as is.
        if (showNow) {
            mAfterMeasureSize = height;
        } else {
            mPreMeasureSize = height;
        }
        if ((mAfterMeasureSize - mPreMeasureSize) > 150) {
            int keyboardHeight = mAfterMeasureSize - mPreMeasureSize;
            Log.i("软键盘H", "得到软键盘高---" + keyboardHeight);

            // Also writes a fixed name string to a separate private preferences file. commit
            // writes synchronously on this thread.
            SharedPreferences sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putString("name", "传智播客");
            editor.commit();

            // Saves the height under table SOFT_H_TABLENAME with key SHARED_SoftHeight.
            SharePUtils.saveShareDate(this, "SOFT_H_TABLENAME", "SHARED_SoftHeight", keyboardHeight);
        }
    }
}
