/*
 * Changes the login password from settings. With a wrong old password, the backend's stored
 * password must stay as it was and a toast must appear. With the right one, the backend and the
 * locally saved login password must both change, and the app lands on the home screen still logged
 * in. openSettings is the shared entry path for the other settings tests.
 */
package com.cytatec.youfu.setting;

import android.app.Activity;

import com.cytatec.youfu.App;
import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChangPwdActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.SettingIndexActivity;
import com.cytatec.youfu.personal.PersonalTest;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cytatec.youfu.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "修改登录密码" in the settings. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void wrongOldPasswordIsRefusedTheRightOneChangesIt() {
        Activity settings = openSettings();
        settings.findViewById(R.id.ll_chang_login_pwd).performClick();
        Activity chang = AppDriver.nextScreen();
        assertTrue(chang instanceof ChangPwdActivity);

        type(chang, R.id.login_phone_oldpwd, "wrong1234");
        type(chang, R.id.login_phone_pwd, "newpass99");
        type(chang, R.id.login_check_pwd, "newpass99");
        chang.findViewById(R.id.bt_chang_done).performClick();
        // The refusal arrives as a toast that the test waits for; the next assertion then checks
        // that the seeded "abc12345" is still stored.
        AppDriver.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc12345", AppDriver.backend().store().user("10001").get("password").getAsString());

        // Only the old password is retyped; the new-password and confirm fields still hold
        // "newpass99" from the first attempt.
        type(chang, R.id.login_phone_oldpwd, "abc12345");
        chang.findViewById(R.id.bt_chang_done).performClick();
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        assertEquals("newpass99", AppDriver.backend().store().user("10001").get("password").getAsString());
        // The login password saved in MMKV's default instance must follow the change; with the
        // empty default, a missing key fails this assertion.
        assertEquals("newpass99", MMKV.defaultMMKV().decodeString("loginpassword", ""));
        assertTrue(App.islogined());
    }

    /** From the start with the seeded engineer's login saved: the "me" tab's settings entry. */
    public static Activity openSettings() {
        // Enters through PersonalTest's "me" tab, so callers need a freshly started app with the
        // seeded engineer logged in, as each setUp here arranges.
        PersonalTest.meTab().findViewById(R.id.ll_personal_setting).performClick();
        Activity settings = AppDriver.nextScreen();
        assertTrue(settings instanceof SettingIndexActivity);
        return settings;
    }
}
