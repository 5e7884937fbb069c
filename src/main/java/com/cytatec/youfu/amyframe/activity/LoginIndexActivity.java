/*
 * Runs a login screen that signs a user in with a phone number plus either a password (login_type
 * 0) or an SMS code (types 1 and 2; type 2 also asks for an image code). The text watchers keep
 * the three flags bl_phone, bl_yzm and bl_yzm_iamge up to date, and these set the login button's
 * colour. A tap on the button goes through checkInputData to handApi_loginpwd or
 * handApi_loginverify. Their network callbacks store the server result in fields such as user and
 * responsemsg and post a message code to handler. handMsg then shows toasts, saves the user and
 * calls goToMain. The shared fields login_type and login_count pick the mode, and message 2
 * redraws the form through changLoginTyoe.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Context;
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
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.CodeUtils;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.RegValUtil;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.SingDialog;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.Setting;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.view.TestSoftKeyboard;
import com.cytatec.youfu.module.util.SharePUtils;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/***
 * 登陆页面
 */

public class LoginIndexActivity extends BaseActivity implements View.OnClickListener, TestSoftKeyboard.TestSoftKeyboardListener {
    private CustomEditText et_phone, et_pwd, et_image_yzm;
    private ImageView bt_back, bt_right;
    private TextView top_text;
    /**
     * bl_phone, bl_yzm and bl_yzm_iamge each mark one field as long enough; the login button gets
     * the full red background only when all three are true.
     */
    private boolean bl_phone = false;
    private boolean bl_yzm = false;
    /**
     * Starts true so the image code never holds back the button in modes 0 and 1; only the
     * image-code watcher, and only while login_type is 2, can clear it.
     */
    private boolean bl_yzm_iamge = true;
    /**
     * Gate for requesting an SMS code: onClick clears it before sending, and it is set again when
     * the countdown ends, the request fails or the server rejects it, the image code is wrong, or
     * the invalid-phone dialog is dismissed.
     */
    private boolean tv_getyzm_boolean = true;
    /**
     * Countdown seconds for the SMS button; 60 means no countdown is running, and the phone
     * watcher relies on this to decide whether to re-enable the gate.
     */
    private int count = 60;
    private Button chang_done;
    private View hengxian2;
    private CodeUtils codeUtils;
    private TextView login_by_pwd;
    private TextView tv_getyzm, welcome_show, other_login, forgot_password, engineer_register;
    private ImageView getiamge_check;
    private LinearLayout image_check;
    private int login_type = 0;//0是密码登陆界面。 1是验证码登陆界面。 2是图形验证码登陆界面。
    /**
     * Number of taps on the get-code button. The check comes before the increment, so taps one to
     * three leave the mode alone (count becomes 1, 2, 3) and the fourth tap sees 3 and moves to
     * mode 2.
     */
    private int login_count = 0;
    private ImageButton show_pwd;
    /**
     * Phone number last read from et_phone. The login and SMS paths strip spaces first, but
     * checkInput, forgot-password and register store the trimmed text, which can still hold the
     * formatting spaces.
     */
    private String phone = "";
    /**
     * Set only in password mode, just before handApi_loginpwd; the response handler writes it to
     * MMKV under loginpassword so onCreate can prefill it.
     */
    private String passwordString = "";//密码
    /**
     * True while the password field masks its text; onClick flips it, and changLoginTyoe sets it
     * for modes 0 and 1.
     */
    private boolean isHidden = true;
    private boolean isAdd;
    private SingDialog singDialog;
    /**
     * Both are written in the network callbacks and read later by handMsg; responsemsg is what
     * message 1 shows as a toast.
     */
    String responsemsg = null, errorCodeMsg = null;
    /**
     * Null until a login response is parsed; the handler cases and goToMain read it after a
     * callback has set it.
     */
    private User user = null;
    /**
     * Comes from the intent extra keyed "0" and stays -1 if it is missing or reading it throws;
     * goToMain passes it on as a string.
     */
    int homeIndex = -1;
    Setting mSetting;
    /**
     * Assigned in onCreate after initView and initData; the login callbacks write the token, phone
     * and password into it.
     */
    MMKV mmkv;

    LinearLayout login_backLin;

