/*
 * Robolectric tests of the app's web screens, each run on a fresh local backend with a saved
 * login. One test opens ChildWebViewActivity for each "where" code and checks the URL it loads.
 * Others follow bridge commands from those pages: joining the membership leads to the deposit
 * payment screen, and the shop's payment call answers its page callback. The last two follow
 * sharing through to the system share sheet. Bridge calls go through BridgeTest.page, and the
 * tabs' WebViews are found through WebTabsTest.fragment.
 */
package com.cytatec.youfu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.PayBjActivity;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerShop;
import com.cytatec.youfu.amyframe.fragment.FragmentEngineerWeb;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.cytatec.youfu.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ChildWebViewActivity's pages, payment of the member deposit, the shop's Alipay call and sharing. */
@RunWith(RobolectricTestRunner.class)
public class H5ScreensTest {

    @Before
    public void setUp() {
        // A new backend per test, so only the recharge created by the payment test is in the store
        // when it counts them.
        AppDriver.freshApp();
        AppDriver.saveLogin("13800138000", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void childWebViewLoadsThePageOfEachWhere() {
        HomeTabTest.startHome();
        // The session key is read after the home screen has started, since every expected URL that
        // depends on the user embeds it.
        String base = AppDriver.backend().allUrl(), key = App.getUserKey(), order = "YF202405200001";
        // Each row holds a where code, the URL expected in the WebView, and text the backend page
        // at that URL must contain, or null for no content check. Codes 2013, 2015 and 2016 expect
        // the same URL. The notice URL for 2012 carries as its id the GgId extra "7" passed below.
        Object[][] cases = {
                {2000, base + "/user/engineerInfo/engineer/" + key + ".htm", "张伟"},
                {2001, base + "/order/orderAppDetail/" + key + "/" + order + ".htm", "空调挂机安装"},
                {2002, base + "/account/userAccount/" + key + ".htm", "我的账户"},
                {2003, base + "/user/engineerCompletionInfo/" + key + ".htm", "加入工程师队伍"},
                {2004, base + "/user/engineerSign/" + key + ".htm", "签到"},
                {2005, base + "/aboutUs.htm", "关于我们"},
                {2007, base + "/credit/myCredit/" + key + ".htm", "我的信用"},
                {2008, base + "/rank/integralRank/" + key + ".htm", "积分排行"},
                {2009, base + "/user/engineerComment/" + key + ".htm", "服务评价"},
                {2010, base + "/user/engineerSkill/" + key + ".htm", "我的技能"},
                {2011, base + "/user/engineerUpdateBasicInfoView/" + key + "/2.htm", "南山区"},
                {2012, base + "/notice/dateils?id=7&IsBackGo", null},
                {2013, base + "/member/serviceMember/" + key + ".htm", "服务会员"},
                {2014, base + "/member/secedeMember/" + key + ".htm", "退出会员"},
                {2015, base + "/member/serviceMember/" + key + ".htm", "服务会员"},
                {2016, base + "/member/serviceMember/" + key + ".htm", "服务会员"},
                {2017, base + "/user/updatePhoneFirstSteps/" + key + ".htm", "13800138000"},
                {2018, base + "/agreementContent/1.htm", "工程师合作协议"},
                {2019, base + "/user/complaintsAdviceList/" + key + ".htm", "投诉建议"},
        };
        for (Object[] c : cases) {
            // Every extra is sent with every case, and JoinUrl is the expected URL itself, so
            // whichever extras a where code reads are present.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildWebViewActivity.class)
                    .putExtra("where", (int) c[0]).putExtra("OrderNo", order).putExtra("SessionKey", key)
                    .putExtra("GgId", "7").putExtra("JoinUrl", (String) c[1]);
            Activity child = AppDriver.start(ChildWebViewActivity.class, intent);
            // Compares the last URL loaded into the screen's WebView; the where code is the
            // failure message.
            assertEquals("where " + c[0], c[1], shadowOf((WebView) child.findViewById(R.id.webView)).getLastLoadedUrl());
            if (c[2] != null) {
                // The page is fetched again from the backend, so this checks that the expected URL
                // serves the expected content, not what the WebView drew.
                assertTrue("where " + c[0], HomeTabTest.fetch((String) c[1], null).contains((String) c[2]));
            }
        }
    }

    @Test
    public void joiningTheMembershipReachesPaymentWhichEndsUnpaidWithoutConfirming() {
        HomeTabTest.startHome();
        // Where 2015 opens the membership page that sends the deposit command below.
        Intent join = new Intent(RuntimeEnvironment.getApplication(), ChildWebViewActivity.class).putExtra("where", 2015)
                .putExtra("JoinUrl", AppDriver.backend().allUrl() + "/member/serviceMember/" + App.getUserKey() + ".htm");
        Activity child = AppDriver.start(ChildWebViewActivity.class, join);
        BridgeTest.page(child.findViewById(R.id.webView), js -> js.workOrderTemplate(new String[]{"joinMemToPayBond_"}));
        Activity pay = AppDriver.nextScreen();
        assertTrue(pay instanceof PayBjActivity);
        JsonObject deposit = AppDriver.backend().store().data.getAsJsonObject("memberDeposit");
        // The amount arrives from the backend after the screen starts, so the test waits for
        // "500.00" to appear.
        AppDriver.waitFor(() -> "500.00".equals(text(pay, R.id.pay_bj_money)));
        // The title is the memberLevel from the backend's memberDeposit seed data followed by a
        // fixed suffix.
        assertEquals(deposit.get("memberLevel").getAsString() + " - 优服之家会员保证金", text(pay, R.id.payBj_titleMoney));
        // Before any tap, neither payment method's mark shows the chosen drawable.
        for (int mark : new int[]{R.id.pay_bj_weixinTag, R.id.pay_bj_zfbTag}) {
            assertEquals(R.drawable.pay_choice_no, shadowOf(pay.findViewById(mark).getBackground()).getCreatedFromResId());
        }

        pay.findViewById(R.id.pay_bj_zfb).performClick();
        pay.findViewById(R.id.pay_bj_comfirm).performClick();
        // The payment cannot complete in the test, so the screen shows a toast starting with
        // "支付失败".
        AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        // Exactly one recharge was created on confirm. Its amount is in cents: 500.00 × 100 =
        // 50000. It stays unpaid.
        assertEquals(1, AppDriver.backend().store().recharges.size());
        JsonObject recharge = AppDriver.backend().store().recharges.values().iterator().next();
        assertFalse(recharge.get("paid").getAsBoolean());
        assertEquals("50000", recharge.get("amount").getAsString());
        // After the failure the payment screen stays open, so the user can try again.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void shopAlipayReachesPaymentAndThePageHearsNoTrade() {
        HomeActivity home = (HomeActivity) HomeTabTest.startHome();
        home.findViewById(R.id.home_tag3).performClick();
        AppDriver.idle();
        WebView shop = WebTabsTest.fragment(home, FragmentEngineerShop.class).getView().findViewById(R.id.fragment_engineer_web);
        // A JSON command with the alipay flag and the order string under the key spelled
        // "responseBoby", answered through the "onPaid" callback.
        BridgeTest.page(shop, js -> js.workOrderTemplate(new String[]{"{\"alipay\":1,\"responseBoby\":\"app_id=1&biz_content=x\"}", "onPaid"}));
        // The callback must get an empty string, which is how the page learns that no trade came
        // back.
        AppDriver.waitFor(() -> "javascript:onPaid(\"\")".equals(shadowOf(shop).getLastEvaluatedJavascript()));
    }

    @Test
    public void sharingAFileHandsOnToTheSystemShareSheet() {
        HomeActivity home = (HomeActivity) HomeTabTest.startHome();
        home.findViewById(R.id.home_tag2).performClick();
        AppDriver.idle();
        // Drains the Intents from the start so the next one read is the share chooser.
        while (AppDriver.nextStarted(100) != null) {
            // the permission requests of the start
        }
        WebView orders = WebTabsTest.fragment(home, FragmentEngineerWeb.class).getView().findViewById(R.id.fragment_engineer_web);
        String file = AppDriver.backend().allUrl() + "/files/order-YF202405200001.pdf";
        // The argument is the file URL in quotes after "workOrderTemplate_", with "share" as the
        // second element.
        BridgeTest.page(orders, js -> js.workOrderTemplate(new String[]{"workOrderTemplate_\"" + file + "\"", "share"}));
        shadowOf((android.app.AlertDialog) BridgeTest.latestDialog()).clickOnItem(0);
        Intent chooser = AppDriver.nextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND Intent in EXTRA_INTENT; the shared text must include the
        // file's URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(file));
    }

    @Test
    public void sharingTheServiceImageHandsOnToTheSystemShareSheet() {
        HomeActivity home = (HomeActivity) HomeTabTest.startHome();
        home.findViewById(R.id.home_tag3).performClick();
        AppDriver.idle();
        while (AppDriver.nextStarted(100) != null) {
            // the permission requests of the start
        }
        WebView shop = WebTabsTest.fragment(home, FragmentEngineerShop.class).getView().findViewById(R.id.fragment_engineer_web);
        // The "connectSever" command opens a dialog holding the image share option tapped next.
        BridgeTest.page(shop, js -> js.workOrderTemplate(new String[]{"connectSever", "x"}));
        BridgeTest.latestDialog().findViewById(R.id.ll_image_share).performClick();
        AppDriver.idle();
        shadowOf((android.app.AlertDialog) BridgeTest.latestDialog()).clickOnItem(0);
        Intent send = null;
        // Reads started Intents, waiting 2000 ms for the first and 500 ms for each later one,
        // until a chooser turns up; any other Intent started in between is skipped.
        for (Intent i = AppDriver.nextStarted(2000); i != null && send == null; i = AppDriver.nextStarted(500)) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                send = i.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The image goes out as a stream, not as text.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
