package com.cytatec.youfu.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.SettingIndexActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardYfActivity;
import com.cytatec.youfu.module.ui.personal.PersonalMessageSystem;
import com.cytatec.youfu.module.ui.personal.account.BaoXiaoActivity;
import com.cytatec.youfu.module.ui.personal.setting.AdviceFeedBackActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab (FragmentPersonalSingle) and the personal screens it leads to, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Before
    public void setUp() {
        AppDriver.resetApp();
        AppDriver.newBackend();
        AppDriver.useLocalBackend();
    }

    @Test
    public void meTabShowsTheUserSwitchesOrderTakingAndOpensItsEntries() {
        Activity home = meTab();
        AppDriver.waitFor(() -> "730.00元".equals(text(home, R.id.iv_balance_content)));
        assertEquals("张师傅", text(home, R.id.personal_user_name));
        AppDriver.waitFor(() -> "98%".equals(text(home, R.id.tv_order_time_rate)));
        assertEquals("96%", text(home, R.id.tv_visit_time_rate));
        assertEquals("99%", text(home, R.id.tv_order_complete_rate));
        assertEquals(View.VISIBLE, home.findViewById(R.id.personal_mem_level).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.frag_person_joinImg).getVisibility());
        assertEquals("接单", text(home, R.id.tv_order_status));

        home.findViewById(R.id.personal_get_order_switch).performClick();
        AppDriver.waitFor(() -> "0".equals(user().get("openStatus").getAsString()));
        assertEquals("休息", text(home, R.id.tv_order_status));

        int[] entries = {R.id.ll_electronic_work_card, R.id.ll_system_meg, R.id.ll_setting_advice_feedback,
                R.id.ll_electronic_baoxiao, R.id.ll_personal_setting};
        Class<?>[] screens = {ElectronicWorkCardYfActivity.class, PersonalMessageSystem.class,
                AdviceFeedBackActivity.class, BaoXiaoActivity.class, SettingIndexActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
        }
        int[] pages = {R.id.rl_balance_root, R.id.frag_person_info, R.id.ll_service_setting_info, R.id.ll_electronic_sign,
                R.id.frag_person_jn, R.id.frag_person_xyfLin, R.id.frag_person_jfLin, R.id.frag_person_pfLin};
        String[] titles = {"我的账户", "工程师信息", "工程师信息", "签到", "我的技能", "我的信用", "积分排行", "服务评价"};
        for (int i = 0; i < pages.length; i++) {
            home.findViewById(pages[i]).performClick();
            Intent intent = AppDriver.nextStarted(5000);
            assertEquals(ChildWebViewActivity.class.getName(), intent.getComponent().getClassName());
            Activity page = AppDriver.start(ChildWebViewActivity.class, intent);
            String url = shadowOf((android.webkit.WebView) findWebView(page)).getLastLoadedUrl();
            assertTrue(url, AppDriver.backend().store() != null && url.startsWith(AppDriver.backend().allUrl()));
            assertTrue(url + " " + titles[i], get(url).contains("<h2>" + titles[i] + "</h2>"));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in with the seeded engineer from the welcome screen and opens the "me" tab. */
    private static Activity meTab() {
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();
        home.findViewById(R.id.home_tag5).performClick();
        AppDriver.idle();
        return home;
    }

    private static JsonObject user() {
        synchronized (AppDriver.backend().store()) {
            return AppDriver.backend().store().user("10001");
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View findWebView(Activity a) {
        return find(a.getWindow().getDecorView(), android.webkit.WebView.class);
    }

    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), cls);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static String get(String url) {
        try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
