/*
 * Runs a three-tab message screen: a group-chat list kept current by websocket broadcasts, plus
 * system and notice lists fetched over HTTP. initData binds the websocket client service and
 * registers a local broadcast receiver, which reads an integer command code, updates the shared
 * group store in GroupChatTotalObj and re-renders through checkRefresh or setGroupListData. HTTP
 * callbacks parse results into fields and post message codes to the handler, so the view updates
 * happen in handMsg. Tabs switch through onClick and setPagerVisible, and the system and notice
 * tabs also start their fetch there. onDestroy releases the binding and the receiver that initData
 * set up.
 */
package com.cytatec.youfu.amyframe.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChatActivity;
import com.cytatec.youfu.amyframe.adapter.MsgNoticeAdapter;
import com.cytatec.youfu.amyframe.entity.Constant;
import com.cytatec.youfu.amyframe.entity.MessageNoticeObj;
import com.cytatec.youfu.amyframe.entity.chat.ChatItemObj;
import com.cytatec.youfu.amyframe.entity.chat.GroupChatTotalObj;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.amyframe.view.SlideRecyclerView;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.ChatObj;
import com.cytatec.youfu.module.entry.WSConnectObj;
import com.cytatec.youfu.module.entry.WSGroupInfo;
import com.cytatec.youfu.module.ui.home.adapter.FragmentMsgAdapter;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Lint is suppressed because the fragment has a non-default constructor that takes the callback.
 */
@SuppressLint("ValidFragment")
public class FragmentMessageSingle extends BaseFragment implements FragmentMsgAdapter.DelGroupInterf, View.OnClickListener{
    SlideRecyclerView chat_groupList_recyclerView;
    TextView chat_groupList_nullText;
    RecyclerView msg_sys_recyclerView, msg_notice_recyclerView;
    RelativeLayout msg_chat_lay, msg_sys_lay, msg_notice_lay;
    RelativeLayout msg_all_lay;
    View msg_tag_msg_line, msg_tag_sys_line, msg_tag_notice_line;
    RelativeLayout  msg_tag_msg, msg_tag_sys, msg_tag_notice;
    TextView msg_sys_null, msg_notice_null;

    /**
     * Written by the Api_getSysNotice callback before it posts a success code, then read in
     * handMsg, so handMsg only sees a value once parsing has finished.
     */
    MessageNoticeObj messageNoticeObj, messageSysObj;

    /**
     * Maps "1", "2" and "3" to the chat, system and notice tabs by calling onClick with that tab
     * view, so the system and notice fetches run as if the user had tapped. Any other value does
     * nothing. It needs initViews to have run first, because onClick calls getId on the view.
     */
    public void homeJumpingFrom(String notice_type) {
        if (notice_type.equals("1")) onClick(msg_tag_msg);
        else if (notice_type.equals("2")) onClick(msg_tag_sys);
        else if (notice_type.equals("3")) onClick(msg_tag_notice);
    }

    /**
     * The Tag_ values select the panel in setPagerVisible; the Net_ values are what
     * Api_getSysNotice posts to the handler for handMsg.
     */
    private static final int Tag_chat = 1001, Tag_sys = 1002, Tag_notice = 1003,
                             Net_sys_success = 1004, Net_sys_faild = 1005, Net_notice_success = 1006, Net_notice_faild = 1007;

    /**
     * Both stay null until onServiceConnected runs after the asynchronous bind, which is why
     * toRefresh checks for null.
     */
    MWebSocketClientService.MWebSocketClientServiceBinder binder;
    MWebSocketClientService mWebSocketClientService;

    /**
     * This one list instance is handed to the adapter; setGroupListData clears and refills it in
     * place, so notifyDataSetChanged is enough to show new contents.
     */
    List<Groups> groups = new ArrayList<>();
    FragmentMsgAdapter fragmentMsgAdapter;

    /**
     * The broadcast action and the extra keys that WebSocketGroupMessageRecevier reads from each
     * local broadcast.
     */
    public static final String WEBSOCKET_BROADCAST_GROUPMESSAGE = "com.cytatec.websocket.grouplist";
    public static final String GROUPMESSAGE = "group_message";
    public static final String COMMAND = "COMMAND";
    public static final String CONNECT_MSG = "CONNECT_MSG";

