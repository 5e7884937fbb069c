/*
 * Robolectric tests that take a logged-in engineer from the welcome screen to the home screen and
 * check it against the local backend that AppDriver provides. Each test changes backend store data
 * before startHome. It then waits for a dialog or adapter with AppDriver.waitFor and checks both
 * the views and what reached the store or the backend's pages. The location helpers put a fixed
 * GPS fix in the shadow LocationManager and let CityGeocoder return a set address list, so the
 * city dialog has a known city to offer. fetch, post and send replay WebView requests through
 * OkHttp to check what the backend serves.
 */
package com.cytatec.youfu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.NotificationWebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.cytatec.youfu.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (FragmentHomeNew) of a logged-in engineer: city label, banners, agreement dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        // Reset first, so the saved login is the only state each test carries into startHome.
        AppDriver.freshApp();
        AppDriver.saveLogin("13800138000", "abc12345");
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void cityLabelSwitchesBetweenGpsCityAndServiceCityAndIsSaved() {
        // The fix and the geocoder answer are set before startHome, so they are in place when the
        // home screen first looks them up.
        locateAt(23.1291, 113.2644, "广州市", "广东省");
        Activity home = startHome();
        // The city dialog is recognised by its submit button; waitFor polls until one is showing.
        AppDriver.waitFor(() -> dialogWith(R.id.tv_dialog_submit) != null);
        Dialog ask = dialogWith(R.id.tv_dialog_submit);
        assertTrue(text(ask, R.id.content).contains("系统定位到您位于广州市"));
        assertEquals("广州市", text(home, R.id.order_home_city));

        // Accepting switches to the service city, and three places must agree: the label, the
        // "user_address" value in MMKV, and the coordinates in the hall WebView URL, which are no
        // longer the GPS fix.
        ask.findViewById(R.id.tv_dialog_submit).performClick();
        AppDriver.idle();
        assertEquals("深圳市", text(home, R.id.order_home_city));
        assertEquals("深圳市", MMKV.defaultMMKV().decodeString("user_address", ""));
        assertTrue(hallUrl(home).contains("latitude=22.5405&longitude=113.9348"));

        // Tapping the address row offers the way back to the located city. Confirming must restore
        // the label, the stored value and the exact coordinates passed to locateAt.
        home.findViewById(R.id.order_home_address).performClick();
        AppDriver.idle();
        Dialog back = dialogWith(R.id.tv_dialog_submit);
        assertTrue(text(back, R.id.content).contains("确认切换到定位区域广州市"));
        back.findViewById(R.id.tv_dialog_submit).performClick();
        AppDriver.idle();
        assertEquals("广州市", text(home, R.id.order_home_city));
        assertEquals("广州市", MMKV.defaultMMKV().decodeString("user_address", ""));
        assertTrue(hallUrl(home).contains("latitude=23.1291&longitude=113.2644"));
    }

    @Test
    public void bannersComeFromTheBackendAndATapOpensTheLink() {
        // The first seeded banner is edited in the store before the app loads, so tapping it opens
        // a known relative link.
        JsonObject first = AppDriver.backend().store().list("banners").get(0).getAsJsonObject();
        first.addProperty("redirectLink", "/agreementContent/2.htm");
        Activity home = startHome();
        ViewPager pager = findPager(home.findViewById(R.id.cb_banner_view));
        // A count of 2 means both seeded banners have reached the pager's adapter.
        AppDriver.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // Every attached page child is clicked instead of guessing which child holds the first
        // banner. The next started screen must then be the notification web screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Activity web = AppDriver.nextScreen();
        assertTrue(web instanceof NotificationWebActivity);
        // The relative link is expected to be resolved against the backend's base URL.
        String url = AppDriver.backend().allUrl() + "/agreementContent/2.htm";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.notif_webview)).getLastLoadedUrl());
        // The same URL is fetched outside the WebView to check what the page holds.
        assertTrue(fetch(url, null).contains("隐私政策"));
    }

    @Test
    public void agreementDialogListsUnsignedAgreementsAndAgreeingReachesTheBackend() {
        // The user starts with no agreed or signed agreements and without the three rate fields.
        JsonObject me = AppDriver.backend().store().user("10001");
        me.add("agreed", new JsonArray());
        me.add("signed", new JsonArray());
        for (String rate : new String[]{"timelyAppointRate", "onTimeRate", "completionRate"}) me.remove(rate);
        Activity home = startHome();
        AppDriver.waitFor(() -> dialogWith(R.id.agreementDialog_recycler) != null);
        Dialog dialog = dialogWith(R.id.agreementDialog_recycler);
        RecyclerView rows = dialog.findViewById(R.id.agreementDialog_recycler);
        // Measure and layout let the RecyclerView create its rows; without them getChildAt(0) has
        // nothing to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("《工程师合作协议》", text(row, R.id.item_agreementName));

        // Agreeing before signing only shows a toast naming the first unsigned agreement, and the
        // store's "agreed" list stays empty.
        dialog.findViewById(R.id.agreementDialog_agree).performClick();
        AppDriver.waitFor(() -> "请先签署《工程师合作协议》".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me.getAsJsonArray("agreed").size());

        // Signing opens ChildWebViewActivity at a URL built from the user key. The test posts the
        // signing form itself through fetch with a name, since the shadow WebView sends nothing.
        row.findViewById(R.id.item_agreementToSign).performClick();
        Activity sign = AppDriver.nextScreen();
        assertTrue(sign instanceof ChildWebViewActivity);
        String url = shadowOf((WebView) sign.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(AppDriver.backend().allUrl() + "/autographContent/" + App.getUserKey() + "/2/XY001.htm", url);
        assertTrue(fetch(url, "张伟").contains("已签署"));

        // Once the agreement is signed, agreeing adds both agreements to the store and closes the
        // dialog.
        dialog.findViewById(R.id.agreementDialog_agree).performClick();
        AppDriver.waitFor(() -> me.getAsJsonArray("agreed").size() == 2);
        AppDriver.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void unreadBadgeIsHiddenUntilAChatMessageFromAnotherMemberArrives() {
        HomeActivity home = (HomeActivity) startHome();
        View badge = home.findViewById(R.id.seal_num);
        assertEquals(View.GONE, badge.getVisibility());
        // chatMsgChange is called directly, standing in for a message arriving.
        home.chatMsgChange();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /**
     * Whatever screen follows the welcome screen is returned as the home screen.
     */
    static Activity startHome() {
        AppDriver.start(com.cytatec.youfu.amyframe.activity.WelcomeActivity.class);
        return AppDriver.nextScreen();
    }

    private static void locateAt(double lat, double lon, String city, String province) {
        // Both location permissions are granted so the app can read the last known fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        lastKnownAt(lat, lon);
        Address a = new Address(Locale.CHINA);
        a.setLocality(city);
        a.setAdminArea(province);
        // A one-entry list, so the first result the app reads holds this city and province.
        CityGeocoder.found = Collections.singletonList(a);
    }

    /** The device's GPS, on, with the given last known position. */
    public static void lastKnownAt(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix gets the current time, so it is not an old reading.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The device's geocoder, answering with the address the test set. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so locateAt can set it before any shadow instance exists. It keeps its value
         * from one test to the next.
         */
        static List<Address> found;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Coordinates and max are ignored; every lookup gets the same list.
            return found;
        }
    }

    private static String hallUrl(Activity home) {
        // The last URL loaded into the home screen's hall WebView.
        return shadowOf((WebView) home.findViewById(R.id.wv_webView)).getLastLoadedUrl();
    }

    private static Dialog dialogWith(int id) {
        // Only dialogs still showing count, and the first one containing the view id wins; null if
        // none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static ViewPager findPager(View v) {
        // Depth-first search that returns the first ViewPager under v, or null.
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** GETs the page, or POSTs the signing form with the given name, as the WebView would. */
    public static String fetch(String url, String signName) {
        // A null name means a plain GET; otherwise the name goes in a form POST.
        return signName == null ? send(new Request.Builder().url(url))
                : post(url, new FormBody.Builder().add("name", signName).build());
    }

    /** POSTs the given form to the page, as the WebView would. */
    public static String post(String url, RequestBody form) {
        return send(new Request.Builder().url(url).post(form));
    }

    private static String send(Request.Builder r) {
        try {
            // The response body is returned whatever the status code. IOException is rethrown
            // unchecked so callers and lambdas need no throws clause.
            return new OkHttpClient().newCall(r.build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
