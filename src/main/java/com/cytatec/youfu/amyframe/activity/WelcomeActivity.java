/*
 * Acts as the launch screen that decides where the user goes next. It restores a user cached in
 * MMKV. If there is none but a phone and password were saved, it logs in over the network and then
 * opens the home screen, or, for a user whose type is "1", a dialog that offers the engineer
 * sign-up page or the login page. The login callback and the skip label do not navigate
 * themselves: they post numbered messages to handler, and handMsg turns each code into a step. A
 * panel for choosing a server address (custom addresses saved to SharedPreferences, or one of two
 * preset url types) sets NetInterface and reruns the same login check, but onCreate hides it.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private Timer mTimer = new Timer();
    /**
     * Seconds left on the skip label. Starting at 1, the first 101 message takes it to 0 and ends
     * the countdown.
     */
    private int count = 1;
    private TextView tv_getyzm;
    private Context context;
    private User user;

    private SharedPreferences mSpf;
    EditText wel_self_AllUrl;
    EditText wel_self_ChatHttp_URL;
    EditText wel_self_ChatWebSocket_URL;
    TextView wel_selfUrl;
    TextView wel_testUrl;
    TextView wel_uatUrl;
    LinearLayout wel_Urlview;
    /**
     * Fallback text, replaced by the server's message when a login reply carries a non-zero return
     * code.
     */
    String responsemsg = "请求数据为空";


    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Each 101 shows the remaining count. With count at 1 it becomes 0 and this branch
            // schedules 9; with count at 3 it would reschedule 101 every second until it reached
            // 0.
            case 101:
                count--;
                if (count <= 0) {
                    tv_getyzm.setText("跳过（" + count + "）");
                    // After 100 ms, message 9 opens HomeActivity and closes this screen.
                    handler.sendEmptyMessageDelayed(9, 100);
                } else {
                    tv_getyzm.setText("跳过（" + count + "）");
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
            // 201 waits one second in addGroup2Loc and then arrives as 200.
            case 201:
                addGroup2Loc();
                break;
            case 200:
                goToMain();//不登录直接进入主页

                finishActivity();

                break;
            case 9:
                Intent goIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(goIntent);
                finishActivity();
                break;
            // Sent after a successful auto-login or by the skip label. User type "1" gets the
            // new-user dialog instead of the home screen. The two branches differ only in whether
            // finishActivity follows goToMain when sysUserType is set.
            case 0:
                if (user != null && user.getSysUserType() != null) {
                    if (user != null && user.getUserType() != null && user.getUserType().equals("1")) { //是新用户
                        showNewUser();
                    } else {
                        goToMain();//不登录直接进入主页
                        finishActivity();
                    }
                } else {
                    if (user != null && user.getUserType() != null && user.getUserType().equals("1")) { //是新用户
                        showNewUser();
                    } else {
                        goToMain();//不登录直接进入主页
                    }
                }
                break;
            case 8:
                goToMain();//不登录直接进入主页
                break;
            // -1 comes from a network failure in handApiLogin. The user sees a toast and still
            // lands on the home screen.
            case -1:
                toast(getString(R.string.get_no_data));
                goToMain();//不登录直接进入主页
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // mmkv must be set before checkOldPwd, which reads user_info through it.
        mmkv = MMKV.defaultMMKV();

        intiView();
        initData();
        // Must be assigned before checkOldPwd, because goToMain builds its Intent from this field
        // and may run right away.
        context = WelcomeActivity.this;

        // This local shadows the user field, which stays null until a login reply sets it. A
        // cached user is written back to MMKV and copied into SharedPrefManager.
        User user = mmkv.decodeParcelable("user_info", User.class);
        Log.d("SharedPrefManager", "SharedPrefManager" + (user != null));

        if (user != null) {
            mmkv.encode("user_info", user);
            SharedPrefManager.getInstance().saveUserToLocal(user);
        }
        //动态隐藏和显示设置
        Log.d("BuildConfig", "BuildConfig : false");
        // The server-address panel starts hidden, so the login check runs at once.
        wel_Urlview.setVisibility(View.GONE);
        checkOldPwd();

    }

    /**
     * 检查登录
     */

    MMKV mmkv;
    String oldPhone;
    String oldPassword;

    /**
     * Decides the route. An app already logged in goes straight home. A cached user is restored
     * into App and reported to Umeng before going home. Otherwise saved credentials start a
     * network login, and without them message 8 goes home after 100 ms.
     */
    public void checkOldPwd() {
        /**用户登录*/
        User user = mmkv.decodeParcelable("user_info", User.class);
        Log.d("SharedPrefManager", "SharedPrefManager" + (user != null));

        if (App.islogined()) {
            goToMain();
            return;
        }

        if (user != null) {
            App appHere = (App) getApplicationContext();
            App.setUser(user);
            App.setIslogined(true);

            MobclickAgent.onProfileSignIn(user.getUserId() + "");
            //登录成功，返回activity，显示主页
            goToMain();

        } else {
            // 用上次保存的手机号和密码自动登录
            MMKV mmkv = MMKV.defaultMMKV();
            oldPhone = mmkv.decodeString("loginphone", "");
            oldPassword = mmkv.decodeString("loginpassword", "");
            // Both phone and password must be non-empty. The & operator evaluates both sides but
            // gives the same result as &&.
            if (!TextUtils.isEmpty(oldPhone) & !TextUtils.isEmpty(oldPassword)) {
                handApiLogin(oldPhone, oldPassword);
            } else {
//                或者直接进入主页
                handler.sendEmptyMessageDelayed(8, 100);
            }
        }
    }


    /**
     * Clicks on the skip label, the welcome image and the three address options all go to onClick.
     * The image has no case there, so tapping it does nothing.
     */
    private void intiView() {
        wel_testUrl = (TextView) findViewById(R.id.wel_testUrl);
        wel_uatUrl = (TextView) findViewById(R.id.wel_uatUrl);
        wel_Urlview = (LinearLayout) findViewById(R.id.wel_Urlview);

        imageView = (ImageView) findViewById(R.id.activity_welcome_iv);
        imageView.setImageResource(R.mipmap.welcome_icon);
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);

        wel_selfUrl = (TextView) findViewById(R.id.wel_selfUrl);
        wel_self_AllUrl = (EditText) findViewById(R.id.wel_self_AllUrl);
        wel_self_ChatHttp_URL = (EditText) findViewById(R.id.wel_self_ChatHttp_URL);
        wel_self_ChatWebSocket_URL = (EditText) findViewById(R.id.wel_self_ChatWebSocket_URL);

        wel_selfUrl.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        imageView.setOnClickListener(this);
        wel_testUrl.setOnClickListener(this);
        wel_uatUrl.setOnClickListener(this);
    }

    /**
     * mSpf is opened here and must be set before getSelfUrl or writeSelfUrl runs. The returned map
     * always holds all three keys, so each field is filled only when its saved value is non-empty;
     * otherwise it keeps the layout's text.
     */
    public void initData() {
        mSpf = getSharedPreferences("Self_Url", Context.MODE_PRIVATE);
        HashMap<String, String> readSelfUrl = getSelfUrl();
        if (!readSelfUrl.isEmpty()) {
            if (readSelfUrl.get("allUrl") != null && !readSelfUrl.get("allUrl").isEmpty()) {
                wel_self_AllUrl.setText(readSelfUrl.get("allUrl"));
            }
            if (readSelfUrl.get("chatHttp_URL") != null && !readSelfUrl.get("chatHttp_URL").isEmpty()) {
                wel_self_ChatHttp_URL.setText(readSelfUrl.get("chatHttp_URL"));
            }
            if (readSelfUrl.get("chatWebSocket_URL") != null && !readSelfUrl.get("chatWebSocket_URL").isEmpty()) {
                wel_self_ChatWebSocket_URL.setText(readSelfUrl.get("chatWebSocket_URL"));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_check:
                // Skip reuses message 0, so a new user still sees the dialog. Before any login
                // reply the user field is null, so the skip just goes home.
                handler.sendEmptyMessageDelayed(0, 100);
                break;
            case R.id.wel_selfUrl:
                String ALL_URL = wel_self_AllUrl.getText().toString();
                String ChatHttp_URL = wel_self_ChatHttp_URL.getText().toString();
                String ChatWebSocket_URL = wel_self_ChatWebSocket_URL.getText().toString();
                // Each field must be non-empty and must not contain the character 如. Otherwise a
                // toast names the field and nothing is saved.
                if (ALL_URL == null || ALL_URL.isEmpty() || ALL_URL.contains("如")) {
                    toast("请输入ALL_URL");
                    return;
                }
                if (ChatHttp_URL == null || ChatHttp_URL.isEmpty() || ChatHttp_URL.contains("如")) {
                    toast("请输入ChatHttp_URL");
                    return;
                }
                if (ChatWebSocket_URL == null || ChatWebSocket_URL.isEmpty() || ChatWebSocket_URL.contains("如")) {
                    toast("请输入ChatWebSocket_URL");
                    return;
                }
                // The addresses are saved for the next launch, applied to NetInterface, and the
                // login check reruns under url type 100. The cases below switch to types 101 and
                // 102 without custom addresses.
                writeSelfUrl(ALL_URL, ChatHttp_URL, ChatWebSocket_URL);
                NetInterface.ALL_URL = ALL_URL;
                NetInterface.ChatHttp_URL = ChatHttp_URL;
                NetInterface.ChatWebSocket_URL = ChatWebSocket_URL;
                wel_Urlview.setVisibility(View.GONE);
                NetInterface.setUrlType(100);
                checkOldPwd();

                break;
            case R.id.wel_testUrl:
                wel_Urlview.setVisibility(View.GONE);
                NetInterface.setUrlType(101);
                checkOldPwd();
                break;
            case R.id.wel_uatUrl:
                wel_Urlview.setVisibility(View.GONE);
                NetInterface.setUrlType(102);
                checkOldPwd();
                break;

        }
    }

    /**
     * commit writes synchronously, so the values are stored before checkOldPwd can leave this
     * screen.
     */
    public void writeSelfUrl(String ALL_URL, String ChatHttp_URL, String ChatWebSocket_URL) {
        SharedPreferences.Editor editorUsername = mSpf.edit();
        editorUsername.putString("allUrl", ALL_URL);
        editorUsername.putString("chatHttp_URL", ChatHttp_URL);
        editorUsername.putString("chatWebSocket_URL", ChatWebSocket_URL);
        editorUsername.commit();
    }

    public HashMap<String, String> getSelfUrl() {

        HashMap<String, String> hashMap = new HashMap<>();

        // Missing keys read as empty strings, never null.
        String ALL_URL = mSpf.getString("allUrl", "");
        String ChatHttp_URL = mSpf.getString("chatHttp_URL", "");
        String ChatWebSocket_URL = mSpf.getString("chatWebSocket_URL", "");
        hashMap.put("allUrl", ALL_URL);
        hashMap.put("chatHttp_URL", ChatHttp_URL);
        hashMap.put("chatWebSocket_URL", ChatWebSocket_URL);
        return hashMap;
    }


    /**
     * Runs on the Timer's thread when scheduled. The isFirst flag defaults to true, so with no
     * saved flag the task goes to the home screen.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            SharedPreferences sharedPreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
            boolean first_in = sharedPreferences.getBoolean("isFirst", true);

            if (first_in) {
                goToMain();
            }
        }
    }


    /**
     * Needs the context field to be set. It finishes this activity right after starting
     * HomeActivity, and callers that also call finishActivity do so afterwards.
     */
    private void goToMain() {
        Intent intent = new Intent(context, HomeActivity.class);
        startActivity(intent);

        finish();
    }


    public void addGroup2Loc() {
        handler.sendEmptyMessageDelayed(200, 1000);
    }


    /**
     * Sends the phone, the password and the push service's device id. Each outcome becomes a
     * handler message: -1 on network failure, 0 when a user is parsed, and 8 otherwise.
     */
    private void handApiLogin(final String phone, final String pwd) {
        LoginNet.api_LoginByPhone(this, phone, pwd, PushServiceFactory.getCloudPushService().getDeviceId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //关闭之前的对话框
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // An OkHttp body can be read only once, so the string is kept for both the code
                // parser and the message parser.
                String responseStr = response.body().string();
                if (JsonParserFirst.getRetCode(responseStr) == 0) {
                    //登录成功，获取userkey
                    user = User.objectFromData(responseStr, "bizResponse");

                    if (user != null && !user.equals("")) {
                        App.setUser(user);
                        App.setIslogined(true);
                        // Caching under user_info lets the next launch skip the network login in
                        // checkOldPwd.
                        mmkv.encode("user_info", user);


                        String phone1 = phone;
                        String password1 = pwd;
                        MobclickAgent.onProfileSignIn(user.getUserId() + "");
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(8, 100);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(responseStr);
                    handler.sendEmptyMessageDelayed(8, 100);
                }
            }


        });
    }

    /**
     * Both buttons read the session key from the user field, which is set because message 0 only
     * calls this after a non-null user. The confirm button passes the saved phone to the login
     * screen and closes this one; the sign-up button leaves it open.
     */
    public void showNewUser() {
        AlertDialog alertDialog = new AlertDialog(this).builder().setMsg("优服网APP暂时只开放工程师相关功能，您若需下单、查看订单等请关注\"优服网\"微信公众号。").setPositiveButton(
                "加入工程师队伍", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去加入工程师页面
                        Intent intent = new Intent(WelcomeActivity.this, ChildWebViewActivity.class);
                        intent.putExtra("where", 2003);
                        intent.putExtra("SessionKey", user.getSessionKey());
                        startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, LoginIndexActivity.class);
                intent.putExtra("userkey", user.getSessionKey());
                intent.putExtra("mobile", oldPhone);
                startActivity(intent);
                finishActivity();
            }
        });
        alertDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Cancelling the Timer discards any scheduled task, so MyTask cannot open HomeActivity
        // after this screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        super.onDestroy();

    }


    private MyTask mTimerTask;

}
