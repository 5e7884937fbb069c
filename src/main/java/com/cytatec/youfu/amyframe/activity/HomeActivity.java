/*
 * Hosts the app's main screen: five fragments share one container and a bottom tab bar switches
 * between them by hiding all and showing one, with no fragment recreated. The index field records
 * the current tab (0 home, 1 web, 2 shop, 3 learn, 4 personal), and onResume, the back key, the
 * search button and activity-result routing all read it. Work that must wait or change threads is
 * posted as numbered messages to the inherited handler and handled in handMsg. Fragments and
 * notifications call back through the interface methods at the end, which reuse jumpTag and
 * onClick so that every tab switch updates colours, top bar and index in the same way.
 */
package com.cytatec.youfu.amyframe.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerLearn;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerShop;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerWeb;
import com.cytatec.youfu.amyframe.fragment.FragmentHomeNew;
import com.cytatec.youfu.amyframe.fragment.FragmentMessageSingle;
import com.cytatec.youfu.amyframe.fragment.FragmentPersonalSingle;
import com.cytatec.youfu.amyframe.interf.HomeJumpTagInterf;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.common.utils.HomeWatcherReceiver;
import com.cytatec.youfu.common.utils.MyFileUtil;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Group;
import com.cytatec.youfu.module.entry.UpdataByParams;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.ShowWebContActivity;
import com.cytatec.youfu.module.ui.order.SearchOrderActivity;
import com.cytatec.youfu.server.utils.NToast;
import com.cytatec.youfu.ui.widget.DragPointView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the tabs and search button and as the drag listener for the
 * unread badge. Fragments get this instance through their constructors, so their callbacks land
 * here.
 */
