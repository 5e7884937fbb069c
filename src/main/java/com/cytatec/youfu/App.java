/*
 * Starts the libraries the app needs and keeps, in static fields, the signed-in user and other
 * state that screens read and write from anywhere. At start it restores the saved user from MMKV,
 * so islogined is true whenever a user was saved. It also counts live activities through lifecycle
 * callbacks. The user getters turn a missing user into "", so callers need no null check; the
 * other fields are plain holders set by screens.
 */
package com.cytatec.youfu;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.SDKInitializer;
import com.cytatec.youfu.amyframe.entity.chat.GroupChatTotalObj;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * The application: holds the signed-in user and the app-wide state the screens share, and chooses
 * the server environment at start (production; the welcome screen's address panel can switch it).
 */
public class App extends Application {
    /**
     * Points to the running instance from onCreate on; it is null before that.
     */
    public static App app;

    public static String notifycationType = "";
    public static String engineerStr;
    public static boolean isJump;
    public static boolean isCheck;
    public static String inChatGroupId;
    public static String orderInfoUrl;
    public static boolean isExit;

    /**
     * Written by onCreate and setUser, and read by the user helpers below.
     */
    private static User user;
    private static boolean islogined;
    private static UserInfo userInfo;
    private static double mCurrentLat;
    private static double mCurrentLon;
    private static int acceptRange;
    /**
     * Created once here and never replaced, so getGroupChatTotalObj never returns null.
     */
    private static GroupChatTotalObj groupChatTotalObj = new GroupChatTotalObj();
    /**
     * Changed only by the lifecycle callbacks registered in onCreate.
     */
    private static int activityAount;

    /** null until ProfessionalSkillActivity seeds them from the server (BM0026). */
    private static List<ProfessionalSkill.userSkillIdBean> selectList;
    /**
     * Null until setCertificateList is called.
     */
    private static List<ProfessionalSkill.CertificateBean> certificateList;
    private com.cytatec.youfu.module.entry.Group mGroup;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run later in this method can already reach the
        // instance through App.app.
        app = this;
        // MMKV must be initialized before defaultMMKV() is called on the next line.
        MMKV.initialize(this);
        // The saved user, read as WelcomeActivity reads it, so a process a push starts is signed in.
        user = MMKV.defaultMMKV().decodeParcelable("user_info", User.class);
        // Only the start value comes from user; afterwards setUser and setIslogined change the two
        // separately.
        islogined = user != null;
        PushServiceFactory.init(this);
        SDKInitializer.initialize(this);
        NetInterface.setUrlType(103);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Counts created activities minus destroyed ones. The callbacks run on the main
            // thread.
            public void onActivityCreated(Activity a, Bundle b) { activityAount++; }
            public void onActivityDestroyed(Activity a) { activityAount--; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    public NotificationManager getNotificationManager() {
        // The service is looked up on each call, not cached.
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static User getUser_2() {
        return user;
    }

    public static void setUser(User u) {
        user = u;
    }

    /** The session key of the signed-in user, or "" when nobody is signed in. */
    public static String getUserKey() {
        return user == null || user.getSessionKey() == null ? "" : user.getSessionKey();
    }

    public static String getUserId_2() {
        // Only the no-user case becomes ""; a signed-in user's id is passed through just as User
        // gives it.
        return user == null ? "" : user.getUserId();
    }

    public static String getUserType() {
        return user == null ? "" : user.getUserType();
    }

    public static String getOpenId() {
        return user == null ? "" : user.getSysUserId();
    }

    /** The chat server knows the user by the user id. */
    public static String getWebSocketNameKey() {
        return getUserId_2();
    }

    public static boolean islogined() {
        return islogined;
    }

    /**
     * Nothing here ties this flag to user; goToMain sets both.
     */
    public static void setIslogined(boolean logined) {
        islogined = logined;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static double getmCurrentLat() {
        return mCurrentLat;
    }

    public static void setmCurrentLat(double lat) {
        mCurrentLat = lat;
    }

    public static double getmCurrentLon() {
        return mCurrentLon;
    }

    public static void setmCurrentLon(double lon) {
        mCurrentLon = lon;
    }

    /** The order-taking range in km. */
    public static int getAcceptRange() {
        return acceptRange;
    }

    public static void setAcceptRange(String range) {
        // Truncates toward zero: "12.7" gives 12 and "-0.5" gives 0. Null or "" gives 0, and text
        // that is not a number throws NumberFormatException.
        acceptRange = TextUtils.isEmpty(range) ? 0 : (int) Double.parseDouble(range);
    }

    public static GroupChatTotalObj getGroupChatTotalObj() {
        return groupChatTotalObj;
    }

    /** The number of the app's activities that are alive. */
    public static int getActivityAount() {
        return activityAount;
    }

    public static List<ProfessionalSkill.userSkillIdBean> getSelectList() {
        return selectList;
    }

    public static void setSelectList(List<ProfessionalSkill.userSkillIdBean> list) {
        selectList = list;
    }

    public static List<ProfessionalSkill.CertificateBean> getCertificateList() {
        return certificateList;
    }

    public static void setCertificateList(List<ProfessionalSkill.CertificateBean> list) {
        certificateList = list;
    }

    public void setmGroup(com.cytatec.youfu.module.entry.Group group) {
        mGroup = group;
    }
}
