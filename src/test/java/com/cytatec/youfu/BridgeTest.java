/*
 * Robolectric tests of the orders tab's JS bridge. Each test starts the home screen for a saved
 * login, opens the orders tab and takes its WebView. It then calls the bridge object registered as
 * "MyJSInterface" on a separate thread with a command a page would send. The outcome is checked
 * through the Intents the app starts, the dialogs it shows, the JavaScript it evaluates back into
 * the page, or the local backend's store. The static helpers below are also called from
 * H5ScreensTest.
 */
package com.cytatec.youfu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.activity.OrderMapActivity;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerWeb;
import com.cytatec.youfu.amyframe.fragment.FragmentPersonalSingle;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.amyframe.util.JsAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.cytatec.youfu.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The JS bridge (JsAction, "MyJSInterface") of the orders tab: each test calls it from a thread of its
 * own, as the WebView's JavaBridge thread does, with the messages a page sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private HomeActivity home;
    private WebView web;

    @Before
    public void setUp() {
        // A fresh app and backend per test, so uploaded files, opened dialogs and login state from
        // another test are not seen.
        AppDriver.freshApp();
        AppDriver.saveLogin("13800138000", "abc12345");
        // Permissions are granted up front so the camera, dialer and location commands go ahead
        // without stopping at a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private void openOrdersTab() {
        home = (HomeActivity) HomeTabTest.startHome();
        home.findViewById(R.id.home_tag2).performClick();
        AppDriver.idle();
        // Takes the WebView of the FragmentEngineerWeb among the home screen's fragments; web
        // stays null if that fragment is not attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentEngineerWeb) {
                web = f.getView().findViewById(R.id.fragment_engineer_web);
            }
        }
        // Drains every Intent started so far, waiting up to 100 ms for each, so that later
        // nextStarted calls return the Intent caused by the bridge command rather than one left
        // from the start.
        while (AppDriver.nextStarted(100) != null) {
            // the permission requests of the start
        }
    }

    /** The page calls window.MyJSInterface.method(args) on the bridge thread. */
    static void page(WebView web, Consumer<JsAction> call) {
        // Robolectric's WebView shadow keeps each object added with addJavascriptInterface under
        // its name; the name here must match the one pages call.
        JsAction bridge = (JsAction) shadowOf(web).getJavascriptInterface("MyJSInterface");
        AppDriver.onBridgeThread(() -> call.accept(bridge));
    }

    @Test
    public void photoUploadsSingleAndSeveralEndInThePageCallbackWithTheStoredUrls() throws IOException {
        openOrdersTab();
        // The first array element names the action and the second the page callback;
        // assertStoredUrls later looks for "javascript:onPhoto(".
        page(web, js -> js.getImageUrl(new String[]{"getImageUrl", "onPhoto"}));
        shadowOf((android.app.AlertDialog) latestDialog()).clickOnItem(0); // 拍照
        Intent camera = AppDriver.nextStarted(2000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The PNG bytes are served at the URI the app gave the camera, so when the app reads the
        // captured photo it gets a decodable image to upload.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(FileUtil.mCameraUri, new ByteArrayInputStream(png()));
        // Delivers RESULT_OK with no data to the home screen's result handling, as a camera that
        // wrote its picture to the given URI would.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertStoredUrls(web, "onPhoto", 1);

        // A JSON command asking for two pictures, answered through the "onPhotos" callback.
        page(web, js -> js.workOrderTemplate(new String[]{"{\"num\":2,\"type\":\"getUploadPhoto\"}", "onPhotos"}));
        Intent picker = AppDriver.nextStarted(2000);
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(home.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(png());
            }
            picked.add(f.getAbsolutePath());
        }
        // Mimics the picker's reply: the absolute paths of the two cached PNGs under
        // "select_result", and TAG_FROM set to FragmentEngineerWeb's simple name.
        Intent result = new Intent().putStringArrayListExtra("select_result", picked)
                .putExtra("TAG_FROM", FragmentEngineerWeb.class.getSimpleName());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, result);
        assertStoredUrls(web, "onPhotos", 2);
    }

    /** The page's callback got one {fileName, filePath} per picture, each an object the backend now holds. */
    static void assertStoredUrls(WebView web, String callback, int count) {
        // String.valueOf turns a null result, before anything has been evaluated, into "null", so
        // the wait keeps going instead of throwing.
        AppDriver.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:" + callback + "("));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        Matcher m = Pattern.compile("filePath\":\"[^\"]*?(/upload/[^\"]*)").matcher(js.replace("\\", ""));
        int found = 0;
        while (m.find()) {
            // Each captured path must be a key in the backend's file map; the path is the failure
            // message.
            assertNotNull(m.group(1), AppDriver.backend().store().files.get(m.group(1)));
            found++;
        }
        // The count must be exact, so an extra or a missing picture fails, with the whole
        // evaluated script as the message.
        assertEquals(js, count, found);
    }

    @Test
    public void getLocationAnswersThePageWithLatitudeAndLongitude() {
        // Set before the tab opens, so a position is already known when the bridge is asked for
        // it.
        HomeTabTest.lastKnownAt(22.5431, 114.0579);
        openOrdersTab();

        // Commands of this form are an action name ending in "_" with any argument appended; here
        // the argument is empty.
        page(web, js -> js.workOrderTemplate(new String[]{"getLocation_", "onLocation"}));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onLocation("));
        // The quotes show up as \" because the JSON is passed into the callback as a string
        // literal; both coordinates are sent as strings.
        assertTrue(js, js.contains("\\\"latitude\\\":\\\"22.5431\\\"") && js.contains("\\\"longitude\\\":\\\"114.0579\\\""));
    }

    @Test
    public void callPhoneOpensTheDialerWithThatNumber() {
        openOrdersTab();
        page(web, js -> js.workOrderTemplate(new String[]{"callPhone_13700137000"}));
        Intent dial = AppDriver.nextStarted(2000);
        // ACTION_DIAL opens the dialer with the number filled in, rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13700137000"), dial.getData());
    }

    @Test
    public void orderMapShowsTheOpenOrdersFromTheBackendAsMarkersAndCards() {
        openOrdersTab();
        page(web, js -> js.workOrderTemplate(new String[]{"orderMap_{\"trackType\":\"1\",\"acceptRange\":\"20\"}"}));
        Activity map = AppDriver.nextScreen();
        assertTrue(map instanceof OrderMapActivity);
        // The expected positions are those of orders whose engineerId is absent, JSON null or
        // empty. Each coordinate is parsed to a double before joining, so "22.5400" gives "22.54",
        // matching how marker positions print.
        java.util.Set<String> open = new java.util.HashSet<>();
        for (JsonElement e : AppDriver.backend().store().list("orders")) {
            JsonObject od = e.getAsJsonObject();
            if (!od.has("engineerId") || od.get("engineerId").isJsonNull() || od.get("engineerId").getAsString().isEmpty()) {
                open.add(Double.parseDouble(od.get("latitude").getAsString()) + "," + Double.parseDouble(od.get("longitude").getAsString()));
            }
        }
        ViewPager cards = map.findViewById(R.id.viewPager);
        MapView mapView = map.findViewById(R.id.bmapView);
        // Cards and markers arrive after the map screen's own request, so both the card count and
        // the exact marker set are waited for.
        AppDriver.waitFor(() -> cards.getAdapter().getCount() == open.size() && open.equals(markers(mapView)));
        // Checked after the wait so that seed data with no open orders fails the test instead of
        // passing on two empty sets.
        assertFalse(open.isEmpty());
    }

    @Test
    public void mapPathOffersNavigation() {
        // The map app's package is registered as installed before the tab opens; its "百度地图" entry
        // in the dialog is then tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo("com.baidu.BaiduMap"));
        openOrdersTab();
        page(web, js -> js.workOrderTemplate(new String[]{"mapPath_{\"lan\":\"22.5170\",\"lon\":\"113.9300\"}"}));
        clickText(latestDialog(), "百度地图");
        Intent nav = AppDriver.nextStarted(2000);
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // Only the scheme, the path and the latitude up to "22.51" are checked, so the later
        // digits may differ from the 22.5170 that was sent.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("baidumap://map/direction?destination=latlng:22.51"));
    }

    @Test
    public void logoutAsksAndLogsOut() {
        openOrdersTab();
        page(web, js -> js.workOrderTemplate(new String[]{"logout_"}));
        // Taps the confirm button of the dialog the logout command opens; nothing happens until
        // then.
        latestDialog().findViewById(R.id.dialog_logout_submit).performClick();
        assertFalse(App.islogined());
        assertTrue(AppDriver.nextScreen() instanceof LoginIndexActivity);
    }

    @Test
    public void jumpPersonalShowsTheMeTab() {
        openOrdersTab();
        page(web, js -> js.workOrderTemplate(new String[]{"jumpPersonal_"}));
        AppDriver.idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Each fragment must be visible exactly when it is the personal one; the fragment's
            // class name is the failure message.
            assertEquals(f.getClass().getSimpleName(), f instanceof FragmentPersonalSingle, f.isVisible());
        }
    }

    @Test
    public void exitAppEndsTheApp() {
        openOrdersTab();
        page(web, js -> js.workOrderTemplate(new String[]{"exitApp_"}));
        assertTrue(home.isFinishing());
        // ShadowProcess records killProcess calls, so this holds only if the app killed its own
        // pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Where the map's markers stand. */
    private static java.util.Set<String> markers(MapView mapView) {
        java.util.Set<String> at = new java.util.HashSet<>();
        // Only Marker overlays count, and their positions are joined as "lat,lng" in the same form
        // as the expected set.
        for (Object o : mapView.getMap().getOverlays()) {
            if (o instanceof Marker) {
                at.add(((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
            }
        }
        return at;
    }

    /**
     * A minimal PackageInfo with the name set on it and on its ApplicationInfo, enough for the
     * package manager shadow to list the package.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = name;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = name;
        return p;
    }

    static byte[] png() {
        // A 4×4 ARGB bitmap encoded as PNG gives small but valid image bytes; PNG is lossless, so
        // the quality of 100 has no effect.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Fails at once if no dialog was shown or the latest one has already closed.
     */
    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    /** Taps the view of the dialog that shows the text. */
    static void clickText(Dialog d, String text) {
        // Finds the first view, depth first, whose text equals the label exactly, then idles so
        // the work the click posts runs.
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        AppDriver.idle();
    }
}