public class HomeActivity extends BaseActivity
        implements View.OnClickListener, DragPointView.OnDragListencer, HomeJumpTagInterf, FragmentMessageSingle.ChatMsgInterf {

    public static final String NotifycationType = "NotifycationType";
    /**
     * These codes are compared with App.notifycationType in onResume: "1" opens tab position 2,
     * "2" and "3" open position 1 ("3" also loads the order URL), and "4" opens the personal tab.
     */
    public static final String NotifycationJumpChat = "1";
    public static final String NotifycationJumpBx = "2";
    public static final String NotifycationJumpOrderInfo = "3";
    public static final String NotifycationJumpPerson = "4";

    FrameLayout fragment_layout;
    RelativeLayout home_tag1, home_tag2, home_tag3, home_tag4, rl_home_index, home_tag5;
    ImageView iv_youfu_icon;
    private ImageView mImageHome, mImageMe, mImageShop, mImageorder, bt_back, bt_right, mImagemessage;
    private TextView mTextHome, mTextMe, mTextShop, mTextorder, mTextmessage, right_text, top_text;
    /**
     * Set to today's date as yyyyMMdd in onCreate and compared there with the cached date.
     */
    private String nowDate = "";
    private RelativeLayout activity_top;
    FragmentEngineerWeb fragmentEngineerWeb;
    private boolean isDebug;
    private FragmentEngineerLearn fragmentEngineerLearn;
    private FragmentEngineerShop fragmentEngineerShop;
    private ImageView mMineRed;
    private FragmentHomeNew fragmentHome;
    private FragmentPersonalSingle fragmentPersonalSingle;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Group mGroup;
    private DragPointView mUnreadNumView;
    private UpdataByParams mUpdataByParams;
    private String apkUrl;
    /**
     * Current tab position, 0 to 4, matching changeFragment's cases; it starts at 0 because
     * onCreate shows the home fragment first.
     */
    private int index;
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    /**
     * Time of the last back press on the home tab. It starts at 0, so the first press is always
     * more than 2000 ms later and only shows the exit notice.
     */
    private long firstTime = 0;
    private int version = 1;

    @Override
    public void handMsg(Message msg) {
        // Dispatches messages posted to the inherited handler. Codes with an empty case are
        // accepted and ignored, and codes not listed do nothing.
        switch (msg.what) {
            case 0:
                initData();
                break;
            case -1: // 连网登录出现网络异常错误
                toast("联网登录出现网络异常错误");
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4: // 检测到新版本
                showUpAppDialog();
                break;
            case 22:
                break;
            case 55:
                break;
            // Posted 1000 ms after onCreate. The checks run in order and at most one dialog opens:
            // ID status "3" wins, then engineer status "3", then "0". For example, ID "1" with
            // engineer "0" leads to CertificateNO.
            case 66: // 获取人员状态,认证失败

                User u = App.getUser_2();
                if (u != null) {
                    if (u.getIdApprovStatus() != null && u.getIdApprovStatus().equals("3")) {
                        IdentificationError("");
                    } else if (u.getEngineerAuditStatus() != null && u.getEngineerAuditStatus().equals("3")) {
                        CertificateError("");
                    } else if (u.getEngineerAuditStatus() != null && u.getEngineerAuditStatus().equals("0")) {
                        CertificateNO("");
                    }
                }
                break;

            case 101:
                addGroup2Loc();


                break;
            case 103:
                // Code 103 comes from toJumpTag with the position in arg1, so the tab switch runs
                // when the handler processes it, not inside the caller.
                jumpTag(msg.arg1);

                break;
            case 200:
            case 201:
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
            case 301:
                try {
                    // The group is saved before the null check, and any exception from saving or
                    // reading the list is printed and dropped.
                    SharedPrefManager.getInstance().saveGroupAllToLocal(mGroup);
                    if (mGroup != null) {
                        List<Group.GroupListBean> grouplist = mGroup.getGroupList();
                        if (grouplist.size() > 0) {

                            for (int p = 0; p < mGroup.getGroupList().size(); p++) {
                                Group.GroupListBean gb = mGroup.getGroupList().get(p);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Positions 0 to 2 map to home_tag1 to home_tag3 and 3, which every caller sends for the
     * personal centre, to home_tag5 ("me"); all go through onClick, so colours, top bar and index
     * change exactly as for a tap. No position reaches home_tag4, and other values do nothing.
     */
    public void jumpTag(int positon) {
        switch (positon) {
            case 0:
                onClick(home_tag1);
                break;

            case 1:
                onClick(home_tag2);
                break;

            case 2:
                onClick(home_tag3);
                break;

            case 3:
                onClick(home_tag5);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: onCreate adds its own, which take callbacks through
        // their constructors.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        // Reads the debug flag from the private "config" preferences, defaulting to false.
        isDebug = getSharedPreferences("config", MODE_PRIVATE).getBoolean("isDebug", false);
        // Asks for permissions first. If any is missing, the app directory is made only after the
        // request returns.
        showContacts();
        initViews();
        changeTextViewColor();
        // Tab 0 is highlighted here to match the home fragment that initMainViewPager shows.
        changeSelectedTabState(0);
        changeSelectedTopState(0);
        handler.sendEmptyMessageDelayed(66, 1000);
        // Must follow initViews, since it sets the visibility of mMineRed, which initViews looks
        // up.
        initMainViewPager();
        registerHomeKeyReceiver(HomeActivity.this);
        initData();
        // The cache is written only when the stored date differs from today, so it holds the last
        // day the screen was created.
        String nowDate1 = SharedPrefManager.getInstance().getCacheApiupapp();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        nowDate = formatter.format(curDate);
        // 缓存当天日期
        if (!nowDate1.equals(nowDate)) {
            SharedPrefManager.getInstance().cacheApiupapp(nowDate);
        }
        //检查通知权限
        Utils.getNotificationPermissionStatus(this);
        try {
            // Extra "0" carries a tab index as text. A non-numeric value throws, is caught, and
            // index stays 0. The UI stays on tab 0 either way, so the parsed index only affects
            // later reads such as onResume's refresh.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("0"))) {
                index = Integer.valueOf(getIntent().getStringExtra("0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("HomeIndex", "HomeIndex onCreate : " + index + " : " + App.engineerStr);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = getIntent().getExtras();
        App.isJump = true;
        String url = intent.getStringExtra("0");
        // Overwritten on every new intent, and becomes null when the intent has no "JoinUrl".
        App.engineerStr = intent.getStringExtra("JoinUrl");
        Log.d("HomeIndex", "HomeIndex engineerStr : " + url + " : " + App.engineerStr);
        // With a tab index in extra "0", all highlights are reset, then the tab, top bar and
        // fragment for that index are chosen. Index 0 also refreshes the home fragment.
        if (!TextUtils.isEmpty(url)) {
            mImageMe.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_me));
            mTextMe.setTextColor(Color.parseColor("#999999"));
            changeTextViewColor();
            // Unlike in onCreate, nothing catches a non-numeric value here.
            index = Integer.valueOf(url);
            changeSelectedTabState(index);
            changeSelectedTopState(index);
            if (index != 0) {
                changeFragment(index);
            } else {
                changeFragment(0);
                if (fragmentHome != null) {
                    fragmentHome.toRefreshData();
                }
            }
        } else {
            // Without the extra, only index changes to 1. The shown fragment and highlights stay
            // as they were, and onResume then refreshes the web fragment.
            index = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("HomeIndex", "HomeIndex onResume : " + index);
        // Refreshes the fragment for the current tab. Index 2 has no branch, so the shop tab is
        // not refreshed on resume.
        if (index == 0) {
            fragmentHome.toRefreshData();
        } else if (index == 1) {
            fragmentEngineerWeb.toRefreshData();
        } else if (index == 3) {
            fragmentEngineerLearn.toRefreshData();
        } else if (index == 4) {
            fragmentPersonalSingle.toRefreshData();
        }
        // A pending notification jump is consumed once: the field is reset to "" after handling,
        // so the next resume does not repeat it. For example, "3" switches to the web tab and then
        // loads App.orderInfoUrl there.
        String jumpIndex = App.notifycationType;
        if (null != jumpIndex && !jumpIndex.isEmpty()) {
            if (jumpIndex.equals(NotifycationJumpChat)) {
                jumpTag(2);
            } else if (jumpIndex.equals(NotifycationJumpBx)) {
                jumpTag(1);
            } else if (jumpIndex.equals(NotifycationJumpOrderInfo)) {
                jumpTag(1);
                fragmentEngineerWeb.loadOrderMsgUrl("" + App.orderInfoUrl);
            } else if (jumpIndex.equals(NotifycationJumpPerson)) {
                jumpTag(3);
            }
            App.notifycationType = "";
        }

        // Login state picks which header view is visible and which code goes to bindDeviceId: "1"
        // when logged in, "3" when not. Exiting by the back key sends "2".
        if (App.islogined()) {
            rl_home_index.setVisibility(View.VISIBLE);
            iv_youfu_icon.setVisibility(View.GONE);
            bindDeviceId("1");
        } else {
            iv_youfu_icon.setVisibility(View.VISIBLE);
            rl_home_index.setVisibility(View.GONE);
            bindDeviceId("3");
        }
    }

    public void showContacts() {
        String[] permission = {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // If any one of the six permissions is missing, all six are requested together under code
        // 123 and the method returns. onRequestPermissionsResult then calls makeDirs.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, permission, 123);

            return;
        } else {
            makeDirs();
        }

    }

    /**
     * Runs both when the permissions are already held and when the code-123 request returns,
     * whatever the user chose.
     */
    private void makeDirs() {
        MyFileUtil.getDir("apk");
    }

    /**
     * Looks up every view used later, so it must run before any tab or fragment method. The five
     * tabs and the back_next button all route to onClick, and the back arrow is always hidden on
     * this screen.
     */
    private void initViews() {
        activity_top = findViewById(R.id.activity_main);
        bt_back = findViewById(R.id.back_last);
        top_text = findViewById(R.id.center_text);
        right_text = findViewById(R.id.back_next_left);
        iv_youfu_icon = findViewById(R.id.iv_youfu_icon);
        rl_home_index = findViewById(R.id.rl_home_index);
        bt_right = findViewById(R.id.back_next);
        fragment_layout = findViewById(R.id.fragment_layout);
        home_tag1 = findViewById(R.id.home_tag1);
        home_tag2 = findViewById(R.id.home_tag2);
        home_tag3 = findViewById(R.id.home_tag3);
        home_tag4 = findViewById(R.id.home_tag4);
        home_tag5 = findViewById(R.id.home_tag5);
        mImageHome = findViewById(R.id.tab_img_index);
        mImageorder = findViewById(R.id.tab_img_order);
        mImagemessage = findViewById(R.id.tab_img_message);

        mImageMe = findViewById(R.id.tab_img_me);
        mImageShop = findViewById(R.id.tab_img_shop);
        mTextHome = findViewById(R.id.tab_text_index);
        mTextorder = findViewById(R.id.tab_text_order);
        mTextmessage = findViewById(R.id.tab_text_message);
        mTextMe = findViewById(R.id.tab_text_me);
        mTextShop = findViewById(R.id.tab_text_shop);
        mMineRed = findViewById(R.id.mine_red);


        home_tag1.setOnClickListener(this);
        home_tag2.setOnClickListener(this);
        home_tag3.setOnClickListener(this);
        home_tag4.setOnClickListener(this);
        home_tag5.setOnClickListener(this);
        bt_right.setOnClickListener(this);

        bt_back.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreate and again when the handler receives code 0.
     */
    protected void initData() {
        getPushMessage();
    }

    /**
     * Same effect as tapping the home tab, including its refresh.
     */
    public void comeBackIndex() {
        jumpTag(0);
    }

    /**
     * All five fragments are added to the same container in one transaction and all but home are
     * hidden. Later switches only show and hide them, so each keeps its state.
     */
    private void initMainViewPager() {
        mUnreadNumView = findViewById(R.id.seal_num);
        mUnreadNumView.setOnClickListener(this);
        mUnreadNumView.setDragListencer(this);

        fragmentHome = new FragmentHomeNew(this);

        fragmentPersonalSingle = new FragmentPersonalSingle();//个人

        fragmentEngineerLearn = new FragmentEngineerLearn(this); //学习
        fragmentEngineerShop = new FragmentEngineerShop(this);      // 商城
        fragmentEngineerWeb = new FragmentEngineerWeb(this);


        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_layout, fragmentEngineerWeb);
        fragmentTransaction.add(R.id.fragment_layout, fragmentEngineerShop);
        fragmentTransaction.add(R.id.fragment_layout, fragmentEngineerLearn);

        fragmentTransaction.add(R.id.fragment_layout, fragmentPersonalSingle);
        // Home is added last, so it sits on top of the others in the container.
        fragmentTransaction.add(R.id.fragment_layout, fragmentHome);

        fragmentTransaction.show(fragmentHome);
        fragmentTransaction.hide(fragmentEngineerWeb);
        fragmentTransaction.hide(fragmentEngineerShop);
        fragmentTransaction.hide(fragmentEngineerLearn);
        fragmentTransaction.hide(fragmentPersonalSingle);

        fragmentTransaction.commit();


        // The red dot on the personal tab shows for ID status "3" or engineer status "3", the same
        // codes that open the failure dialogs in case 66. Engineer status "0" shows no dot.
        try {
            if (App.getUser_2() != null && App.getUser_2().getIdApprovStatus() != null && App.getUser_2().getIdApprovStatus().equals("3")) {
                mMineRed.setVisibility(View.VISIBLE);
            } else if (App.getUser_2() != null && App.getUser_2().getEngineerAuditStatus() != null && App.getUser_2().getEngineerAuditStatus().equals("3")) {
                mMineRed.setVisibility(View.VISIBLE);
            } else {
                mMineRed.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Resets all five tabs to grey icons and text. Callers follow it with changeSelectedTabState,
     * so the reset must come first or two tabs would look selected.
     */
    private void changeTextViewColor() {
        mImageHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_index));
        mImageorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_order));
        mImageShop.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_gray));
        mImagemessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_lean_gray));
        mImageMe.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_me));

        mTextHome.setTextColor(Color.parseColor("#999999"));
        mTextorder.setTextColor(Color.parseColor("#999999"));
        mTextShop.setTextColor(Color.parseColor("#999999"));
        mTextmessage.setTextColor(Color.parseColor("#999999"));
        mTextMe.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Highlights one tab in orange over the reset state. A position outside 0 to 4 leaves every
     * tab grey.
     */
    private void changeSelectedTabState(int position) {
        switch (position) {
            case 0:
                mTextHome.setTextColor(Color.parseColor("#FF7000"));
                mImageHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_index_hover));
                break;
            case 1:
                mTextorder.setTextColor(Color.parseColor("#FF7000"));
                mImageorder.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_order_hover));
                break;
            case 2:
                mTextShop.setTextColor(Color.parseColor("#FF7000"));
                mImageShop.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop));
                break;
            case 3:
                mTextmessage.setTextColor(Color.parseColor("#FF7000"));
                mImagemessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_learn_red));
                break;
            case 4:
                mTextMe.setTextColor(Color.parseColor("#FF7000"));
                mImageMe.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_me_hover));
                break;
        }
    }

    /**
     * The top bar is hidden for every position. The title is still set for positions 0, 2, 3 and
     * 4, and only positions 0, 2 and 3 hide the right button.
     */
    private void changeSelectedTopState(int position) {
        switch (position) {
            case 0:
                activity_top.setVisibility(View.GONE);
                bt_right.setVisibility(View.GONE);
                top_text.setText("优服网");
                break;
            case 1:
                activity_top.setVisibility(View.GONE);
                break;
            case 2:
                activity_top.setVisibility(View.GONE);
                bt_right.setVisibility(View.GONE);
                top_text.setText("商城");
                break;
            case 3:
                activity_top.setVisibility(View.GONE);
                bt_right.setVisibility(View.GONE);
                top_text.setText("学习");
                break;
            case 4:
                activity_top.setVisibility(View.GONE);
                top_text.setText("我的");
                break;
        }
    }

    /**
     * Starts a new transaction on each call, hides the fragments that are already added, shows the
     * one for index, and commits at the end. The commit is scheduled, so the switch appears on a
     * later frame.
     */
    public void changeFragment(int index) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentHome != null && fragmentHome.isAdded()) {
            fragmentTransaction.hide(fragmentHome);
        }
        if (fragmentEngineerWeb != null && fragmentEngineerWeb.isAdded()) {
            fragmentTransaction.hide(fragmentEngineerWeb);
        }
        if (fragmentEngineerLearn != null && fragmentEngineerLearn.isAdded()) {
            fragmentTransaction.hide(fragmentEngineerShop);
        }
        if (fragmentPersonalSingle != null && fragmentPersonalSingle.isAdded()) {
            fragmentTransaction.hide(fragmentEngineerLearn);
        }
        if (fragmentPersonalSingle != null && fragmentPersonalSingle.isAdded()) {
            fragmentTransaction.hide(fragmentPersonalSingle);
        }
        // Positions match the index field. A fragment is created and added only if its field is
        // null. Otherwise it is shown.
        switch (index) {
            case 0:
                if (fragmentHome == null) {
                    fragmentHome = new FragmentHomeNew(this);
                    fragmentTransaction.add(R.id.fragment_layout, fragmentHome);
                } else {
                    fragmentTransaction.show(fragmentHome);
                }
                break;
            case 1:
                if (fragmentEngineerWeb == null) {
                    fragmentEngineerWeb = new FragmentEngineerWeb(this);
                    fragmentTransaction.add(R.id.fragment_layout, fragmentEngineerWeb);
                } else {
                    fragmentTransaction.show(fragmentEngineerWeb);
                }
                break;
            case 2:
                if (fragmentEngineerShop == null) {
                    fragmentEngineerShop = new FragmentEngineerShop(this);
                    fragmentTransaction.add(R.id.fragment_layout, fragmentEngineerShop);
                } else {
                    fragmentTransaction.show(fragmentEngineerShop);
                }
                break;
            case 3:
                if (fragmentEngineerLearn == null) {
                    fragmentEngineerLearn = new FragmentEngineerLearn(this);
                    fragmentTransaction.add(R.id.fragment_layout, fragmentEngineerLearn);
                } else {
                    fragmentTransaction.show(fragmentEngineerLearn);
                }
                break;
            case 4:
                if (fragmentPersonalSingle == null) {
                    fragmentPersonalSingle = new FragmentPersonalSingle();
                    fragmentTransaction.add(R.id.fragment_layout, fragmentPersonalSingle);
                } else {
                    fragmentTransaction.show(fragmentPersonalSingle);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // All highlights are cleared before any branch; back_next and the unread badge restore
        // the current tab's highlight.
        changeTextViewColor();
        // Set on every click, before the branch is chosen.
        App.isCheck = true;
        switch (v.getId()) {
            case R.id.home_tag1://首页
                changeFragment(0);
                changeSelectedTabState(0);
                changeSelectedTopState(0);
                index = 0;
                if (fragmentHome != null) {
                    fragmentHome.toRefreshData();
                }
                break;
            case R.id.home_tag2:
                changeFragment(1);
                changeSelectedTabState(1);
                changeSelectedTopState(1);
                index = 1;
                // The web fragment is refreshed directly, with no null check, since it is created
                // in initMainViewPager.
                fragmentEngineerWeb.toRefreshData();

                break;

            case R.id.home_tag3://商城
                changeFragment(2);
                changeSelectedTabState(2);
                changeSelectedTopState(2);
                index = 2;
                if(fragmentPersonalSingle != null) {
                    fragmentPersonalSingle.changNewData();
                }
                fragmentPersonalSingle.toRefrsh();
                break;
            case R.id.home_tag4://学习
                changeFragment(3);
                changeSelectedTabState(3);
                changeSelectedTopState(3);
                index = 3;
                // Opening the learn tab hides the unread badge.
                onCountChanged(false);
                break;
            case R.id.home_tag5://我的
                changeFragment(4);
                changeSelectedTabState(4);
                changeSelectedTopState(4);
                index = 4;
                if(fragmentPersonalSingle != null) {
                    fragmentPersonalSingle.changNewData();
                }
                fragmentPersonalSingle.toRefrsh();
                break;

            case R.id.back_next://搜索
                // back_next is the search button. It opens order search on tab 1 and group search
                // on tab 2, and on any other tab only restores the highlight.
                changeSelectedTabState(index);
                if (index == 1) {
                    startActivity(new Intent(this, SearchOrderActivity.class));
                } else if (index == 2) {
                    startActivity(new Intent(this, ChatSearchGroupActivity.class));
                }
                break;
            // Clicks on the unread badge, which also uses this listener, land here.
            default:
                changeSelectedTabState(index);
                break;

        }
    }


    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when the home or recents key
     * closes system dialogs. The null check keeps it from being registered twice, and a failed
     * registration is only printed.
     */
    private void registerHomeKeyReceiver(Context context) {
        if (null == mHomeKeyReceiver) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            try {
                context.registerReceiver(mHomeKeyReceiver, homeFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
        super.onDestroy();
    }

    private void getPushMessage() {
        Intent intent = getIntent();
        // Only rong-scheme URIs whose path contains "push_message" are handled. A null user or an
        // empty token opens login.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getData().getPath().contains("push_message")) {
                SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getToKen())) {
                    startActivity(new Intent(HomeActivity.this, LoginIndexActivity.class));
                }
            }
        }
    }

    // 消息数量
    public void onCountChanged(boolean count) {
        // True shows the unread badge and false hides it. Chat notifications and the learn tab
        // call it.
        if (count) {
            mUnreadNumView.setVisibility(View.VISIBLE);
        } else {
            mUnreadNumView.setVisibility(View.GONE);
        }
    }

    //清除消息
    @Override
    public void onDragOut() {
        // Dragging the badge away hides it and shows a toast confirming it was cleared.
        mUnreadNumView.setVisibility(View.GONE);
        NToast.shortToast(this, getString(R.string.clear_success));
    }


    /**
     * Runs for handler code 101. mGroup must be non-null, since getGroupList is called on it
     * without a check, and entries that are null or have a null status are skipped.
     */
    public void addGroup2Loc() {

        if (mGroup.getGroupList() != null && mGroup.getGroupList().size() > 0) {

            for (int i = 0; i < mGroup.getGroupList().size(); i++) {
                Group.GroupListBean gb = mGroup.getGroupList().get(i);
                if (gb != null && !gb.equals("") && gb.getGroupStatus() != null) {

                    String groupStatus = gb.getGroupStatus();
                    groupStatus.equals("1");
                }

            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        //每次按下返回键，利用当前时间与第一次点击返回键时的时间差与2秒比较，如果大于2秒不退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // In landscape, the back key only forces portrait and does nothing else.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // On the web tab, the web fragment handles back first. When it returns true, the
                // key is consumed there.
                if (index == 1 && fragmentEngineerWeb.onWebKeyDown()) {
                    return true;
                }
                // For user type "3", back from any tab other than 0 or 1 goes to the web tab
                // instead of home.
                if (App.getUserType().equals("3") && index != 1 && index != 0) {
                    jumpTag(1);
                    return false;
                }
                if (index != 0) {
                    index = 0;
                    jumpTag(0);
                } else {
                    // Double press to exit. With firstTime 10000, a press at 11000 is 1000 ms
                    // later, which is within 2000, so the app exits. A press at 13000 would only
                    // show the notice and reset firstTime.
                    if ((System.currentTimeMillis() - firstTime) > 2000) {
                        toast(getString(R.string.exit_notice));
                        firstTime = System.currentTimeMillis();
                    } else {
                        bindDeviceId("2");
                        App.isExit = true;
                        finishAllActivity();
                        // Ends the process after finishing every activity, so nothing after this
                        // line runs.
                        System.exit(0);
                    }
                }
            }
        }
        return false;
    }


    //身份认证失败
    public void IdentificationError(String str) {
        // The positive button opens ChildWebViewActivity with "where" set to 2000 for a re-upload.
        // The negative button's handler is empty, and the str argument is not read.
        new AlertDialog(this).builder().setMsg("您的身份认证审核未通过").setPositiveButton("重新上传", v -> {
            Intent intent = new Intent(HomeActivity.this, ChildWebViewActivity.class);
            intent.putExtra("where", 2000);
            startActivity(intent);
        }).setNegativeButton("确定", v -> {
        }).show();
    }

    //认证资料为空
    public void CertificateNO(String str) {
        // The positive button opens ProfessionalSkillActivity so the user can set up the skill
        // certificate.
        new AlertDialog(this).builder().setMsg("您的工程师专业技能认证未设置").setPositiveButton("去认证", v -> {
            Intent intent = new Intent(HomeActivity.this, ProfessionalSkillActivity.class);
            startActivity(intent);
        }).setNegativeButton("确定", v -> {
        }).show();
    }

    //技能认证失败
    public void CertificateError(String str) {
        // Same action as IdentificationError's positive button, for a rejected skill certificate.
        new AlertDialog(this).builder().setMsg("您的工程师专业技能认证审核未通过").setPositiveButton("重新认证", v -> {
            Intent intent = new Intent(HomeActivity.this, ChildWebViewActivity.class);
            intent.putExtra("where", 2000);
            startActivity(intent);
        }).setNegativeButton("确定", v -> {
        }).show();
    }


    /**
     * 更新popWindow
     */
    private void showUpAppDialog() {
        // Shown for handler code 4. An empty or null description is replaced by a default message.
        String str = "";
        String desc = mUpdataByParams.getUpdateInfo();
        if (desc == null || desc.equals("")) {
            desc = "您需要更新app";
        }
        try {
            str = mUpdataByParams.getDownloadUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a download URL, apkUrl is set to a fixed web page, and the positive button opens
        // it in ShowWebContActivity.
        if (str == null || str.equals("")) {
            apkUrl = "https://www.app-vendor.example/index.htm";
            new AlertDialog(this).builder()
                    .setTitle(getString(R.string.up_app))
                    .setMsg(desc)
                    .setPositiveButton(getString(R.string.up_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeActivity.this, ShowWebContActivity.class);
                            if (apkUrl != null && !apkUrl.equals("")) {
                                intent.putExtra("url", apkUrl);
                                intent.putExtra("title", "优服网更新");
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton(getString(R.string.up_next), v -> {

            }).show();
        } else {
            // With a download URL, it is kept in apkUrl and the positive button only checks the
            // storage permission.
            apkUrl = str;
            new AlertDialog(this).builder()
                    .setTitle(getString(R.string.up_app))
                    .setMsg(desc)
                    .setPositiveButton(getString(R.string.up_now), v -> {
                        checkPermission();
                    }).setNegativeButton(getString(R.string.up_next), v -> {

            }).show();
        }
    }
    // 更新版本结束。


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123 is handled, and makeDirs runs whether or not the permissions were granted.
        // Code 1203 from checkPermission gets no handling here.
        switch (requestCode) {
            case 123:
                makeDirs();
                break;
        }
    }

    private void checkPermission() {
        // Does nothing when storage write is already granted. Otherwise it shows a toast when the
        // system says a rationale is due, then requests the permission with code 1203.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1203);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by the "TAG_FROM" extra, the fragment's simple class name. Without
        // it, codes 2010, 2011 and 2012 pick shop, web and learn, and an album pick (2000) or a
        // multi-picture pick (2004, also when cancelled) goes to the one of them on show. Anything
        // else goes to fragmentHome, and FragmentPersonalSingle never gets a result.
        try {
            if (data != null && data.hasExtra("TAG_FROM")) {
                String tag = data.getStringExtra("TAG_FROM");
                Log.d("onActivityResult", "onActivityResult " + tag);
                if (FragmentEngineerShop.class.getSimpleName().equals(tag)) {
                    fragmentEngineerShop.onActivityResult(requestCode, resultCode, data);
                } else if (FragmentEngineerLearn.class.getSimpleName().equals(tag)) {
                    fragmentEngineerLearn.onActivityResult(requestCode, resultCode, data);
                } else if (FragmentEngineerWeb.class.getSimpleName().equals(tag)) {
                    fragmentEngineerWeb.onActivityResult(requestCode, resultCode, data);
                } else {
                    fragmentHome.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 2010 || (requestCode == 2000 || requestCode == 2004) && index == 2) {
                fragmentEngineerShop.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 2011 || (requestCode == 2000 || requestCode == 2004) && index == 1) {
                fragmentEngineerWeb.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 2012 || (requestCode == 2000 || requestCode == 2004) && index == 3) {
                fragmentEngineerLearn.onActivityResult(requestCode, resultCode, data);
            } else {
                fragmentHome.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.d("onActivityResult", "onActivityResult Exception: " + e.getMessage());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void chatMsgChange() {
        // A new chat message shows the badge unless the current tab is 2.
        if (index != 2) {
            onCountChanged(true);
        }
    }

    @Override
    public void toJumpTag(int position) {
        // Posts code 103 instead of switching at once, so handMsg calls jumpTag with jumpTag's
        // position mapping, where 3 means the personal tab.
        Message msg = new Message();
        msg.arg1 = position;
        msg.what = 103;
        handler.sendMessage(msg);
    }

    @Override
    public void toJumpOrder(String orderId) {
        // Switches to the web tab before passing the order id, so the order opens in the fragment
        // now on show.
        jumpTag(1);
        fragmentEngineerWeb.homeJumpingFrom(orderId);
    }

    @Override
    public void toJumpOrderInfo(final String url) {
        // Runs on the main thread whichever thread calls it. It repeats home_tag2's steps but
        // loads the given URL instead of calling toRefreshData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeTextViewColor();
                changeFragment(1);
                changeSelectedTabState(1);
                changeSelectedTopState(1);
                index = 1;
                fragmentEngineerWeb.toRefreshDataUrl(url);
            }
        });
    }

    @Override
    public void toJumpMsg(String ry_id) {
        // The ry_id argument is not read. The call only opens tab position 2 through home_tag3.
        jumpTag(2);
    }

    @Override
    public void jumpOrderInfo(String orderId, String url) {
        jumpTag(1);
        // Switches to the web tab first, then loads the order page with both the id and the URL.
        fragmentEngineerWeb.loadOrderMsgUrl(orderId, url);
    }

    @Override
    public void jumpPersonal() {
        // jumpTag maps position 3 to home_tag5, so this opens the personal tab and sets index to
        // 4.
        jumpTag(3);
    }
}
