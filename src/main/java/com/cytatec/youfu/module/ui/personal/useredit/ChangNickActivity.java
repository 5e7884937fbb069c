/*
 * Lets the user edit the nickname passed in through the "nick" intent extra and submit it only
 * when the cleaned text is non-empty and differs from that original. Each back or save click first
 * runs checkNick, which sets ischang; onClick then uses it to show a toast, call changNick, or
 * close the screen. changNick checks the login state and sends the new name through LoginNet with
 * an OkHttp callback. On success the callback updates the cached UserInfo and closes the screen;
 * on failure it posts a delayed code that handMsg turns into a toast.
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
 * 功能:修改昵称
 *
 */
public class ChangNickActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only for the log line written when reading the intent extra throws.
     */
    String TAG="ChangNickActivity";
    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private CustomEditText et_nick;
    /**
     * Original nickname from the intent; it stays null when the extra is absent.
     */
    private  String nick;
    /**
     * Cleaned editor text, recomputed on every checkNick call.
     */
    private String newnick;
    private int ischang=-1;//是否改变过  -1未改动，0内容不能null， 1改动过
    /**
     * Fallback text for code 1; onResponse replaces it with the server message before posting that
     * code.
     */
    String responsemsg = "不能使用非法字符";//服务器端返回错误时信息提示使用。

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0://接口返回成功
                toast("修改成功");
                break;
            case 1://接口返回错误
                toast(responsemsg);
                break;
            // Posted from onFailure when the request cannot reach the server.
            case -1://网络异常
                toast("网络异常，连接服务器失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_nick_edit);

        Intent intent=getIntent();
        try {
            // getStringExtra returns null for a missing extra, and "x".equals(null) is false, so
            // any non-empty input then counts as a change.
            nick=intent.getStringExtra("nick");
        }catch (Exception e){
            Log.e(TAG,"intent.getStringExtra");
        }

        // initView must run first because initData writes into et_nick.
        initView();
        initData();

    }

    private void initData() {
        et_nick.setText(nick);
        // Selecting all text means the first keystroke replaces the old nickname.
        et_nick.selectAll();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text=(TextView)findViewById(R.id.center_text);
        right_text=(TextView)findViewById(R.id.back_next_left);
        bt_right=(ImageView)findViewById(R.id.back_next);
        et_nick=(CustomEditText)findViewById(R.id.et_input_nick);

        top_text.setText(R.string.modify_nickname);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.save);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                // Both branches close the screen, so the back button never submits an edited
                // nickname.
                checkNick();
                if(ischang==1){
                    finishActivity();
                }else{
                    finishActivity();
                }
                break;
            case  R.id.back_next_left:
                checkNick();
                switch (ischang){
                    case 0:
                        toast("你的昵称不能为空。");
                        break;
                    case 1:
                        toast("提交数据，修改昵称");
                        // Sends the cleaned text rather than the raw editor contents.
                        changNick(newnick);
                        break;
                    case -1:
                        finishActivity();//未改动修改，直接关闭当前页面。
                        break;
                }
                break;

            default:
                break;
        }
    }

    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Removes only CR and LF, so "a\r\nb" becomes "ab"; spaces and tabs stay. Null input
            // gives "".
            Pattern p = Pattern.compile("\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    //判断是否改动过
    public void checkNick(){
        // Trims before stripping line breaks, so " a\nb " becomes "a\nb" and then "ab".
        newnick=et_nick.getText().toString().trim();
        newnick=replaceBlank(newnick);
        if(newnick!=null){
            if(!newnick.equals(nick)){
                ischang=1;
            }else{
                ischang=-1;
            }
            // This check runs after the equality test, so empty input always gives 0, even when
            // the original was also empty.
            if(newnick.length()==0){
                ischang=0;
            }
        }else{
            ischang=0;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //修改昵称
    public void changNick(final String newNick) {
        UserInfo userInfo = new UserInfo();//用户基本信息
        User user = App.getUser_2();//用用户直接信息
        userInfo = App.getUserInfo();
        String deviceid = null;
        // The dialog opens before the login check, so the logged-out branch has to close it again
        // before returning.
        showProgressDialog("正在提交数据..", true);
        deviceid = "" + AppUtil.getdeviceid(this);
        String loginKey = null;
        // A non-null App.getUser_2() is the only test of login state here.
        if (user != null) {
            loginKey = App.getUserKey();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }
        //开始调修数据接口
        LoginNet.api_updatenickName(ChangNickActivity.this, loginKey, newNick, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // OkHttp runs callbacks off the main thread, so the toast is deferred through the
                // handler as code -1 after one second.
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The response body can be read only once, so the whole string is kept for both
                // parsers.
                String returnData = response.body().string();
                LogUtils.i("修改昵称返回结果:" + returnData);
                int retCode = JsonParserFirst.getRetCode(returnData);
                // retCode 0 means success; the screen closes directly without posting code 0.
                if (retCode == 0) {
                    //修改成功，返回上一页
                    App.getUserInfo().setNickname(newNick);
                    finishActivity();
                } else {
                    //错误弹出提示
                    try {
                        // If parsing throws, the previous responsemsg is kept for the toast.
                        responsemsg = JsonParserFirst.getRetMsg(returnData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });

    }


}
