/*
 * Walks the trading-password screen twice. With the backend user's trade password blanked, the
 * screen must open titled 设置交易密码. Once a password is set, it must reopen titled 找回交易密码. Each pass
 * types the image captcha, requests an SMS code and checks the countdown, then submits the code
 * that LoginTest.sms gives for PHONE. The new password must end up on the backend user, and in the
 * first pass a wrong code must be refused by toast.
 */
package com.cytatec.youfu.setting;

import android.app.Activity;
import android.os.Looper;

import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.TradingpwdActivity;
import com.cytatec.youfu.common.utils.CodeUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cytatec.youfu.login.LoginTest.sms;
import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.AppDriver.type;
import static com.cytatec.youfu.setting.ChangePasswordTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "修改交易密码" in the settings: set when there is none, else recovered. */
@RunWith(RobolectricTestRunner.class)
public class TradingPasswordTest {
    /**
     * The phone the SMS codes are fetched for through LoginTest.sms.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void setTheTradingPasswordThenRecoverIt() {
        JsonObject user = AppDriver.backend().store().user("10001");
        // An empty tradePassword is what makes the screen open in its set mode, which open checks
        // by the title.
        user.addProperty("tradePassword", "");
        Activity settings = openSettings();

        Activity set = open(settings, "设置交易密码");
        codeFor(set, "1");
        // "123" is not the sent code, so the submit must be refused with 验证码错误 at once, without
        // any wait.
        type(set, R.id.login_phone_yzm, "123");
        type(set, R.id.login_phone_pwd, "246810");
        type(set, R.id.login_check_pwd, "246810");
        set.findViewById(R.id.bt_chang_done).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Only the SMS field is corrected; both password fields still hold "246810".
        type(set, R.id.login_phone_yzm, sms("trade1", PHONE));
        set.findViewById(R.id.bt_chang_done).performClick();
        // A successful submit finishes the screen, and the success toast is checked after that.
        AppDriver.waitFor(set::isFinishing);
        assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", user.get("tradePassword").getAsString());

        // With a password now stored, the same settings entry opens in recover mode.
        Activity recover = open(settings, "找回交易密码");
        codeFor(recover, "2");
        type(recover, R.id.login_phone_yzm, sms("trade2", PHONE));
        type(recover, R.id.login_phone_pwd, "975310");
        type(recover, R.id.login_check_pwd, "975310");
        recover.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.waitFor(recover::isFinishing);
        assertEquals("975310", user.get("tradePassword").getAsString());
    }

    private static Activity open(Activity settings, String title) {
        settings.findViewById(R.id.ll_chang_trading_pwd).performClick();
        Activity screen = AppDriver.nextScreen();
        assertTrue(screen instanceof TradingpwdActivity);
        // The mode is told apart only by the title text in center_text.
        assertEquals(title, text(screen, R.id.center_text));
        return screen;
    }

    /** The image captcha, then the SMS code of that type. */
    private static void codeFor(Activity screen, String codeType) {
        // The captcha is read back from CodeUtils' instance for this screen, so the typed value
        // matches the one it generated.
        type(screen, R.id.login_image_yzm, CodeUtils.getInstance(screen).getCode());
        screen.findViewById(R.id.bt_get_check).performClick();
        // A button text ending in 秒 shows that the code was requested and the countdown has
        // started.
        AppDriver.waitFor(() -> text(screen, R.id.bt_get_check).endsWith("秒"));
        // After ten simulated seconds the number must still be at least 48, so a count that drops
        // faster or starts lower fails; the button text serves as the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(screen, R.id.bt_get_check), Integer.parseInt(text(screen, R.id.bt_get_check).replace("秒", "")) >= 48);
    }
}
