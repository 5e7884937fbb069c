package com.cytatec.youfu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytatec.youfu.amyframe.util.HttpUtil;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.module.engine.NetInterfaceEngine;
import com.cytatec.youfu.module.ui.personal.account.BaoXiaoActivity;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localbackend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its host does: the backend replacement on this machine, the app's own custom
 * environment pointed at it, screens started from the Intents the app sends, and the main looper
 * run while replies arrive on OkHttp's threads.
 */
public class AppDriver {
    private static Backend backend;

    public static Backend backend() {
        return backend;
    }

    /** A backend replacement fresh from its seed data, in place of the last one. */
    public static Backend newBackend() {
        if (backend != null) {
            backend.stop();
        }
        try {
            backend = Backend.start(0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return backend;
    }

    /** A new run: App's static state forgotten, a new backend replacement, and the app pointed at it. */
    public static void freshApp() {
        resetApp();
        newBackend();
        useLocalBackend();
    }

    /** Forgets the static state a previous test left in App. */
    public static void resetApp() {
        App.setUser(null);
        App.setIslogined(false);
        App.setUserInfo(null);
        App.notifycationType = "";
        // LocalBroadcastManager keeps its first application and every receiver in a static field,
        // while each test runs a new application.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The welcome screen's custom environment (its address panel: Self_Url and URL type 100),
     * set to the local backend before the launcher activity is created.
     */
    public static void useLocalBackend() {
        Backend b = backend();
        RuntimeEnvironment.getApplication().getSharedPreferences("Self_Url", Context.MODE_PRIVATE).edit()
                .putString("allUrl", b.allUrl())
                .putString("chatHttp_URL", b.chatHttpUrl())
                .putString("chatWebSocket_URL", b.chatWebSocketUrl())
                .commit();
        NetInterface.ALL_URL = b.allUrl();
        NetInterface.ChatHttp_URL = b.chatHttpUrl();
        NetInterface.ChatWebSocket_URL = b.chatWebSocketUrl();
        NetInterface.setUrlType(100);
        NetInterface.LEARNING_URL = b.learningUrl();
        NetInterface.SHOP_URL = b.shopUrl();
        BaoXiaoActivity.START_URL = b.allUrl() + "/baoxiao";
        HttpUtil.GG_URL = b.allUrl();
    }

    /** The phone and password a previous login saved. */
    public static void saveLogin(String phone, String password) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("loginphone", phone);
        mmkv.encode("loginpassword", password);
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        if (!waitFor(condition, 30000)) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** The same, giving up after the given time; tells whether the condition came to hold. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits, as a person waits for the loading dialog, until the app has no request in flight,
     * then runs what the replies posted.
     */
    public static void settle() {
        waitFor(() -> {
            try {
                java.lang.reflect.Field f = NetInterfaceEngine.class.getDeclaredField("client");
                f.setAccessible(true);
                return ((okhttp3.OkHttpClient) f.get(null)).dispatcher().runningCallsCount() == 0;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs what a page's script calls on a thread of its own, as the WebView's JavaBridge thread does, then idles. */
    public static void onBridgeThread(Runnable call) {
        Thread t = new Thread(call);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits for the next screen the app starts, and creates it from the app's own Intent. */
    public static Activity nextScreen() {
        Activity next = nextScreen(15000);
        if (next == null) {
            throw new AssertionError("no screen started");
        }
        return next;
    }

    /**
     * The same, giving up after the given time with null. Intents for the system (a permission
     * request, a settings page) are passed over.
     */
    public static Activity nextScreen(long millis) {
        Intent intent = nextStarted(millis);
        while (intent != null && intent.getComponent() == null) {
            intent = nextStarted(millis);
        }
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next Intent the app started, waiting for it up to the given time. */
    public static Intent nextStarted(long millis) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, millis);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(android.app.Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The view in the tree showing exactly this text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
