/*
 * Covers the login paths under Robolectric: password login with empty and wrong input, and
 * SMS-code login with its image-captcha gate. It also covers the tab extra handed on to the home
 * screen, and the second login activity class, whose saved session and phone survive an app reset.
 * Every test starts from AppDriver.freshApp. The public static helpers sms, nextIntent and
 * openLogin are also used by the other tests in this package, so a change to them changes those
 * tests too.
 */
package com.cytatec.youfu.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cytatec.youfu.App;
import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.cytatec.youfu.common.utils.CodeUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cytatec.youfu.AppDriver.find;
import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, reached from the app's start through the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void passwordLogin() {
        Activity login = openLogin();
        // An empty phone is caught on the screen: the toast shows and no new screen starts within
        // 300 ms.
        type(login, R.id.login_phone, "");
        type(login, R.id.login_phone_pwd, "abc12345");
        login.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.idle();
        assertEquals("账号未填写完成。", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextScreen(300));

        type(login, R.id.login_phone, "13800138000");
        // A known phone with a wrong password gives the error toast, and the login screen stays
        // open and logged out.
        type(login, R.id.login_phone_pwd, "wrong-pass");
        login.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(App.islogined());

        // Only the password changes; the phone typed above stays in the field.
        type(login, R.id.login_phone_pwd, "abc12345");
        login.findViewById(R.id.bt_chang_done).performClick();
        Activity home = AppDriver.nextScreen();
        assertTrue(home instanceof HomeActivity);
        assertTrue(App.islogined());
        // 10001 is the id the store holds for this phone's user; the SMS and twin-screen tests
        // check the same id.
        assertEquals("10001", App.getUser_2().getUserId());
    }

    @Test
    public void smsCodeLoginAsksForTheImageCaptchaAfterThreeCodes() {
        Activity login = openLogin();
        type(login, R.id.login_phone, "13800138000");
        // Switches the screen to SMS-code login, where the password field takes the code.
        login.findViewById(R.id.login_other_login).performClick();
        AppDriver.idle();
        // Three codes may be asked for without the image captcha; each round checks that the
        // captcha row stays hidden, clears the sent codes and lets 61 seconds pass so the
        // countdown ends and the button works again.
        for (int i = 0; i < 3; i++) {
            login.findViewById(R.id.bt_get_check).performClick();
            AppDriver.waitFor(() -> text(login, R.id.bt_get_check).endsWith("秒"));
            assertEquals(View.GONE, login.findViewById(R.id.ll_image_check).getVisibility());
            // Cleared so the null check on type 7 further down only sees a code sent after the
            // captcha.
            AppDriver.backend().store().smsCodes.clear();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        // The fourth request shows the captcha row and is refused with the captcha toast; a wrong
        // captcha is refused too and sends no code.
        login.findViewById(R.id.bt_get_check).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_image_check).getVisibility());
        assertEquals("图形验证码错误!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_image_yzm, "####");
        login.findViewById(R.id.bt_get_check).performClick();
        AppDriver.idle();
        assertEquals("图形验证码错误!", ShadowToast.getTextOfLatestToast());
        assertNull(sms("7", "13800138000"));

        // With the code CodeUtils made for this screen the request goes through, and a type 7 code
        // appears in the store.
        type(login, R.id.login_image_yzm, CodeUtils.getInstance(login).getCode());
        login.findViewById(R.id.bt_get_check).performClick();
        AppDriver.waitFor(() -> sms("7", "13800138000") != null);
        type(login, R.id.login_phone_pwd, sms("7", "13800138000"));
        login.findViewById(R.id.bt_chang_done).performClick();
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        assertEquals("10001", App.getUser_2().getUserId());
    }

    /** The shop page's login (FragmentEngineerShop.login) asks for tab 2 back; HomeActivity reads "0" as text. */
    @Test
    public void loginFromTheShopHandsTheTabOnAsText() {
        // The tab arrives as the int 2 under the key "0"; after login the home Intent must carry
        // it as the string "2".
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), LoginIndexActivity.class).putExtra("0", 2);
        Activity login = AppDriver.start(LoginIndexActivity.class, shop);
        type(login, R.id.login_phone, "13800138000");
        type(login, R.id.login_phone_pwd, "abc12345");
        login.findViewById(R.id.bt_chang_done).performClick();
        // Read as a started Intent, so the home screen is never created here.
        Intent home = nextIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("0"));
    }

    /** The twin login screen (as FragmentPersonal starts it) saves where the welcome screen reads. */
    @Test
    public void twinLoginScreenLogsInAndTheNextStartRestoresIt() {
        // The second LoginIndexActivity class, from the loginauth package, started directly with
        // an explicit Intent.
        Activity login = AppDriver.start(com.cytatec.youfu.module.ui.loginauth.LoginIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.cytatec.youfu.module.ui.loginauth.LoginIndexActivity.class));
        type(login, R.id.login_phone, "13800138000");
        login.findViewById(R.id.login_other_login).performClick();
        AppDriver.idle();
        login.findViewById(R.id.bt_get_check).performClick();
        // No image captcha is needed for the first code, which lands in the store under type 7.
        AppDriver.waitFor(() -> sms("7", "13800138000") != null);
        type(login, R.id.login_phone_pwd, sms("7", "13800138000"));
        login.findViewById(R.id.bt_chang_done).performClick();
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        assertTrue(App.islogined());

        // After a reset, the welcome screen must go straight to home and find the session logged
        // in as 10001.
        AppDriver.resetApp();
        AppDriver.start(WelcomeActivity.class);
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        assertTrue(App.islogined());
        assertEquals("10001", App.getUser_2().getUserId());

        AppDriver.resetApp();
        // With user_info removed from the default MMKV, the reopened twin screen must still show
        // the phone, compared with spaces stripped.
        MMKV.defaultMMKV().removeValueForKey("user_info");
        Activity again = AppDriver.start(com.cytatec.youfu.module.ui.loginauth.LoginIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.cytatec.youfu.module.ui.loginauth.LoginIndexActivity.class));
        assertEquals("13800138000", text(again, R.id.login_phone).replace(" ", ""));
        type(again, R.id.login_phone_pwd, "abc12345");
        again.findViewById(R.id.bt_chang_done).performClick();
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        AppDriver.resetApp();
        // A password login on the twin screen must persist too: the next welcome start lands
        // logged in.
        AppDriver.start(WelcomeActivity.class);
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        assertTrue(App.islogined());
    }

    /**
     * Returns the code sent for a code type and phone, keyed as type:phone, e.g. "7:13800138000",
     * or null when none was sent; it reads under the store's own lock.
     */
    public static String sms(String codeType, String phone) {
        synchronized (AppDriver.backend().store()) {
            return AppDriver.backend().store().smsCodes.get(codeType + ":" + phone);
        }
    }

    /** The next Intent for one of the app's screens (system ones passed over), not yet created. */
    public static Intent nextIntent() {
        // Intents without a component are skipped; the loop stops at the first one naming a class,
        // or at null from nextStarted, which is given a 15000 ms limit.
        Intent i;
        do {
            i = AppDriver.nextStarted(15000);
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** From the start, logged out: the "me" tab's login button. */
    public static Activity openLogin() {
        // Starts at the welcome screen while logged out, taps the fifth home tab, then that tab's
        // not-logged-in button.
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();
        home.findViewById(R.id.home_tag5).performClick();
        // Lets the tab switch run so the tab's login button is in place before it is clicked.
        AppDriver.idle();
        home.findViewById(R.id.weberror_without_login).performClick();
        Activity login = AppDriver.nextScreen();
        assertTrue(login instanceof LoginIndexActivity);
        return login;
    }
}
