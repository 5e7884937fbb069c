/*
 * Exercises the settings screen in three tests. The first covers three switches: the
 * auto-withdrawal one writes to the backend user, and the other two must only keep their state
 * across a reopen. The second clears the cache and checks for updates against the backend's app
 * version. The third logs out, which must empty the backend device id and leave a later start
 * logged out. Helpers read switch state, tap a switch with a touch-down first, and find dialog
 * buttons by their text.
 */
package com.cytatec.youfu.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.cytatec.youfu.App;
import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.cytatec.youfu.AppDriver.find;
import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.setting.ChangePasswordTest.openSettings;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen, opened from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void switchesKeepTheirStateAndAutoWithdrawalGoesToTheBackend() {
        // The user object is taken once and read after each action, so the assertions expect the
        // backend to update this same object.
        JsonObject user = AppDriver.backend().store().user("10001");
        Activity settings = openSettings();
        // Settling lets the screen apply its stored states before the initial ones are checked:
        // order on, voice off, auto-withdrawal off.
        AppDriver.settle();
        assertTrue(checked(settings, R.id.personal_get_order_switch));
        assertFalse(checked(settings, R.id.personal_get_voice_switch));
        assertFalse(checked(settings, R.id.ll_auto_atm_switch));

        // The order switch gets a plain click, while the other two go through tap, which sends a
        // touch-down first.
        settings.findViewById(R.id.personal_get_order_switch).performClick();
        tap(settings, R.id.personal_get_voice_switch);
        tap(settings, R.id.ll_auto_atm_switch);
        // Turning auto-withdrawal on is confirmed by toast, and the backend user's autoWithdrawal
        // must then be true.
        AppDriver.waitFor(() -> "已开启自动提现".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.get("autoWithdrawal").getAsBoolean());
        settings.findViewById(R.id.back_last).performClick();

        // The second visit expects every state flipped: order off, voice on, auto-withdrawal on.
        // The last one is waited for because it shows up after loading.
        Activity again = openSettingsAgain(settings);
        AppDriver.waitFor(() -> checked(again, R.id.ll_auto_atm_switch));
        assertFalse(checked(again, R.id.personal_get_order_switch));
        assertTrue(checked(again, R.id.personal_get_voice_switch));
        tap(again, R.id.ll_auto_atm_switch);
        AppDriver.waitFor(() -> "已关闭自动提现".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.get("autoWithdrawal").getAsBoolean());
    }

    @Test
    public void clearCacheAndCheckForUpdates() throws IOException {
        Activity settings = openSettings();
        // A file of 300 × 1024 = 307200 bytes in the cache directory gives the clear something to
        // remove, and the file must be gone afterwards.
        File cached = new File(settings.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        settings.findViewById(R.id.ll_clean_cache_data).performClick();
        clickDialogButton("确定");
        AppDriver.waitFor(() -> "清除缓存完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        // The size label is read right after the clear but only checked at the end, where it must
        // start with "0".
        String cleared = text(settings, R.id.tv_clean_cache_text);

        settings.findViewById(R.id.ll_check_updata_yf).performClick();
        AppDriver.waitFor(() -> "当前已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        // Raising the backend's versionCode to 2 turns the second check from the "already latest"
        // toast into the update dialog.
        AppDriver.backend().store().data.getAsJsonObject("app").addProperty("versionCode", 2);
        settings.findViewById(R.id.ll_check_updata_yf).performClick();
        AppDriver.waitFor(() -> dialogShows("有新版本需要更新"));
        assertTrue(cleared.startsWith("0"));
    }

    @Test
    public void logOutClearsTheSavedUserSoTheNextStartIsLoggedOut() {
        JsonObject user = AppDriver.backend().store().user("10001");
        Activity settings = openSettings();
        // Before logout the backend user has a non-empty deviceId; after logout it must become
        // empty.
        assertFalse(user.get("deviceId").getAsString().isEmpty());
        settings.findViewById(R.id.bt_login_exit).performClick();
        clickDialogButton("确定");
        assertTrue(AppDriver.nextScreen() instanceof LoginIndexActivity);
        assertFalse(App.islogined());
        AppDriver.waitFor(() -> user.get("deviceId").getAsString().isEmpty());

        // A new start through WelcomeActivity must reach HomeActivity without logging in and with
        // no saved user.
        AppDriver.start(WelcomeActivity.class);
        assertTrue(AppDriver.nextScreen() instanceof HomeActivity);
        assertFalse(App.islogined());
        assertNull(App.getUser_2());
    }

    private static Activity openSettingsAgain(Activity closed) {
        // The first screen must already be finishing from its back press; after resetApp, the
        // reopen goes through the "me" tab again.
        assertTrue(closed.isFinishing());
        AppDriver.resetApp();
        return openSettings();
    }

    private static boolean checked(Activity a, int id) {
        // Only switch-like views are expected; an id whose view is not a CompoundButton throws
        // ClassCastException.
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /** A finger on the switch, then its click. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // Builds the event with MotionEvent.obtain(downTime 0, eventTime 0, ACTION_DOWN, x 0, y 0,
        // metaState 0) and dispatches it before the click.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.performClick();
        // Runs what the click posted, so the caller sees its effects.
        AppDriver.idle();
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown yet, when the latest one is no longer showing, or
        // when no view under its decor carries the text.
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    private static void clickDialogButton(String text) {
        // Idles first so that a dialog posted by the previous click exists before it is looked up.
        AppDriver.idle();
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // A missing button fails this assertion instead of throwing a NullPointerException on the
        // click.
        assertNotEquals(null, button);
        button.performClick();
        // Runs the click's follow-up work before returning.
        AppDriver.idle();
    }
}