    int pageNo = 0;
    int totalCount = 0;
    int totalPage = 0;
    int getGroupsNum = 0;
    /**
     * Built when the group-list broadcast (command 18) arrives; until then it is null, so chat
     * broadcasts skip the chatMsgChange callback and any adapter created earlier receives null.
     */
    UserInfo userInfo = null;
    WebSocketGroupMessageRecevier webSocketGroupMessageRecevier;

    /**
     * Result codes for the delete request; only the success and server-error codes are posted by
     * Api_delGroup.
     */
    public static final int DelGroupSuccess = 100, DelGroupDataWrong = 101, DelGroupServerWrong = 102;

    public FragmentMessageSingle() {
    }

    /**
     * With this constructor the callback is set at creation; with the no-argument one it stays
     * null until setChatMsgInterf is called.
     */
    @SuppressLint("ValidFragment")
    public FragmentMessageSingle(ChatMsgInterf chatMsgInterf) {
        this.chatMsgInterf = chatMsgInterf;
    }

    /**
     * Receives the codes that the network callbacks post through the handler, so the toasts and
     * view changes here are kept out of the HTTP callback code.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case DelGroupSuccess:
                toast("删除群组成功");
                // obj is the Groups that Api_delGroup attached; it is removed from the shared
                // store before the list is rebuilt.
                Groups obj = (Groups) msg.obj;
                GroupChatTotalObj.delGroup(obj);
                // The list is only rebuilt if an adapter exists, meaning the group list has been
                // shown at least once.
                if (fragmentMsgAdapter != null) {
                    setGroupListData();
                }
                break;
            case DelGroupServerWrong:
                toast("服务器异常");
                break;

            // The list is made visible first and then hidden again if the parsed result is null or
            // empty, so an empty reply shows the placeholder text.
            case Net_sys_success:
                showSysMsgList(true);
                if (messageSysObj != null && messageSysObj.getData() != null && messageSysObj.getData().size() > 0) {
                    ArrayList<MessageNoticeObj.Data> datas = messageSysObj.getData();
                    // A new adapter is built on every successful fetch; the 1 marks system
                    // messages, and the callback lets items call back into the host.
                    MsgNoticeAdapter adapter = new MsgNoticeAdapter(getActivity(), datas, 1, chatMsgInterf);
                    msg_sys_recyclerView.setAdapter(adapter);
                } else {
                    showSysMsgList(false);
                }
                break;
            case Net_sys_faild:
                showSysMsgList(false);
                toast("数据异常");
                break;
            case Net_notice_success:
                showNoticeList(true);

                if (messageNoticeObj != null && messageNoticeObj.getData() != null && messageNoticeObj.getData().size() > 0) {
                    ArrayList<MessageNoticeObj.Data> datas = messageNoticeObj.getData();
                    // Same flow as the system case, but the adapter is built with type 2 for
                    // notices.
                    MsgNoticeAdapter adapter = new MsgNoticeAdapter(getActivity(), datas, 2, chatMsgInterf);
                    msg_notice_recyclerView.setAdapter(adapter);
                } else {
                    showNoticeList(false);
                }
                break;
            case Net_notice_faild:
                showNoticeList(false);
                toast("数据异常");
                break;
        }
    }

    /**
     * Shows either the system list or its placeholder, never both.
     */
    public void showSysMsgList(boolean isHasData) {
        if (isHasData) {
            msg_sys_recyclerView.setVisibility(View.VISIBLE);
            msg_sys_null.setVisibility(View.GONE);
        } else {
            msg_sys_recyclerView.setVisibility(View.GONE);
            msg_sys_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows either the notice list or its placeholder, never both.
     */
    public void showNoticeList(boolean isHasData) {
        if (isHasData) {
            msg_notice_recyclerView.setVisibility(View.VISIBLE);
            msg_notice_null.setVisibility(View.GONE);
        } else {
            msg_notice_recyclerView.setVisibility(View.GONE);
            msg_notice_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by FragmentMsgAdapter when a row asks to delete its group; it only opens the
     * confirmation dialog.
     */
    @Override
    public void clickDelGroup(final Groups groups) {
        showTwo(groups);
    }


    /**
     * On confirm, the delete request is sent only if the websocket connection data and its userId
     * are present; otherwise a toast is shown and nothing is sent. Cancel just closes the dialog.
     */
    private void showTwo(final Groups groupDel) {
        new AlertDialog.Builder(getActivity())
                        .setTitle("确定删除该群组吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (App.getGroupChatTotalObj().getWsConnectObj() == null || App.getGroupChatTotalObj().getWsConnectObj().getData() == null) {
                                    toast("删除群组失败，数据异常");
                                } else {
                                    WSConnectObj.Data data = App.getGroupChatTotalObj().getWsConnectObj().getData();
                                    if (data.getUserId() != null) {
                                        Api_delGroup(groupDel, data.getUserId());
                                    } else {
                                        toast("删除群组失败，数据异常");
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();
    }


    /**
     * Re-renders only when the shared store reports that a refresh is needed, so repeated calls
     * with no changes leave the list as it is.
     */
    public void checkRefresh() {
        if (App.getGroupChatTotalObj().isNeedRefresh()) {
            setGroupListData();
        }
    }

    public void toRefreshData() {
        checkRefresh();
    }

    /**
     * Asks the bound service for the group list; the reply comes back as broadcast command 18,
     * which renders it. Before the service is connected this does nothing.
     */
    public void toRefresh() {
        if (mWebSocketClientService != null) mWebSocketClientService.getGroupsListData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each tab tap switches panels first and then, for system and notices, starts a fetch; the
     * chat tab reuses the list already built from broadcasts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.msg_tag_msg:
                setPagerVisible(Tag_chat);
                break;
            case R.id.msg_tag_sys:
                setPagerVisible(Tag_sys);
                if (App.getGroupChatTotalObj().getWsConnectObj() == null || App.getGroupChatTotalObj().getWsConnectObj().getData() == null) {
                    toast("获取数据失败");
                } else {
                    WSConnectObj.Data data = App.getGroupChatTotalObj().getWsConnectObj().getData();
                    // A null userId skips the fetch with no toast, so the system panel keeps
                    // whatever it showed before.
                    if (data.getUserId() != null)
                    Api_getSysNotice("YOUR_SYS_NOTICE_KEY", "1", "" + data.getUserId());
                }
                break;
            case R.id.msg_tag_notice:
                setPagerVisible(Tag_notice);
                // Notices are fetched with App.getUserId_2(), not the websocket userId used for
                // system messages.
                Api_getSysNotice("YOUR_NOTICE_KEY", "2", "" + App.getUserId_2());
                break;
        }
    }

    /**
     * Hides every panel, msg_all_lay and every indicator line, then shows one panel with its line.
     * An unknown tag leaves everything hidden, and msg_all_lay stays hidden after any call.
     */
    public void setPagerVisible(int tag) {
        msg_chat_lay.setVisibility(View.GONE);
        msg_sys_lay.setVisibility(View.GONE);
        msg_notice_lay.setVisibility(View.GONE);
        msg_all_lay.setVisibility(View.GONE);
        msg_tag_msg_line.setVisibility(View.GONE);
        msg_tag_sys_line.setVisibility(View.GONE);
        msg_tag_notice_line.setVisibility(View.GONE);

        if (tag == Tag_chat) {
            msg_chat_lay.setVisibility(View.VISIBLE);
            msg_tag_msg_line.setVisibility(View.VISIBLE);
        } else if (tag == Tag_sys) {
            msg_sys_lay.setVisibility(View.VISIBLE);
            msg_tag_sys_line.setVisibility(View.VISIBLE);
        } else if (tag == Tag_notice) {
            msg_notice_lay.setVisibility(View.VISIBLE);
            msg_tag_notice_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view from root; each later method that touches these fields needs this to
     * have run first.
     */
    @Override
    protected void initViews() {
        msg_tag_msg_line = root.findViewById(R.id.msg_tag_msg_line);
        msg_tag_sys_line = root.findViewById(R.id.msg_tag_sys_line);
        msg_tag_notice_line = root.findViewById(R.id.msg_tag_notice_line);

        msg_chat_lay = (RelativeLayout) root.findViewById(R.id.msg_chat_lay);
        msg_sys_lay = (RelativeLayout) root.findViewById(R.id.msg_sys_lay);
        msg_notice_lay = (RelativeLayout) root.findViewById(R.id.msg_notice_lay);
        msg_all_lay = (RelativeLayout) root.findViewById(R.id.msg_all_lay);

        msg_tag_msg = (RelativeLayout) root.findViewById(R.id.msg_tag_msg);
        msg_tag_sys = (RelativeLayout) root.findViewById(R.id.msg_tag_sys);
        msg_tag_notice = (RelativeLayout) root.findViewById(R.id.msg_tag_notice);

        msg_sys_null = (TextView) root.findViewById(R.id.msg_sys_null);
        msg_notice_null = (TextView) root.findViewById(R.id.msg_notice_null);

        chat_groupList_nullText = (TextView) root.findViewById(R.id.chat_groupList_nullText);
        chat_groupList_recyclerView = (SlideRecyclerView) root.findViewById(R.id.chat_groupList_recyclerView);
        // The group list and both message lists get vertical, non-reversed linear layouts; only
        // the group list also gets the default item animator.
        chat_groupList_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        chat_groupList_recyclerView.setItemAnimator(new DefaultItemAnimator());

        msg_sys_recyclerView = (RecyclerView) root.findViewById(R.id.msg_sys_recyclerView);
        msg_notice_recyclerView = (RecyclerView) root.findViewById(R.id.msg_notice_recyclerView);

        msg_sys_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        msg_notice_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }


    @Override
    protected void initEvents() {
        msg_tag_msg.setOnClickListener(this);
        msg_tag_sys.setOnClickListener(this);
        msg_tag_notice.setOnClickListener(this);
    }


    /**
     * Shows the empty group view first, then starts the asynchronous bind and registers the
     * receiver. A broadcast that arrives before the bind completes still renders, because
     * rendering reads GroupChatTotalObj and not the service.
     */
    @Override
    protected void initData() {
        setGroupNullView();
        bindMWebSocketClientService();
        registerMWebSocketMessageRecevier();
    }

    //设置群聊列表
    public synchronized void setGroupListData() {
        groups.clear();
        groups.addAll(GroupChatTotalObj.getGroupList());
        if (groups == null || groups.size() == 0) {
            setGroupNullView();
        } else {
            setGroupListView();
            // The sort runs before the adapter is notified or created, so rows appear in sorted
            // order.
            Groups.sortGroups(groups);
            if (fragmentMsgAdapter != null && groups != null && groups.size() > 0) {
                fragmentMsgAdapter.notifyDataSetChanged();
            } else {
                fragmentMsgAdapter = new FragmentMsgAdapter(groups, userInfo, this, getActivity());
                chat_groupList_recyclerView.setAdapter(fragmentMsgAdapter);
            }
        }
    }

    public void setGroupNullView() {
        chat_groupList_nullText.setVisibility(View.VISIBLE);
        chat_groupList_recyclerView.setVisibility(View.GONE);
    }

    public void setGroupListView() {
        chat_groupList_nullText.setVisibility(View.GONE);
        chat_groupList_recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Starts the service through startService, which is separate from the binding made in
     * bindMWebSocketClientService.
     */
    public void startMWebSocketClientService() {
        Intent intent = new Intent(getActivity(), MWebSocketClientService.class);
        getActivity().startService(intent);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running; serviceConnection then
     * fills binder and mWebSocketClientService.
     */
    public void bindMWebSocketClientService() {
        Intent intent = new Intent(getActivity(), MWebSocketClientService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Registered through LocalBroadcastManager, so it only receives broadcasts sent inside this
     * app's process with the group-list action.
     */
    public void registerMWebSocketMessageRecevier() {
        webSocketGroupMessageRecevier = new WebSocketGroupMessageRecevier();
        IntentFilter filter = new IntentFilter(WEBSOCKET_BROADCAST_GROUPMESSAGE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(webSocketGroupMessageRecevier, filter);
    }

    /** 执行广播，获取群聊数据 **/
    public class WebSocketGroupMessageRecevier extends BroadcastReceiver {
        /**
         * Reads the JSON payload and the command code. A missing COMMAND extra gives -1, which is
         * ignored, and unlisted codes fall through the switch without effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupJson = intent.getStringExtra(GROUPMESSAGE);
            int command = intent.getIntExtra(COMMAND, -1);

            if (command == -1) {
            } else {
                WSGroupInfo groupInfo;
                WSGroupInfo.Data data;
                switch (command) {
                    case 11: // 聊天信息 chat
                        ChatItemObj chatItemObj = ChatObj.objectFromGroupData(groupJson);
                        // The host callback fires only for a parsed chat message whose sender
                        // differs from the current user's id. The list is re-checked either way.
                        if (chatMsgInterf != null && chatItemObj != null && userInfo != null && !userInfo.getId().equals(chatItemObj.getFrom())) {
                            chatMsgInterf.chatMsgChange();
                        }
                        checkRefresh();
                        break;
                    case 24: // 群组信息 delGroup
                        // Only the first group in the payload is removed; checkRefresh runs even
                        // when parsing fails.
                        groupInfo = WSGroupInfo.parseJson(groupJson);
                        if (groupInfo != null && groupInfo.getData() != null && groupInfo.getData().getGroups() != null && groupInfo.getData().getGroups().size() > 0) {
                            Groups group = groupInfo.getData().getGroups().get(0);
                            GroupChatTotalObj.delGroup(group);
                        }
                        checkRefresh();
                        break;
                    case 25: // 群组信息 addGroup
                        groupInfo = WSGroupInfo.parseJson(groupJson);
                        if (groupInfo != null && groupInfo.getData() != null && groupInfo.getData().getGroups() != null && groupInfo.getData().getGroups().size() > 0) {
                            Groups group = groupInfo.getData().getGroups().get(0);
                            // The list is re-checked only when addGroup returns true, so an add
                            // the store rejects causes no re-render.
                            boolean isRefresh = GroupChatTotalObj.addGroup(group);
                            if (isRefresh) checkRefresh();
                        }
                        break;
                    case 18: // 群列表信息 groupList
                        // A null store list ends handling here, before userInfo is built or
                        // anything is drawn.
                        if (GroupChatTotalObj.getGroupList() == null) return;

                        if (App.getGroupChatTotalObj().getWsGroupInfo() != null) {
                            WSGroupInfo.Data data1 = App.getGroupChatTotalObj().getWsGroupInfo().getData();
                            // userInfo is rebuilt from the stored websocket group info and written
                            // back to the store so other screens can read it; the list is then
                            // re-rendered without checking the refresh flag.
                            userInfo = UserInfo.setUserInfo(data1.getAvatar(), data1.getId(), data1.getNick(),
                                    data1.getSsoUserId(), data1.getToken(), data1.getType());
                            App.getGroupChatTotalObj().setUserInfo(userInfo);
                        }
                        setGroupListData();
                        break;
                    case 36: //聊天页面展示群组信息 groupMessage
                        // chatUserInfo stays null if no group info is stored yet, and is passed to
                        // the chat screen that way.
                        UserInfo chatUserInfo = null;
                        if (App.getGroupChatTotalObj().getWsGroupInfo() != null) {
                            data = App.getGroupChatTotalObj().getWsGroupInfo().getData();
                            chatUserInfo = UserInfo.setUserInfo(data.getAvatar(), data.getId(), data.getNick(), data.getSsoUserId(), data.getToken(), data.getType());
                        }
                        groupInfo = WSGroupInfo.parseJson(groupJson);
                        if (groupInfo != null && groupInfo.getData() != null && groupInfo.getData().getGroups() != null && groupInfo.getData().getGroups().size() > 0) {
                            Groups groups = groupInfo.getData().getGroups().get(0);
                            // Opens ChatActivity for the first group in the payload, passing the
                            // group and user objects as extras; nothing opens if the payload has
                            // no groups.
                            Intent intent2Chat = new Intent(context, ChatActivity.class);
                            intent2Chat.putExtra("GroupInfo_Item", groups);
                            intent2Chat.putExtra("UserInfo", chatUserInfo);
                            context.startActivity(intent2Chat);
                        }
                        break;
                    case 27: // 群组信息 addGroup
                        // Handled the same way as command 25: add the first group and re-check
                        // only if the store accepted it.
                        groupInfo = WSGroupInfo.parseJson(groupJson);
                        if (groupInfo != null && groupInfo.getData() != null && groupInfo.getData().getGroups() != null && groupInfo.getData().getGroups().size() > 0) {
                            Groups group = groupInfo.getData().getGroups().get(0);
                            boolean isRefresh = GroupChatTotalObj.addGroup(group);
                            if (isRefresh) checkRefresh();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Undoes both registrations made in initData; it relies on getActivity still returning the
     * host here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(webSocketGroupMessageRecevier);
    }


    /**
     * The cast works because the bound service returns its own binder type; once it is connected,
     * toRefresh can reach the service.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MWebSocketClientService.MWebSocketClientServiceBinder) service;
            mWebSocketClientService = binder.getMWebSocketClientService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Needs a non-empty session key for the current user before it sends anything. The OkHttp
     * callbacks run off the view thread, so each result is forwarded to the handler as a message
     * code.
     */
    private void Api_delGroup(final Groups groupDel, String userId) {
        if (App.getUser_2() ==null || App.getUser_2().getSessionKey() == null || App.getUser_2().getSessionKey().equals("")) {
            toast("删除群组失败，数据异常");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait), true);
        OrderNet.api_delGroup(groupDel.getGroup_id(), userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("网络异常！");
                closeProgressDialog();
                // On a network failure, code 110 is posted after 100 ms; it is not a delete result
                // code.
                handler.sendEmptyMessageDelayed(110, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String backStr = response.body().string();
                LogUtils.i("删除群组返回结果:" + backStr);
                // A return code of 0 counts as success; any other value, including a parse
                // failure, is reported as a server error.
                int retCode = JsonParserFirst.getChatRetCode(backStr, Constant.Del_Group);

                // The message carries the group so handMsg can remove that group from the store;
                // it is sent only on success.
                Message msg = new Message();
                msg.what = DelGroupSuccess;
                msg.obj = groupDel;
                if (retCode == 0) {
                    handler.sendMessage(msg);
                }else {
                    handler.sendEmptyMessageDelayed(DelGroupServerWrong, 100);
                }
            }
        });
    }

    /**
     * The yfMessagesType value picks the field that gets the result and the code that is posted:
     * "1" for system, "2" for notices. For example, tapping the system tab sends "1"; a reply that
     * returns 0 sets messageSysObj and posts Net_sys_success, and handMsg then builds the type-1
     * adapter. Other type values post nothing.
     */
    private void Api_getSysNotice(String type, final String yfMessagesType, String userid) {
        if (App.getUser_2() ==null || App.getUser_2().getSessionKey() == null || App.getUser_2().getSessionKey().equals("")) {
            toast("群ID异常");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait), true);
        OrderNet.api_getSysNotice(type, yfMessagesType, userid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(110, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                closeProgressDialog();
                String backStr = response.body().string();
                LogUtils.i("获取消息返回结果:" + backStr);

                // As in Api_delGroup, only a return code of 0 is treated as success, checked here
                // against "0000".
                int retCode = JsonParserFirst.getChatRetCode(backStr, "0000");
                if (retCode == 0) {
                    LogUtils.i("yfMessagesType:" + yfMessagesType);
                    if (yfMessagesType.equals("1")) {
                        // The new instance is replaced right away by the parsed one; the parsed
                        // result is what handMsg reads.
                        messageSysObj = new MessageNoticeObj();
                        messageSysObj = MessageNoticeObj.objectFromData(backStr);
                        LogUtils.i("mOrderDetail:" + messageSysObj.toString());
                        handler.sendEmptyMessageDelayed(Net_sys_success, 100);
                    } else if (yfMessagesType.equals("2")) {
                        messageNoticeObj = new MessageNoticeObj();
                        messageNoticeObj = MessageNoticeObj.objectFromData(backStr);
                        LogUtils.i("mOrderDetail:" + messageNoticeObj.toString());
                        handler.sendEmptyMessageDelayed(Net_notice_success, 100);
                    }
                } else {
                    // A failure code posts the failure message for the same type, so handMsg shows
                    // that tab's placeholder.
                    if (yfMessagesType.equals("1")) {
                        handler.sendEmptyMessageDelayed(Net_sys_faild, 100);
                    } else if (yfMessagesType.equals("2")) {
                        handler.sendEmptyMessageDelayed(Net_notice_faild, 100);
                    }
                }
            }
        });
    }

    /**
     * Callback to the host: chatMsgChange is called for incoming chat messages from other users,
     * and the interface is also handed to both MsgNoticeAdapter instances.
     */
    public interface ChatMsgInterf {
        void chatMsgChange();
        void jumpOrderInfo(String order_id, String order_type);
        void jumpPersonal();
    }
    ChatMsgInterf chatMsgInterf;
    public void setChatMsgInterf(ChatMsgInterf chatMsgInterf) {
        this.chatMsgInterf = chatMsgInterf;
    }

    /**
     * Layout resource used as the root for this fragment's views.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_single;
    }
}
