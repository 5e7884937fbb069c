/*
 * Exercises the order screens against the local backend reached through AppDriver, checking both
 * what each screen shows and what the backend's Store holds afterward. Each test starts from
 * AppDriver.freshApp and logs in through WelcomeActivity as the engineer or the service phone. A
 * test may first seed the Store: addOrders clones the seed order YF202405200001, and step moves an
 * order on by one track entry, with both writes made under the Store's monitor. Screens are
 * reached by clicking and then taken from AppDriver.nextScreen, or started directly with the
 * Intent a list would build, and asynchronous loads are awaited with AppDriver.waitFor. The
 * helpers find views by exact text or by class, walking the view tree depth first.
 */
package com.cytatec.youfu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.cytatec.youfu.module.db.RecordsDao;
import com.cytatec.youfu.module.ui.home.fragment.FragmentEngineerDoing;
import com.cytatec.youfu.module.ui.home.fragment.FragmentServiceOrder;
import com.cytatec.youfu.module.ui.order.OrderEngineerDetailActivity;
import com.cytatec.youfu.module.ui.order.OrderNewDetailActivity;
import com.cytatec.youfu.module.ui.order.OrderServiceDetailActivity;
import com.cytatec.youfu.module.ui.order.SearchOrderActivity;
import com.cytatec.youfu.module.ui.order.SearchOrderDataeActivity;
import com.cytatec.youfu.module.ui.order.SearchServiceOrderListActivity;
import com.cytatec.youfu.module.ui.order.ServiceCredentialActivity;
import com.cytatec.youfu.module.ui.order.SetServiceTimeActivity;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardActivity;
import com.cytatec.youfu.module.img_select.adapter.ImageModel;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

import localbackend.Store;

