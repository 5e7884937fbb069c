/*
 * Sets or recovers a numeric trading password for the phone number stored under "loginphone" in
 * MMKV; the intent extra "tradingType" picks the title and is sent with both server requests.
 * Before an SMS code is requested, the user must type back a locally drawn image code. On submit,
 * the SMS code and two matching six-digit entries are checked and then sent. Network callbacks
 * never touch views directly: they store responsemsg, reset flags and post numeric codes (-1, 1,
 * 100, 101) to handler, which handMsg turns into toasts, a countdown or closing the screen.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.SingDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.tencent.mmkv.MMKV;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//交易密码重置界面
public class TradingpwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;        //返回图标
    private ImageView bt_right;       //右图标
    private TextView top_text;        //主体标题
    private TextView tv_getyzm;       //获取验证码
    private TextView bt_zhanghao_login;  //账号登录
    private ImageView back_login;     //返回登录
    private TextView tv_phone;
    private CustomEditText et_yzm;
    private Button chang_done;        //提交按钮
    private ImageButton show_pwd,show_check_pwd;                  //是否显示密码
    private CustomEditText et_phone_pwd,et_check_pwd;      //电话密码
    private ImageView getiamge_check;       //图片验证码
    private CustomEditText et_image_yzm;       //图片验证输入框
    private TextView login_by_pwd;
    private LinearLayout register_show_accept;    //确定密码提示
    private boolean isAdd;


    /**
     * Starts true to match the PasswordTransformationMethod applied in initView; onClick flips it
     * on each tap of the first eye button, and isHidden2 does the same for the confirmation field.
     */
    private boolean isHidden = true;   //是否隐藏密码
    private boolean isHidden2 = true;   //是否隐藏密码
    /**
     * Becomes true only in onCreate when a non-empty phone number was stored; if it stays false,
     * the submit button never gets its full-colour background.
     */
    private boolean bl_phone = false;
    private boolean bl_yzm = false;
    /**
     * Unlike the other flags this starts true, so the image-code field counts as filled until it
     * is edited to fewer than four characters.
     */
    private boolean bl_yzm_image = true;
    private boolean bl_pwd = false;
    private boolean bl_check_pwd = false;
    /**
     * Gate for getValidCode: set false while an SMS request is in flight or the countdown runs,
     * and set true again on network failure, on a server error, or when the countdown reaches
     * zero.
     */
    private boolean tv_getyzm_boolean = true;
    /**
     * Seconds left before another SMS code may be requested; each 101 message decrements it, and
     * it is reset to 60 once it reaches zero.
     */
    private int count = 60;   //验证码长计时
    /**
     * Used only to build the "+86 " prefix shown in tv_phone; it is not sent with any request.
     */
    String country = "86";
    private String countryname = "中国";
    String phonestr = null;
    String yzm = null;
    String pwd1;
    /**
     * Written by the network callbacks before they post code 1 or 100, so handMsg toasts the text
     * that belongs to that response.
     */
    String responsemsg = null;
    private SingDialog singDialog;
    /**
     * Replaced on every makeImageCode call; getValidCode compares the typed image code against
     * this instance's getCode().
     */
    private CodeUtils codeUtils;
    private User user = null;
    /**
     * onCreate overwrites this with the intent extra, which may be null; initView treats anything
     * other than "2" as the set-password case.
     */
    String tradingType = "2";    //1 设置交易密码，2 交易密码找回

    //数据请求的状态
    @Override
    public void handMsg(Message msg) {
        // Dispatches the codes posted through handler by the network callbacks and by the
        // countdown itself.
        switch (msg.what) {
            // Posted by both onFailure callbacks.
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:     //登录成功
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishActivity();   //销毁界面
                break;
            // Server returned a non-zero code; responsemsg already holds its message.
            case 1:   //服务器错误信息提示
                toast(responsemsg);
                break;
            // Posted only after a successful password change; the success text is shown and the
            // screen closes.
            case 100:    //设置成功
                toast(responsemsg);
                finishActivity();
                break;
            // Self-repeating countdown: the first tick, one second after a successful SMS request,
            // turns 60 into 59 and shows "59" plus the seconds string. The 60th tick reaches 0,
            // restores the send label and re-enables both buttons. The image code cannot be
            // regenerated while the countdown runs.
            case 101:    //验证码ui切换
                count--;
                if (count == 0) {
                    count = 60;
                    tv_getyzm.setText(getString(R.string.yzm_send));
                    tv_getyzm_boolean = true;  //可以再次获取验证码了
                    getiamge_check.setEnabled(true);
                } else {
                    tv_getyzm.setText(count + getString(R.string.second));
                    getiamge_check.setEnabled(false);
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_tradingpwd);
        // Reads the phone number saved in MMKV; an empty default means no number is shown and
        // bl_phone stays false.
        MMKV kv = MMKV.defaultMMKV();
        phonestr = kv.decodeString("loginphone", "");  //手机号码
        // Must run before initView, because initView chooses the title from tradingType.
        tradingType = getIntent().getStringExtra("tradingType");   //获取类型
        initView();

        try {
            if (phonestr != null && !phonestr.equals("")) {
                // For example, a stored "13800000000" is shown as "+86 13800000000".
                tv_phone.setText("+" + country + " " + phonestr);  //+86格式
                bl_phone = true;  //可以接着下一步操作
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Creates codeUtils and the first image code; getValidCode and checkInputData both call
        // codeUtils methods, so this must run before any click can reach them.
        makeImageCode();
    }


    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        // Same view id as bt_back, so the back_last case in onClick handles this icon.
        back_login = (ImageView) findViewById(R.id.back_last);
        tv_phone = (TextView) findViewById(R.id.tv_login_phone);
        et_yzm = (CustomEditText) findViewById(R.id.login_phone_yzm);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        show_pwd = (ImageButton) findViewById(R.id.bt_open_close);
        show_check_pwd = (ImageButton) findViewById(R.id.bt_check_open_close);
        et_phone_pwd = (CustomEditText) findViewById(R.id.login_phone_pwd);
        et_check_pwd = (CustomEditText) findViewById(R.id.login_check_pwd);
        et_image_yzm = (CustomEditText) findViewById(R.id.login_image_yzm);
        getiamge_check = (ImageView) findViewById(R.id.bt_getiamge_check);
        login_by_pwd = (TextView) findViewById(R.id.tv_login_by_pwd);
        getResources().getColor(R.color.blue);
        // All three fields use the numeric soft keyboard, so passwords are entered as digits.
        et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);  //输入框软键只接受数字，比较好看
        et_phone_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);  //输入框软键只接受数字，比较好看
        et_check_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);  //输入框软键只接受数字，比较好看
        // Both password fields start masked, in line with isHidden and isHidden2 being true.
        et_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_check_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        if (tradingType != null && tradingType.equals("2")) {
            top_text.setText("找回交易密码");
        } else {
            top_text.setText("设置交易密码");
        }
        bt_right.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        show_check_pwd.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        back_login.setOnClickListener(this);
        getiamge_check.setOnClickListener(this);
        // The four watchers share one rule: each updates its own flag, restores the light
        // background when its field is too short, and sets the full-colour background only when
        // all five bl_ flags are true. The colour is cosmetic; checkInputData does its own checks.
        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An SMS code of four or more characters counts as entered; "123" keeps bl_yzm
                // false.
                if (s.length() >= 4) {
                    bl_yzm = true;
                } else {
                    bl_yzm = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm && bl_yzm_image && bl_pwd && bl_check_pwd) {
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
                // The same four-character threshold applies to the typed image code; a correct
                // match is checked only in getValidCode.
                if (s.length() >= 4) {
                    bl_yzm_image = true;
                } else {
                    bl_yzm_image = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm && bl_yzm_image && bl_pwd && bl_check_pwd) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
        et_phone_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six or more characters set the flag, but checkInputData accepts exactly six, so
                // "1234567" lights the button and is then rejected on submit.
                if (s.length() >= 6) {  //第一次输入的密码
                    bl_pwd = true;
                } else {
                    bl_pwd = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm && bl_yzm_image && bl_pwd && bl_check_pwd) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
        et_check_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same six-character threshold for the confirmation entry; equality with the first
                // entry is checked only on submit.
                if (s.length() >= 6) {  //第二次输入的密码
                    bl_check_pwd = true;
                } else {
                    bl_check_pwd = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm && bl_yzm_image && bl_pwd && bl_check_pwd) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:       //图标返回
                finishActivity();
                break;
            case R.id.bt_open_close:        //是否显示密码
                // The eye icon shows the state after the tap: pwd_visible once the text is shown
                // in plain form, pwd_invisible once it is masked again.
                if (isHidden) {
                    et_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    et_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden = !isHidden;
                et_phone_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_phone_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.bt_check_open_close:        //是否显示密码
                if (isHidden2) {
                    et_check_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_check_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    et_check_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_check_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden2 = !isHidden2;
                et_check_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence2 = et_check_pwd.getText();
                if (charSequence2 instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence2;
                    Selection.setSelection(spanText, charSequence2.length());
                }
                break;
            // Asks for an SMS code; getValidCode ignores the tap while a request or countdown is
            // active.
            case R.id.bt_get_check:
                //弹出验证码,或者直接在这个界面显示
                getValidCode();
                break;
            case R.id.bt_chang_done:   //提交按钮
                checkInputData();
                break;
            // Lets the user redraw the image code; the button is disabled during the SMS
            // countdown.
            case R.id.bt_getiamge_check:    //获取图片验证证
                makeImageCode();
                break;
        }
    }

    //生成图片验证码
    public void makeImageCode() {
        // A fresh bitmap from codeUtils replaces the displayed image; the user types its code into
        // et_image_yzm.
        codeUtils = CodeUtils.getInstance(this);
        Bitmap bitmap = codeUtils.createBitmap();
        getiamge_check.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取验证码
    private void getValidCode() {
        // Blocks repeat requests while one is in flight or the 60-second countdown is running.
        if (!tv_getyzm_boolean) {
            return;
        }
        String imageyzm = et_image_yzm.getText().toString().trim();
        // The typed text is trimmed and compared case-insensitively, so "ab3d" matches a generated
        // "AB3D".
        if (codeUtils.getCode().equalsIgnoreCase(imageyzm)) {
            // 判断图片验证码是否正确
            AppUtil.getdeviceid(this);   //调用android相关方法获取android设备ID
            // Cleared before the request starts so a double tap cannot send two requests; the
            // callback sets it true again on failure or a server error.
            tv_getyzm_boolean = false;
            //联网调用验证码接口代码============================================
            handApi_gettradingSmsCode(tradingType, phonestr);   //可能需要直接在界面提示~不然就要跳转界面
        } else {
            // On a mismatch the typed text is selected and the keyboard reopened on that field;
            // the image is not regenerated, so the same code can be typed again.
            toast("图形验证码错误!");
            et_image_yzm.selectAll();
            et_image_yzm.setFocusable(true);
            et_image_yzm.setFocusableInTouchMode(true);
            et_image_yzm.requestFocus();
            et_image_yzm.findFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_image_yzm, InputMethodManager.SHOW_IMPLICIT);
            tv_getyzm_boolean = true;
        }
    }

    //获取验证码
    private void handApi_gettradingSmsCode(String tradingType, String phonestr) {
        showProgressDialog(getString(R.string.init_data_wait), true);   //等待框
        // UI changes reach the screen only through handler messages and the progress-dialog calls.
        LoginNet.api_gettradingSmsCode(this, tradingType, App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                tv_getyzm_boolean = true;
                // The gate is reopened before -1 is posted, so the user can ask again right after
                // the "no data" toast.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                //通过response.body().string()获取返回的数据
                String message = response.body().string();
                LogUtils.i("忘记密码返回结果:" + message);
                int returnCode = JsonParserFirst.getRetCode(message);   //调取Server返回json数据
                // A zero return code starts the countdown with its first tick one second later;
                // tv_getyzm_boolean stays false until the countdown ends.
                if (returnCode == 0) {
                    handler.sendEmptyMessageDelayed(101, 1000);   //验证码倒计时等
                } else {
                    tv_getyzm_boolean = true;
                    responsemsg = JsonParserFirst.getRetMsg(message);
                    handler.sendEmptyMessageDelayed(1, 100);    //消息提示框
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: SMS code empty, SMS code under
     * four characters, password empty, password not exactly six, confirmation empty, entries
     * differ. For example, "123456" and "123465" pass every check up to the last and get the
     * mismatch toast. The image code is not checked here.
     */
    public void checkInputData() {               //验证输入框里面的元素
        yzm = et_yzm.getText().toString().trim();   //手机验证码
        pwd1 = et_phone_pwd.getText().toString().trim();  //第一次输入
        String check_password = et_check_pwd.getText().toString().trim();  //第二次输入
        et_image_yzm.getText().toString().trim();        //图片验证码输入
        codeUtils.getCode();             //图片验证码生成的

        // An empty SMS code goes to the last branch, which shows the null-code toast and refocuses
        // et_yzm.
        if (yzm != null && !yzm.equals("")) {
            if (yzm.length() < 4) {
                toast(getString(R.string.yzm_error_error));
                et_yzm.selectAll();
                et_yzm.setFocusable(true);
                et_yzm.setFocusableInTouchMode(true);
                et_yzm.requestFocus();
                et_yzm.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_yzm, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            if (pwd1 == null || pwd1.equals("")) {
                toast("密码不能为空");
                et_phone_pwd.setFocusable(true);
                et_phone_pwd.setFocusableInTouchMode(true);
                et_phone_pwd.requestFocus();
                et_phone_pwd.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone_pwd, InputMethodManager.SHOW_IMPLICIT);
            } else if (pwd1.length() != 6) {   //登录密码验证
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
                // The keyboard is requested after the dialog is dismissed, when the password field
                // can receive input again.
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_phone_pwd, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            } else if (pwd1 == null || check_password == null || pwd1.equals("") || check_password.equals("")) {
                toast("确认密码不能为空");
                et_check_pwd.setFocusable(true);
                et_check_pwd.setFocusableInTouchMode(true);
                et_check_pwd.requestFocus();
                et_check_pwd.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_check_pwd, InputMethodManager.SHOW_IMPLICIT);
            } else if (!pwd1.equals(check_password)) {
                toast("两次输入的密码不匹配，请重新输入。");
                et_check_pwd.setFocusable(true);
                et_check_pwd.setFocusableInTouchMode(true);
                et_check_pwd.requestFocus();
                et_check_pwd.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_check_pwd, InputMethodManager.SHOW_IMPLICIT);
            } else
                {
                   //以上判断条件验证成功
                handApi_changTradingPwd(phonestr, yzm, pwd1);
                toast("正确，准备联网登录");
            }
        } else {
            toast(getString(R.string.yzm_null_error));
            et_yzm.selectAll();
            et_yzm.setFocusable(true);
            et_yzm.setFocusableInTouchMode(true);
            et_yzm.requestFocus();
            et_yzm.findFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_yzm, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    //设置交易密码
    private void handApi_changTradingPwd(String phone, String code, String password) {
        showProgressDialog(getString(R.string.init_data_wait), true);   //等待框
        String deviceid = null;
        // String concatenation turns a null device id into the text "null" rather than passing
        // null on.
        deviceid = "" + AppUtil.getdeviceid(this);
        LoginNet.api_cahngTradingPwd(this, App.getUserKey(), tradingType, code, password, deviceid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Unlike the SMS request, no flag needs resetting here, so the user can simply
                // submit again.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                //通过response.body().string()获取返回的数据
                String message = response.body().string();
                LogUtils.i("返回结果:" + message);
                int returnCode = JsonParserFirst.getRetCode(message);   //调取Server返回json数据
                // On success the stored user's default-password flag is set to true, and code 100
                // shows the success text and closes the screen.
                if (returnCode == 0) {
                    responsemsg = "交易密码设置成功";
                    App.getUser_2().setDefaultPassword(true);
                    handler.sendEmptyMessageDelayed(100, 100);
                } else {
                    // The server's message is stored first so that handMsg can show it for code 1.
                    responsemsg = JsonParserFirst.getRetMsg(message);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }








}