    /**
     * Runs the UI work for each message code that the callbacks and click handlers post, so views
     * and dialogs are only touched from here.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Posted by both login onFailure callbacks when the request cannot complete.
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            // Posted after a successful login. It saves the user to SharedPrefManager and to MMKV
            // under user_info and sets it on App before leaving the screen.
            case 0:
                LogUtils.i("登录成功");
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    mmkv.encode("user_info", user);
                    App.setUser(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }
                goToMain();
                break;
            case 1:
                //登录有误，提示用户。
                toast(responsemsg);
                break;
            case 2: //切换登录模式
                changLoginTyoe();
                break;
            // Posted when the server returns error code YF_APP_GATEWAY_100020. A user with ispc
            // "5" and no ID number goes straight to the web page (where = 2003); every other case
            // gets the showNewUser dialog.
            case 203:
                if (user != null && "5".equals(user.getIspc()) && TextUtils.isEmpty(user.getIdNumber())) {
                    Intent intent4 = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                    intent4.putExtra("where", 2003);
                    intent4.putExtra("SessionKey", user.getSessionKey());
                    startActivity(intent4);
                } else {
                    showNewUser();
                }
                break;
            // Saves the user for auto-login without navigating.
            case 100:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }
                break;
            // One tick of the SMS countdown, first posted one second after a code is sent. Trace:
            // 60 becomes 59 and the button shows 59 plus the seconds label, then the next tick is
            // posted; after 60 ticks count reaches 0 and is reset to 60, the label and gate are
            // restored, and the image-code refresh is enabled again.
            case 101:
                count--;
                if (count == 0) {
                    count = 60;
                    tv_getyzm.setText(getString(R.string.yzm_send));
                    tv_getyzm_boolean = true;
                    getiamge_check.setEnabled(true);
                } else {
                    getiamge_check.setEnabled(false);
                    tv_getyzm.setText(count + getString(R.string.second));
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
            case 200:
                goToMain();
                finishActivity();
                break;
            // Switches to image-code mode without redrawing; the form only changes on the next
            // message 2.
            case 102:
                login_type=2;
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_index);
        // Reading the saved settings and the home index is wrapped so a failure still lets the
        // screen open with homeIndex at -1.
        try {
            mSetting = SharedPrefManager.getInstance().getSettingFromLocal();
            homeIndex = getIntent().getIntExtra("0", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run before initData, because checkInput reads the edit texts and the
        // button that initView looks up.
        initView();
        initData();
        mmkv = MMKV.defaultMMKV();
        // Prefill from the last login. setText with the whole stored number fires the phone
        // watcher with an insert count of 11, not 1, so no spaces are added; afterTextChanged then
        // sees length 11 and sets bl_phone.
        String loginphone = mmkv.decodeString("loginphone", "");
        if (!TextUtils.isEmpty(loginphone)) {
            et_phone.setText(loginphone);
        }
        String loginpassword = mmkv.decodeString("loginpassword", "");
        if (!TextUtils.isEmpty(loginpassword)) {
            et_pwd.setText(loginpassword);
        }
        // When both values were saved, they are set again and checkInput recolours the button so
        // it shows as ready.
        if (!TextUtils.isEmpty(loginphone) && !TextUtils.isEmpty(loginpassword)) {
            et_phone.setText(loginphone);
            et_pwd.setText(loginpassword);
            checkInput();
        }
    }

    /**
     * Sets the first button colour and draws the first image code; makeImageCode must run before
     * any path that reads codeUtils.getCode().
     */
    public void initData() {
        checkInput();
        //生成图片
        makeImageCode();

    }

    /**
     * Recomputes bl_phone and bl_yzm from the current text. Length 11 counts formatting spaces, so
     * "138 0013 8000" (13 characters) passes. The password threshold here is always 8, whatever
     * login_type is.
     */
    public void checkInput() {
        String pwdString = et_pwd.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        if (phone.length() >= 11) {
            tv_getyzm_boolean = true;
            bl_phone = true;
        } else {
            bl_phone = false;
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
        }
        if (pwdString.length() >= 8) {
            bl_yzm = true;
        } else {
            bl_yzm = false;
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
        }
        if (bl_phone && bl_yzm && bl_yzm_iamge) {
            chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
        }
    }

