/*
 * Registers a new phone from the login screen and follows it until the me tab shows engineer
 * figures. Registration is refused until the service agreement is accepted. After that, both
 * registration and a later password login open the join web page, with a session key that belongs
 * to the new user. Posting the join form to that page's URL through HomeTabTest.post lets the next
 * login reach the home screen.
 */
package com.cytatec.youfu.login;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.HomeTabTest;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.RegisterPhoneActivity;
import com.cytatec.youfu.common.utils.CodeUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;

import static com.cytatec.youfu.login.LoginTest.nextIntent;
import static com.cytatec.youfu.login.LoginTest.openLogin;
import static com.cytatec.youfu.login.LoginTest.sms;
import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration from the login screen's "立即注册". */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * A phone the fresh store has no user for; the first, refused attempt must leave it that way.
     */
    private static final String PHONE = "13612345678";

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void registerANewPhoneThenItLogsIn() {
        Activity login = openLogin();
        type(login, R.id.login_phone, PHONE);
        login.findViewById(R.id.login_other_register).performClick();
        Activity reg = AppDriver.nextScreen();
        assertTrue(reg instanceof RegisterPhoneActivity);
        // The typed phone carries over to the register screen, compared with spaces stripped.
        assertEquals(PHONE, text(reg, R.id.login_phone).replace(" ", ""));

        ImageView captcha = reg.findViewById(R.id.bt_getiamge_check);
        // The captcha view must be at least as large as its drawable, so the whole code is
        // visible.
        assertTrue(captcha.getWidth() >= captcha.getDrawable().getIntrinsicWidth()
                && captcha.getHeight() >= captcha.getDrawable().getIntrinsicHeight());
        type(reg, R.id.login_image_yzm, CodeUtils.getInstance(reg).getCode());
        reg.findViewById(R.id.bt_get_check).performClick();
        AppDriver.waitFor(() -> text(reg, R.id.bt_get_check).endsWith("秒"));
        // Registration's SMS code is stored under code type "1".
        type(reg, R.id.login_phone_yzm, sms("1", PHONE));
        type(reg, R.id.login_phone_pwd, "newpass123");
        type(reg, R.id.login_check_pwd, "newpass123");
        // The agreement control toggles: after this tap the attempt is refused with a toast and no
        // user is created; tapped again below, registration goes through.
        reg.findViewById(R.id.tv_register_show_xieyi).performClick();
        reg.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.idle();
        assertEquals("请先同意用户服务协议", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.backend().store().userByMobile(PHONE));

        reg.findViewById(R.id.tv_register_show_xieyi).performClick();
        reg.findViewById(R.id.bt_chang_done).performClick();
        Intent join = nextIntent();
        // If no screen starts, the latest toast becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), join != null);
        assertEquals(ChildWebViewActivity.class.getName(), join.getComponent().getClassName());
        JsonObject user = AppDriver.backend().store().userByMobile(PHONE);
        // The session key handed to the join page must belong to the user just registered.
        assertEquals(user, AppDriver.backend().store().userByKey(join.getStringExtra("SessionKey")));

        // Logging in on the first login screen with the new password also opens the join page,
        // with the where extra set to 2003.
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_phone_pwd, "newpass123");
        login.findViewById(R.id.bt_chang_done).performClick();
        Intent afterLogin = nextIntent();
        assertEquals(ChildWebViewActivity.class.getName(), afterLogin.getComponent().getClassName());
        assertEquals(2003, afterLogin.getIntExtra("where", 0));
        assertEquals(user, AppDriver.backend().store().userByKey(afterLogin.getStringExtra("SessionKey")));

        // The join page's form (as its WebView posts it) makes the new user an engineer; logged in
        // again, the me tab shows its three rates and three scores as numbers and no skills.
        Activity page = AppDriver.start(ChildWebViewActivity.class, afterLogin);
        // The page's last loaded URL is where the form is posted.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        HomeTabTest.post(url, new FormBody.Builder().add("name", "李四").add("idNumber", "11010519491231002X").build());
        // The same login screen, its fields still filled, is submitted again, and this time home
        // is the next screen.
        login.findViewById(R.id.bt_chang_done).performClick();
        Intent home = nextIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity me = AppDriver.start(HomeActivity.class, home);
        me.findViewById(R.id.home_tag5).performClick();
        // Waits until the first rate is bound before reading the others.
        AppDriver.waitFor(() -> "0%".equals(text(me, R.id.tv_order_time_rate)));
        assertEquals("0%", text(me, R.id.tv_visit_time_rate));
        assertEquals("0%", text(me, R.id.tv_order_complete_rate));
        AppDriver.waitFor(() -> !text(me, R.id.frag_person_xyf).isEmpty());
        // Joined with spaces, three zeros and an empty skills text give "0 0 0 ".
        assertEquals("0 0 0 ", text(me, R.id.frag_person_xyf) + " " + text(me, R.id.frag_person_jf) + " "
                + text(me, R.id.frag_person_pf) + " " + text(me, R.id.frag_person_jnText));
    }
}
