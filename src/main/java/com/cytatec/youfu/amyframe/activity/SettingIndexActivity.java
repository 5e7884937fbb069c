/*
 * Runs the account settings screen: it loads the saved preferences and two server settings each
 * time the screen resumes, shows them in three switches, and lets the user change passwords and
 * phone number, clear the cache, check for updates and log out. Network callbacks only store
 * parsed results in fields such as settingObj, getSwitchObj, switchAtmObj and responsemsg, then
 * post an integer message to handler. handMsg reads those fields and updates the views. The push
 * switch follows both the saved Setting and the system notification permission, while the
 * auto-withdrawal switch uses its view tag to tell changes made by code from touches. An update
 * check can lead to an external link, a ShowWebContActivity page, or a download that installs the
 * saved package.
 */
package com.cytatec.youfu.amyframe.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.GetSwitchObj;
import com.cytatec.youfu.amyframe.entity.SettingObj;
import com.cytatec.youfu.amyframe.entity.SwitchAtmObj;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.MyDataCleanManager;
import com.cytatec.youfu.common.utils.MyFileUtil;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CommonDialogManager;
import com.cytatec.youfu.common.view.CustomDialog;
import com.cytatec.youfu.common.view.MiNiProgressBar;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.NetInterfaceEngine;
import com.cytatec.youfu.module.entry.Setting;
import com.cytatec.youfu.module.entry.UpdataByParams;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.ShowWebContActivity;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.cytatec.youfu.server.utils.NToast;
import com.cytatec.youfu.ui.widget.switchbutton.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SettingIndexActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Message ids for handler. Each pair marks the success or failure of one of three server calls
     * below: get settings (1000/1001), set auto withdrawal (2000/2001) and get auto withdrawal
     * (2002/2003).
     */
    private static final int Net_Setting_Failed=1001;
    private static final int Net_Setting_Success=1000;
    private static final int Switch_Setting_Success=2000;
    private static final int Switch_Setting_Failed=2001;
    private static final int Get_Switch_Success=2002;
    private static final int Get_Switch_Failed=2003;

    private ImageView personal_back;  private ImageView personal_right; private TextView personal_top_show;
    private LinearLayout chang_login_pwd;//修改登录密码
    private LinearLayout chang_trading_pwd;//修改交易密码
    private LinearLayout check_updata_yf;//检查更新
    private SwitchButton get_order_switch;//接单开关
    private LinearLayout setting_about_us;//关于我们
    private TextView version_value;//检查app版本号
    private Button login_exit;//退出登录按钮
    private LinearLayout login_exit2;
    private LinearLayout setting_clean_cache;
    private TextView clean_cache_text;
    private SwitchButton ll_auto_atm_switch,personal_get_voice_switch;
    private SharedPreferences sp;
    /**
     * sp is the private "config" preferences file, and editor is taken from it once in onCreate.
     */
    private SharedPreferences.Editor editor;String  imagloader = Environment.getExternalStorageDirectory()+File.separator +"Android" + File.separator + "data"
            + File.separator + "com.cytatec.youfu" + File.separator + "cache" + File.separator;
    private CustomDialog dialogupapp;
    private MiNiProgressBar pg;
    /**
     * prograss and allSize are written by the download callback. allSize is the Content-Length
     * cast to int, and prograss is the percent passed to pg.
     */
    private int prograss=0;//进度百分比
    private int allSize=0;
    /**
     * temp is the file the download writes into, so it must be set to appDir before upApp runs.
     * downloadApp opens it directly, and message 1111 installs from appDir.
     */
    private File temp; private final String appDir = MyFileUtil.DIR_APK.toString()+File.separator+"youfu.apk";
    /**
     * Holds the text for the next toast. The cache clear and failed server replies write it, and
     * messages 10 and Get_Switch_Failed read it.
     */
    private String responsemsg=null;
    /**
     * Mirrors Setting.isPussMeg. initData shows the push switch as on only when this is true and
     * the system notification permission is also granted.
     */
    private boolean isPussMeg=true;//是否允许推送消息的
    /**
     * Set by a touch on the voice switch so that onCheckedChanged saves only changes the user
     * made. It is reset after every voice change event.
     */
    boolean  isClickVoice=false;
    /**
     * Last parsed replies of the two auto-withdrawal calls. Each is written in a network callback
     * and read only after its success message.
     */
    SwitchAtmObj switchAtmObj;GetSwitchObj getSwitchObj;
    SettingObj settingObj; LinearLayout ll_chang_trading_phone;
    /**
     * mSetting is the locally saved Setting that the push switch writes through SharedPrefManager.
     * user is read once in onCreate and supplies the session key for the phone change page.
     */
    TextView set_changePhone_status; Setting mSetting; User user;
    private String language;//当前语言
    LinearLayout ll_self_xieyi;
    long isLoading=0;
    boolean isClickAtm=false;

    /**
     * Applies results on the handler side of the network callbacks, using the ids this class
     * posts. 1111 and -5 end a download, 4 and 5 report the update check, 3 reloads the saved
     * settings, 10 ends a cache clear and -1 reports a failed fetch.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case 1111:
                dialogupapp.dismiss();
                try {
                    AppUtil.installNew(this, appDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -5:
                if(dialogupapp!=null) dialogupapp.dismiss();
                toast("下载失败");
                break;
            case 4:
                showUpAppDialog();
                break;
            case 5:
                toast("当前已经是最新版本!");
                break;
            case 100:
                closeProgressDialog();
                break;

            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 9:
                showSwitch();
                break;
            case 3:
                getLocaldata();
                break;

            case 10:
                //清除缓存完成之后在刷新一下本地数据才能
                closeProgressDialog();
                toast(responsemsg);
                initData();
                break;
            case 30:
                savePussMeg();
                break;
            // Only status 1 and status 3 change the label. Any other status leaves the text from
            // the layout as it is.
            case Net_Setting_Success:
                if(settingObj.getBizResponse()!=null){
                    int edit=settingObj.getBizResponse().getEditMobileStatus();
                    if(edit==1){
                        set_changePhone_status.setText("审核中");
                    }else if(edit==3){
                        set_changePhone_status.setText("审核不通过");
                    }
                }

                break;
            case Net_Setting_Failed:
                break;
            // Shows the detail text of the parsed reply, but only if a reply object was parsed.
            case Switch_Setting_Success:
                if(switchAtmObj!=null)
                    NToast.shortToast(SettingIndexActivity.this, switchAtmObj.getFailureDetail());
                break;
            // Flips the switch back to its state before the touch. The tag is set to true first so
            // that onCheckedChanged treats the flip as a change made by code and does not send
            // another request.
            case Switch_Setting_Failed:
                ll_auto_atm_switch.setTag(true);
                ll_auto_atm_switch.setChecked(!ll_auto_atm_switch.isChecked());
                break;
            // Applies the server value, then sets the tag to true so that the next change not made
            // by a touch is ignored. A touch clears the tag before its own change fires.
            case Get_Switch_Success:
                if(getSwitchObj.getBizResponse().autoWithdrawal) {ll_auto_atm_switch.setChecked(true);}
                else ll_auto_atm_switch.setChecked(false);
                ll_auto_atm_switch.setTag(true);
                break;
            // responsemsg here holds the server message from the failed reply of getSwitchAutoAtm.
            case Get_Switch_Failed:
                if(responsemsg!=null)
                    NToast.shortToast(SettingIndexActivity.this, responsemsg);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the user and binds the views before setting the version label, because version_value
     * is only bound inside initView. mSetting gets a blank Setting so that handlers never see null
     * before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_index);
        sp= getSharedPreferences("config", MODE_PRIVATE);
        editor=sp.edit();
        user=App.getUser_2();
        initView();
        version_value.setText("V"+ AppUtil.getPackageInfo(this).versionName);//显示app版本号
        if(mSetting==null)
            mSetting=new Setting();
    }

    /**
     * Runs on every return to this screen, for example from the system app details page. The push
     * switch is therefore checked again against the current notification permission, and both
     * server settings are fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLocaldata();
        handApi_getSetting();
        getSwitchAutoAtm();
    }

    /**
     * Loads the saved Setting and falls back to a new one if loading throws or returns null. It
     * copies the push flag into isPussMeg and refreshes the views through initData. Message 3 also
     * runs it, one second after the push switch is toggled.
     */
    public  void  getLocaldata(){
        try{
            mSetting=SharedPrefManager.getInstance().getSettingFromLocal();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mSetting==null)
            mSetting=new Setting();
        isPussMeg=mSetting.isPussMeg();
        initData();
    }

    /**
     * Shows the cache size, keeping "0M" if measuring it throws. The push switch is on only when
     * the API is 19 or higher, the permission check passes and isPussMeg is true. For example, a
     * saved true with notifications blocked still shows as off.
     */
    private void initData(){
        String cacheSize ="0M";
        try {
            cacheSize = MyDataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clean_cache_text.setText(cacheSize);//清理缓存提示
        // Detaching the listener keeps these setChecked calls from reaching onCheckedChanged,
        // which would save the setting again or open the permission dialog.
        get_order_switch.setOnCheckedChangeListener(null);
        if (Build.VERSION.SDK_INT >= 19) {//判断通知权限
            boolean ispuss = NotificationsUtils.isNotificationEnabled(getApplication());
            if (ispuss) {
                if(isPussMeg)get_order_switch.setChecked(true);
                else get_order_switch.setChecked(false);
            } else {
                get_order_switch.setChecked(false);
            }
        } else {  //小于4.4版本，默认关闭
            get_order_switch.setChecked(false);
        }
        // The listener is attached again so that later touches are handled.
        get_order_switch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds the views and their listeners. The auto-withdrawal switch starts with tag true, so its
     * first change, which comes from the server value, is not sent back to the server.
     */
    private void initView(){
        personal_back=(ImageView) findViewById(R.id.back_last);
        personal_right=(ImageView) findViewById(R.id.back_next);
        personal_top_show=(TextView) findViewById(R.id.center_text);
        chang_login_pwd=(LinearLayout) findViewById(R.id.ll_chang_login_pwd);   chang_login_pwd.setOnClickListener(this);
        chang_trading_pwd=(LinearLayout) findViewById(R.id.ll_chang_trading_pwd);  chang_trading_pwd.setOnClickListener(this);
        check_updata_yf=(LinearLayout) findViewById(R.id.ll_check_updata_yf); check_updata_yf.setOnClickListener(this);
        get_order_switch=(SwitchButton) findViewById(R.id.personal_get_order_switch);
        personal_get_voice_switch=(SwitchButton) findViewById(R.id.personal_get_voice_switch);
        ll_auto_atm_switch=(SwitchButton) findViewById(R.id.ll_auto_atm_switch);
        ll_chang_trading_phone=(LinearLayout)findViewById(R.id.ll_chang_trading_phone);
        set_changePhone_status=(TextView) findViewById(R.id.set_changePhone_status);
        ll_self_xieyi=(LinearLayout)findViewById(R.id.ll_self_xieyi);

        get_order_switch.setOnCheckedChangeListener(this);
        personal_get_voice_switch.setOnCheckedChangeListener(this);
        ll_auto_atm_switch.setOnCheckedChangeListener(this);
        ll_auto_atm_switch.setTag(true);
        // Returns false so the touch still reaches the switch. The flag only marks the next change
        // as one the user made.
        personal_get_voice_switch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isClickVoice=true;
                return false;
            }
        });

        // Clearing the tag before the switch toggles makes onCheckedChanged send this change to
        // the server.
        ll_auto_atm_switch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ll_auto_atm_switch.setTag(false);
                return false;
            }
        });

        // The voice listener is already attached here, but isClickVoice is false, so restoring the
        // saved state does not write it back.
        if(SharedPrefManager.getInstance().getVoiceSwitchStatus()==true)
            personal_get_voice_switch.setChecked(true);
        else personal_get_voice_switch.setChecked(false);
        setting_about_us=(LinearLayout) findViewById(R.id.ll_self_about_us);
        setting_about_us.setOnClickListener(this);
        version_value=(TextView) findViewById(R.id.tv_version_value);
        login_exit=(Button) findViewById(R.id.bt_login_exit);
        login_exit2=(LinearLayout) findViewById(R.id.ll_login_exit);
        setting_clean_cache=(LinearLayout) findViewById(R.id.ll_clean_cache_data);
        clean_cache_text=(TextView) findViewById(R.id.tv_clean_cache_text);
        setting_clean_cache.setOnClickListener(this);
        ll_self_xieyi.setOnClickListener(this);
        ll_chang_trading_phone.setOnClickListener(this); login_exit2.setOnClickListener(this);
        login_exit.setOnClickListener(this);
        personal_back.setOnClickListener(this);
        personal_top_show.setText(R.string.settings);  personal_right.setVisibility(View.GONE);
    }

   //系统是否打开通知权限被触发
    public void  showAlertDialog(){
        // Shown when the push switch is turned on without notification permission. Confirming
        // opens the app details page and saves the push flag as true. initData still shows the
        // switch as off until the permission check passes.
        new AlertDialog(this).builder().setTitle("退出当前账号").setMsg("检测到您没有打开通知权限，是否去打开").
                setPositiveButton("去打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setNotificationEnabled();//打开系统通知权限只能跳转到详情界面，用户自己选择启动否允许通知
                        isPussMeg=true; mSetting.setPussMeg(true);
                        SharedPrefManager.getInstance().saveSettingToLocal(mSetting);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    public void  savePussMeg() {
    }

    public void  showSwitch() {
    }

    /**
     * Reads the notification app-op through AppOpsManager by reflection, looking up checkOpNoThrow
     * and OP_POST_NOTIFICATION by name.
     */
    public static class NotificationsUtils {
        private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
        private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        /**
         * Reads the int value of OP_POST_NOTIFICATION and calls checkOpNoThrow with it, the app
         * uid and the package name. It returns true only when the mode is MODE_ALLOWED. Any
         * reflection failure is printed and gives false, which callers treat as notifications
         * being off.
         */
        @RequiresApi(api = 19)
        public static boolean isNotificationEnabled(Context context) {

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * compoundButton开关的一些处理
     * @param compoundButton
     * @param b
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each switch is handled differently. The push switch saves its flag and schedules a
        // reload, the voice switch saves only changes made by touch, and the auto-withdrawal
        // switch calls the server unless its tag marks the change as made by code.
        switch(compoundButton.getId()) {
            case R.id.personal_get_order_switch://接单开关
                if (b == true) {//打开的状态
                    // If push is turned on while notifications are blocked, nothing is saved here
                    // and the user is asked to open the settings. The reload one second later
                    // shows the switch as off again while the permission is still missing.
                    if (Build.VERSION.SDK_INT >= 19) {//判断通知权限
                        boolean ispuss = NotificationsUtils.isNotificationEnabled(getApplication());
                        if (ispuss) {
                            isPussMeg=true;  mSetting.setPussMeg(true);
                            SharedPrefManager.getInstance().saveSettingToLocal(mSetting);
                        } else {
                            showAlertDialog();
                        }
                    }else{
                        // Below API 19 the flag is saved as on, but the switch is forced back to
                        // off with the listener detached. This matches initData, which always
                        // shows the switch as off on these versions.
                        isPussMeg=true; mSetting.setPussMeg(true);
                        SharedPrefManager.getInstance().saveSettingToLocal(mSetting);
                        get_order_switch.setOnCheckedChangeListener(null);
                        get_order_switch.setChecked(false);
                        get_order_switch.setOnCheckedChangeListener(this);
                    }
                    // Message 3 runs getLocaldata one second later, so the switch ends up showing
                    // both the saved flag and the current permission.
                    handler.sendEmptyMessageDelayed(3,1000);//延迟操作刷新本地数据
                } else {//关闭的状态
                    isPussMeg=false; mSetting.setPussMeg(false);
                    SharedPrefManager.getInstance().saveSettingToLocal(mSetting);
                    handler.sendEmptyMessageDelayed(3,1000);//延迟操作刷新本地数据
                }
                break;

            case R.id.personal_get_voice_switch://播报开关
               // Only changes made by touch are saved. setChecked calls made by code leave the
               // stored status unchanged.
               if(isClickVoice){
                   if(b==true){
                      SharedPrefManager.getInstance().putVoiceSwitchStatus(true);
                   }else{
                       SharedPrefManager.getInstance().putVoiceSwitchStatus(false);
                   }
               }
                isClickVoice=false;
                break;
            case R.id.ll_auto_atm_switch://自动打款开关
                // A true tag marks a change made by code, such as the first load or a flip back
                // after failure. The tag is cleared here so that the next change counts as one the
                // user made. For a touch the tag is already false, so the new state is sent to the
                // server.
                if( (Boolean)ll_auto_atm_switch.getTag())//表示是初始化数据时的状态设置
                {
                    ll_auto_atm_switch.setTag(false);
                }else{
                    handSwitchAutoAtm(ll_auto_atm_switch.isChecked());
                    isClickAtm=false;
                }
                break;
        }
    }

    /**
     * Routes each row and button. Most open another activity, while logout, cache clearing and the
     * update check first go through a dialog or a server call.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.ll_self_xieyi:
                startActivity(new Intent(SettingIndexActivity.this,AgreementActivity.class));
                break;
            case R.id.ll_chang_login_pwd://修改登录密码
                startActivity(new Intent(this,ChangPwdActivity.class));
                break;
            case R.id.ll_chang_trading_pwd://修改交易密码
                // A current user flagged with the default password gets tradingType "2". Every
                // other case, including no user, gets "1".
                if (App.getUser_2() != null && App.getUser_2().isDefaultPassword()) {
                    Intent intent = new Intent(this, TradingpwdActivity.class);
                    intent.putExtra("tradingType", "2");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, TradingpwdActivity.class);
                    intent.putExtra("tradingType", "1");
                    startActivity(intent);
                }
                break;
            case R.id.ll_login_exit:
            case R.id.bt_login_exit://退出登录
                // Confirming calls bindDeviceId with "2" and then Utils.loginOutClearData with
                // this activity. Cancelling does nothing.
                new AlertDialog(this).builder().setTitle("温馨提示").setMsg("是否退出登录？").setPositiveButton(getString(R.string.sure),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDeviceId("2");
                        Utils.loginOutClearData(SettingIndexActivity.this);
                    }
                }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.ll_clean_cache_data:
                new AlertDialog(this).builder().setTitle("温馨提示").setMsg("是否清除缓存？").setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache is cleared right here in the click handler. The result text
                        // goes into responsemsg, and message 10, posted 100 ms later, closes the
                        // dialog, shows the text and measures the cache again through initData.
                        showProgressDialog(getString(R.string.clear_all_cache),true);
                        try{
                            MyDataCleanManager.clearAllCache(SettingIndexActivity.this);
                            WebStorage storage=WebStorage.getInstance();
                            storage.deleteAllData();
                            responsemsg="清除缓存完成";
                        }catch (Exception e){
                            responsemsg="清除缓存失败";
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessageDelayed(10,100);
                    }
                }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.ll_chang_trading_phone://修改手机号
                // Only a pending review (status 1) blocks a new change. If no settings have been
                // fetched yet, or the status is anything else, the web page opens with the session
                // key.
                if (settingObj == null || settingObj.getBizResponse() == null || settingObj.getBizResponse().getEditMobileStatus() != 1){
                    Intent intent = new Intent(this, ChildWebViewActivity.class);
                    intent.putExtra("where", 2017);
                    intent.putExtra("SessionKey",user.getSessionKey());
                    startActivity(intent);
                }else{
                    toast("修改手机号申请已提交，请耐心等待审核结果");
                }
                break;
            case R.id.ll_self_about_us://关于我们
                Intent intent = new Intent(this, ChildWebViewActivity.class);
                intent.putExtra("where", 2005);
                startActivity(intent);
                break;
            case R.id.ll_check_updata_yf://检查更新
                // Utils.getAppVersionCode returns "-1" when it fails. Otherwise temp is pointed at
                // appDir and the version is checked on the server.
                String versionCode = Utils.getAppVersionCode(this);
                if (!versionCode.equals("-1")) {
                    temp = new File(appDir);
                    serviceCheckApp100101(true, versionCode);
                } else {
                    toast("获取版本号失败");
                }
                break;
        }
    }

    /**
     * mUpdataByParams holds the last parsed update reply, which showUpAppDialog reads later.
     * version is the installed versionCode it is compared against.
     */
    private UpdataByParams mUpdataByParams; private int version=1;
    /**
     * 检查更新
     */
    private void serviceCheckApp100101(boolean isGif, String versionCode) {
        // Posts 4 (new version) or 5 (up to date) to the handler. The server version must differ
        // from the local one as text and must parse to a larger int. For example, with local 12, a
        // server "13" posts 4, while "12", an empty value or "abc" post 5. A failed call also
        // posts 5, and a reply with code 0 but no parsed bizResponse posts nothing.
        version = AppUtil.getPackageInfo(this).versionCode;
        PersonalNet.api_CheckAppUp(this, App.getUserKey(), versionCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessageDelayed(5, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resString = response.body().string();
                Log.d("serviceCheckApp100101", "serviceCheckApp100101 : " + resString);
                if (JsonParserFirst.getRetCode(resString) == 0) {
                    mUpdataByParams = UpdataByParams.objectFromData(resString, "bizResponse");
                    if (mUpdataByParams != null) {//判断有没有返回值
                        if (!TextUtils.isEmpty(mUpdataByParams.getVersion()) && !mUpdataByParams.getVersion().equals(version + "")) {
                            try {
                                int versionGet = Integer.parseInt(mUpdataByParams.getVersion());
                                if (versionGet > version) {//有新版本
                                    handCheckResult(mUpdataByParams.getUpdateInfo());
                                } else {//当前已经是最新版本；
                                    handler.sendEmptyMessageDelayed(5, 100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessageDelayed(5, 100);
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(5, 100);
                        }
                    }
                } else {
                    handler.sendEmptyMessageDelayed(5, 100);
                }
            }
        });
    }

    /**
     * Builds the update dialog from mUpdataByParams. With a download URL, confirming hands that
     * URL to whichever app handles ACTION_VIEW. Without one, apkUrl is set to a fixed page that
     * opens in ShowWebContActivity with an update title.
     */
    private void showUpAppDialog() {
        String retMsg=mUpdataByParams.getUpdateInfo();
        if(retMsg!=null){
            retMsg.equals("");
        }
        String downLoadUrl="";
        try{
            downLoadUrl=mUpdataByParams.getDownloadUrl();
        }catch (Exception e){ e.printStackTrace();}

        if(downLoadUrl!=null&&!downLoadUrl.equals("")){
            apkUrl=downLoadUrl;
            new AlertDialog(this).builder().setTitle(getString(R.string.up_app)).setMsg("有新版本需要更新").setPositiveButton(getString(R.string.up_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apkUrl != null && !apkUrl.isEmpty()) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("" + apkUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    else toast("下载地址为空");
                }
            }).setNegativeButton(getString(R.string.up_next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }else{
            apkUrl="https://www.app-site.example/index.htm";
            new AlertDialog(this).builder().setTitle(getString(R.string.up_app)).setMsg("有新版本需要更新").setPositiveButton(getString(R.string.up_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingIndexActivity.this, ShowWebContActivity.class);
                    if(apkUrl!=null&&!apkUrl.equals("")){
                        intent.putExtra("url",apkUrl); intent.putExtra("title","优服更新");  startActivity(intent);
                    }
                }
            }).setNegativeButton(getString(R.string.up_next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    private String apkUrl;
    /**
     * Posts message 4 after 100 ms, so the dialog is built on the handler side and not inside the
     * network callback.
     */
    private void handCheckResult(String updateInfo){
            try {
                handler.sendEmptyMessageDelayed(4,100);//更新App
            } catch (Exception e) {
                LogUtils.i("版本解析返回的json数据出现异常");
                e.printStackTrace();
            }
    }

    /**
     * Shows the progress dialog and then calls downloadApk from an AsyncTask. Completion and
     * failure are reported through messages 1111 and -5, not through onPostExecute.
     */
    private void upApp() {
        showDownPrograss();
        new AsyncTask<Void, Void,Void>() {//异步下载更新
            @Override
            protected Void doInBackground(Void... params) {
                downloadApk(appDir);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Creates a dialog the user cannot cancel. pg is bound only when the helper's showDialog runs,
     * and downloadApk updates it as bytes arrive.
     */
    private void showDownPrograss(){
        dialogupapp= CommonDialogManager.getInstance().createDialog(this,R.layout.down_file_dialog);
        dialogupapp.setCdHelper(new CustomDialog.CustomDialogHelper(){
            @Override
            public void showDialog(CustomDialog dialog) {
                TextView tv_title=(TextView)dialog.findViewById(R.id.tv_downfile_dialog_desc);
                tv_title.setText("正在为您下载最新版应用，请稍候..");
                pg=(MiNiProgressBar)dialog.findViewById(R.id.mpg_donwnload_show);
            }
        });
        dialogupapp.setCancelable(false); dialogupapp.show();
    }

    /**
     * 下载方法
     * @param savePath
     */
    private void downloadApk(String savePath) {
        // Streams apkUrl into temp in chunks of 10,240 bytes. Both streams are closed in finally
        // whether the copy ends or throws, and any exception posts -5, which dismisses the dialog
        // and shows a failure toast.
        NetInterfaceEngine.startDownloadClick(apkUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(-5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                int len = 0;
                if (response != null) {
                    // contentLength is -1 when the server sends no length. In that case the check
                    // after the loop still posts 1111.
                    allSize = (int) response.body().contentLength();
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(temp);
                        byte[] buf = new byte[1024 * 10];
                        long start=System.currentTimeMillis(); //记录刚开始读取的文件时间
                        int sum=0; //当前进度
                        // The progress is the share of bytes read against Content-Length. For a
                        // 5,000,000 byte body, after 2,500,000 bytes the progress is (2,500,000 /
                        // 5,000,000) * 100 = 50. Message 1111 is posted after the body has been read,
                        // once sum reaches allSize or when the length is unknown. It dismisses the
                        // dialog and installs from appDir.
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            sum += len;// 累加数值
                            prograss = (int) (((float)sum / (float)allSize) * 100);
                            pg.setProgress(prograss);
                        }
                        // If fewer bytes arrive than the announced length, neither 1111 nor -5 is
                        // posted and the dialog stays open.
                        if(allSize<=0||sum>=allSize){
                            handler.sendEmptyMessage(1111);//下载完成
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(-5,0);
                    } finally {
                        try {
                            if (fos != null) fos.close();
                            if (is != null) is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes false to hideOrShowButtom in landscape and true in any other orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE)
        {
           hideOrShowButtom(false);
        }
        else
        {
            hideOrShowButtom(true);
        }
    }

    private void hideOrShowButtom(boolean isShow) {
    }

   //打开系统通知权限会跳转入界面但是用户可以直接退出，让用户自己完成或取消操作
    public void setNotificationEnabled() {
        // Opens the system app details page for this package, where the user decides on
        // notifications. onResume checks the permission again on return. FLAG_ACTIVITY_NEW_TASK
        // starts that page in a new task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent localIntent = new Intent();
            //跳转到应用详情设置界面：
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivity(localIntent);
        }
    }

    /**
     * For request code 1203, points temp at appDir and starts the download through upApp. Other
     * request codes only go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1203) {
            temp = new File(appDir);
            upApp();
        }
    }

    /**
     * Fetches the account settings and closes the progress dialog on every path. With code 0 and a
     * parsed object, the result is kept in settingObj for Net_Setting_Success and the phone row.
     * Otherwise the server message goes into responsemsg. A network failure posts -1, which shows
     * a no-data toast.
     */
    private void handApi_getSetting() {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSetting(App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("handApi_getSetting！" + e.getMessage());
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resString = response.body().string();
                LogUtils.i("handApi_getSetting！" + resString);
                if (JsonParserFirst.getRetCode(resString) == 0) {
                    settingObj = SettingObj.StringFromData(resString);
                    if(null !=settingObj){
                        handler.sendEmptyMessageDelayed(Net_Setting_Success, 1);
                    }
                } else {
                    responsemsg=JsonParserFirst.getRetMsg(resString);
                    handler.sendEmptyMessageDelayed(Net_Setting_Failed, 1);
                }
            }
        });
    }

    /**
     * 网络获取自动打款状态
     */
    private void getSwitchAutoAtm() {
        // Fetches the auto-withdrawal state. It posts Get_Switch_Success with getSwitchObj filled
        // in, or Get_Switch_Failed with the server message in responsemsg. A network failure posts
        // -1.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSwitchAutoAtm(App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("getSwitchAutoAtm！" + e.getMessage());
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resString = response.body().string();
                LogUtils.i("getSwitchAutoAtm！" + resString);
                if (JsonParserFirst.getRetCode(resString) == 0) {
                    getSwitchObj = GetSwitchObj.StringFromData(resString);
                    if (null !=  getSwitchObj) {
                        handler.sendEmptyMessageDelayed(Get_Switch_Success, 1);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(resString);
                    handler.sendEmptyMessageDelayed(Get_Switch_Failed, 1);
                }
            }
        });
    }

    /**
     * 网络控制自动打款
     */
    private void handSwitchAutoAtm(boolean isCheck) {
        // Sends the new switch state as "1" for on and "0" for off. A network failure posts both
        // -1 and Switch_Setting_Failed, and a non-zero code posts Switch_Setting_Failed, so in
        // both cases the switch is flipped back. A success only shows the reply text.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String atm="";
        if(isCheck==false) atm="0";
        else atm="1";
        LoginNet.api_switchAutoAtm(App.getUserKey(), atm,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("handSwitchAutoAtm！" );
                closeProgressDialog(); handler.sendEmptyMessageDelayed(-1, 1);
                handler.sendEmptyMessageDelayed(Switch_Setting_Failed, 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resString = response.body().string();
                LogUtils.i("handSwitchAutoAtm！" + resString);
                if (JsonParserFirst.getRetCode(resString) == 0) {
                    switchAtmObj = SwitchAtmObj.StringFromData(resString);
                    if(null !=switchAtmObj){
                        handler.sendEmptyMessageDelayed(Switch_Setting_Success, 1);
                    }
                } else {
                    responsemsg=JsonParserFirst.getRetMsg(resString);
                    handler.sendEmptyMessageDelayed(Switch_Setting_Failed, 1);
                }
            }
        });

    }
}