    private void initView() {
        ((TestSoftKeyboard) findViewById(R.id.testSoftKeyboard_view)).setListener(this);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        et_phone = (CustomEditText) findViewById(R.id.login_phone);
        et_image_yzm = (CustomEditText) findViewById(R.id.login_image_yzm);
        et_pwd = (CustomEditText) findViewById(R.id.login_phone_pwd);
        login_by_pwd = (TextView) findViewById(R.id.tv_login_by_pwd);
        image_check = (LinearLayout) findViewById(R.id.ll_image_check);
        hengxian2 = findViewById(R.id.v_hengxian2);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        getiamge_check = (ImageView) findViewById(R.id.bt_getiamge_check);
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);
        show_pwd = (ImageButton) findViewById(R.id.bt_open_close);
        welcome_show = (TextView) findViewById(R.id.tv_welcome_show);
        other_login = (TextView) findViewById(R.id.login_other_login);
        forgot_password = (TextView) findViewById(R.id.login_forgot_password);
        engineer_register = (TextView) findViewById(R.id.login_other_register);
        login_backLin = (LinearLayout) findViewById(R.id.login_backLin);
        // Starts in password mode with the text masked, matching the default isHidden = true.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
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
        // Formats the phone as 3-4-4 groups while the user types one character at a time; the
        // calls to setText here re-enter this watcher.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters replacing the old ones, so 1 means a single typed
                // character and 0 means a deletion.
                if (i2 == 1) {
                    isAdd = true;// 正在添加字符
                } else {
                    isAdd = false;// 正在删除字符，不加空格
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int lenth = charSequence.toString().length();
                // On deletion, a length of 4 or 9 means the text now ends with a separator, e.g.
                // "138 0" minus one digit gives "138 ", which is cut back to "138".
                if (i2 == 0) { // 删除字符时去掉末尾的空格
                    if (lenth == 4) {
                        et_phone.setText(charSequence.subSequence(0, 3));
                    }
                    if (lenth == 9) {
                        et_phone.setText(charSequence.subSequence(0, 8));
                    }
                }
                // On one typed character, the 4th or 9th character gets a space before it: "1381"
                // becomes "138 1" and "138 00138" becomes "138 0013 8". The nested setText
                // replaces the whole text with an insert count above 1, so it falls through both
                // branches.
                if (i2 == 1) {
                    // 添加字符
                    if (lenth == 4) {
                        String addString = charSequence.subSequence(0, 3).toString();
                        String after = charSequence.subSequence(3, lenth).toString();
                        String same = addString + " " + after;
                        et_phone.setText(same);
                    }
                    if (lenth == 9) {
                        String addString = charSequence.subSequence(0, 8).toString();
                        String after = charSequence.subSequence(8, lenth).toString();
                        String same = addString + " " + after;
                        et_phone.setText(same);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText moves the cursor to the start, so it is put back at the end after each
                // change.
                et_phone.setSelection(et_phone.getText().toString().length());
                // Clearing the phone also clears the password or code field.
                if (editable.length() == 0) {
                    et_pwd.setText("");
                }
                if (editable.length() >= 11) {
                    phone = ReplaceBlank.removeAllSpace(editable.toString());
                    // The SMS gate is reopened only when no countdown is running (count still at
                    // 60).
                    if (count == 60) {
                        tv_getyzm_boolean = true;
                    }
                    bl_phone = true;
                } else {
                    bl_phone = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm && bl_yzm_iamge) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
        // Length rule for the second field: at least 8 characters in password mode, at least 4 in
        // either code mode. checkInputData still rejects codes shorter than 6.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (login_type == 0) {
                    if (editable.length() >= 8) {
                        bl_yzm = true;
                    } else {
                        bl_yzm = false;
                        chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                    }
                } else {
                    if (editable.length() >= 4) {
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
        // Only mode 2 updates bl_yzm_iamge; in the other modes the flag keeps its last value.
        et_image_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (login_type == 2) {
                    if (editable.length() >= 4) {
                        bl_yzm_iamge = true;
                    } else {
                        bl_yzm_iamge = false;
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
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the top-bar back icon and the back row close the screen.
            case R.id.back_last://返回
            case R.id.login_backLin://返回
                finishActivity();
                break;
            case R.id.bt_chang_done://登陆
                checkInputData();
                break;
            // Asking for an SMS code. The mode check runs before login_count is incremented, and
            // message 2 redraws the form after 100 ms so a switch to mode 2 shows the image-code
            // row.
            case R.id.bt_get_check://获取验证码
                if (login_count >= 3) {
                    login_type = 2;
                }
                login_count++;
                // The gate is cleared before getValidCode; each failure path inside it that
                // reopens the gate does so itself.
                if (tv_getyzm_boolean) {
                    tv_getyzm_boolean = false;
                    handler.sendEmptyMessageDelayed(2,100);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    getValidCode();
                } else {
                    toast("请检查手机号是否正确。");
                }
                break;
            case R.id.bt_getiamge_check://刷新验证码
                makeImageCode();
                break;
            // Swaps the masking method and the eye icon, then moves the cursor to the end, because
            // changing the transformation method leaves the cursor at the start.
            case R.id.bt_open_close://密码是否可见。
                if (isHidden) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden = !isHidden;
                et_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            // Passes the trimmed phone text, with any formatting spaces, to the forgot-password
            // screen.
            case R.id.login_forgot_password://忘记密码跳转
                try {
                    phone = et_phone.getText().toString().trim();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                Intent intent = new Intent(LoginIndexActivity.this, ForgetpwdActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            // Toggles between password and SMS login. The field is cleared first so text typed for
            // one mode is not sent as the other. From mode 0 it goes to 1, or to 2 after three
            // code requests; modes 1 and 2 both go back to 0.
            case R.id.login_other_login://切换登陆模式。
                et_pwd.setText("");
                if (login_type == 0) {
                    if (login_count >= 3) {
                        login_type = 2;
                    } else {
                        login_type = 1;
                    }
                } else {
                    login_type = 0;
                }
                handler.sendEmptyMessageDelayed(2,100);
                break;
            // Same phone hand-off as forgot-password, but to the registration screen.
            case R.id.login_other_register://注册
                try {
                    phone = et_phone.getText().toString().trim();
                } catch (Exception excption) {
                    excption.printStackTrace();
                }
                Intent intent2 = new Intent(LoginIndexActivity.this, RegisterPhoneActivity.class);
                intent2.putExtra("phone", phone);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the form for the current login_type. Each case sets the hint, the labels, the max
     * length of the second field (16 for a password, 6 for a code) and the masking.
     */
    public void changLoginTyoe() {
        switch (login_type) {
            case 0:
                // Mode 0 hides the image-code row and the line under it; the other cases do not
                // hide them again.
                image_check.setVisibility(View.GONE);
                hengxian2.setVisibility(View.GONE);
                forgot_password.setVisibility(View.VISIBLE);
                other_login.setText(getString(R.string.login_in_this2));
                login_by_pwd.setText(getString(R.string.password));
                tv_getyzm.setVisibility(View.GONE);
                show_pwd.setVisibility(View.VISIBLE);
                et_pwd.setHint(getString(R.string.hint_login_password));
                welcome_show.setText("请输入手机号和密码");
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHidden = true;
                show_pwd.setImageResource(R.mipmap.pwd_invisible);
                InputFilter[] filters1 = {new InputFilter.LengthFilter(16)};
                et_pwd.setFilters(filters1);
                break;
            case 1:
                forgot_password.setVisibility(View.GONE);
                tv_getyzm.setVisibility(View.VISIBLE);
                show_pwd.setVisibility(View.GONE);
                other_login.setText(getString(R.string.login_in_this));
                login_by_pwd.setText(getString(R.string.yzm));
                et_pwd.setHint(getString(R.string.hint_login_yzm));
                welcome_show.setText("请输入手机号和短信验证码");
                // Codes are shown as plain text, so isHidden and the icon are set to match in case
                // the user later returns to password mode.
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHidden = false;
                show_pwd.setImageResource(R.mipmap.pwd_visible);
                InputFilter[] filters = {new InputFilter.LengthFilter(6)};
                et_pwd.setFilters(filters);
                break;
            case 2:
                // Mode 2 is mode 1 plus the image-code row; the eye button stays visible here.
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
                InputFilter[] filters2 = {new InputFilter.LengthFilter(6)};
                et_pwd.setFilters(filters2);
                break;
        }
    }


    /***
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back: in landscape the screen is turned to portrait instead of closing; in portrait
        // the activity finishes. Either way the method returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 设置成竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }
        return false;
    }


    /***
     * 检验码。
     */
    public void makeImageCode() {
        // Draws a new image code into the refresh view; getValidCode later compares the typed text
        // against codeUtils.getCode().
        codeUtils = CodeUtils.getInstance(this);
        Bitmap bitmap = codeUtils.createBitmap();
        getiamge_check.setImageBitmap(bitmap);
    }

    /**
     * 登录检查
     */
    public void checkInputData() {
        // Validation order: empty phone, then invalid phone, then empty second field, then a code
        // shorter than 6 in modes 1 and 2. Each failure focuses the field involved, toggles the
        // keyboard and returns before any request is made.
        String phoneReg = et_phone.getText().toString().trim();
        String pwdString_done = et_pwd.getText().toString().trim();
        String imgReg = et_image_yzm.getText().toString().trim();
        // Strips the display spaces, e.g. "138 0013 8000" becomes "13800138000", before the number
        // is validated and sent.
        phone = ReplaceBlank.removeAllSpace(phoneReg);
        //生成你的图形验证码
        LogUtils.i("生成你的图形验证码code=" + codeUtils.getCode());
        //判断输入是否正确
        if (phone != null && !phone.equals("")) {
            if (!RegValUtil.isPhoneNumberValid(phone)) {
                // A new dialog is built on each failure here and stored in singDialog, which
                // getValidCode then reuses.
                singDialog = new SingDialog(LoginIndexActivity.this, "提示", "请输入正确的手机号码！", "确定", new SingDialog.ConfirmDialogHelper() {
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
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                return;
            } else {
                if (pwdString_done == null || pwdString_done.equals("")) {
                    if (login_type == 0) {
                        toast("密码不能为空");
                    } else {
                        toast("验证码不能为空");
                    }
                    et_pwd.setFocusable(true);
                    et_pwd.setFocusableInTouchMode(true);
                    et_pwd.requestFocus();
                    et_pwd.findFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return;
                }
                if (login_type != 0 && pwdString_done.length() < 6) {

                    toast("验证码输入错误");

                    et_pwd.setFocusable(true);
                    et_pwd.setFocusableInTouchMode(true);
                    et_pwd.requestFocus();
                    et_pwd.findFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return;
                }
            }
        } else {
            toast("账号未填写完成。");
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        // Only password mode records passwordString; code logins pass the code straight through
        // and do not save it.
        if (login_type == 0) {
            passwordString = pwdString_done;
            handApi_loginpwd(phone, passwordString);
        } else {
            handApi_loginverify(phone, pwdString_done);
        }
    }


    /**
     * Sends the phone, password and push device ID. The callback stores its result in fields and
     * posts handler messages for the UI work.
     */
    private void handApi_loginpwd(final String username, final String password) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_LoginByPhone(this, username, password, PushServiceFactory.getCloudPushService().getDeviceId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Network failure: the progress dialog is closed and message -1 shows the no-data
                // toast.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The response body can be read only once, so it is kept in result for every parse
                // below.
                final String result = response.body().string();
                int code = JsonParserFirst.getRetCode(result);
                LogUtils.i("登录返回结果code:" + code);
                // Runs for every response, before the return code is checked.
                bindDeviceId("1");
                // Return code 0 means success: the user is parsed from the bizResponse node, the
                // Umeng profile is signed in with the user ID, and message 0 finishes the login.
                if (0 == code) {
                    user = User.objectFromData(result, "bizResponse");
                    LogUtils.i("登录返回结果:" + user);
                    if (user != null && !user.equals("")) {
                        App.setIslogined(true);
                        final String finalUsername = username;
                        final String finalPassword = password;
                        MobclickAgent.onProfileSignIn("" + user.getUserId());//友盟用
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    // A failure with error code YF_APP_GATEWAY_100020 still carries a user, which
                    // message 203 uses. Any other failure shows the server's return message
                    // through message 1.
                    errorCodeMsg = JsonParserFirst.getErrorCode(result);
                    if (errorCodeMsg != null && errorCodeMsg.equals("YF_APP_GATEWAY_100020")) {
                        user = User.objectFromData(result, "bizResponse");
                        handler.sendEmptyMessageDelayed(203, 100);
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(result);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }

                }
                // Runs for every response in which a user is held, including the 100020 case. It
                // stores the user, the token and the phone and password that onCreate prefills
                // next time.
                if (user != null) {
                    App.setUser(user);
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    mmkv.encode("loginToken", user.getToKen());
                    if (!TextUtils.isEmpty(username)) {
                        mmkv.encode("loginphone", username);
                    }
                    if (!TextUtils.isEmpty(passwordString)) {
                        mmkv.encode("loginpassword", passwordString);
                    }
                }
            }
        });
    }

    /**
     * Same flow as handApi_loginpwd for SMS-code login, with three differences: bindDeviceId is
     * not called, the user is also stored under user_info through SharedPrefManager, and the code
     * is never saved.
     */
    private void handApi_loginverify(final String username, final String password) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_LoginByVerify(this, username, password, PushServiceFactory.getCloudPushService().getDeviceId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                int code = JsonParserFirst.getRetCode(result);
                LogUtils.i("code 00 = code " + code);
                if (0 == code) {
                    user = User.objectFromData(result, "bizResponse");
                    if (user != null && !user.equals("")) {
                        App.setIslogined(true);
                        final String finalUsername = username;
                        final String finalPassword = password;
                        // Success posts message 0 after 50 ms, against 100 ms in the password
                        // path.
                        handler.sendEmptyMessageDelayed(0, 50);
                        SharedPrefManager.getInstance().setObject("user_info", user);
                    }
                } else {
                    errorCodeMsg = JsonParserFirst.getErrorCode(result);
                    LogUtils.i("code 00 = code errorCodeMsg " + errorCodeMsg);
                    if (!TextUtils.isEmpty(errorCodeMsg) && errorCodeMsg.equals("YF_APP_GATEWAY_100020")) {
                        user = User.objectFromData(result, "bizResponse");
                        handler.sendEmptyMessageDelayed(203, 100);
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(result);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
                // Saves only when the user has a token; the phone is stored for prefill, but no
                // password is.
                if (user != null && user.getToKen() != null) {
                    App.setUser(user);
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    mmkv.encode("loginToken", user.getToKen());
                    if (!TextUtils.isEmpty(username)) {
                        mmkv.encode("loginphone", username);
                    }
                }

            }
        });
    }

    /**
     * Checks before an SMS code is requested: the phone is not empty; in mode 2, the typed image
     * code matches; the number is valid. Only then is SMS type "7" requested.
     */
    private void getValidCode() {
        phone = ReplaceBlank.removeAllSpace(et_phone.getText().toString().trim());
        String password = et_image_yzm.getText().toString().trim();
        String codeStr = codeUtils.getCode();
        if (phone == null || phone.isEmpty()) {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        // The comparison ignores case, so typing "ab3k" matches an image code of "AB3K".
        if (login_type == 2 && !codeStr.equalsIgnoreCase(password)) {
            toast("图形验证码错误!");
            et_image_yzm.selectAll();
            et_image_yzm.setFocusable(true);
            et_image_yzm.setFocusableInTouchMode(true);
            et_image_yzm.requestFocus();
            et_image_yzm.findFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            tv_getyzm_boolean = true;
            return;
        }
        if (!RegValUtil.isPhoneNumberValid(phone)) {
            String str = getString(R.string.phone_error);
            // Builds the dialog only if singDialog is still null, so a dialog left by an earlier
            // call, including one made by checkInputData, is shown again with its own text.
            if (singDialog == null) {
                singDialog = new SingDialog(this, getString(R.string.notice), str, getString(R.string.sure),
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
            // Dismissing the dialog reopens the SMS gate so the user can try again after fixing
            // the number.
            singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    tv_getyzm_boolean = true;
                }
            });
            return;
        }
        handApi_getSmsCode("7", phone);
    }

    /**
     * Sends the SMS request; only a success starts the 60-second countdown.
     */
    private void handApi_getSmsCode(final String smsType, String phone) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSmsCode(this, smsType, phone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A network failure reopens the gate without showing a message.
                tv_getyzm_boolean = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                final String result = response.body().string();
                int retCode = JsonParserFirst.getRetCode(result);
                if (retCode == 0) {//校验成功
                    // The first countdown tick comes one second after success; handMsg case 101
                    // schedules the rest.
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {//校验失败回执
                    // The server refused: the gate reopens and its message is shown through
                    // message 1.
                    tv_getyzm_boolean = true;
                    responsemsg = JsonParserFirst.getRetMsg(result);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * Routes after login. Whether or not getSysUserType is set, user type "1" opens the web page
     * (where = 2003) with the session key and leaves this activity open. Every other case,
     * including a null user, opens HomeActivity with homeIndex when it is not -1 and finishes this
     * screen.
     */
    private void goToMain() {
        if (user != null && user.getSysUserType() != null) {
            if (user != null && user.getUserType() != null && user.getUserType().equals("1")) {
                Intent intentHome = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                intentHome.putExtra("where", 2003);
                intentHome.putExtra("SessionKey", user.getSessionKey());
                startActivity(intentHome);
            } else {
                Intent intentHome = new Intent(LoginIndexActivity.this, HomeActivity.class);
                if (homeIndex != -1) {
                    intentHome.putExtra("0", String.valueOf(homeIndex));
                }
                startActivity(intentHome);
                finish();
            }
        } else {
            if (user != null && user.getUserType() != null && user.getUserType().equals("1")) {
                Intent intentHome = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                intentHome.putExtra("where", 2003);
                intentHome.putExtra("SessionKey", user.getSessionKey());
                startActivity(intentHome);
            } else {
                Intent intentHome = new Intent(LoginIndexActivity.this, HomeActivity.class);
                if (homeIndex != -1) {
                    intentHome.putExtra("0", String.valueOf(homeIndex));
                }
                startActivity(intentHome);
                finish();
            }
        }
    }

    /**
     * Dialog for accounts refused with error 100020. The positive button opens the web page (where
     * = 2003) with the user's session key, read when the button is tapped; the negative button
     * only closes the dialog.
     */
    public void showNewUser() {
        new AlertDialog(this).builder()
                .setMsg("优服网APP暂时只开放工程师相关功能，您若需下单、查看订单等请关注\"优服网\"微信公众号。")
                .setPositiveButton("加入工程师队伍", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent4 = new Intent(LoginIndexActivity.this, ChildWebViewActivity.class);
                        intent4.putExtra("where", 2003);
                        intent4.putExtra("SessionKey", user.getSessionKey());
                        startActivity(intent4);
                    }
                })
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    /**
     * mAfterMeasureSize and mPreMeasureSize are the last measured layout sizes with the keyboard
     * shown and hidden; both start at 0.
     */
    int mAfterMeasureSize;//键盘顶起后的界面测量值
    int mPreMeasureSize;//键盘顶起之前的界面的测量值

    @Override
    public void onSoftKeyboardShown(boolean isShowing, int measureSize) {
        // Each callback updates only one of the two sizes, so the difference below uses the latest
        // value of each.
        if (isShowing) {
            //键盘上升后，获取一个键盘顶起后的测量值
            this.mAfterMeasureSize = measureSize;
        } else {
            //键盘顶起之前，获取一个界面的测量值
            this.mPreMeasureSize = measureSize;
        }
        //高度差超过150才视为键盘弹出，并保存键盘高度
        if ((mAfterMeasureSize - mPreMeasureSize) > 150) {
            //利用距离计算键盘高度(键盘顶起后界面测量值-键盘顶起前界面测量值)
            int softInputHeight_H = mAfterMeasureSize - mPreMeasureSize;
            // Example: a measure of 1200 before and 1900 after gives 700, which is over 150 and is
            // saved as the keyboard height; differences of 150 or less are ignored.
            Log.i("软键盘H", "得到软键盘高---" + softInputHeight_H);
            // Also writes a fixed "name" string into a separate preferences file with commit,
            // which writes synchronously.
            SharedPreferences share = this.getSharedPreferences("itcast", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("name", "传智播客");
            edit.commit();
            // The keyboard height goes into table SOFT_H_TABLENAME under key SHARED_SoftHeight
            // through SharePUtils.
            SharePUtils.saveShareDate(this, "SOFT_H_TABLENAME", "SHARED_SoftHeight", softInputHeight_H);
        }
    }
}
