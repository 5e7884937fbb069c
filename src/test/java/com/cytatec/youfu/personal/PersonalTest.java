/*
 * Drives the app's personal screens end to end under Robolectric against a local backend whose
 * store the tests read and change directly. Each test starts from a fresh app with storage and
 * camera permissions granted, then logs in through meTab. It clicks real views and follows the
 * intents they start, then checks both the screen and the backend user record for user 10001. The
 * helpers at the bottom find views by walking the view tree, answer gallery and crop screens, call
 * the page bridge by reflection and read uploaded files back from the store. Every direct change
 * to the store is made while holding the store's monitor.
 */
package com.cytatec.youfu.personal;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.SettingIndexActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.cytatec.youfu.module.img_select.adapter.ImageModel;
import com.cytatec.youfu.module.img_select.crop.CropImageActivity;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardYfActivity;
import com.cytatec.youfu.module.ui.personal.PersonalInfoEdit;
import com.cytatec.youfu.module.ui.personal.PersonalMessageSystem;
import com.cytatec.youfu.module.ui.personal.account.BaoXiaoActivity;
import com.cytatec.youfu.module.ui.personal.account.BankCardListActivity;
import com.cytatec.youfu.module.ui.personal.account.MyBalanceActivity;
import com.cytatec.youfu.module.ui.personal.setting.AdviceFeedBackActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.Predicate;

import localbackend.Store;

