/*
 * Screen for changing the login password: it checks three password fields, sends the old and new
 * password to the server, and on success logs in again with the new password before opening the
 * home screen. Input flows from onClick into checkInputData, which stops at the first failing
 * check and otherwise calls handApi_changPwd. The network callbacks do not touch views; they set
 * the shared fields user and responsemsg and then post a numeric code through handler, and handMsg
 * reads those fields to pick the next step. Code 100 stores the new password in MMKV and chains
 * into handApi_login, whose result posts 0, 14 or -1.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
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
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.RegValUtil;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.SingDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 改变密码界面
 */
public class ChangPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView forgot_password;
    private Button chang_done;
    private TextView login_by_pwd;
    private boolean isAdd;
    private ImageButton old_open_close;
    private ImageButton show_pwd;
    private ImageButton show_check_pwd;

    private CustomEditText et_oldpwd;  //原密码
    private CustomEditText et_phone_pwd;
    private CustomEditText et_check_pwd;
    /**
     * Each flag is true while its field holds at least 4 characters. Together the three decide
     * only the done button's background, not whether a click is handled.
     */
    private boolean bl_old_pwd = false;
    private boolean bl_pwd = false;
    private boolean bl_check_pwd = false;
    /**
     * Read once from the MMKV key loginphone in onCreate, with an empty-string default. Used only
     * in handMsg case 100 to log in again.
     */
    String phonestr = null;
    String oldpwd = null;
    /**
     * The new password, set by checkInputData. handMsg case 100 later stores it and logs in with
     * it, so it must keep the submitted value until that step runs.
     */
    String pwd1;
    /**
     * Set by a network callback just before it posts code 1 or 14. Only case 1 shows it.
     */
    String responsemsg = null;
    /**
     * Filled by both network callbacks from the bizResponse part of the reply. The second callback
     * overwrites what the first stored, so case 0 saves the user returned by login.
     */
    private User user = null;

    private SingDialog singDialog;

    /**
     * Each is true while the matching field is masked. All start true to agree with the masking
     * applied in initView.
     */
    private boolean isHidden = true;
    private boolean isHidden0 = true;
    private boolean isHidden2 = true;


    /**
     * 消息处理
     *
     * @param msg
     */
    @Override
    public void handMsg(Message msg) {
        // Codes posted by the callbacks: -1 means a network failure or no usable user, 0 means
        // re-login succeeded, 1 means the server refused the change, 14 means the server refused
        // the re-login, and 100 means the password was changed.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                if (user != null) {
                    //保存数据对象到本地用于自动登录
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 14:
                //登录失败，跳转到登录页面
                startActivity(new Intent(getApplicationContext(), LoginIndexActivity.class));

                finishActivity();

                break;
            case 100:

                try {
                    // The new password is saved before the login attempt, so it stays stored even
                    // when the re-login below fails. Storage exceptions are only printed, so the
                    // flow still goes on.
                    MMKV.defaultMMKV().encode("loginpassword", pwd1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: if loginphone was never stored, phonestr is the empty string from
                // onCreate's default. This branch then opens the login screen instead of calling
                // the server.
                if (phonestr != null && !phonestr.equals("") && pwd1 != null && !pwd1.equals("")) {
                    handApi_login(phonestr, pwd1);
                } else {
                    //缺少手机号或密码，跳转到登录页面
                    startActivity(new Intent(getApplicationContext(), LoginIndexActivity.class));

                    finishActivity();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_pwd);


        // If nothing was saved under this key, the empty default later sends case 100 to the login
        // screen.
        phonestr = MMKV.defaultMMKV().decodeString("loginphone", "");

        //初始化view
        initView();
    }


    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);

        forgot_password = (TextView) findViewById(R.id.login_forgot_password);
        //原密码
        et_oldpwd = (CustomEditText) findViewById(R.id.login_phone_oldpwd);


        chang_done = (Button) findViewById(R.id.bt_chang_done);
        old_open_close = (ImageButton) findViewById(R.id.bt_old_open_close);
        show_pwd = (ImageButton) findViewById(R.id.bt_open_close);

        show_check_pwd = (ImageButton) findViewById(R.id.bt_check_open_close);

        et_phone_pwd = (CustomEditText) findViewById(R.id.login_phone_pwd);
        et_check_pwd = (CustomEditText) findViewById(R.id.login_check_pwd);

        login_by_pwd = (TextView) findViewById(R.id.tv_login_by_pwd);

        Resources res = getResources();
        int color = res.getColor(R.color.blue);
        //设置密码是否可见以及不可见
        et_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_check_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());


        // The right header icon is hidden, but it still gets the click listener below; onClick has
        // no case for its id, so a click would fall to default.
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText("修改登录密码");


        bt_right.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        old_open_close.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        show_check_pwd.setOnClickListener(this);

        chang_done.setOnClickListener(this);


        //监听原密码
        et_oldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the old field has 5 characters and the new field has 6, but the confirm
                // field has 3. bl_check_pwd is false, so the button keeps the light background.
                if (s.length() >= 4) {

                    bl_old_pwd = true;
                } else {
                    bl_old_pwd = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                // The button listener is set whatever these flags say. checkInputData runs its own
                // checks through RegValUtil.ispwd, so the 4-character rule here is only visual.
                if (bl_old_pwd == true && bl_pwd == true && bl_check_pwd == true) {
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
                // Updates only bl_pwd. The rest of the logic is the same as the old-password
                // watcher.
                if (s.length() >= 4) {

                    bl_pwd = true;
                } else {
                    bl_pwd = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);

                }
                if (bl_old_pwd == true && bl_pwd == true && bl_check_pwd == true) {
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
                // Updates only bl_check_pwd. It does not compare the text with the new password;
                // that check happens in checkInputData.
                if (s.length() >= 4) {

                    bl_check_pwd = true;
                } else {
                    bl_check_pwd = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_old_pwd == true && bl_pwd == true && bl_check_pwd == true) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The cases are matched by view id. The three eye buttons each own one field and one
        // hidden flag and do not affect each other.
        switch (v.getId()) {
            //返回
            case R.id.back_last:
                finishActivity();
                break;


            case R.id.bt_chang_done:


                checkInputData();

                break;
            case R.id.bt_old_open_close:
                // Each press swaps between plain text and masking. The icon shows the state after
                // the swap, and the flag is flipped afterwards so the next press reverses it.
                if (isHidden0) {
                    //设置EditText文本为可见的
                    et_oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    old_open_close.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置EditText文本为隐藏的
                    et_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    old_open_close.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden0 = !isHidden0;
                et_oldpwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence0 = et_oldpwd.getText();
                if (charSequence0 instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence0;
                    Selection.setSelection(spanText, charSequence0.length());
                }
                break;

            case R.id.bt_open_close:
                // Same toggle for the new-password field, driven by isHidden.
                if (isHidden) {
                    //设置EditText文本为可见的
                    et_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置EditText文本为隐藏的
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
            case R.id.bt_check_open_close:
                // Same toggle for the confirm field, driven by isHidden2.
                if (isHidden2) {
                    //设置EditText文本为可见的
                    et_check_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_check_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置EditText文本为隐藏的
                    et_check_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_check_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden2 = !isHidden2;
                et_check_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence2 = et_check_pwd.getText();
                if (charSequence2 instanceof Spannable) {
                    Spannable spanText2 = (Spannable) charSequence2;
                    Selection.setSelection(spanText2, charSequence2.length());
                }
                break;
            case R.id.login_forgot_password:
                // Going to the forgot-password screen also finishes this screen, so Back from
                // there does not return here.
                startActivity(new Intent(this, ForgetpwdActivity.class));
                finishActivity();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base class handles results. This screen starts no activity for a result.
        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * 校验数据
     */
    public void checkInputData() {
        //输入账号密码不为空
        oldpwd = et_oldpwd.getText().toString().trim();
        // All three values are trimmed first, so a field holding only spaces counts as empty.
        pwd1 = et_phone_pwd.getText().toString().trim();
        String pwd2 = et_check_pwd.getText().toString().trim();

        // The checks run in this order: old password, new password, confirmation, match, then old
        // and new must differ. Each failure focuses its field and returns, so only the first
        // problem is reported.
        if ((oldpwd != null && !oldpwd.equals(""))) {
            if (!RegValUtil.ispwd(oldpwd)) {
                // The dialog's confirm action selects all text in the field so it can be retyped.
                // The dismiss listener set after show toggles the soft keyboard.
                singDialog = new SingDialog(ChangPwdActivity.this, "提示", "密码输入错误。", "确定", new SingDialog.ConfirmDialogHelper() {
                    @Override
                    public void go() {
                        et_oldpwd.selectAll();
                        et_oldpwd.setFocusable(true);
                        et_oldpwd.setFocusableInTouchMode(true);
                        et_oldpwd.requestFocus();
                        et_oldpwd.findFocus();
                    }
                });
                singDialog.show();
                //设置弹框取消回调，切换软键盘
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                return;
            }

        } else {
            toast("原密码不能为空");

            et_oldpwd.setFocusable(true);
            et_oldpwd.setFocusableInTouchMode(true);
            et_oldpwd.requestFocus();
            et_oldpwd.findFocus();
            //切换软键盘
            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;

        }
        // Same format check as for the old password, applied to the new password through
        // RegValUtil.ispwd.
        if ((pwd1 != null && !pwd1.equals(""))) {
            //判断密码格式
            if (!RegValUtil.ispwd(pwd1)) {
                singDialog = new SingDialog(ChangPwdActivity.this, "提示", "密码输入错误。", "确定", new SingDialog.ConfirmDialogHelper() {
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
                //设置弹框取消回调，切换软键盘
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                return;
            }

        } else {
            toast("新密码不能为空");

            et_phone_pwd.setFocusable(true);
            et_phone_pwd.setFocusableInTouchMode(true);
            et_phone_pwd.requestFocus();
            et_phone_pwd.findFocus();
            //切换软键盘
            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;

        }
        // pwd1 is already known to be non-empty here, so in practice this tests only the
        // confirmation field.
        if ((pwd1 == null || pwd1.equals("")) || (pwd2 == null || pwd2.equals(""))) {
            toast("确认密码不能为空");

            et_check_pwd.setFocusable(true);
            et_check_pwd.setFocusableInTouchMode(true);
            et_check_pwd.requestFocus();
            et_check_pwd.findFocus();
            //切换软键盘
            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;

        }

        /*验证密码是否一致*/
        if (pwd1.equals(pwd2)) {
            // Example: with old abc123 and new and confirm both abc123, the same-password toast
            // shows and no request is sent. With new and confirm both xyz789, the change request
            // goes out.
            if (pwd1.equals(oldpwd)) {
                toast("新旧密码不能相同。");
            } else {
                //提交保存登录密码
                handApi_changPwd(oldpwd, pwd1, pwd1);
                // This toast shows right after the request is queued, before any reply arrives.
                toast("正确，准备联网登录");
            }
        } else {
            // pwd2 is not checked by RegValUtil.ispwd. It only has to equal pwd1, which has
            // already passed that check.
            toast("两次输入的密码不匹配，请重新输入。");

            et_check_pwd.setFocusable(true);
            et_check_pwd.setFocusableInTouchMode(true);
            et_check_pwd.requestFocus();
            et_check_pwd.findFocus();
            //切换软键盘
            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;

        }

    }


    /**
     * 修改登录密码接口
     *
     * @param oldPwd
     * @param newCode
     * @param repeateCode
     */
    private void handApi_changPwd(String oldPwd, String newCode, String repeateCode) {
        // The progress dialog is closed in both callbacks before any code is posted, so handMsg
        // never runs with it still open.
        showProgressDialog(getString(R.string.init_data_wait), true);
        final String deviceid = AppUtil.getdeviceid(this) + "";

        // Sends the current user key from App together with the old and new passwords. The new
        // password is passed again as the repeat value.
        LoginNet.api_cahngOldPwd(this, App.getUserKey(), oldPwd, newCode, repeateCode, deviceid, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 联网错误
                LogUtils.i("联网登录出现网络异常错误！");

                closeProgressDialog();
                // The 10 ms delay hands the failure to handMsg, which shows the no-data toast.
                handler.sendEmptyMessageDelayed(-1, 10);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();

                // An OkHttp response body can be read as a string only once, so the text is kept
                // in json for both parsing steps.
                String json = response.body().string();

                LogUtils.i("返回结果:" + json);

                // A return code of 0 means success. Any other code stores the server message in
                // responsemsg before posting 1, so the field is ready when handMsg reads it.
                if (JsonParserFirst.getRetCode(json) == 0) {

                    user = User.objectFromData(json, "bizResponse");

                    LogUtils.i("修改密码返回结果:" + user);

                    if (user != null && !user.equals("")) {
                        //保存数据对象到内存
                        App app = (App) getApplicationContext();
                        // The app-wide user and logged-in flag are updated at once, before the
                        // re-login happens.
                        App.setUser(user);
                        App.setIslogined(true);

                        // Code 100 moves to the re-login step using pwd1 and phonestr.
                        handler.sendEmptyMessageDelayed(100, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                } else {

                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


    /**
     * 联网登录
     *
     * @param phone
     * @param pwd
     */
    private void handApi_login(final String phone, final String pwd) {
        // Reached only from handMsg case 100, after the password change succeeded and a non-empty
        // phone and password were found.
        showProgressDialog(getString(R.string.init_data_wait), true);

        // Logs in with the stored phone and the new password plus the device id. No user key is
        // passed here.
        LoginNet.api_LoginByPhone(this, phone, pwd, AppUtil.getdeviceid(this), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 联网错误
                LogUtils.i("联网登录出现网络异常错误！");

                closeProgressDialog();
                // A network failure here leaves the app-wide user set by the change step, and
                // shows only the no-data toast.
                handler.sendEmptyMessageDelayed(-1, 10);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();

                String json = response.body().string();

                LogUtils.i("返回结果:" + json);

                if (JsonParserFirst.getRetCode(json) == 0) {

                    // This replaces the user set by handApi_changPwd. The login reply is what case
                    // 0 saves locally.
                    user = User.objectFromData(json, "bizResponse");

                    LogUtils.i("登录返回结果:" + user);

                    if (user != null && !user.equals("")) {
                        //保存数据对象到内存
                        App app = (App) getApplicationContext();
                        App.setUser(user);
                        App.setIslogined(true);

                        //用户登录成功后记录ID供统计使用
                        MobclickAgent.onProfileSignIn("" + user.getUserId());

                        // Code 0 saves this user for automatic login and opens HomeActivity.
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                } else {

                    responsemsg = JsonParserFirst.getRetMsg(json);
                    // A rejected login opens the login screen. responsemsg is set, but case 14
                    // does not show it.
                    handler.sendEmptyMessageDelayed(14, 100);
                }
            }
        });
    }


}
