/*
 * Robolectric tests for identity checking, skill selection and certificate upload, run against the
 * local backend store. Each test changes the seeded user 10001 in the store, logs in through the
 * welcome screen, and then opens every later screen itself. open builds the Activity from the
 * Intent the app started and pushes its controller on the screens stack, and back destroys the top
 * screen and resumes the one below. Screens are driven by their visible text, and photos arrive
 * through a faked gallery result and the app's own crop screen. Results are checked in the store
 * and by fetching uploaded files back over HTTP.
 */
package com.cytatec.youfu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.IdentificationActivity;
import com.cytatec.youfu.amyframe.activity.ProfessionalSkillActivity;
import com.cytatec.youfu.common.view.address.AddressPickerView;
import com.cytatec.youfu.module.ui.personal.PersonalInfoEdit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import localbackend.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.cytatec.youfu.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity check, professional skills and certificates, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class IdentitySkillsTest {

    @Before
    public void setUp() {
        AppDriver.freshApp();
        // App keeps these lists in static state, so they are cleared to keep one test's choices
        // out of the next.
        App.setSelectList(null);
        App.setCertificateList(null);
        // Storage permission is granted up front, before any photo flow runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void identityCheckSendsNameNumberRegionAddressAndBothPhotos() throws Exception {
        // The identity status starts at "0"; a successful submit must leave "1" in the store.
        user().addProperty("idApprovStatus", "0");
        Activity home = login();
        // the personal info screen's identification row
        Activity info = open(new Intent(home, PersonalInfoEdit.class));
        // Wait for the user info to load, then drop the intents started so far, so the next one
        // comes from the identification row.
        AppDriver.waitFor(() -> App.getUserInfo() != null);
        drainStarted();
        info.findViewById(R.id.ll_self_identification).performClick();
        Activity id = open(AppDriver.nextStarted(5000));
        assertTrue(id instanceof IdentificationActivity);
        // The form is prefilled from the stored ID number once the screen has loaded.
        AppDriver.waitFor(() -> "440301199001011234".equals(text(id, R.id.et_input_idnumber)));

        // An empty name must stop the submit with a toast, and the stored real name must stay
        // unchanged.
        setText(id, R.id.et_input_name, "");
        setText(id, R.id.et_input_idnumber, "11010519491231002X");
        setText(id, R.id.et_input_detail, "西湖路 1 号");
        id.findViewById(R.id.ll_select_address).performClick();
        pickRegion("河北省", "石家庄市", "长安区");
        assertEquals("河北省 石家庄市 长安区", text(id, R.id.et_input_address));
        pickPhoto(id, R.id.iv_add_front_side, image(0xff0000));
        pickPhoto(id, R.id.iv_add_reverse_side, image(0x00ff00));

        id.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.idle();
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        assertEquals("张伟", Store.str(user(), "realName"));

        setText(id, R.id.et_input_name, "王五");
        setText(id, R.id.et_input_idnumber, "130102199002300014"); // born on 30 February
        id.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.idle();
        // An impossible birth date is rejected in a dialog. The dialog is dismissed so the next
        // submit is not covered by it.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "身份证格式不正确"));
        ShadowDialog.getLatestDialog().dismiss();
        setText(id, R.id.et_input_idnumber, "11010519491231002X");
        id.findViewById(R.id.bt_chang_done).performClick();
        // Only the corrected number lets the submit through to the skills screen.
        Activity next = AppDriver.nextScreen();
        assertTrue(next instanceof ProfessionalSkillActivity);
        JsonObject u = user();
        assertEquals("王五", Store.str(u, "realName"));
        assertEquals("11010519491231002X", Store.str(u, "idNumber"));
        // Joining the seven fields checks the region names, the region codes from the picker and
        // the detail address in one comparison.
        assertEquals("河北省/石家庄市/长安区/13/1301/130102/西湖路 1 号", Store.str(u, "servicePro") + "/"
                + Store.str(u, "serviceCity") + "/" + Store.str(u, "serviceDist") + "/" + Store.str(u, "provinceCode")
                + "/" + Store.str(u, "cityCode") + "/" + Store.str(u, "districtCode") + "/" + Store.str(u, "address"));
        assertEquals("1", Store.str(u, "idApprovStatus"));
        // The two photos differ in colour, so the two uploads must differ. The front upload must
        // match, byte for byte, the front_image.png file the app wrote.
        byte[] front = fetch(Store.str(u, "idUrl")), back = fetch(Store.str(u, "idUrlbg"));
        assertNotNull(front);
        assertNotNull(back);
        assertTrue(!Arrays.equals(front, back));
        assertArrayEquals(readFile(id.getFileStreamPath("front_image.png")), front);
        // The stored front URL must end in ".jpg"; the URL is the failure message.
        assertTrue(Store.str(u, "idUrl"), Store.str(u, "idUrl").endsWith(".jpg"));
    }

    @Test
    public void skillsArePickedOnThreeLevelsWithinTheLimitOfEightAndSubmitted() {
        // the engineer has saved eight second-level skills of 家电安装 already: 空调 and 技能13..19
        JsonObject u = user();
        u.addProperty("engineerAuditStatus", "0");
        com.google.gson.JsonArray skills = AppDriver.backend().store().list("skills"), mine = Store.arr(u, "skills");
        // For each i from 13 to 19 the store gains skill i under parent "1" and skill i+"1" under
        // i, and the user gets i+"1". For i = 13 that is "13", "131", and "131" in the user's
        // list.
        for (int i = 13; i <= 19; i++) {
            skills.add(skill(String.valueOf(i), "技能" + i, "1"));
            skills.add(skill(i + "1", "技能" + i + "1", String.valueOf(i)));
            mine.add(i + "1");
        }
        login();
        // the home screen's "skills not set" dialog
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证") != null);
        // The home screen's dialog offers "去认证", which leads to the skills home.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证");
        Activity skillHome = open(AppDriver.nextStarted(5000));
        AppDriver.waitFor(() -> findText(skillHome.getWindow().getDecorView(), "家电维修") != null);

        Activity second = open(clickRow(skillHome, "家电安装"));
        AppDriver.waitFor(() -> findText(second.getWindow().getDecorView(), "热水器") != null);
        // With eight saved, another second-level skill starts no screen (null) and only shows the
        // limit toast.
        assertEquals(null, clickRow(second, "热水器"));
        assertEquals("最多可选8项", ShadowToast.getTextOfLatestToast());
        // 空调 is already counted among the eight, so it still opens its third level.
        Activity third = open(clickRow(second, "空调"));
        AppDriver.waitFor(() -> findText(third.getWindow().getDecorView(), "柜机安装") != null);
        clickRow(third, "柜机安装");
        click(third.getWindow().getDecorView(), "保存");
        back();
        back();

        Activity second2 = open(clickRow(skillHome, "家电维修"));
        AppDriver.waitFor(() -> findText(second2.getWindow().getDecorView(), "洗衣机") != null);
        Activity third2 = open(clickRow(second2, "洗衣机"));
        AppDriver.waitFor(() -> findText(third2.getWindow().getDecorView(), "滚筒洗衣机维修") != null);
        clickRow(third2, "滚筒洗衣机维修");
        click(third2.getWindow().getDecorView(), "保存");
        back();
        back();

        skillHome.findViewById(R.id.bt_chang_done).performClick();
        // The submit gets a longer wait than opening other screens before HomeActivity must start.
        Intent next = AppDriver.nextStarted(15000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The saved list must be the seven ids added in the loop plus 111 and 211. It is sorted so
        // the submit order does not matter.
        assertEquals("[\"111\",\"131\",\"141\",\"151\",\"161\",\"171\",\"181\",\"191\",\"211\"]",
                sorted(Store.arr(user(), "skills")));
        assertEquals("1", Store.str(user(), "engineerAuditStatus"));
    }

    @Test
    public void certificateWithPhotoIsSavedAndSubmittedAndItsSampleAndPhotoShow() throws Exception {
        user().addProperty("engineerAuditStatus", "0");
        login();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证") != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证");
        Activity skillHome = open(AppDriver.nextStarted(5000));
        AppDriver.waitFor(() -> findText(skillHome.getWindow().getDecorView(), "资格证书") != null);
        Activity index = open(clickRow(skillHome, "资格证书"));
        AppDriver.waitFor(() -> findText(index.getWindow().getDecorView(), "电工证") != null);
        Activity select = open(clickRow(index, "电工证"));
        // The certificate list screen is ready once its ListView has rows.
        AppDriver.waitFor(() -> ((ListView) select.findViewById(R.id.lv_choose_list)).getCount() > 0);

        // The "增加条目" row adds a certificate entry; the new row is found by its name.
        row(select, "增加条目").performClick();
        AppDriver.waitFor(() -> findText(row(select, "低压电工作业证"), "低压电工作业证") != null);
        pickPhoto(select, row(select, "低压电工作业证").findViewById(R.id.iv_get_image), image(0x3366cc));
        // "查看大图" appears on the row only after the cropped photo is in place.
        AppDriver.waitFor(() -> findText(row(select, "低压电工作业证"), "查看大图") != null);

        // Intents started during the photo flow are dropped, so the next one comes from "查看示例".
        drainStarted();
        click(row(select, "低压电工作业证"), "查看示例");
        Activity sample = open(AppDriver.nextStarted(5000));
        assertNotNull(find(sample.getWindow().getDecorView(), android.widget.ImageView.class).getDrawable());
        back();
        click(row(select, "低压电工作业证"), "查看大图");
        Intent show = AppDriver.nextStarted(5000);
        // The photo the app saved as Certificate.png must be exactly what the URL handed to the
        // viewer serves.
        byte[] photo = readFile(select.getFileStreamPath("Certificate.png"));
        assertArrayEquals(photo, fetch(show.getStringExtra("url")));
        Activity big = open(show);
        android.widget.ImageView shown = find(big.getWindow().getDecorView(), android.widget.ImageView.class);
        // The viewer sets its drawable later, so the test waits for it.
        AppDriver.waitFor(() -> shown.getDrawable() != null);
        back();

        click(select.getWindow().getDecorView(), "保存");
        back();
        back();
        skillHome.findViewById(R.id.bt_chang_done).performClick();
        assertEquals(HomeActivity.class.getName(), AppDriver.nextStarted(15000).getComponent().getClassName());
        com.google.gson.JsonArray certs = Store.arr(user(), "certificates");
        assertEquals(1, certs.size());
        assertEquals("66911", Store.str(certs.get(0).getAsJsonObject(), "skillId"));
        assertArrayEquals(photo, fetch(Store.str(certs.get(0).getAsJsonObject(), "certificateUrl")));
        // Besides the certificate, the user's skills are expected to end up as 111 and 112.
        assertEquals("[\"111\",\"112\"]", sorted(Store.arr(user(), "skills")));
    }

    @Test
    public void skillsHomeShowsTheRejectionReason() {
        // Status "3" with a reason must show the not-passed panel on the skills home, with that
        // reason as its text.
        user().addProperty("engineerAuditStatus", "3");
        user().addProperty("skillCheckReason", "证书照片不清晰");
        Activity home = login();
        // the personal info screen loads the user info; its skills row opens the skills home
        Activity info = open(new Intent(home, PersonalInfoEdit.class));
        AppDriver.waitFor(() -> App.getUserInfo() != null);
        drainStarted();
        info.findViewById(R.id.ll_self_skills_info).performClick();
        Activity skillHome = open(AppDriver.nextStarted(5000));
        AppDriver.waitFor(() -> skillHome.findViewById(R.id.rl_professional_skill_not_pass).getVisibility() == View.VISIBLE);
        assertEquals("证书照片不清晰", text(skillHome, R.id.tv_not_pass_content));
    }

    // ------------------------------------------------------------------ helpers

    private final Deque<ActivityController<Activity>> screens = new ArrayDeque<>();

    /** Opens the screen of the Intent the app started, the one below it paused. */
    private Activity open(Intent intent) {
        assertNotNull(intent);
        // The screen below is paused, as the system would pause it when a new one opens.
        if (!screens.isEmpty()) screens.peek().pause();
        // setup takes the new Activity through create, start and resume.
        ActivityController<Activity> c = Robolectric.buildActivity(cls(intent), intent).setup();
        screens.push(c);
        AppDriver.idle();
        return c.get();
    }

    /** The top screen has finished: the one below comes back. */
    private Activity back() {
        // There must be another screen below the top one, or peek returns null and the resume
        // fails.
        screens.pop().pause().stop().destroy();
        screens.peek().resume();
        AppDriver.idle();
        return screens.peek().get();
    }

    /** The list row (or footer) showing the text. */
    private static View row(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    private static void drainStarted() {
        while (AppDriver.nextStarted(0) != null) ; // intents for the system (permission requests) before this
    }

    /** Taps the list row showing the text; returns the Intent the app then started, if any. */
    private static Intent clickRow(Activity activity, String text) {
        View v = row(activity, text);
        ListView list = (ListView) v.getParent();
        int pos = list.getPositionForView(v);
        // Earlier intents are dropped, so the one returned is from this click; null means the
        // click started nothing.
        drainStarted();
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        AppDriver.idle();
        return AppDriver.nextStarted(0);
    }

    private static JsonObject skill(String id, String name, String parentId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("parentId", parentId);
        return o;
    }

    private static String sorted(com.google.gson.JsonArray a) {
        // Ids are sorted and turned into JSON, so the comparison ignores the order the store
        // keeps.
        List<String> l = new ArrayList<>();
        for (com.google.gson.JsonElement e : a) l.add(e.getAsString());
        Collections.sort(l);
        return new com.google.gson.Gson().toJson(l);
    }

    private static JsonObject user() {
        return AppDriver.backend().store().user("10001");
    }

    /** The start with the seeded engineer's saved login; returns the home screen. */
    private static Activity login() {
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(com.cytatec.youfu.amyframe.activity.WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();
        // The wait lasts until the app holds a user key, so the login has finished before the test
        // goes on.
        AppDriver.waitFor(() -> App.getUserKey() != null);
        return home;
    }

    /** A picture file as the gallery would hand it over. */
    private static File image(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // Adding x % 7 gives every column a slightly different colour, so the picture is not one
        // flat colour. For 0xff0000 at x = 3 the pixel is 0xff0003.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, rgb + x % 7);
        File f = File.createTempFile("photo", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * Taps the photo button, then "相册" in the sheet; the gallery hands back the file, and the crop
     * screen the app starts next crops it with "确定".
     */
    private static void pickPhoto(Activity activity, int button, File photo) {
        pickPhoto(activity, activity.findViewById(button), photo);
    }

    private static void pickPhoto(Activity activity, View button, File photo) {
        button.performClick();
        AppDriver.idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机相册");
        Intent pick = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery result is handed back with the file's Uri, as a picker would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = AppDriver.nextStarted(5000);
        // The crop screen is started through AppDriver, not open, so it never goes on the screens
        // stack.
        Activity crop = AppDriver.start(cls(cropIntent), cropIntent);
        click(crop.getWindow().getDecorView(), "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's result code and data are passed back to the screen that asked for the
        // crop.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppDriver.waitFor(() -> false, 1500); // the screen keeps the cropped picture on a thread of its own
    }

    /** Picks province, city and district in the region picker popup, then "确定". */
    private static void pickRegion(String... names) {
        AddressPickerView picker = (AddressPickerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.apvAddress);
        for (String name : names) {
            // The first ListView is looked up again for each name, since each pick loads the next
            // level.
            ListView list = find(picker, ListView.class);
            int i = 0;
            while (!name.equals(String.valueOf(list.getItemAtPosition(i)))) i++;
            // The item click is made with a null view, using only the position and id.
            list.performItemClick(null, i, i);
        }
        click(picker, "确定");
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> cls(Intent intent) {
        try {
            // The intent must name an explicit component; its class is loaded by name.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        // Depth-first search that returns the first view of the class, or null.
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the visible view whose text is the given one. */
    private static void click(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text, v);
        v.performClick();
        AppDriver.idle();
    }

    private static View findText(View view, String text) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The text must match exactly after trimming.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** GETs a URL the app sent, as any client on this machine would. */
    private static byte[] fetch(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-200 response gives null instead of a body, so the assertNotNull checks catch
            // failed uploads.
            return r.code() == 200 ? r.body().bytes() : null;
        }
    }

    private static byte[] readFile(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }
}