import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab (FragmentPersonalSingle) and the personal screens it leads to, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Before
    public void setUp() {
        // A fresh app comes before the grant, so the permissions are set on the application these
        // tests then use.
        AppDriver.freshApp();
        // Granted up front so the photo flows reach their album or camera choice without a
        // permission prompt; the feedback test denies CAMERA on purpose to force the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void meTabShowsTheUserSwitchesOrderTakingAndOpensItsEntries() {
        // Waiting on the first value of each group and then asserting the others directly means
        // each group is expected to be filled by the same load.
        Activity home = meTab();
        AppDriver.waitFor(() -> "730.00元".equals(text(home, R.id.iv_balance_content)));
        assertEquals("张师傅", text(home, R.id.personal_user_name));
        AppDriver.waitFor(() -> "98%".equals(text(home, R.id.tv_order_time_rate)));
        assertEquals("96%", text(home, R.id.tv_visit_time_rate));
        assertEquals("99%", text(home, R.id.tv_order_complete_rate));
        assertEquals(View.VISIBLE, home.findViewById(R.id.personal_mem_level).getVisibility());
        // With the member level shown, the join image is expected hidden, so only one of the two
        // shows for this seeded user.
        assertEquals(View.GONE, home.findViewById(R.id.frag_person_joinImg).getVisibility());
        assertEquals("接单", text(home, R.id.tv_order_status));

        // A click flips the backend's openStatus from "1" to "0" and the label from 接单 to 休息; the
        // refusal test checks the opposite case.
        home.findViewById(R.id.personal_get_order_switch).performClick();
        AppDriver.waitFor(() -> "0".equals(field("openStatus")));
        assertEquals("休息", text(home, R.id.tv_order_status));

        // The entries and screens arrays pair by index, so adding an entry means adding its
        // expected activity at the same position.
        int[] entries = {R.id.ll_electronic_work_card, R.id.ll_system_meg, R.id.ll_setting_advice_feedback,
                R.id.ll_electronic_baoxiao, R.id.ll_personal_setting};
        Class<?>[] screens = {ElectronicWorkCardYfActivity.class, PersonalMessageSystem.class,
                AdviceFeedBackActivity.class, BaoXiaoActivity.class, SettingIndexActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
        }
        // Each of these rows opens ChildWebViewActivity rather than a screen of its own; titles
        // pairs by index with pages, and two rows share the title 工程师信息.
        int[] pages = {R.id.rl_balance_root, R.id.frag_person_info, R.id.ll_service_setting_info, R.id.ll_electronic_sign,
                R.id.frag_person_jn, R.id.frag_person_xyfLin, R.id.frag_person_jfLin, R.id.frag_person_pfLin};
        String[] titles = {"我的账户", "工程师信息", "工程师信息", "签到", "我的技能", "我的信用", "积分排行", "服务评价"};
        for (int i = 0; i < pages.length; i++) {
            home.findViewById(pages[i]).performClick();
            Intent intent = AppDriver.nextStarted(5000);
            assertEquals(ChildWebViewActivity.class.getName(), intent.getComponent().getClassName());
            // The intent is started by hand so the web screen really loads its page and the loaded
            // URL can be read from its WebView.
            Activity page = AppDriver.start(ChildWebViewActivity.class, intent);
            String url = shadowOf(webView(page)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(AppDriver.backend().allUrl()));
            // The page is fetched over HTTP from the backend, so this checks the served content
            // and not only the URL the app built.
            assertTrue(url + " " + titles[i], get(url).contains("<h2>" + titles[i] + "</h2>"));
        }
    }

    @Test
    public void profileEditsReachTheBackendAndShowOnReturn() {
        // Removing the three service-area parts makes the address row start as 未设置, which the
        // address edit later replaces.
        for (String part : new String[]{"servicePro", "serviceCity", "serviceDist"}) user().remove(part);
        meTab();
        // Built through a controller rather than started, so pause().resume() at the end can make
        // the screen reload the user after the sub-screens finish.
        ActivityController<PersonalInfoEdit> edit = Robolectric.buildActivity(PersonalInfoEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEdit.class)).setup();
        Activity info = edit.get();
        AppDriver.waitFor(() -> "张师傅".equals(text(info, R.id.self_nick_text)));
        assertEquals("未设置", text(info, R.id.ll_self_address_text));
        info.findViewById(R.id.tv_coply_myid).performClick();
        // The copy button is expected to put the bare user id 10001 on the clipboard.
        assertEquals("10001", ((ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        info.findViewById(R.id.self_nick).performClick();
        Activity nick = AppDriver.nextScreen();
        // A single space counts as an empty nickname: the save is refused with a toast and the
        // same screen is used again for the valid name.
        type(nick, R.id.et_input_nick, " ");
        nick.findViewById(R.id.back_next_left).performClick();
        assertEquals("你的昵称不能为空。", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_input_nick, "王师傅");
        nick.findViewById(R.id.back_next_left).performClick();
        // Both halves are needed: the backend field proves the save and isFinishing proves the
        // screen closed only after it.
        AppDriver.waitFor(() -> "王师傅".equals(field("nickName")) && nick.isFinishing());

        info.findViewById(R.id.ll_self_email).performClick();
        Activity email = AppDriver.nextScreen();
        type(email, R.id.et_input_nick, "wang@example.com");
        email.findViewById(R.id.back_next_left).performClick();
        AppDriver.waitFor(() -> "wang@example.com".equals(field("email")) && email.isFinishing());

        info.findViewById(R.id.ll_self_assessment).performClick();
        Activity recommend = AppDriver.nextScreen();
        type(recommend, R.id.et_input_nick, "擅长空调维修");
        recommend.findViewById(R.id.back_next_left).performClick();
        AppDriver.waitFor(() -> "擅长空调维修".equals(field("selfRecommend")) && recommend.isFinishing());

        info.findViewById(R.id.ll_self_address).performClick();
        Activity address = AppDriver.nextScreen();
        address.findViewById(R.id.et_input_address).performClick();
        // The region picker opens as a popup window, so its view is taken from the application's
        // latest popup, not from the activity.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView regions = (ListView) find(picker, v -> v instanceof ListView);
        for (String name : new String[]{"广东省", "深圳市", "福田区"}) {
            // Count and items are read again on every pass, so the one ListView still works if its
            // contents change after each click from province to city to district.
            for (int i = 0; i < regions.getCount(); i++) {
                if (name.equals(regions.getItemAtPosition(i).toString())) regions.performItemClick(null, i, i);
            }
        }
        clickText(picker, "确定");
        type(address, R.id.et_input_detail, "福华路 1 号");
        address.findViewById(R.id.back_next_left).performClick();
        AppDriver.waitFor(() -> "福田区".equals(field("serviceDist")) && "福华路 1 号".equals(field("address")) && address.isFinishing());
        // The district code is stored along with the names; the test only expects this exact value
        // for 福田区.
        assertEquals("440304", field("districtCode"));

        info.findViewById(R.id.ll_self_management_ability).performClick();
        Activity ability = AppDriver.nextScreen();
        // The ability names arrive after the screen opens, so clicking before this wait could find
        // no matching view.
        AppDriver.waitFor(() -> hasText(ability.getWindow().getDecorView(), "团队管理"));
        clickText(ability.getWindow().getDecorView(), "团队管理");
        AppDriver.idle();
        ability.findViewById(R.id.back_next_left).performClick();
        // After one click the stored list holds two entries, and the info row at the end shows
        // both names, each followed by a comma.
        AppDriver.waitFor(() -> "[\"1\",\"2\"]".equals(field("abilities")) && ability.isFinishing());

        info.findViewById(R.id.ll_self_foundation_construction).performClick();
        Activity construct = AppDriver.nextScreen();
        AppDriver.waitFor(() -> hasText(construct.getWindow().getDecorView(), "梯子"));
        clickText(construct.getWindow().getDecorView(), "梯子");
        AppDriver.idle();
        construct.findViewById(R.id.back_next_left).performClick();
        AppDriver.waitFor(() -> "[\"1\",\"2\"]".equals(field("constructs")) && construct.isFinishing());

        // Pausing and resuming the screen is what makes it show the values saved by the
        // sub-screens.
        edit.pause().resume();
        AppDriver.waitFor(() -> "王师傅".equals(text(info, R.id.self_nick_text)));
        assertEquals("wang@example.com", text(info, R.id.ll_self_email_text));
        assertEquals("擅长空调维修", text(info, R.id.ll_self_assessment_text));
        assertEquals("广东省深圳市福田区", text(info, R.id.ll_self_address_text));
        assertEquals("团队管理,独立上门,", text(info, R.id.ll_self_management_ability_text));
        assertTrue(hasText(info.findViewById(R.id.ll_foundation_construction_detail), "梯子"));
    }

    @Test
    public void withdrawalNeedsTheRightPasswordAndNoMoreThanTheBalance() {
        meTab();
        ActivityController<MyBalanceActivity> balance = Robolectric.buildActivity(MyBalanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBalanceActivity.class)).setup();
        Activity my = balance.get();
        // The screen shows a balance of 550.00 but only 520.00 as withdrawable; the later amounts
        // are checked against the withdrawable figure.
        AppDriver.waitFor(() -> "￥550.00".equals(text(my, R.id.tv_balance_value)));
        assertEquals("可提现金额￥520.00", text(my, R.id.tv_withdrawal_value));

        my.findViewById(R.id.ll_to_withdrawal).performClick();
        Activity withdraw = AppDriver.nextScreen();
        AppDriver.waitFor(() -> "工商银行".equals(text(withdraw, R.id.tv_balance_card)));
        AppDriver.waitFor(() -> "0次".equals(text(withdraw, R.id.tv_withdrawal_count)));
        // 520.01 is one hundredth over the 520.00 withdrawable amount, so it is refused with a
        // toast before any password is asked.
        type(withdraw, R.id.et_withdraw_cashamount, "520.01");
        withdraw.findViewById(R.id.bt_login_exit).performClick();
        assertEquals("请正确选填数据。", ShadowToast.getTextOfLatestToast());

        type(withdraw, R.id.et_withdraw_cashamount, "100");
        withdraw.findViewById(R.id.bt_login_exit).performClick();
        typePassword("111111");
        // A wrong password leaves the backend balance unchanged at 52000.
        AppDriver.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("52000", field("balance"));

        withdraw.findViewById(R.id.bt_login_exit).performClick();
        typePassword("135790");
        AppDriver.waitFor(() -> withdraw.isFinishing());
        // Withdrawing 100 lowers the field from 52000 to 42000, so the field counts hundredths;
        // the shown balance falls from 550.00 to 450.00 accordingly.
        assertEquals("42000", field("balance"));

        balance.pause().resume();
        AppDriver.waitFor(() -> "￥450.00".equals(text(my, R.id.tv_balance_value)));
        my.findViewById(R.id.ll_to_withdrawal).performClick();
        Activity again = AppDriver.nextScreen();
        // The withdrawal count read from the backend goes from 0次 to 1次 after the one accepted
        // withdrawal.
        AppDriver.waitFor(() -> "1次".equals(text(again, R.id.tv_withdrawal_count)));
        my.findViewById(R.id.ll_balance_detail_list).performClick();
        Activity flows = AppDriver.nextScreen();
        // The new withdrawal is listed in the flows as still being processed.
        AppDriver.waitFor(() -> hasText(flows.findViewById(R.id.lv_host_list), "提现处理中"));
    }

    @Test
    public void accountFlowsFilterByTypeAndOpenTheirDetail() {
        meTab();
        Activity my = AppDriver.start(MyBalanceActivity.class);
        my.findViewById(R.id.ll_balance_detail_list).performClick();
        Activity flows = AppDriver.nextScreen();
        ListView rows = flows.findViewById(R.id.lv_host_list);
        // The seeded user has two flows before any filter is chosen.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);

        flows.findViewById(R.id.center_text).performClick();
        ListView menu = flows.findViewById(R.id.lv_choose_list);
        assertEquals(View.VISIBLE, flows.findViewById(R.id.ll_choose_list).getVisibility());
        // The filter menu rows are checked by index for their icons, in the order all,
        // consumption, earning, withdrawal, recharge, refund and freeze.
        int[] icons = {R.mipmap.trading_all, R.mipmap.trading_consumption, R.mipmap.trading_earning,
                R.mipmap.trading_withdrawal, R.mipmap.trading_recharge, R.mipmap.trading_refund, R.mipmap.trading_freeze};
        for (int i = 0; i < icons.length; i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            assertEquals(i + "", icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_iamge)).getDrawable()).getCreatedFromResId());
        }
        // Index 3 is the withdrawal filter, which leaves the one successful withdrawal among the
        // two flows.
        menu.performItemClick(null, 3, 3);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertTrue(hasText(rows.getAdapter().getView(0, null, rows), "提现成功"));

        rows.performItemClick(null, 0, 0);
        Activity detail = AppDriver.nextScreen();
        assertEquals("提现-到中国工商银行", text(detail, R.id.tv_trigger_title));
        assertEquals("T1002", text(detail, R.id.tv_trigger_no));
        assertEquals("提现成功", text(detail, R.id.tv_trigger_content));
    }

    @Test
    public void bankCardsBindListAndUnbindAndASeventhIsRefused() {
        meTab();
        Activity my = AppDriver.start(MyBalanceActivity.class);
        my.findViewById(R.id.ll_bank_card_manage).performClick();
        // Built from the intent the click started, so the list screen can later be paused and
        // resumed to reload its cards.
        ActivityController<BankCardListActivity> list = Robolectric.buildActivity(BankCardListActivity.class,
                AppDriver.nextStarted(5000)).setup();
        Activity cards = list.get();
        ListView rows = cards.findViewById(R.id.lv_host_list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        // The one seeded card shows its last four digits, 3445.
        assertTrue(hasText(rows.getAdapter().getView(0, null, rows), "尾号3445储蓄卡"));

        cards.findViewById(R.id.ll_add_bank_card).performClick();
        Activity bind = AppDriver.nextScreen();
        assertEquals("张伟", text(bind, R.id.et_bank_user_name));
        bind.findViewById(R.id.ll_bank_card_manage).performClick();
        ((ListView) bind.findViewById(R.id.lv_choose_list)).performItemClick(null, 6, 6);
        type(bind, R.id.et_bank_no, "6225880011223344");
        bind.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.waitFor(() -> bind.isFinishing());
        assertEquals("绑定成功。", ShadowToast.getTextOfLatestToast());
        // The new card is appended after the seeded one, at index 1 of the backend's banks array.
        assertEquals("CIB", Store.str(banks().get(1).getAsJsonObject(), "bankCode"));

        list.pause().resume();
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        assertTrue(hasText(rows.getAdapter().getView(1, null, rows), "兴业银行"));

        // Unbinding the first row removes the seeded card, so the one left is the card just bound,
        // ending in 3344.
        rows.performItemClick(null, 0, 0);
        clickInDialog("确定");
        AppDriver.waitFor(() -> banks().size() == 1 && rows.getAdapter().getCount() == 1);
        assertEquals("解绑成功。", ShadowToast.getTextOfLatestToast());
        assertTrue(hasText(rows.getAdapter().getView(0, null, rows), "尾号3344储蓄卡"));

        // Five cards are added straight to the backend to reach six without six bind screens.
        synchronized (AppDriver.backend().store()) {
            for (int i = 0; i < 5; i++) {
                banks().add(JsonParser.parseString("{'id':'C" + i + "','bankCode':'CCB','bankNo':'622200000000000" + i + "'}"));
            }
        }
        list.pause().resume();
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 6);
        cards.findViewById(R.id.ll_add_bank_card).performClick();
        // With six cards a seventh add is refused with a toast and no bind screen is started.
        assertEquals("最多可以绑定6张银行卡", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextScreen(500));
    }

    @Test
    public void systemMessagesPageListsTheUsersMessages() {
        Activity home = meTab();
        home.findViewById(R.id.ll_system_meg).performClick();
        Activity messages = AppDriver.nextScreen();
        ListView rows = messages.findViewById(R.id.lv_system_datalist);
        // The seeded user has two system messages, listed in the order checked below.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        assertTrue(hasText(rows.getAdapter().getView(0, null, rows), "您的提现申请已到账。"));
        assertTrue(hasText(rows.getAdapter().getView(1, null, rows), "新版工程师合作协议已发布。"));
    }

    @Test
    public void workCardShowsTheUserAndChangesItsPhoto() {
        Activity home = meTab();
        home.findViewById(R.id.ll_electronic_work_card).performClick();
        Activity card = AppDriver.nextScreen();
        assertEquals("张伟", text(card, R.id.personal_user_name));
        // The user id 10001 is expected to be shown as 010001 after the label.
        assertEquals("工程师编号：010001", text(card, R.id.personal_user_id));

        card.findViewById(R.id.personal_user_head).performClick();
        clickInDialog("手机相册");
        pickAndCrop(card);
        AppDriver.waitFor(() -> card.isFinishing());
        String url = field("photoUrl");
        // The stored photo URL points at the local object store, with the user id 10001 in its
        // path.
        assertTrue(url, url.matches("https://oss-local\\..+/upload/6/10001/.+\\.jpg"));
        // Removing scheme and host turns the URL into the path the store files map uses as key.
        assertTrue(uploaded(url.replaceFirst("^https://[^/]+", "")).length > 0);
    }

    @Test
    public void orderSwitchRefusedByTheBackendTurnsBack() {
        Activity home = meTab();
        AppDriver.waitFor(() -> "730.00元".equals(text(home, R.id.iv_balance_content)));
        synchronized (AppDriver.backend().store()) {
            // Clearing every session makes the backend reject the next call as a login that has
            // expired.
            AppDriver.backend().store().sessions.clear();
        }
        home.findViewById(R.id.personal_get_order_switch).performClick();
        AppDriver.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused switch leaves both the label and the backend openStatus at their on values.
        assertEquals("接单", text(home, R.id.tv_order_status));
        assertEquals("1", field("openStatus"));
    }

    @Test
    public void refusedUploadParametersShowTheServersMessage() {
        meTab();
        Activity card = AppDriver.start(ElectronicWorkCardYfActivity.class);
        Activity info = AppDriver.start(PersonalInfoEdit.class);
        AppDriver.waitFor(() -> "张师傅".equals(text(info, R.id.self_nick_text)));
        synchronized (AppDriver.backend().store()) {
            AppDriver.backend().store().sessions.clear();
        }
        int[] photos = {R.id.personal_user_head, R.id.self_image_set};
        Activity[] screens = {card, info};
        for (int i = 0; i < photos.length; i++) {
            // Resetting toasts per pass makes each wait see the toast of this upload, not the one
            // left by the previous pass.
            ShadowToast.reset();
            screens[i].findViewById(photos[i]).performClick();
            clickInDialog("手机相册");
            pickAndCrop(screens[i]);
            AppDriver.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither refused upload wrote a URL to the user, so both photo fields keep their empty
        // values.
        assertEquals("", field("photoUrl"));
        assertEquals("", field("headImg"));
    }

    @Test
    public void avatarIsUploadedAndSavedAsTheHeadImage() {
        meTab();
        Activity info = AppDriver.start(PersonalInfoEdit.class);
        info.findViewById(R.id.self_image_set).performClick();
        clickInDialog("手机相册");
        pickAndCrop(info);
        AppDriver.waitFor(() -> field("headImg").endsWith(".jpg"));
        String url = field("headImg");
        assertTrue(url, url.matches("https://oss-local\\..+/upload/9/10001/.+\\.jpg"));
        assertTrue(uploaded(url.replaceFirst("^https://[^/]+", "")).length > 0);
        // The uploaded URL is saved as headImg both in the backend and in the app's user held by
        // App.
        AppDriver.waitFor(() -> url.equals(App.getUser_2().getHeadImg()));
    }

    @Test
    public void feedbackWithTextAndPhotosReachesTheBackend() {
        Activity home = meTab();
        home.findViewById(R.id.ll_setting_advice_feedback).performClick();
        Activity feedback = AppDriver.nextScreen();
        // Choosing the first topic is what the backend records as the feedback title 聊天不好用.
        feedback.findViewById(R.id.tv_advice_item_1).performClick();
        type(feedback, R.id.et_advice_content, "聊天消息发不出去");

        // The camera is granted only when asked: the album or camera choice follows.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        RecyclerView images = feedback.findViewById(R.id.recyclerView);
        images.getChildAt(0).findViewById(R.id.image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission answer is delivered by calling the screen's callback directly, as
        // Robolectric shows no permission dialog.
        feedback.onRequestPermissionsResult(2001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        clickInDialog("手机相册");
        Intent album = AppDriver.nextStarted(5000);
        ArrayList<ImageModel> picked = new ArrayList<>();
        // Four pictures are picked, each marked selected and pointing at a real PNG in the cache
        // directory.
        for (int i = 0; i < 4; i++) {
            ImageModel m = new ImageModel();
            m.isSelected = true;
            m.imageUrl = photo("feedback" + i + ".png").getAbsolutePath();
            picked.add(m);
        }
        // Two pictures, one of them the last, are gone before their upload: the feedback is still
        // sent with the other two.
        new File(picked.get(1).imageUrl).delete();
        new File(picked.get(3).imageUrl).delete();
        shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        feedback.findViewById(R.id.bt_chang_done).performClick();
        AppDriver.waitFor(() -> feedback.isFinishing());

        JsonObject sent;
        synchronized (AppDriver.backend().store()) {
            // The first stored feedback is read under the store's monitor; its content field is
            // itself a JSON string, parsed below.
            sent = AppDriver.backend().store().feedbacks.get(0).getAsJsonObject();
        }
        assertEquals("聊天不好用", Store.str(sent, "title"));
        JsonObject content = JsonParser.parseString(Store.str(sent, "content")).getAsJsonObject();
        assertEquals("聊天消息发不出去", content.get("cnt").getAsString());
        // Only the two surviving pictures were uploaded, and each URL must point at bytes the
        // store holds.
        assertEquals(2, content.getAsJsonArray("urls").size());
        for (JsonElement url : content.getAsJsonArray("urls")) {
            assertTrue(url.getAsString(), uploaded(url.getAsString().replaceFirst("^https://[^/]+", "")).length > 0);
        }
    }

    @Test
    public void reimbursementBridgeAnswersTheUserAndUploadsAReceipt() {
        Activity home = meTab();
        home.findViewById(R.id.ll_electronic_baoxiao).performClick();
        Activity baoxiao = AppDriver.nextScreen();
        WebView web = webView(baoxiao);
        // The screen loads its fixed start page, and that page's script is expected to call
        // getUserInfo on the bridge.
        assertEquals(BaoXiaoActivity.START_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(get(BaoXiaoActivity.START_URL).contains("MyJSInterface.getUserInfo"));

        callBridge(web, "getUserInfo", "onUser");
        JsonObject answer = jsArgument(web, "onUser");
        assertEquals("50001", answer.getAsJsonObject("userInfo").get("sysUserId").getAsString());
        assertEquals("10001", answer.getAsJsonObject("userInfo").get("userId").getAsString());
        assertEquals("app50001", answer.getAsJsonObject("userInfo").get("equipmentNo").getAsString());
        synchronized (AppDriver.backend().store()) {
            // The token handed to the page maps to user 10001 in the backend's sessions, so the
            // page can act as this user.
            assertEquals("10001", AppDriver.backend().store().sessions.get(answer.get("token").getAsString()));
        }

        callBridge(web, "getImageUrl", "onImage");
        clickInDialog("手机相册");
        pickAndCrop(baoxiao);
        // The image answer arrives only after the pick, crop and upload finish, so the wait checks
        // the last evaluated script before it is parsed.
        AppDriver.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:onImage("));
        JsonObject image = jsArgument(web, "onImage");
        String url = image.get("filePath").getAsString();
        assertTrue(url, url.matches("https://oss-local\\..+/upload/10/10001/.+\\.png"));
        assertTrue(uploaded(url.replaceFirst("^https://[^/]+", "")).length > 0);
        // The fileName sent to the page is the last path segment of filePath without its .png
        // ending.
        assertTrue(url.endsWith("/" + image.get("fileName").getAsString() + ".png"));

        String next = BaoXiaoActivity.START_URL + "?token=" + answer.get("token").getAsString();
        // History gets both pages so that the back key has a page to return to instead of closing
        // the screen.
        shadowOf(web).pushEntryToHistory(BaoXiaoActivity.START_URL);
        web.loadUrl(next);
        shadowOf(web).pushEntryToHistory(next);
        baoxiao.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the tokenized page returns the WebView to the start URL.
        assertEquals(BaoXiaoActivity.START_URL, web.getUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in with the seeded engineer from the welcome screen and opens the "me" tab. */
    public static Activity meTab() {
        // The saved login is the seeded engineer, so the welcome screen goes on to the home screen
        // rather than a login screen.
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();
        // home_tag5 is the tab button for the personal page; idling after the click lets its views
        // be set up before the test reads them.
        home.findViewById(R.id.home_tag5).performClick();
        AppDriver.idle();
        return home;
    }

    /** A picture file in the app's cache, as a gallery or camera would leave it. */
    private static File photo(String name) {
        // The same name always maps to the same cache file, so a later call with that name
        // overwrites the earlier picture.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 400 by 300 bitmap saved as PNG is enough for the crop and upload steps to
            // have real image bytes.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return photo;
    }

    /** Answers the gallery the screen opened with a picture, then confirms the crop screen it opens. */
    private static void pickAndCrop(Activity screen) {
        // Intents started before the gallery request, such as those for the choice dialog, are
        // skipped until one asks for GET_CONTENT.
        Intent pick = AppDriver.nextStarted(5000);
        while (pick != null && !Intent.ACTION_GET_CONTENT.equals(pick.getAction())) pick = AppDriver.nextStarted(5000);
        // The picked picture is given back as a file URI in the result's data, the way a gallery
        // answers GET_CONTENT.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("photo.png"))));
        Intent cropIntent = AppDriver.nextStarted(5000);
        // The crop screen is really started from the intent the screen sent, so its own confirm
        // button produces the result.
        Activity crop = AppDriver.start(CropImageActivity.class, cropIntent);
        clickText(crop.getWindow().getDecorView(), "确定");
        // The crop screen's result code and intent are handed back to the calling screen as the
        // answer to the crop request.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * What a page's script does: calls the screen's JS bridge with the name of its callback, on a
     * thread of its own as the WebView's JavaBridge thread does.
     */
    private static void callBridge(WebView web, String method, String callback) {
        // Running on another thread matches the real bridge, so the screen's code must hop to its
        // UI thread as it would on a device.
        AppDriver.onBridgeThread(() -> {
            try {
                Object bridge = shadowOf(web).getJavascriptInterface("MyJSInterface");
                // Each bridge method is looked up with one String[] parameter; the array holds an
                // empty first value and then the callback name.
                Method m = bridge.getClass().getMethod(method, String[].class);
                m.setAccessible(true);
                // The cast to Object passes the array as the single argument; without it invoke
                // would spread the two strings as two arguments and fail.
                m.invoke(bridge, (Object) new String[]{"", callback});
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The JSON the app last handed to the page's callback ("javascript:cb(<quoted JSON>)"). */
    private static JsonObject jsArgument(WebView web, String callback) {
        // Only the last evaluated script is read, so each call must come right after the bridge
        // answer it checks.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:" + callback + "("));
        // For javascript:onUser("{...}") the slice keeps "{...}" with its quotes, dropping the
        // prefix and the closing parenthesis.
        String quoted = js.substring(("javascript:" + callback + "(").length(), js.length() - 1);
        // The first parse unquotes the JSON string literal, the second parses the text inside it
        // into the object.
        return JsonParser.parseString(JsonParser.parseString(quoted).getAsString()).getAsJsonObject();
    }

    /** The bytes the backend keeps for an uploaded object, or null. */
    private static byte[] uploaded(String path) {
        synchronized (AppDriver.backend().store()) {
            // Keys are paths without scheme and host, as the callers strip them; an unknown path
            // gives null.
            return AppDriver.backend().store().files.get(path);
        }
    }

    private static JsonObject user() {
        synchronized (AppDriver.backend().store()) {
            // Every test works on the seeded user 10001; the record is the store's own, so later
            // reads see the app's changes.
            return AppDriver.backend().store().user("10001");
        }
    }

    private static String field(String name) {
        // Each call reads the user again, so waits built on field see the backend's latest value.
        return Store.str(user(), name);
    }

    private static JsonArray banks() {
        // The returned array is the one held in the user record, so adding to it changes the
        // backend's cards.
        return Store.arr(user(), "banks");
    }

    /** Types the trading password into the withdrawal's password dialog. */
    private static void typePassword(String password) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView)).setText(password);
    }

    private static void clickInDialog(String text) {
        // Only the most recent dialog is searched, so the dialog must be the latest one shown.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        // Matches exact text only, and clicks the first view found depth first; a missing text
        // leaves no view to click.
        find(root, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))).performClick();
    }

    private static boolean hasText(View root, String text) {
        // Uses the same exact match as clickText, so a partial text is not found.
        return find(root, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) != null;
    }

    private static WebView webView(Activity a) {
        // The first WebView found in the window is taken; the screens used here are expected to
        // hold one.
        return (WebView) find(a.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    private static View find(View v, Predicate<View> match) {
        // The root is tested before its children, so a matching container is returned ahead of any
        // match inside it.
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), match);
                if (r != null) return r;
            }
        }
        // Null means no view in the subtree matched; callers that click or cast expect a match.
        return null;
    }

    private static String get(String url) {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so the one token is the whole
            // response body.
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
