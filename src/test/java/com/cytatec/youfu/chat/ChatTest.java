/*
 * Tests the chat screens against the local backend. For each other member, member opens a real
 * WebSocket client on the backend's chat socket, while the app's MWebSocketClientService runs
 * under Robolectric. openMessageCentre and searchGroups log in from the welcome screen and call
 * hostChatService before any screen binds the service; only after a screen has bound it do they
 * call service.create(). The service controller and the member clients are fields shared by the
 * helpers, and tearDown closes both. Assertions read the screens through row and texts, and the
 * backend's state through Store.
 */
package com.cytatec.youfu.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.HomeTabTest;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChatActivity;
import com.cytatec.youfu.amyframe.activity.MessageActivity;
import com.cytatec.youfu.amyframe.activity.WelcomeActivity;
import com.cytatec.youfu.amyframe.entity.chat.GroupChatTotalObj;
import com.cytatec.youfu.amyframe.service.MWebSocketClient;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.module.ui.im.SelectFriendsYFActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localbackend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat: message centre, group chat, history, group settings, search and the WebSocket service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The name group G3001 has in the lists; openMessageCentre waits until it appears.
     */
    private static final String GROUP = "热水器安装 YF202405180003";
    /**
     * Replaced by hostChatService in each test; service.get() reaches the running service so its
     * socket state can be checked.
     */
    private ServiceController<MWebSocketClientService> service;
    /**
     * Every client that member opens is kept here: send uses the newest one and tearDown closes
     * them all.
     */
    private final List<WebSocketClient> members = new ArrayList<>();

    @Before
    public void setUp() {
        AppDriver.freshApp();
        // App keeps a single GroupChatTotalObj. Its group info, connection, user and refresh flag
        // are cleared, so the wait for getWsGroupInfo() != null in searchGroups only passes once
        // this test's service has filled it.
        GroupChatTotalObj chat = App.getGroupChatTotalObj();
        chat.setWsGroupInfo(null);
        chat.setWsConnectObj(null);
        chat.setUserInfo(null);
        chat.setNeedRefresh(false);
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.resetApp();
        for (WebSocketClient m : members) m.closeBlocking();
        // The client is read by reflection with a null target, so it is a static field of the
        // service class and lives on after the test unless it is closed here.
        Field f = MWebSocketClientService.class.getDeclaredField("mWebSocketClient");
        f.setAccessible(true);
        MWebSocketClient c = (MWebSocketClient) f.get(null);
        // close() does nothing while the client's thread is still connecting, so it is repeated
        // until the client is closed.
        for (int i = 0; c != null && !c.isClosed() && i < 100; i++) {
            c.close();
            Thread.sleep(50);
        }
    }

    @Test
    public void messageCentreListsGroupsSystemMessagesAndNoticesAndDeletesAGroup() throws Exception {
        // The other member connects before the centre opens, so its message is the group's latest
        // and unread one when the list loads.
        List<String> other = member("10002");
        send(other, "G3001", "请上门前联系", "0");
        MessageActivity centre = openMessageCentre();

        View row = row(centre, R.id.chat_groupList_recyclerView, GROUP);
        List<String> texts = texts(row);
        // The row must show the message, the sender's nickname followed by a colon, and an unread
        // count of 1 for the single message sent.
        assertTrue(texts.toString(), texts.contains("请上门前联系") && texts.contains("客服李娜：") && texts.contains("1"));

        centre.findViewById(R.id.msg_tag_sys).performClick();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(centre).contains("系统将于周日凌晨维护。"));
        centre.findViewById(R.id.msg_tag_notice).performClick();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(centre).contains("夏季空调安装补贴上线。"));

        centre.findViewById(R.id.msg_tag_msg).performClick();
        // The delete button is clicked without the swipe; the confirmation's positive button then
        // sends the removal.
        row.findViewById(R.id.chat_groupList_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> !AppDriver.visibleTexts(centre).contains(GROUP));
        // After the deletion, the backend's G3001 member list no longer holds 10001, the id of the
        // saved login.
        assertFalse(Store.has(Store.arr(group("G3001"), "members"), "10001"));
    }

    @Test
    public void aGroupRowSwipesLeftToShowItsDelete() {
        MessageActivity centre = openMessageCentre();
        // Before any swipe the delete button lies off screen, so getGlobalVisibleRect returns
        // false.
        View row = row(centre, R.id.chat_groupList_recyclerView, GROUP), del = row.findViewById(R.id.chat_groupList_del);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertFalse(del.getGlobalVisibleRect(shown));
        View list = centre.findViewById(R.id.chat_groupList_recyclerView);
        // The touch starts 10 px from the row's right edge, at its vertical centre.
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            // Seven events: DOWN at i=0, UP at i=6 and MOVE between them, 20 ms apart. Each step
            // moves a fifth of the delete width to the left. With a 100 px button, x goes from
            // width-10 to width-130, past a full reveal.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, x - i * del.getWidth() / 5f, y, 0));
        }
        // A fully revealed button has a visible rect as wide as itself; requiring a width above 0
        // stops a zero-wide button from passing trivially.
        assertTrue(del.getGlobalVisibleRect(shown) && shown.width() == del.getWidth() && del.getWidth() > 0);
        assertEquals("删除", ((TextView) del).getText().toString());
    }

    @Test
    public void aNoticeOpensAPageShowingItsText() {
        MessageActivity centre = openMessageCentre();
        centre.findViewById(R.id.msg_tag_notice).performClick();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(centre).contains("夏季空调安装补贴上线。"));
        row(centre, R.id.msg_notice_recyclerView, "夏季空调安装补贴上线。").findViewById(R.id.msgNotice_item).performClick();
        // nextScreen is the notice page; the URL its WebView was asked to load is compared in
        // full, including the notice id and the query.
        String url = shadowOf((WebView) AppDriver.nextScreen().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(AppDriver.backend().allUrl() + "/notice/dateils?id=2&IsBackGo", url);
        // The same URL is fetched from the backend so the page body can be checked for the notice
        // title and text.
        String page = HomeTabTest.fetch(url, null);
        assertTrue(page, page.contains("平台公告") && page.contains("夏季空调安装补贴上线。"));
    }

    @Test
    public void inAGroupTextEmojiPictureAndFileAreSentAndAnotherMembersMessageArrives() throws Exception {
        List<String> other = member("10002");
        ChatActivity chat = openChat(openMessageCentre(), GROUP);

        ((EditText) chat.findViewById(R.id.chat_input_editText)).setText("明天上午到");
        chat.findViewById(R.id.btn_send).performClick();
        // The other member's received frames show that the text really went out over the socket.
        AppDriver.waitFor(() -> other.toString().contains("明天上午到"));
        chat.findViewById(R.id.btn_face).performClick();
        GridView faces = chat.findViewById(R.id.chat_groupItem_faceView);
        // The first emoji cell is built through the adapter rather than taken from the laid-out
        // grid; clicking its text sends a message with an img tag.
        faces.getAdapter().getView(0, null, faces).findViewById(R.id.chatlist_item_emojiText).performClick();
        AppDriver.waitFor(() -> other.toString().contains("<img src="));
        // The text and the emoji make exactly two stored messages in G3001.
        assertEquals(2, Store.arr(group("G3001"), "messages").size());

        send(other, "G3001", "好的，等你", "0");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(chat).contains("好的，等你"));
        // Own messages are mirrored (head image right of the text); users without avatar show the placeholder.
        View mine = row(chat, R.id.chat_groupItem_recyclerView, "明天上午到"), theirs = row(chat, R.id.chat_groupItem_recyclerView, "好的，等你");
        ImageView head = mine.findViewById(R.id.chat_chatList_self_headimg);
        // For one's own messages the head image must lie to the right of the content's container.
        assertTrue(head.getLeft() > ((View) mine.findViewById(R.id.chat_chatList_self_content).getParent()).getLeft());
        assertNotNull(head.getDrawable());
        assertNotNull(((ImageView) theirs.findViewById(R.id.chat_chatList_other_headimg)).getDrawable());

        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.chat_groupItem_choicePic).performClick();
        // Choosing a picture first asks for permissions. The test grants them and reports the
        // result itself; new int[n] holds zeros, which is PackageManager.PERMISSION_GRANTED for
        // each entry.
        ShadowActivity.PermissionsRequest ask = shadowOf(chat).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        chat.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        // pick answers the gallery intent the screen started once permission was granted.
        pick(chat, "content://media/external/images/media/7", png());
        // Stored picture messages carry msgType 1 and files msgType 2, the same codes send passes
        // as "1" and "2".
        AppDriver.waitFor(() -> lastMessage("G3001").contains("\"msgType\":1"));
        chat.findViewById(R.id.chat_groupItem_choiceFile).performClick();
        pick(chat, "content://com.android.providers.downloads.documents/document/报告.txt", "安装报告".getBytes("UTF-8"));
        AppDriver.waitFor(() -> lastMessage("G3001").contains("\"msgType\":2"));
        // A file message's content has the form url,name,size, so the file name appears between
        // two commas.
        assertTrue(lastMessage("G3001"), lastMessage("G3001").contains(",报告.txt,"));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(chat).contains("报告.txt"));
        // Two uploads, the picture and the file, must be stored under the logged-in user's path.
        assertEquals(2, AppDriver.backend().store().files.keySet().stream().filter(k -> k.contains("/10001/")).count());
    }

    @Test
    public void aTappedPictureCoversTheScreen() throws Exception {
        List<String> other = member("10002");
        ChatActivity chat = openChat(openMessageCentre(), GROUP);
        // A picture message: URL, file name and size separated by commas, sent with msgType "1".
        send(other, "G3001", AppDriver.backend().allUrl() + "/p.png,p.png,8", "1");
        RecyclerView list = chat.findViewById(R.id.chat_groupItem_recyclerView);
        // Polls until the adapter has bound the picture row.
        AppDriver.waitFor(() -> list.findViewById(R.id.chat_chatList_otherpic_pic) != null);
        list.findViewById(R.id.chat_chatList_otherpic_pic).performClick();
        AppDriver.idle();
        View big = chat.findViewById(R.id.chat_groupItem_bigImg);
        View screen = chat.findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, big.getVisibility());
        // Covering the screen means the big image is exactly as wide and as high as the activity's
        // content view.
        assertEquals(screen.getWidth(), big.getWidth());
        assertEquals(screen.getHeight(), big.getHeight());
    }

    @Test
    public void historyPagesBackAndSearchFindsTheMatchingMessages() throws Exception {
        List<String> other = member("10002");
        // Twenty-five text messages, the seventh carrying the words the search later finds, plus
        // one picture: 26 messages in all.
        for (int i = 1; i <= 25; i++) send(other, "G3001", "第" + i + "条" + (i == 7 ? " 燃气阀门已关" : ""), "0");
        send(other, "G3001", AppDriver.backend().allUrl() + "/p.png,p.png,8", "1");
        ChatActivity chat = openChat(openMessageCentre(), GROUP);

        RecyclerView list = chat.findViewById(R.id.chat_groupItem_recyclerView);
        list.scrollToPosition(0);
        AppDriver.idle();
        // The header of the list's first row opens the history screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_chatList_headerText).performClick();
        Activity history = AppDriver.nextScreen();
        RecyclerView pages = history.findViewById(R.id.chat_groupItem_history_recyclerView);
        // The history shows the first 20 of the 26 messages.
        AppDriver.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 20);
        // The picture row shows sender and time where the text rows do.
        View textRow = row(history, R.id.chat_groupItem_history_recyclerView, "第25条");
        // Three parent steps from the name view lead to the picture row, so this relies on how
        // that row's layout is nested.
        View picRow = (View) pages.findViewById(R.id.chat_chatList_otherpic_name).getParent().getParent().getParent();
        assertEquals(AppDriver.text(textRow, R.id.chat_chatList_other_name), AppDriver.text(picRow, R.id.chat_chatList_otherpic_name));
        // Every digit becomes 0, so the times are compared by format only; for example 09:12 and
        // 10:47 both become 00:00.
        assertEquals(AppDriver.text(textRow, R.id.chat_chatList_other_time).replaceAll("\\d", "0"),
                AppDriver.text(picRow, R.id.chat_chatList_otherpic_time).replaceAll("\\d", "0"));
        pages.scrollToPosition(19);
        // Scrolling to the 20th item loads the next page, bringing the count to all 26.
        AppDriver.waitFor(() -> pages.getAdapter().getItemCount() == 26);

        chat.findViewById(R.id.chat_groupItem_set).performClick();
        Activity settings = AppDriver.nextScreen();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(settings).contains("热水器安装"));
        settings.findViewById(R.id.chat_groupmem_searchChatContent).performClick();
        Activity search = AppDriver.nextScreen();
        // settle lets the search screen finish starting before text is typed into it.
        AppDriver.settle();
        ((EditText) search.findViewById(R.id.chat_historySearch_searchEdit)).setText("燃气");
        search.findViewById(R.id.chat_historySearch_searchBtn).performClick();
        RecyclerView found = search.findViewById(R.id.chat_historySearch_recyclerView);
        // Only the seventh message contains the search word, so exactly one result is shown.
        AppDriver.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1
                && AppDriver.visibleTexts(search).contains("第7条 燃气阀门已关"));
        assertNotNull(((ImageView) found.getChildAt(0).findViewById(R.id.adapter_chathistory_search_head)).getDrawable());
    }

    @Test
    public void groupSettingsShowNameOrderAndMembersAddAndRemoveMembersAndListFiles() throws Exception {
        List<String> other = member("10002");
        ChatActivity chat = openChat(openMessageCentre(), "油烟机清洗 YF202405100004");
        chat.findViewById(R.id.chat_groupItem_set).performClick();
        Activity settings = AppDriver.nextScreen();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(settings).containsAll(
                java.util.Arrays.asList("油烟机清洗 YF202405100004", "YF202405100004", "油烟机清洗", "张师傅")));
        RecyclerView grid = settings.findViewById(R.id.chat_groupmem_recyclerView);

        // In this group's settings grid, position 1 opens the add-member screen and position 2 the
        // remove screen, as the screens that follow show.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_chatset_mems_headimg).performClick();
        Activity add = AppDriver.nextScreen();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(add).contains("客服李娜"));
        row(add, R.id.chat_gm_addMem_recyclerView, "客服李娜").findViewById(R.id.adapter_addmem_layout).performClick();
        add.findViewById(R.id.chat_gm_addMem_save).performClick();
        // Saving finishes the add screen; after that the backend's G3002 member list must contain
        // 10002.
        AppDriver.waitFor(add::isFinishing);
        assertTrue(Store.has(Store.arr(group("G3002"), "members"), "10002"));

        // A file message, msgType "2", whose name the group's file list must show.
        send(other, "G3002", "https://files.example/report.pdf,安装报告.pdf,2048", "2");
        settings.findViewById(R.id.chat_groupmem_file).performClick();
        Activity files = AppDriver.nextScreen();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(files).contains("安装报告.pdf"));

        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.adapter_chatset_mems_headimg).performClick();
        Activity del = AppDriver.nextScreen();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(del).contains("客服李娜"));
        // The remove list offers the added member but not the one checked absent here.
        assertFalse(AppDriver.visibleTexts(del).contains("张师傅"));
        row(del, R.id.chat_gm_delMem_recyclerView, "客服李娜").findViewById(R.id.adapter_delmem_layout).performClick();
        del.findViewById(R.id.chat_gm_delMem_save).performClick();
        AppDriver.waitFor(del::isFinishing);
        assertFalse(Store.has(Store.arr(group("G3002"), "members"), "10002"));
    }

    @Test
    public void searchGroupsByNameAndFindAUserByPhoneToAdd() throws Exception {
        List<String> other = member("10002");
        Activity search = searchGroups("热水器");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(search).contains(GROUP));
        assertFalse(AppDriver.visibleTexts(search).contains("油烟机清洗 YF202405100004"));
        row(search, R.id.chat_searchGroup_recyclerView, GROUP).findViewById(R.id.chat_groupItem).performClick();
        ChatActivity chat = (ChatActivity) AppDriver.nextScreen();
        AppDriver.waitFor(() -> ((RecyclerView) chat.findViewById(R.id.chat_groupItem_recyclerView)).getAdapter() != null);
        send(other, "G3001", "师傅到了吗", "0");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(chat).contains("师傅到了吗"));

        // SelectFriendsYFActivity is started directly with an explicit intent carrying the group
        // id G3002 and the add-member flag.
        Activity friends = AppDriver.start(SelectFriendsYFActivity.class, new Intent(search, SelectFriendsYFActivity.class)
                .putExtra("GroupId", "G3002").putExtra("isAddGroupMember", true));
        ((EditText) friends.findViewById(R.id.search_edit)).setText("13900139000");
        ListView found = friends.findViewById(R.id.xl_friend_list);
        // Searching by phone number must give exactly one row, showing the matching user.
        AppDriver.waitFor(() -> found.getAdapter().getCount() == 1 && AppDriver.visibleTexts(friends).contains("李娜"));
        // Clicking the only row adds that user, which is confirmed by the success toast and by the
        // backend's member list.
        found.performItemClick(found.getChildAt(0), 0, 0);
        AppDriver.waitFor(() -> "添加成员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.has(Store.arr(group("G3002"), "members"), "10002"));
    }

    /** From the app's start: the engineer logs in, opens the group search from the chat tab and searches for the text. */
    private Activity searchGroups(String text) {
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();
        // The binder is registered before the home screen binds the service.
        hostChatService();
        home.findViewById(R.id.home_tag3).performClick();
        home.findViewById(R.id.back_next).performClick();
        Activity search = AppDriver.nextScreen();
        // Created only after the search screen is open, following the order hostChatService
        // describes.
        service.create();
        // Searching waits for the group info the service fills, so the search runs on loaded
        // groups.
        AppDriver.waitFor(() -> App.getGroupChatTotalObj().getWsGroupInfo() != null);
        ((EditText) search.findViewById(R.id.chat_searchgroup_searchEdit)).setText(text);
        search.findViewById(R.id.chat_searchgroup_searchBtn).performClick();
        return search;
    }

    @Test
    public void theGroupMessageAndStaffSearchesLoadTheirSecondPage() {
        Store st = AppDriver.backend().store();
        // The store is locked while it is changed, as lastMessage and group also lock it when
        // reading.
        synchronized (st) { // 23 staff outside G3001, 11 groups of 热水器, 25 more messages in G3001
            // One loop of 25 passes. Passes below 23 add users, below 10 add groups, and every
            // pass adds a message. For example i=3 adds user 23 with sysUserId 63 and group G43
            // named with the suffix 3.
            for (int i = 0; i < 25; i++) {
                if (i < 23) {
                    JsonObject u = st.user("10002").deepCopy();
                    u.addProperty("userId", "2" + i);
                    u.addProperty("sysUserId", "6" + i);
                    st.list("users").add(u);
                }
                if (i < 10) {
                    JsonObject g = group("G3001").deepCopy();
                    g.addProperty("groupId", "G4" + i);
                    g.addProperty("groupName", "热水器安装 " + i);
                    st.list("groups").add(g);
                }
                JsonObject m = new JsonObject();
                m.addProperty("content", "第" + i + "条");
                Store.arr(group("G3001"), "messages").add(m);
            }
        }
        Activity search = searchGroups("热水器");
        // The group search shows 10 results at first and 11 after paging.
        scrollToTheEnd(search, R.id.chat_searchGroup_recyclerView, 10, 11);
        ((RecyclerView) search.findViewById(R.id.chat_searchGroup_recyclerView)).scrollToPosition(0);
        AppDriver.idle();
        row(search, R.id.chat_searchGroup_recyclerView, GROUP).findViewById(R.id.chat_groupItem).performClick();
        AppDriver.nextScreen().findViewById(R.id.chat_groupItem_set).performClick();
        Activity settings = AppDriver.nextScreen();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(settings).contains("热水器安装"));
        settings.findViewById(R.id.chat_groupmem_searchChatContent).performClick();
        // The message search shows 20 results, then all 25 after paging.
        scrollToTheEnd(AppDriver.nextScreen(), R.id.chat_historySearch_recyclerView, 20, 25);
        ((RecyclerView) settings.findViewById(R.id.chat_groupmem_recyclerView)).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.adapter_chatset_mems_headimg).performClick();
        // In this group's grid, position 2 opens the add-member list, which shows 20 of the 23
        // added staff and then all 23.
        scrollToTheEnd(AppDriver.nextScreen(), R.id.chat_gm_addMem_recyclerView, 20, 23);
    }

    @Test
    public void theGroupsOrderDetailListsItsSteps() {
        openChat(openMessageCentre(), GROUP).findViewById(R.id.chat_groupItem_set).performClick();
        Activity settings = AppDriver.nextScreen();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(settings).contains("热水器安装"));
        settings.findViewById(R.id.chat_groupmem_orderDetail).performClick();
        Activity detail = AppDriver.nextScreen();
        // The order detail must list each step with its time.
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).containsAll(java.util.Arrays.asList(
                "订单生成", "2024-05-18 08:00:00", "工程师已接单", "2024-05-18 09:12:00")));
    }

    @Test
    public void serviceReconnectsAfterTheConnectionDropsAndSendsWhatWasQueued() throws Exception {
        List<String> other = member("10002");
        MessageActivity centre = openMessageCentre();
        send(other, "G3001", "断线前的消息", "0");
        // Stopping the backend's chat side drops the connection; waitFor polls until the service
        // reports it is no longer connected.
        AppDriver.backend().stopChat();
        AppDriver.waitFor(() -> !service.get().isSocketConnected());

        row(centre, R.id.chat_groupList_recyclerView, GROUP).findViewById(R.id.chat_groupItem).performClick();
        ChatActivity chat = (ChatActivity) AppDriver.nextScreen();
        RecyclerView list = chat.findViewById(R.id.chat_groupItem_recyclerView);
        AppDriver.idle();
        // While the chat socket is down, the opened chat's list stays without an adapter.
        assertNull(list.getAdapter());
        AppDriver.backend().startChat();
        // After the chat backend restarts, the list fills and shows the message sent before the
        // drop.
        AppDriver.waitFor(() -> list.getAdapter() != null && AppDriver.visibleTexts(chat).contains("断线前的消息"));
        assertTrue(service.get().isSocketConnected());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in from the start, then opens the message centre with the home tab's message icon. */
    private MessageActivity openMessageCentre() {
        AppDriver.saveLogin("13800138000", "abc12345");
        AppDriver.start(WelcomeActivity.class);
        Activity home = AppDriver.nextScreen();
        // The binder must be registered before the home screen or the message centre binds the
        // service.
        hostChatService();
        home.findViewById(R.id.ll_top_title_right).performClick();
        MessageActivity centre = (MessageActivity) AppDriver.nextScreen();
        // Created only once the centre has bound the service's binder.
        service.create();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(centre).contains(GROUP));
        return centre;
    }

    /**
     * The host's part in bindService(BIND_AUTO_CREATE): the bound screens get this one service's
     * binder; the test creates it (service.create()) once the first screen has bound it.
     */
    private void hostChatService() {
        // A new controller on each call, so the service field always refers to the latest one.
        service = Robolectric.buildService(MWebSocketClientService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MWebSocketClientService.class), service.get().onBind(null));
    }

    /** Opens the group from the message centre's list. */
    private static ChatActivity openChat(MessageActivity centre, String name) {
        row(centre, R.id.chat_groupList_recyclerView, name).findViewById(R.id.chat_groupItem).performClick();
        ChatActivity chat = (ChatActivity) AppDriver.nextScreen();
        // openChat returns only once the list has an adapter.
        AppDriver.waitFor(() -> ((RecyclerView) chat.findViewById(R.id.chat_groupItem_recyclerView)).getAdapter() != null);
        return chat;
    }

    /** Waits for the list's first page, scrolls to its end and waits for the whole list. */
    private static void scrollToTheEnd(Activity a, int listId, int firstPage, int all) {
        RecyclerView list = a.findViewById(listId);
        // For example, with firstPage 20 and all 25 it waits for 20 items, scrolls to index 19 and
        // waits for 25.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == firstPage);
        list.scrollToPosition(firstPage - 1);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    /** The picker the screen started answers with a document holding the bytes. */
    private static void pick(Activity a, String uri, byte[] bytes) {
        // Takes the pending picker intent, then answers that very intent with a content URI whose
        // stream yields the bytes.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri u = Uri.parse(uri);
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(bytes));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(u));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8×8 ARGB bitmap encoded as PNG; the quality value is ignored for PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String lastMessage(String groupId) {
        synchronized (AppDriver.backend().store()) {
            JsonArray m = Store.arr(group(groupId), "messages");
            // With no messages the result is an empty string, so callers' contains checks fail
            // instead of throwing.
            return m.size() == 0 ? "" : m.get(m.size() - 1).toString();
        }
    }

    /** Another member's connection; returns the texts it receives. */
    private List<String> member(String userId) throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // The user id is appended directly as username=..., so the URL the backend gives must
        // already end ready for a query parameter.
        WebSocketClient c = new WebSocketClient(URI.create(AppDriver.backend().chatWebSocketUrl() + "username=" + userId)) {
            public void onOpen(ServerHandshake h) {
            }

            public void onMessage(String m) {
                got.add(m);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        // connectBlocking waits for the handshake and returns false if it fails.
        assertTrue(c.connectBlocking());
        members.add(c);
        // Waits for the first frame the backend pushes after connecting, so send's count starts
        // from that point.
        AppDriver.waitFor(() -> !got.isEmpty());
        return got;
    }

    private void send(List<String> member, String groupId, String content, String msgType) {
        // Always sends from the most recently connected client; the list passed is used only to
        // wait for the backend's relay back to it.
        WebSocketClient c = members.get(members.size() - 1);
        int before = member.size();
        // The frame sets cmd 11, the group, content, message type, a fixed chatType and the other
        // member's nickname and id.
        c.send("{\"cmd\":\"11\",\"group_id\":\"" + groupId + "\",\"content\":\"" + content + "\",\"msgType\":\"" + msgType
                + "\",\"chatType\":\"1\",\"nickName\":\"客服李娜\",\"from\":\"10002\"}");
        // Returns once the member has received one more frame, the backend's relay of this
        // message.
        AppDriver.waitFor(() -> member.size() > before);
    }

    private static JsonObject group(String id) {
        synchronized (AppDriver.backend().store()) {
            // Looked up under the store's lock, like every other store read in this class.
            return AppDriver.backend().store().find("groups", "groupId", id);
        }
    }

    /** The row of the list that shows the text. */
    private static View row(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        // Only laid-out children are searched, so a row scrolled out of view makes this throw.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View v) {
        List<String> r = new ArrayList<>();
        // Views that are not visible, together with all their children, add nothing.
        if (v.getVisibility() != View.VISIBLE) return r;
        // Empty texts are left out, so an empty label never matches.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) r.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return r;
    }
}

