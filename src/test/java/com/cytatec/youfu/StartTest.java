/*
 * Drives the app under Robolectric from the welcome screen. Before each test AppDriver resets the
 * app; the test then saves a login, starts the launcher and takes the next screen it opened. Each
 * test checks the login state held in App and which fragment of HomeActivity is showing. The
 * private visible helper counts the visible fragments in the activity's support fragment manager.
 */
package com.cytatec.youfu;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerLearn;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerShop;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerWeb;
import com.cytatec.youfu.amyframe.fragment.FragmentHomeNew;
import com.cytatec.youfu.amyframe.fragment.FragmentPersonalSingle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cytatec.youfu.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start: the welcome screen logs in with what was saved, then the five-tab home opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before every test so that a login saved by an earlier test is gone, which is why
        // each test calls saveLogin only after this.
        AppDriver.freshApp();
    }

    @Test
    public void savedLoginSignsInAndHomeShowsTheUsersCity() {
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(WelcomeActivity.class);
        // nextScreen gives the activity the welcome screen went on to, so the login assertions
        // below read App's state after that hand-over.
        Activity home = AppDriver.nextScreen();

        assertTrue(home instanceof HomeActivity);
        assertTrue(App.islogined());
        assertEquals("10001", App.getUser_2().getUserId());
        // The city label is filled later than the screen opens, so it is polled with waitFor
        // instead of being read once.
        AppDriver.waitFor(() -> "深圳市".equals(text(home, R.id.order_home_city)));
        assertTrue(visible(home, FragmentHomeNew.class));
    }

    @Test
    public void wrongSavedPasswordLeavesTheUserLoggedOutAndHomeStillOpens() {
        // With a wrong password the welcome screen still moves on to HomeActivity; only App's
        // login flag and user stay empty.
        AppDriver.saveLogin("13800138000", "wrong-password");
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();

        assertTrue(home instanceof HomeActivity);
        assertFalse(App.islogined());
        assertNull(App.getUser_2());
    }

    @Test
    public void eachOfTheFiveTabsOpens() {
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();

        // tabs and shown are parallel arrays, so clicking tabs[i] must leave shown[i] as the
        // single visible fragment. home_tag1 comes last, so the loop also checks that the first
        // tab comes back after the others were shown.
        int[] tabs = {R.id.home_tag2, R.id.home_tag3, R.id.home_tag4, R.id.home_tag5, R.id.home_tag1};
        Class<?>[] shown = {FragmentEngineerWeb.class, FragmentEngineerShop.class, FragmentEngineerLearn.class,
                FragmentPersonalSingle.class, FragmentHomeNew.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // idle lets the fragment transaction the click queued run before the fragments are
            // inspected.
            AppDriver.idle();
            assertTrue(shown[i].getSimpleName(), visible(home, shown[i]));
        }
    }

    /** Whether the tab's fragment is the only one of the five shown. */
    private static boolean visible(Activity activity, Class<?> cls) {
        // All visible fragments are counted, not just matches. If the home fragment stayed visible
        // after the second tab was tapped, shown would be 2 and the check would fail even though
        // the web fragment was found.
        int shown = 0;
        boolean found = false;
        for (Fragment f : ((HomeActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown++;
                // The |= keeps found true once any visible fragment matches; fragments that are
                // not visible take no part in either count.
                found |= cls.isInstance(f);
            }
        }
        return found && shown == 1;
    }
}
