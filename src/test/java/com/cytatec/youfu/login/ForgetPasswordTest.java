/*
 * Drives the forgot-password screen end to end under Robolectric against the backend store reached
 * through AppDriver. Each test starts from a fresh app, opens the login screen and types the
 * phone. It then moves to the reset screen, asks for an SMS code and submits a new password.
 * askCode and setPassword split that path so a test can check things between asking for the code
 * and submitting it. The SMS code is read back from the store with LoginTest.sms under code type
 * "2".
 */
package com.cytatec.youfu.login;

import android.app.Activity;
import android.os.Looper;

import com.cytatec.youfu.App;
import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ForgetpwdActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.IdentificationActivity;
import com.cytatec.youfu.common.utils.CodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cytatec.youfu.login.LoginTest.openLogin;
import static com.cytatec.youfu.login.LoginTest.sms;
import static com.cytatec.youfu.AppDriver.find;
import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.AppDriver.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "忘记密码" on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * The mobile of a user the fresh store already holds: the tests look it up and log in with it
     * without creating it.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void smsCodeSetsANewPasswordThatLogsIn() {
        Activity login = openLogin();
        Activity forget = askCode(login);
        // Tapped again while the countdown runs, then 10 seconds of main-looper time pass; the
        // check below needs the remaining seconds to stay at least 48, so the extra tap must not
        // make the count drop faster than the elapsed time.
        forget.findViewById(R.id.bt_get_check).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A label such as "50秒" becomes 50 once 秒 is stripped, which passes; the label itself is
        // the failure message.
        assertTrue(text(forget, R.id.bt_get_check), Integer.parseInt(text(forget, R.id.bt_get_check).replace("秒", "")) >= 48);
        setPassword(forget, "fresh2024");
        // A successful reset also logs the user in and opens the home screen.
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        AppDriver.resetApp();

        // After resetApp the test types into the login activity it opened first.
        type(login, R.id.login_phone, PHONE);
        // abc12345 is the password the other tests use for this phone, so its rejection here shows
        // the reset replaced it.
        type(login, R.id.login_phone_pwd, "abc12345");
        login.findViewById(R.id.bt_chang_done).performClick();
        // A wrong password gives this toast and leaves the app logged out.
        AppDriver.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.islogined());
        type(login, R.id.login_phone_pwd, "fresh2024");
        login.findViewById(R.id.bt_chang_done).performClick();
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        assertTrue(App.islogined());
    }

    @Test
    public void aNotYetEngineerIsOfferedTheIdentityCheckAfterTheReset() {
        // Locks the shared store, the same lock LoginTest.sms takes, while marking the user with
        // userType "1", the case the test name calls not yet an engineer.
        synchronized (AppDriver.backend().store()) {
            AppDriver.backend().store().userByMobile(PHONE).addProperty("userType", "1");
        }
        setPassword(askCode(openLogin()), "fresh2024");
        // Waits until the newest dialog holds a view with the 加入工程师队伍 text, then taps that view.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入工程师队伍") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入工程师队伍").performClick();
        assertTrue(AppDriver.nextScreen() instanceof IdentificationActivity);
    }

    /** 忘记密码 from the login screen for PHONE, the SMS code asked for. */
    private static Activity askCode(Activity login) {
        type(login, R.id.login_phone, PHONE);
        login.findViewById(R.id.login_forgot_password).performClick();
        Activity forget = AppDriver.nextScreen();
        assertTrue(forget instanceof ForgetpwdActivity);
        // The image captcha must hold the code CodeUtils made for this screen before the SMS
        // request is sent.
        type(forget, R.id.login_image_yzm, CodeUtils.getInstance(forget).getCode());
        forget.findViewById(R.id.bt_get_check).performClick();
        // The button turning into a seconds countdown shows the code was requested.
        AppDriver.waitFor(() -> text(forget, R.id.bt_get_check).endsWith("秒"));
        return forget;
    }

    /** The SMS code and the new password twice, then 确定. */
    private static void setPassword(Activity forget, String password) {
        // Code type "2" is the reset flow's key in the store's smsCodes map; registration uses "1"
        // and login "7".
        type(forget, R.id.login_phone_yzm, sms("2", PHONE));
        type(forget, R.id.login_phone_pwd, password);
        type(forget, R.id.login_check_pwd, password);
        forget.findViewById(R.id.bt_chang_done).performClick();
    }
}
