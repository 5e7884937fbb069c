/*
 * Lets the user edit their email, starting from the value passed in the launching Intent under the
 * key email. checkNick normalizes the typed text and records in ischang whether it is empty,
 * unchanged or changed. The save button first requires RegValUtil.isEmail to accept the text, then
 * closes without a request when nothing changed, or calls changEmail. changEmail posts the new
 * address through LoginNet.api_updateemail; on success it stores the address in the cached App
 * user info and closes the screen, and on failure it shows a message through handMsg after a
 * one-second delay.
 */
package com.cytatec.youfu.module.ui.personal.useredit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.RegValUtil;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 修改邮箱
 */
public class ChangEmailActivity extends BaseActivity implements View.OnClickListener {
    String TAG = "ChangNickActivity";
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView right_text;
    /**
     * -1 means the text equals the original email, 0 means it is empty and 1 means it differs;
     * checkNick overwrites it on every click.
     */
    private int ischang = -1;
    private CustomEditText et_nick;
    private String newemail;
    private String email;
    /**
     * Default text for code 1; if the server's message cannot be parsed, this field keeps its
     * previous text and that is what gets shown.
     */
    String responsemsg = "不能使用非法字符";

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                toast("修改成功");
                break;
            case 1:
                toast(responsemsg);
                break;
            case -1:
                toast("网络异常，连接服务器失败");
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_email_edit);
        Intent intent = this.getIntent();
        try {
            // If the extra is absent, email is null and the input starts empty.
            email = intent.getStringExtra("email");
        } catch (Exception e) {
            Log.e(TAG, "intent.getStringExtra");
        }
        initView();
        initData();
    }
    private void initData() {
        et_nick.setText(email);
        // Selecting the whole text lets the first keystroke replace the old address.
        et_nick.selectAll();
    }
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        et_nick = (CustomEditText) findViewById(R.id.et_input_nick);
        top_text.setText(R.string.modify_email);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.save);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last://关闭
                checkNick();
                if (ischang == 1) {
                    finishActivity();
                } else {
                    finishActivity();
                }
                break;
            case R.id.back_next_left://提交修改
                checkNick();
                // The format check runs before ischang is read, so any value that isEmail rejects
                // stops here with a toast and is never sent.
                if (!RegValUtil.isEmail(newemail)) {
                    toast("邮箱校验失败，请重新输入邮箱");
                    return;
                }
                switch (ischang) {
                    case -1:
                        // An unchanged, valid address closes the screen without sending a request.
                        finishActivity();
                        break;
                    case 0:
                        toast("你的邮箱不能为空。");
                        break;
                    case 1:
                        toast("提交数据，修改邮箱");
                        changEmail(newemail);
                        break;
                }
                break;
            case R.id.back_next:
                break;
        }
    }
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Only carriage returns and line feeds are removed; spaces inside the text are kept.
            Pattern p = Pattern.compile("\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    /**
     * 判断修改内容
     */
    public void checkNick() {
        newemail = et_nick.getText().toString().trim();
        newemail = replaceBlank(newemail);
        if (newemail != null) {
            if (!newemail.equals(email)) {
                ischang = 1;
            } else {
                ischang = -1;
            }
            if (newemail.length() == 0) {
                ischang = 0;
            }
        } else {
            ischang = 0;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 修改邮箱
     */
    public void changEmail(String email) {
        UserInfo userInfo = new UserInfo();
        User user = App.getUser_2();
        userInfo = App.getUserInfo();
        String userKey = null;
        // The progress dialog is shown before the login check and is closed in the request
        // callbacks, or at once when no user is found.
        showProgressDialog("正在提交数据..", true);
        String deviceId = "" + AppUtil.getdeviceid(this);//获取设备ID
        // The stored user from App.getUser_2 decides whether a user key is fetched; without it the
        // dialog is closed and no request is sent.
        if (user != null) {
            userKey = App.getUserKey();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }
        String nickname = null;
        String address = null;
        String serviceCit = null;
        String serviceDist = null;
        String servicePro = null;
        String sheng = null;
        String shi = null;
        String qu = null;
        String recommend = null;

        try {
            // Each value is copied only when it is not an empty string, so an empty one stays
            // null; if a getter returns null, the exception is caught and every later value stays
            // null.
            if (!userInfo.getNickname().equals("")) {
                nickname = userInfo.getNickname();
            }
            if (!userInfo.getServicePro().equals("")) {
                servicePro = userInfo.getServicePro();
            }
            if (!userInfo.getServiceCity().equals("")) {
                serviceCit = userInfo.getServiceCity();
            }
            if (!userInfo.getServiceDist().equals("")) {
                serviceDist = userInfo.getServiceDist();
            }
            if (!userInfo.getServiceDist().equals("")) {
                address = userInfo.getServiceDist();
            }
            if (!userInfo.getProvinceCode().equals("")) {
                sheng = userInfo.getProvinceCode();
            }
            if (!userInfo.getCityCode().equals("")) {
                shi = userInfo.getCityCode();
            }
            if (!userInfo.getDistrictCode().equals("")) {
                qu = userInfo.getDistrictCode();
            }
            if (!userInfo.getSelfRecommend().equals("")) {
                recommend = userInfo.getSelfRecommend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the user key and the new address; the reply arrives on an OkHttp background
        // thread.
        LoginNet.api_updateemail(this, userKey,
                email, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 1000);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String responseText = response.body().string();
                        LogUtils.i("修改邮箱返回结果:" + responseText);
                        int retCode = JsonParserFirst.getRetCode(responseText);
                        if (retCode == 0) {// 修改成功
                            // The cached profile is updated only on retCode 0, and the screen
                            // closes without posting code 0, so the success toast in handMsg is
                            // not shown on this path.
                            App.getUserInfo().setEmail(email);
                            finishActivity();
                        } else {
                            try {
                                responsemsg = JsonParserFirst.getRetMsg(responseText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                });
    }
}