import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order search, detail, accept or refuse, track steps, credentials, work card and order lists. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * These are the two login phones. The ENGINEER account shows up in the backend as engineerId
     * "10001", as the asserts below expect.
     */
    private static final String ENGINEER = "13800138000", SERVICE = "13900139000";

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void searchFromTheOrderTabResetsPagesAndOpensTheServiceDetail() {
        // Adds 11 hall orders numbered YF2024052100 plus two digits, 00 through 10. Their
        // engineerId is "", which gives them trackStatus "100".
        addOrders(11, "YF2024052100", "");
        HomeActivity home = login(SERVICE);
        // home_tag2 opens the order tab, and back_next on it opens the search form.
        home.findViewById(R.id.home_tag2).performClick();
        home.findViewById(R.id.back_next).performClick();
        Activity search = AppDriver.nextScreen();
        assertTrue(search instanceof SearchOrderActivity);
        int[] fields = {R.id.cet_search_order_no, R.id.cet_search_address, R.id.cet_search_customer_name, R.id.cet_search_engineer_name};
        // Each of the four fields gets "x". back_next_left must then clear all four, which the
        // next loop checks.
        for (int id : fields) type(search, id, "x");
        search.findViewById(R.id.back_next_left).performClick();
        for (int id : fields) assertEquals("", text(search, id));

        // "20240521" is part of every seeded order number, so all 11 seeded orders can match
        // together with the address and name filters.
        type(search, R.id.cet_search_order_no, "20240521");
        type(search, R.id.cet_search_address, "南山区");
        type(search, R.id.cet_search_customer_name, "王");
        search.findViewById(R.id.bt_chang_done).performClick();
        Activity results = AppDriver.nextScreen();
        assertTrue(results instanceof SearchServiceOrderListActivity);
        ListView list = results.findViewById(R.id.xl_singer_list);
        // The first page holds 10 rows, and one load-more brings in the 11th. Eleven orders
        // therefore appear as 10 and then 11.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10);
        ((TwinklingRefreshLayout) results.findViewById(R.id.refreshLayout)).startLoadMore();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 11);

        // Position 10 is the eleventh row, the order with suffix "10", so the detail must end up
        // showing YF202405210010.
        list.performItemClick(null, 10, 10);
        Activity detail = AppDriver.nextScreen();
        assertTrue(detail instanceof OrderServiceDetailActivity);
        AppDriver.waitFor(() -> "YF202405210010".equals(text(detail, R.id.tv_order_id)));
    }

    @Test
    public void freeTextSearchKeepsItsHistoryNewestFirstAndClearsIt() {
        HomeActivity home = login(SERVICE);
        // The fragment is added to home's fragment_layout through host rather than reached by
        // tabs, so its view can be queried directly.
        FragmentServiceOrder orders = new FragmentServiceOrder();
        host(home, orders);
        orders.getView().findViewById(R.id.rl_top_search).performClick();
        Activity search = AppDriver.nextScreen();
        assertTrue(search instanceof SearchOrderDataeActivity);
        type(search, R.id.emoji_edit, "王先生");
        // back_next_left is clicked with "王先生" typed, and btn_search with "南山". Both texts end up
        // in RecordsDao, oldest first.
        search.findViewById(R.id.back_next_left).performClick();
        type(search, R.id.emoji_edit, "南山");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(Arrays.asList("王先生", "南山"), new RecordsDao(RuntimeEnvironment.getApplication()).getRecordsList());

        // A fresh search screen lists the history newest first: "南山" at row 0, then "王先生".
        Activity again = AppDriver.start(SearchOrderDataeActivity.class);
        ListView history = again.findViewById(R.id.search_records_lv);
        assertEquals("南山", history.getAdapter().getItem(0));
        assertEquals("王先生", history.getAdapter().getItem(1));
        // Clearing must empty both the on-screen list and the stored records.
        again.findViewById(R.id.clear_all_records_tv).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(new RecordsDao(RuntimeEnvironment.getApplication()).getRecordsList().isEmpty());
    }

    @Test
    public void engineerDetailShowsTheTrackAndSendsTheNextSteps() {
        login(ENGINEER);
        // The controller is kept rather than just the Activity, so the detail can be paused and
        // resumed later to reload.
        ActivityController<OrderEngineerDetailActivity> c = engineerDetail("YF202405180003");
        Activity detail = c.get();
        assertEquals("刘先生", text(detail, R.id.tv_engineer_order_scene));
        // For this order the newest track row offers "设置时间" as the next step.
        assertEquals("设置时间", nextStep(detail).getText().toString());

        nextStep(detail).performClick();
        Activity time = AppDriver.nextScreen();
        assertTrue(time instanceof SetServiceTimeActivity);
        // The pickers have no ids used here, so they are found by class in the decor view.
        DatePicker date = find(time.getWindow().getDecorView(), DatePicker.class);
        TimePicker clock = find(time.getWindow().getDecorView(), TimePicker.class);
        // The DatePicker month is zero-based, so 4 is May. Together with 9 and 30, this gives the
        // visitDate string asserted below.
        date.updateDate(2024, 4, 21);
        clock.setCurrentHour(9);
        clock.setCurrentMinute(30);
        clickText(time.getWindow().getDecorView(), "确定");
        AppDriver.waitFor(time::isFinishing);
        // The same JsonObject is asserted on again after the departure step. Those later asserts
        // pass only if it reflects the backend's later writes.
        JsonObject order = AppDriver.backend().store().order("YF202405180003");
        // Setting the time moves trackStatus to "23".
        assertEquals("23", Store.str(order, "trackStatus"));
        assertEquals("2024-05-21 09:30", Store.str(order, "visitDate"));

        // The pause and resume make the detail reload its track, after which the next step reads
        // "立即出发".
        c.pause().resume();
        AppDriver.waitFor(() -> "立即出发".equals(nextStep(detail).getText().toString()));
        nextStep(detail).performClick();
        // The departure confirmation dialog has a button with the same text as the step.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即出发");
        AppDriver.waitFor(() -> "出示电子工牌".equals(nextStep(detail).getText().toString()));
        // Departing sets trackStatus to "31" and setOutStatus to "1", and the next step becomes
        // the work card.
        assertEquals("31", Store.str(order, "trackStatus"));
        assertEquals("1", Store.str(order, "setOutStatus"));
    }

    @Test
    public void aNewOrderIsAcceptedOrRefused() {
        login(ENGINEER);
        // The new-order screen is started directly with only the orderNo extra.
        Activity take = AppDriver.start(OrderNewDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderNewDetailActivity.class).putExtra("orderNo", "YF202405200001"));
        AppDriver.waitFor(() -> "空调挂机安装".equals(text(take, R.id.tv_order_name)));
        assertEquals("1.5 匹挂机，需打孔", text(take, R.id.tv_order_attention));
        // The right-hand button asks for confirmation, and "确认" accepts the order for this
        // engineer.
        take.findViewById(R.id.tv_order_right).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        Activity detail = AppDriver.nextScreen();
        assertTrue(detail instanceof OrderEngineerDetailActivity);
        AppDriver.waitFor(() -> "1.5 匹挂机，需打孔".equals(text(detail, R.id.tv_order_maintenance_instructions)));
        JsonObject taken = AppDriver.backend().store().order("YF202405200001");
        // Accepting assigns engineerId 10001, sets trackStatus "22" and sets orderStatus "3".
        assertEquals("10001", Store.str(taken, "engineerId"));
        assertEquals("22", Store.str(taken, "trackStatus"));
        assertEquals("3", Store.str(taken, "orderStatus"));

        Activity refuse = AppDriver.start(OrderNewDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderNewDetailActivity.class).putExtra("orderNo", "YF202405200002"));
        AppDriver.waitFor(() -> "洗衣机维修".equals(text(refuse, R.id.tv_order_name)));
        // The refuse icon opens a reason dialog. The first reason is chosen and sent with
        // bt_right.
        refuse.findViewById(R.id.iv_order_refused).performClick();
        AppDriver.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_refused_item_1).performClick();
        dialog.findViewById(R.id.bt_right).performClick();
        AppDriver.waitFor(refuse::isFinishing);
        JsonObject refused = AppDriver.backend().store().order("YF202405200002");
        // A refusal clears engineerId and appends an entry with the engineer's id and the chosen
        // reason's text to refusals.
        assertEquals("", Store.str(refused, "engineerId"));
        JsonObject refusal = Store.arr(refused, "refusals").get(0).getAsJsonObject();
        assertEquals("10001", Store.str(refusal, "userId"));
        assertEquals("安装时间冲突", Store.str(refusal, "reason"));
        // After a refusal the screen only finishes: no new screen appears within 1000 ms.
        assertNull(AppDriver.nextScreen(1000));
    }

    @Test
    public void serviceCredentialsUploadPhotosAndADescription() throws Exception {
        login(ENGINEER);
        // The order is moved to step "113", so the next step offered is uploading the service
        // credentials.
        step("YF202405180003", "113");
        Activity detail = engineerDetail("YF202405180003").get();
        assertEquals("上传服务凭证", nextStep(detail).getText().toString());
        nextStep(detail).performClick();
        Activity draft = AppDriver.nextScreen();
        assertTrue(draft instanceof ServiceCredentialActivity);
        // The description starts empty. tv_save_local keeps the typed text, and reopening from the
        // same step shows it again.
        assertEquals("", text(draft, R.id.et_advice_content));
        type(draft, R.id.et_advice_content, "阀门待换");
        draft.findViewById(R.id.tv_save_local).performClick();
        nextStep(detail).performClick();
        Activity cred = AppDriver.nextScreen();
        assertEquals("阀门待换", text(cred, R.id.et_advice_content));

        // Write permission is granted before the album is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.support.v7.widget.RecyclerView photos = cred.findViewById(R.id.recyclerView);
        // The RecyclerView creates no children until it is measured and laid out. An exact
        // 1000x400 size gives it room for the first cell.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1000, 400);
        photos.getChildAt(0).findViewById(R.id.image).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机相册");
        // The album Intent is only captured, never run. Its result is built by hand and fed back
        // below.
        Intent album = shadowOf(cred).getNextStartedActivity();
        ArrayList<ImageModel> picked = new ArrayList<>();
        // Four temp files are written with sizes of 200 to 203 bytes, each wrapped in an
        // ImageModel as the album would return it.
        for (int i = 0; i < 4; i++) {
            File f = File.createTempFile("photo", ".jpg");
            Files.write(f.toPath(), new byte[200 + i]);
            ImageModel m = new ImageModel();
            m.imageUrl = f.getPath();
            picked.add(m);
        }
        // Two pictures, one of them the last, are gone before their upload: the form is still sent
        // with the other two.
        new File(picked.get(1).imageUrl).delete();
        new File(picked.get(3).imageUrl).delete();
        // The four models come back under "selectList" with RESULT_OK, as the picker would send
        // them.
        shadowOf(cred).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        // With an empty description, the form is refused with a toast before anything is sent.
        type(cred, R.id.et_advice_content, "");
        cred.findViewById(R.id.bt_chang_done).performClick();
        assertEquals("请填写相关描述", ShadowToast.getTextOfLatestToast());
        type(cred, R.id.et_advice_content, "已更换燃气阀门");
        cred.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.waitFor(cred::isFinishing);

        JsonObject order = AppDriver.backend().store().order("YF202405180003");
        // The upload moves trackStatus to "5". Only the two pictures that still exist reach
        // serviceImg and the Store's files, and the description becomes the first remark.
        assertEquals("5", Store.str(order, "trackStatus"));
        assertEquals(2, Store.arr(order, "serviceImg").size());
        assertEquals("已更换燃气阀门", Store.str(Store.arr(order, "remarks").get(0).getAsJsonObject(), "content"));
        assertEquals(2, AppDriver.backend().store().files.size());

        // At step "41", the credential screen shows the sent description again.
        step("YF202405180003", "41");
        nextStep(engineerDetail("YF202405180003").get()).performClick();
        assertEquals("已更换燃气阀门", text(AppDriver.nextScreen(), R.id.et_advice_content));
    }

    @Test
    public void workCardShowsTheEngineerAndSendsArrivalAndFinishTimes() {
        login(ENGINEER);
        // At step "31", the detail's next step opens the electronic work card.
        step("YF202405180003", "31");
        Activity detail = engineerDetail("YF202405180003").get();
        nextStep(detail).performClick();
        Activity card = AppDriver.nextScreen();
        assertTrue(card instanceof ElectronicWorkCardActivity);
        // The company, name and engineer number are loaded from the backend, hence the wait for
        // the first field.
        AppDriver.waitFor(() -> "示例平台".equals(text(card, R.id.personal_company_name)));
        assertEquals("张伟", text(card, R.id.personal_user_name));
        assertEquals("工程师编号：010001", text(card, R.id.personal_user_id));

        // bt_chang_done shows the alarm panel, and tv_alarm_sure sends the times and finishes the
        // screen.
        card.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.waitFor(() -> card.findViewById(R.id.ll_alarm_clock).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.tv_alarm_sure).performClick();
        AppDriver.waitFor(card::isFinishing);
        JsonObject order = AppDriver.backend().store().order("YF202405180003");
        // Both times are sent as "yyyy-MM-dd HH:mm", and finish is exactly one hour after arrival.
        // For example, an arrival at 09:30 gives a finish at 10:30.
        assertEquals("113", Store.str(order, "trackStatus"));
        String arrival = Store.str(order, "expectArrivalTime"), finish = Store.str(order, "expectFinishTime");
        assertTrue(arrival + " / " + finish, arrival.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        DateTimeFormatter minutes = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        assertEquals(LocalDateTime.parse(arrival, minutes).plusHours(1), LocalDateTime.parse(finish, minutes));
    }

    @Test
    public void engineersInProgressListRefreshesAndPages() {
        // Adds 11 orders assigned to 10001 with trackStatus "22", numbered with the prefix
        // YF2024052200.
        addOrders(11, "YF2024052200", "10001");
        HomeActivity home = login(ENGINEER);
        FragmentEngineerDoing doing = new FragmentEngineerDoing();
        host(home, doing);
        ListView list = doing.getView().findViewById(R.id.xl_order_list);
        // The first page shows 10. Load-more reaching 12 means the backend holds one more
        // in-progress order for this engineer besides the 11 added. Refresh then returns to the
        // first page of 10.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10);
        TwinklingRefreshLayout refresh = doing.getView().findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 12);
        refresh.startRefresh();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10);

        // Opening a row must start the engineer detail with requestStatus "2", the same extra that
        // engineerDetail passes.
        list.performItemClick(null, 0, 0);
        Intent open = AppDriver.nextStarted(1000);
        assertEquals(OrderEngineerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("requestStatus"));
    }

    @Test
    public void serviceOrderListFiltersRefreshesAndPages() {
        // Adds 11 hall orders numbered with the prefix YF2024052300.
        addOrders(11, "YF2024052300", "");
        HomeActivity home = login(SERVICE);
        FragmentServiceOrder orders = new FragmentServiceOrder();
        host(home, orders);
        View root = orders.getView();
        ListView list = root.findViewById(R.id.xl_order_list);
        // The unfiltered list grows from 10 to 15 on load-more, so four orders beyond the 11 added
        // are also listed.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10);
        ((TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout)).startLoadMore();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 15);

        // The trajectory filter "安装维修完成" leaves one row, and the chooser then shows the chosen
        // label. "全部" returns to the unfiltered first page of 10.
        root.findViewById(R.id.tv_choose_trajectory).performClick();
        clickText(root.findViewById(R.id.vg_trajectory_list_show), "安装维修完成");
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("安装维修完成", text(root, R.id.tv_choose_trajectory));
        root.findViewById(R.id.tv_choose_trajectory).performClick();
        clickText(root.findViewById(R.id.vg_trajectory_list_show), "全部");
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10);
        root.findViewById(R.id.tv_choose_date).performClick();
        // Each end of the date range opens a popup whose btnOK accepts the preset date. A text
        // length of 10 is the "yyyy-MM-dd" form.
        for (int id : new int[]{R.id.tv_choose_date_begin, R.id.tv_choose_date_finish}) {
            root.findViewById(id).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOK).performClick();
            AppDriver.waitFor(() -> text(root, id).length() == 10);
        }
        // The preset date is today in the device's default time zone, the same zone
        // SimpleDateFormat uses here.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, text(root, R.id.tv_choose_date_begin));
        // Searching by date gives a first page of 10 and a chooser label that starts with today.
        root.findViewById(R.id.tv_choose_date_seach).performClick();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10 && text(root, R.id.tv_choose_date).startsWith(today));
        ((TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout)).startLoadMore();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 11);
        ((TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout)).startRefresh();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 10);
    }

    // ------------------------------------------------------------------ helpers

    private static HomeActivity login(String phone) {
        // Credentials are saved before WelcomeActivity starts. The screen it leads to must be the
        // home screen with App.islogined() true, or the cast below fails.
        AppDriver.saveLogin(phone, "abc12345");
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();
        assertTrue(App.islogined());
        return (HomeActivity) home;
    }

    /** Copies of a seed order, dated now, for the engineer given ("" = in the order hall). */
    private static void addOrders(int n, String prefix, String engineerId) {
        // All writes happen inside the Store's monitor. The seed order is deep-copied so that it
        // stays unchanged.
        Store st = AppDriver.backend().store();
        synchronized (st) {
            for (int i = 0; i < n; i++) {
                JsonObject o = st.order("YF202405200001").deepCopy();
                // The suffix is zero-padded to two digits, so i = 0 gives "00" and i = 10 gives
                // "10".
                o.addProperty("orderNo", prefix + String.format("%02d", i));
                o.addProperty("orderTime", Store.now());
                o.addProperty("engineerId", engineerId);
                // An empty engineerId marks a hall order with trackStatus "100". Any other value
                // gives an assigned order at "22".
                o.addProperty("trackStatus", engineerId.isEmpty() ? "100" : "22");
                st.list("orders").add(o);
            }
        }
    }

    /** The engineer's order already moved on to the given step, as the backend would have it. */
    private static void step(String orderNo, String label) {
        Store st = AppDriver.backend().store();
        synchronized (st) {
            JsonObject o = st.order(orderNo);
            // trackStatus is set to the label, and a track entry with the same label, a
            // description, the current time and the order's engineerId is appended to tracks.
            o.addProperty("trackStatus", label);
            JsonObject t = new JsonObject();
            t.addProperty("label", label);
            t.addProperty("description", "step " + label);
            t.addProperty("trackDate", Store.now());
            t.addProperty("engineerId", Store.str(o, "engineerId"));
            Store.arr(o, "tracks").add(t);
        }
    }

    /** The engineer's detail, started with the Intent FragmentEngineerDoing builds, once loaded. */
    private static ActivityController<OrderEngineerDetailActivity> engineerDetail(String orderNo) {
        // requestStatus "2" matches the extra checked in engineersInProgressListRefreshesAndPages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEngineerDetailActivity.class)
                .putExtra("orderNo", orderNo).putExtra("requestStatus", "2");
        // setup() runs the Activity through create, start and resume. The wait then lasts until
        // the loaded order number is shown.
        ActivityController<OrderEngineerDetailActivity> c = Robolectric.buildActivity(OrderEngineerDetailActivity.class, intent).setup();
        AppDriver.waitFor(() -> orderNo.equals(text(c.get(), R.id.tv_order_id)));
        return c;
    }

    /** The next-step button of the newest track row. */
    private static TextView nextStep(Activity detail) {
        ListView track = detail.findViewById(R.id.lv_trajectory_list);
        // Each call builds a fresh view for row 0 through getView(0, null, track), so its text
        // follows the adapter's current data even if the ListView has not been laid out.
        return track.getAdapter().getView(0, null, track).findViewById(R.id.tv_event_next);
    }

    private static void host(FragmentActivity activity, Fragment fragment) {
        // commitNow attaches the fragment at once, and the idle runs the main-looper work its
        // loading queued.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, fragment).commitNow();
        AppDriver.idle();
    }

    private static void clickText(View root, String text) {
        TextView v = findText(root, text);
        // A missing text fails the test with the text in the message, instead of a
        // NullPointerException.
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
    }

    private static TextView findText(View v, String text) {
        // The match is on exact text, unlike findViewsWithText. The root itself is checked first,
        // then its children depth first in child order, and the first match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // Returns the first view of the given class, depth first from v, or null if there is none.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}
