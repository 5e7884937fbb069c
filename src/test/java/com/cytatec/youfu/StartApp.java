package com.cytatec.youfu;

import android.app.Activity;

import com.cytatec.youfu.amyframe.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: does the host's part and no more. It starts the backend replacement on this
 * machine, points the app's custom environment at it, opens the launcher activity under
 * Robolectric and prints each screen the app goes to, with its visible texts. With -Dphone and
 * -Dpassword it first saves a login, as an earlier session of the app would have.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        AppDriver.freshApp();
        if (System.getProperty("phone") != null) {
            AppDriver.saveLogin(System.getProperty("phone"), System.getProperty("password", ""));
        }
        Activity screen = AppDriver.start(WelcomeActivity.class);
        while (screen != null) {
            AppDriver.waitFor(() -> false, 2000);
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String text : AppDriver.visibleTexts(screen)) {
                System.out.println("   " + text);
            }
            screen = AppDriver.nextScreen(3000);
        }
        AppDriver.backend().stop();
    }
}
