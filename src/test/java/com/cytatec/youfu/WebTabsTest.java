/*
 * Checks which pages the orders, shop and learning tabs of HomeActivity load, both logged in and
 * logged out, and the album photo upload from each of those tabs. HomeTabTest.startHome opens the
 * home screen. The private url helper clicks a tab and reads the last URL its WebView was asked to
 * load, through the Robolectric shadow. HomeTabTest.fetch then requests that URL from the local
 * backend so the page text can be checked. fragment finds a tab's fragment in the support fragment
 * manager and is package-visible.
 */
package com.cytatec.youfu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerLearn;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerShop;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerWeb;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders, shop and learning tabs load their pages from the configured server. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    @Before
    public void setUp() {
        // Resets the app before each test, so a login saved by one test is absent in the next.
        AppDriver.freshApp();
    }

    @Test
    public void loggedInTheTabsLoadTheUsersPages() {
        AppDriver.saveLogin("13800138000", "abc12345");
        HomeActivity home = (HomeActivity) HomeTabTest.startHome();
        // The key is read after login so that the expected URLs can embed it: orders carry it as
        // userKey and the shop as sessionKey.
        String key = App.getUserKey();

        String orders = url(home, R.id.home_tag2, FragmentEngineerWeb.class);
        // Only the prefix is compared, up to the key and the following ampersand; whatever the tab
        // appends after the & is not checked.
        assertTrue(orders, orders.startsWith(AppDriver.backend().allUrl() + "/order/personalOrderCenter.htm?userKey=" + key + "&"));
        assertTrue(HomeTabTest.fetch(orders, null).contains("我的工单"));

        String shop = url(home, R.id.home_tag3, FragmentEngineerShop.class);
        assertEquals(AppDriver.backend().shopUrl() + "?sessionKey=" + key, shop);
        // The first product in the backend's store is the one the logged-in shop page must list,
        // and the page must not show the logged-out prompt.
        String product = AppDriver.backend().store().list("products").get(0).getAsJsonObject().get("name").getAsString();
        String shopPage = HomeTabTest.fetch(shop, null);
        assertTrue(shopPage.contains(product) && !shopPage.contains("登录后可下单"));

        String learn = url(home, R.id.home_tag4, FragmentEngineerLearn.class);
        // The learning URL ends with the logged-in user's id, 10001 for the saved login.
        assertEquals(AppDriver.backend().learningUrl() + "10001", learn);
        assertTrue(HomeTabTest.fetch(learn, null).contains("张伟的课程"));
    }

    @Test
    public void loggedOutTheOrdersTabAsksToLogInAndTheOthersLoadThePublicPages() {
        HomeActivity home = (HomeActivity) HomeTabTest.startHome();

        // The tab is clicked directly rather than through url, because url asserts that the
        // WebView is visible, and here it is GONE.
        home.findViewById(R.id.home_tag2).performClick();
        AppDriver.idle();
        View orders = fragment(home, FragmentEngineerWeb.class).getView();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.webview_without_login).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.fragment_engineer_web).getVisibility());
        // nextStarted returns null once nothing new was started within 100 ms, which ends the
        // drain. Without it, an intent started earlier could be taken as the screen the login
        // prompt opens.
        while (AppDriver.nextStarted(100) != null) {
            // the permission requests of the start
        }
        orders.findViewById(R.id.weberror_without_login).performClick();
        assertTrue(AppDriver.nextScreen() instanceof LoginIndexActivity);

        String shop = url(home, R.id.home_tag3, FragmentEngineerShop.class);
        // Logged out, the shop URL is the bare shop address with no sessionKey.
        assertEquals(AppDriver.backend().shopUrl(), shop);
        assertTrue(HomeTabTest.fetch(shop, null).contains("登录后可下单"));

        String learn = url(home, R.id.home_tag4, FragmentEngineerLearn.class);
        // Logged out, learning loads a fixed public path instead of one ending in a user id.
        assertEquals(AppDriver.backend().allUrl() + "/learningVideo", learn);
        assertTrue(HomeTabTest.fetch(learn, null).contains("登录后可记录学习进度"));
    }

    @Test
    public void anAlbumPhotoInEachTabIsUploadedAndItsUrlHandedToThePage() {
        // Camera and storage are granted up front so the photo chooser does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.saveLogin("13800138000", "abc12345");
        HomeActivity home = (HomeActivity) HomeTabTest.startHome();
        Object[][] tabs = {{R.id.home_tag2, FragmentEngineerWeb.class}, {R.id.home_tag3, FragmentEngineerShop.class},
                {R.id.home_tag4, FragmentEngineerLearn.class}};
        for (Object[] tab : tabs) {
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> cls = (Class<? extends Fragment>) tab[1];
            // "#form" makes the page the user is on differ from the tab's own URL. The check after
            // pause and resume can then tell that the WebView kept that page rather than loading
            // the tab URL again.
            String form = url(home, (Integer) tab[0], cls) + "#form";
            WebView web = fragment(home, cls).getView().findViewById(R.id.fragment_engineer_web);
            while (AppDriver.nextStarted(100) != null) {
                // the permission requests of the start
            }
            web.loadUrl(form); // the page the user is on when it asks for a photo
            // Calls the bridge method getImageUrl as the page's script would, naming onPhoto as
            // the callback that assertStoredUrls later checks.
            BridgeTest.page(web, js -> js.getImageUrl(new String[]{"getImageUrl", "onPhoto"}));
            // clickOnItem fires the dialog's item listener as a tap would; that must start the
            // ACTION_PICK intent taken next.
            shadowOf((android.app.AlertDialog) BridgeTest.latestDialog()).clickOnItem(1); // 从相册选择
            Intent pick = AppDriver.nextStarted(2000);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The album covers the screen and closes: the tab comes back on the same page.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            AppDriver.idle();
            assertEquals(form, shadowOf(web).getLastLoadedUrl());
            // The tab's view id is appended to the content URI, so each pass of the loop registers
            // a different photo.
            Uri photo = Uri.parse("content://media/external/images/media/" + tab[0]);
            shadowOf(home.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(BridgeTest.png()));
            // The result is delivered for the very intent that was started, so home receives it as
            // the answer to its own pick request.
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
            // Exactly one uploaded URL must reach the onPhoto callback for each tab.
            BridgeTest.assertStoredUrls(web, "onPhoto", 1);
        }
    }

    /** Taps the tab and tells which page its WebView was asked to load. */
    private static String url(HomeActivity home, int tab, Class<? extends Fragment> cls) {
        home.findViewById(tab).performClick();
        AppDriver.idle();
        WebView web = fragment(home, cls).getView().findViewById(R.id.fragment_engineer_web);
        // This assertion makes every caller fail if the tab shows its logged-out view instead of
        // the WebView.
        assertEquals(View.VISIBLE, web.getVisibility());
        // Only the last load is reported, so a tab that loads two pages in a row yields the
        // second.
        return shadowOf(web).getLastLoadedUrl();
    }

    static Fragment fragment(Activity home, Class<? extends Fragment> cls) {
        // Returns the first fragment of the class in the manager, whether or not it is visible.
        for (Fragment f : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        // Throwing AssertionError with the class name fails the test with a readable message when
        // that fragment was never added.
        throw new AssertionError(cls.getSimpleName());
    }
}
