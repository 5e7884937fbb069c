/*
 * Simulates pushes by broadcasting the Intents that the Aliyun and JPush receivers get, then
 * follows the notification or the started Intent to a screen and checks which url its WebView
 * loaded. setUp logs in as the engineer and builds HomeActivity from the first Intent with a
 * component that WelcomeActivity starts. It keeps that controller so a test can hand it a new
 * Intent, as a running singleTask instance would receive one. Voice pushes start OpenVoiceService,
 * which the test builds and runs itself, and voiceStatus reads what the backend recorded for each
 * msgId from its "calls" list. Pages opened from Aliyun notifications carry ?SessionKey= with the
 * user key, while JPush opens load the url unchanged.
 */
package com.cytatec.youfu;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.webkit.WebView;

import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.NotificationWebActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.cytatec.youfu.amyframe.service.OpenVoiceService;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes arrive as the push services deliver them: the broadcasts to MyMessageReceiver and MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        AppDriver.freshApp();
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(WelcomeActivity.class);
        // Home is built from the Intent the welcome screen started, so it carries the same extras
        // the app passed.
        home = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup();
        AppDriver.idle();
    }

    @Test
    public void pushWithTargetUrlPostsNotificationThatOpensThePage() {
        // A msgType "1" push with a targetUrl posts a notification titled with the push title.
        // Tapping it loads the url in NotificationWebActivity with SessionKey appended.
        String url = AppDriver.backend().allUrl() + "/aboutUs.htm";
        aliPush("通知", "{\"msgType\":\"1\",\"msgContent\":{},\"targetUrl\":\"" + url + "\"}");

        Notification n = lastNotification();
        assertEquals("通知", n.extras.getString(Notification.EXTRA_TITLE));
        Activity page = tap(n);
        assertTrue(page instanceof NotificationWebActivity);
        assertEquals(url + "?SessionKey=" + App.getUserKey(), loaded(page.findViewById(R.id.notif_webview)));
    }

    @Test
    public void orderPushEndsOnTheOrderOnEveryPath() throws Exception {
        String url = orderUrl();
        String json = "{\"msgType\":\"3\",\"msgContent\":{},\"targetUrl\":\"" + url + "\"}";
        // Each delivery path runs twice: once with Home running, which gets newIntent, and once
        // without, where Home is built fresh from the Intent.
        for (boolean running : new boolean[] {true, false}) {
            aliPush("新订单", json);
            // The Aliyun notification path appends SessionKey, while the JPush open path loads the
            // targetUrl unchanged.
            sendContentIntent(lastNotification());
            assertEquals(url + "?SessionKey=" + App.getUserKey(), orderTabAfter(nextStarted(), running));
            jPushOpened(json);
            assertEquals(url, orderTabAfter(nextStarted(), running));
        }
    }

    /** What the order tab ends on once HomeActivity gets the Intent: the running one (it is singleTask) or a new one. */
    private String orderTabAfter(Intent intent, boolean running) throws Exception {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The manifest's singleTask launch mode is what justifies delivering the Intent to the
        // existing instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);
        // Pause, newIntent and resume follow the calls a singleTask Activity gets when it is
        // relaunched.
        HomeActivity shown = running ? home.pause().newIntent(intent).resume().get() : Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        AppDriver.settle();
        return loaded(shown.findViewById(R.id.fragment_engineer_web));
    }

    @Test
    public void memberPagePushOpensChildWebView() {
        // A msgType "4" push with pageType "1" opens ChildWebViewActivity, which loads the url
        // without a SessionKey.
        String url = AppDriver.backend().allUrl() + "/member/serviceMember/" + App.getUserKey() + ".htm";
        jPushOpened("{\"msgType\":\"4\",\"msgContent\":{\"pageType\":\"1\"},\"targetUrl\":\"" + url + "\"}");

        Activity page = AppDriver.nextScreen();
        assertTrue(page instanceof ChildWebViewActivity);
        assertEquals(url, loaded(page.findViewById(R.id.webView)));
    }

    @Test
    public void voicePushPlaysAndReportsBeforeAndAfterExpiry() {
        SharedPrefManager.getInstance().putVoiceSwitchStatus(true);
        long now = System.currentTimeMillis();
        // Two voice pushes go out, M1 expiring a minute from now and M2 a minute ago. Each
        // service's soundPool field is read by reflection.
        ShadowSoundPool before = shadowOf((SoundPool) ReflectionHelpers.getField(voicePush("M1", "5", now + 60000), "soundPool"));
        ShadowSoundPool after = shadowOf((SoundPool) ReflectionHelpers.getField(voicePush("M2", "5", now - 60000), "soundPool"));
        // Only the first pool is told its clip loaded. The unexpired message must play, and the
        // expired one must not.
        before.notifyResourceLoaded(R.raw.voice5, true);
        assertTrue(before.wasResourcePlayed(R.raw.voice5));
        assertFalse(after.wasResourcePlayed(R.raw.voice5));

        // Reports arrive asynchronously: "2" for the played message and "3" for the expired one.
        AppDriver.waitFor(() -> voiceStatus("M1") != null && voiceStatus("M2") != null);
        assertEquals("2", voiceStatus("M1"));
        assertEquals("3", voiceStatus("M2"));
    }

    @Test
    public void pushThatStartsTheProcessIsReportedAndOpens() {
        // The process the push starts: App created anew from what earlier runs saved; no screen of it runs.
        AppDriver.resetApp();
        ((App) app).onCreate();
        AppDriver.useLocalBackend();
        SharedPrefManager.getInstance().putVoiceSwitchStatus(true);
        // A voice push before expiry in the new process is still reported as "2".
        voicePush("M3", "1", System.currentTimeMillis() + 60000);
        AppDriver.waitFor(() -> "2".equals(voiceStatus("M3")));

        // Tapping its notification opens HomeActivity, whose order tab loads the order url with
        // SessionKey appended.
        Activity shown = tap(lastNotification());
        assertTrue(shown instanceof HomeActivity);
        AppDriver.settle();
        assertEquals(orderUrl() + "?SessionKey=" + App.getUserKey(), loaded(shown.findViewById(R.id.fragment_engineer_web)));
    }

    private static String orderUrl() {
        // This is the engineer order-detail page for the seed order and engineer 10001.
        return AppDriver.backend().allUrl() + "/order/orderDetail/engineer/YF202405200001/10001.htm";
    }

    private OpenVoiceService voicePush(String msgId, String voiceCode, long expires) {
        // expiresTime is sent as a millisecond timestamp string, next to voiceCode, msgId and the
        // order number.
        aliPush("语音", "{\"msgType\":\"3\",\"msgContent\":{\"voiceCode\":\"" + voiceCode + "\",\"expiresTime\":\"" + expires
                + "\",\"msgId\":\"" + msgId + "\",\"orderNo\":\"YF202405200001\"},\"targetUrl\":\"" + orderUrl() + "\"}");
        // Robolectric records started services without running them, so the service is built from
        // the recorded Intent and started with startId 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OpenVoiceService.class.getName(), service.getComponent().getClassName());
        return Robolectric.buildService(OpenVoiceService.class, service).create().startCommand(0, 1).get();
    }

    /** The status the backend keeps for the voice message, or null before any report. */
    private static String voiceStatus(String msgId) {
        // Runs under the Store's monitor. It returns the status of the first "calls" entry with
        // serviceNo "TD0012" and a matching msgId.
        synchronized (AppDriver.backend().store()) {
            for (JsonElement e : AppDriver.backend().store().list("calls")) {
                if ("TD0012".equals(e.getAsJsonObject().get("serviceNo").getAsString())
                        && msgId.equals(e.getAsJsonObject().get("msgId").getAsString())) {
                    return e.getAsJsonObject().get("status").getAsString();
                }
            }
        }
        return null;
    }

    /** What Aliyun push hands the app's receiver for a notification: title, summary and the extra map. */
    private void aliPush(String title, String json) {
        HashMap<String, String> extra = new HashMap<>();
        // The push JSON travels inside extraMap under AndroidYoufuNotifyKey. The summary is a
        // fixed text.
        extra.put("AndroidYoufuNotifyKey", json);
        Intent intent = new Intent("com.alibaba.sdk.android.push.RECEIVE");
        intent.putExtra("title", title);
        intent.putExtra("summary", "摘要");
        intent.putExtra("extraMap", extra);
        app.sendBroadcast(intent);
        // Idling after the broadcast lets the receiver finish before notifications or services are
        // read.
        AppDriver.idle();
    }

    /** What JPush hands the app's receiver when its notification is opened. */
    private void jPushOpened(String json) {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // The category is set to the app's package. There is no idle here, so callers wait through
        // nextScreen or nextStarted.
        opened.addCategory("com.cytatec.youfu");
        opened.putExtra("cn.jpush.android.EXTRA", json);
        app.sendBroadcast(opened);
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Takes the most recently posted notification and fails if none has been posted.
        assertTrue(!all.isEmpty());
        return all.get(all.size() - 1);
    }

    private static Activity tap(Notification n) {
        sendContentIntent(n);
        return AppDriver.nextScreen();
    }

    /** The next screen the app started (Intents for the system passed over). */
    private static Intent nextStarted() {
        // Each wait lasts up to 15000 ms. Intents without a component are skipped, and the assert
        // fails if nothing with a component arrives.
        Intent intent = AppDriver.nextStarted(15000);
        while (intent != null && intent.getComponent() == null) {
            intent = AppDriver.nextStarted(15000);
        }
        assertTrue(intent != null);
        return intent;
    }

    private static void sendContentIntent(Notification n) {
        try {
            n.contentIntent.send();
        } catch (Exception e) {
            // PendingIntent.send throws the checked CanceledException, which is rethrown unchecked
            // so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static String loaded(android.view.View webView) {
        // Returns the last url loaded into the shadow WebView, or null if nothing has been loaded.
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }
}
