/*
 * Shows the current user's chat groups, read from the shared GroupChatTotalObj held by App, and
 * keeps that list current from WebSocket events. It binds to MWebSocketClientService and registers
 * a local broadcast receiver whose commands update the shared group data, trigger a rebuild, open
 * a chat screen, or notify the host through ChatMsgInterf. Deleting a group runs from the adapter
 * callback to a confirmation dialog, then an HTTP call, then a handler message. handMsg then
 * removes the group from the shared data and rebuilds the list. Binding and the receiver are set
 * up in initData and released in onDestroy.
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
import android.view.View;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChatActivity;
import com.cytatec.youfu.amyframe.entity.Constant;
import com.cytatec.youfu.amyframe.entity.chat.ChatItemObj;
import com.cytatec.youfu.amyframe.entity.chat.GroupChatTotalObj;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.amyframe.view.SlideRecyclerView;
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
import okhttp3.Response;

/**
 * 消息列表
 */
@SuppressLint("ValidFragment")
public class FragmentMessage extends BaseFragment implements FragmentMsgAdapter.DelGroupInterf {

    /**
     * Broadcast action and extra keys that the receiver reads; the sender must use exactly these
     * strings or the broadcasts are ignored.
     */
    public static final String WEBSOCKET_BROADCAST_GROUPMESSAGE = "com.cytatec.websocket.grouplist";
    public static final String COMMAND = "COMMAND";
    public static final String GROUPMESSAGE = "group_message";
    public static final String CONNECT_MSG = "CONNECT_MSG";



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews() {
        // setGroupNullView in initData uses these views, so they must be looked up here before
        // initData runs.
        chat_groupList_nullText=(TextView)root.findViewById(R.id.chat_groupList_nullText);
        chat_groupList_recyclerView=(SlideRecyclerView)root.findViewById(R.id.chat_groupList_recyclerView);
        chat_groupList_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        chat_groupList_recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        setGroupNullView();
        bindMWebSocketClientService();
        registerMWebSocketMessageRecevier();  //注册 WebSocket  Reciever
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Refills the same list instance the adapter was built with, so notifyDataSetChanged is enough
     * once the adapter exists. Synchronized because it is called from the receiver, onResume and
     * handMsg.
     */
    public synchronized void setGroupListData(){
        groups.clear();
        groups.addAll(App.getGroupChatTotalObj().getGroupList());
        if (groups==null||groups.size()==0){
            setGroupNullView();
        } else {
            setGroupListView();
            // Sorting happens after the copy and before the notify or adapter creation, so the
            // adapter always shows the sorted order.
            Groups.sortGroups(groups);
            // In this branch groups is non-empty, so the choice depends only on whether the
            // adapter exists. On the first non-empty load, the adapter is created with the current
            // userInfo. Later loads reuse that adapter, so a userInfo set afterwards does not
            // reach it.
            if (fragmentMsgAdapter!=null&&groups!=null&&groups.size()>0){
                fragmentMsgAdapter.notifyDataSetChanged();
            } else {
                fragmentMsgAdapter=new FragmentMsgAdapter(groups,userInfo,this,getActivity());//创建adapter对象
                chat_groupList_recyclerView.setAdapter(fragmentMsgAdapter);//设置Adapter
            }
        }
    }

    /**
     * Shows the empty-state text and hides the list. setGroupListView is its exact inverse.
     */
    public void setGroupNullView(){
        chat_groupList_nullText.setVisibility(View.VISIBLE);
        chat_groupList_recyclerView.setVisibility(View.GONE);
    }
    public void setGroupListView(){
        chat_groupList_nullText.setVisibility(View.GONE);
        chat_groupList_recyclerView.setVisibility(View.VISIBLE);
    }

            /*
    启动服务 MWebSocketClientService
     */
    public void startMWebSocketClientService() {
        // A started service keeps running after this fragment unbinds, unlike one kept alive only
        // by bindService.
        Intent intent = new Intent(getActivity(), MWebSocketClientService.class);
        getActivity().startService(intent);
    }

    // 绑定 服务
    public void bindMWebSocketClientService() {
        Intent intent = new Intent(getActivity(), MWebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if needed. mWebSocketClientService stays null until
        // onServiceConnected fires, so toRefresh does nothing before then.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 注册WebSocket GroupMessageRecevier
     */
    public void registerMWebSocketMessageRecevier() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it.
        webSocketGroupMessageRecevier = new WebSocketGroupMessageRecevier();
        IntentFilter filter = new IntentFilter(WEBSOCKET_BROADCAST_GROUPMESSAGE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(webSocketGroupMessageRecevier, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases exactly what initData set up, so both must run once per fragment instance or
        // these calls have nothing matching to release.
        getActivity().unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(webSocketGroupMessageRecevier);
    }

    /**
     * 删除群
     *
     * @param groupDel 要删除的群对象
     */
    private void Api_delGroup(final Groups groupDel, String userId) {
        // A delete request is only sent with a non-empty session key from App.getUser_2();
        // otherwise the user sees a toast and no dialog is shown.
        if (App.getUser_2() == null || App.getUser_2().getSessionKey() == null || App.getUser_2().getSessionKey().equals("")) {
            toast("删除群组失败，数据异常");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait), true);
        // OkHttp runs these callbacks off the main thread, so results are handed to the handler as
        // Messages instead of updating views or showing toasts here.
        OrderNet.api_delGroup(groupDel.getGroup_id(), userId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(110, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                closeProgressDialog();
                // The body is read once as a string and parsed for the delete-group return code.
                String string = response.body().string();
                int result = JsonParserFirst.getChatRetCode(string, Constant.Del_Group);
                Message message = new Message();
                message.what = DelGroupSuccess;
                message.obj = groupDel;
                // Only a return code of 0 counts as success and carries the deleted group in
                // message.obj. Any other code sends DelGroupServerWrong.
                switch (result) {
                    case 0:
                        handler.sendMessage(message);
                        break;
                    default:
                        handler.sendEmptyMessageDelayed(DelGroupServerWrong, 100);
                        break;
                }
            }
        });
    }

    /**
     * Message codes shared between the Api_delGroup callbacks and handMsg.
     */
    public static final int DelGroupSuccess = 100;
    public static final int DelGroupDataWrong = 101;
    public static final int DelGroupServerWrong = 102;
    WebSocketGroupMessageRecevier webSocketGroupMessageRecevier;
    FragmentMsgAdapter fragmentMsgAdapter;
    /**
     * Passed by reference to FragmentMsgAdapter, so its contents must only be changed through
     * setGroupListData followed by a notify.
     */
    List<Groups> groups = new ArrayList<>();                    //群组列表
    int pageNo = 0;
    int totalCount = 0;
    int totalPage = 0;
    int getGroupsNum = 0;
    /**
     * Set when command 18 arrives. It is used to skip the new-message notice for messages whose
     * sender matches the current user, and it stays null until command 18 is handled.
     */
    UserInfo userInfo = null;
    MWebSocketClientService mWebSocketClientService;
    MWebSocketClientService.MWebSocketClientServiceBinder binder;
    TextView chat_groupList_nullText;
    SlideRecyclerView chat_groupList_recyclerView;

    @Override
    public void clickDelGroup(final Groups groups) {
        // Confirmation dialog first; the request is only sent if the user confirms.
        showTwo(groups);
    }

    /**
     * Rebuilds only when the shared object reports pending changes, so resuming or receiving
     * broadcasts does not redraw an unchanged list.
     */
    public void checkRefresh(){
        if (App.getGroupChatTotalObj().isNeedRefresh())
            setGroupListData();
    }

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case DelGroupSuccess:
                toast("删除群组成功");
                Groups groups = (Groups) msg.obj;
                // Removes the group from the shared data first, so the following setGroupListData
                // copy no longer contains it. The rebuild is skipped while no adapter exists yet.
                GroupChatTotalObj.delGroup(groups);
                if (null != fragmentMsgAdapter) {
                    setGroupListData();
                }
                break;
            case DelGroupServerWrong:
                toast("服务器异常");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRefresh();

    }

    public void toRefresh() {
        // Asks the connected service to fetch the group list again. The updated list arrives later
        // through the broadcast receiver.
        if (mWebSocketClientService != null)
            mWebSocketClientService.getGroupsListData();//刷新消息列表
    }

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast to the service's own binder type, which only works for this
            // in-process service.
            binder = (MWebSocketClientService.MWebSocketClientServiceBinder) service;
            mWebSocketClientService = binder.getMWebSocketClientService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void showTwo(final Groups groupDel) {
        new AlertDialog.Builder(getActivity())
                .setTitle("确定删除该群组吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user id comes from the WebSocket connect data. If that data or its
                        // id is missing, a toast is shown and no request is sent.
                        if (App.getGroupChatTotalObj().getWsConnectObj() != null
                                && App.getGroupChatTotalObj().getWsConnectObj().getData() != null) {
                            WSConnectObj.Data data = App.getGroupChatTotalObj().getWsConnectObj().getData();
                            if (data.getUserId() != null) {
                                Api_delGroup(groupDel, data.getUserId());
                                return;
                            }
                        }
                        toast("删除群组失败，数据异常");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    public class WebSocketGroupMessageRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra(GROUPMESSAGE);
            // -1 is the fallback when the COMMAND extra is absent, and such broadcasts are ignored
            // entirely.
            int command = intent.getIntExtra(COMMAND, -1);
            ChatItemObj chatItemObj;
            if (command != -1) {
                switch (command) {
                    case 11:  //服务端返回的消息
                        //LatestMsg
                        chatItemObj = ChatObj.objectFromGroupData(data);
                        // chatMsgChange only fires when a listener is set, the payload parses,
                        // userInfo is known, and the sender differs from the current user. The
                        // list refresh below runs regardless.
                        if (chatMsgInterf != null && chatItemObj != null && (userInfo != null && !(userInfo.getId().equals(chatItemObj.getFrom())))) {  //不是自己发的消息
                            chatMsgInterf.chatMsgChange();
                        }
                        checkRefresh();
                        break;
                    case 18: // 获取 userInfo 并刷新群组列表
                        // Without a group list, neither userInfo nor the list is updated. When
                        // group info is present, userInfo is rebuilt and also stored on the shared
                        // object before the list is rebuilt.
                        if (App.getGroupChatTotalObj().getGroupList() != null) {   //群组列表不为空才能获取 userInfo
                            if (App.getGroupChatTotalObj().getWsGroupInfo() != null) {
                                WSGroupInfo.Data grouInfoData = App.getGroupChatTotalObj().getWsGroupInfo().getData();
                                userInfo = UserInfo.setUserInfo(grouInfoData.getAvatar(), grouInfoData.getId(),
                                        grouInfoData.getNick(), grouInfoData.getSsoUserId(), grouInfoData.getToken(),
                                        grouInfoData.getType());
                                App.getGroupChatTotalObj().setUserInfo(userInfo);
                            }
                            setGroupListData();
                        }
                        break;
                    case 24://24：有成员离开了群组
                        // Only the first group in the payload is removed. checkRefresh then runs
                        // even if parsing failed.
                        WSGroupInfo wsGroupInfo = WSGroupInfo.parseJson(data);
                        if (wsGroupInfo != null && wsGroupInfo.getData() != null && wsGroupInfo.getData().getGroups() != null
                                && wsGroupInfo.getData().getGroups().size() > 0) {
                            Groups leaveGroups = wsGroupInfo.getData().getGroups().get(0);
                            GroupChatTotalObj.delGroup(leaveGroups);
                        }
                        checkRefresh();
                        break;
                    case 25://25：有成员加入群组
                        wsGroupInfo = WSGroupInfo.parseJson(data);
                        if (wsGroupInfo != null && wsGroupInfo.getData() != null && wsGroupInfo.getData().getGroups() != null
                                && wsGroupInfo.getData().getGroups().size() > 0) {
                            Groups addGroups = wsGroupInfo.getData().getGroups().get(0);
                            // A refresh is only triggered when addGroup reports a change, for
                            // example a group that was not already present.
                            if (GroupChatTotalObj.addGroup(addGroups)) {
                                checkRefresh();
                            }
                        }
                        break;
                    case 27:
                        // Handled the same way as command 25: the first group in the payload is
                        // added and the list is refreshed only if addGroup returns true.
                        wsGroupInfo = WSGroupInfo.parseJson(data);
                        if (wsGroupInfo != null && wsGroupInfo.getData() != null && wsGroupInfo.getData().getGroups() != null
                                && wsGroupInfo.getData().getGroups().size() > 0) {
                            Groups addGroups = wsGroupInfo.getData().getGroups().get(0);
                            if (GroupChatTotalObj.addGroup(addGroups)) {
                                checkRefresh();
                            }
                        }
                        break;
                    case 36:  //创建会话
                        // This local variable shadows the userInfo field, so opening a chat here
                        // does not change the field used for the message filter or the adapter.
                        UserInfo userInfo  =null;
                        if (App.getGroupChatTotalObj().getWsGroupInfo() != null) {
                            WSGroupInfo.Data grouInfoData = App.getGroupChatTotalObj().getWsGroupInfo().getData();
                             userInfo = UserInfo.setUserInfo(grouInfoData.getAvatar(), grouInfoData.getId(),
                                    grouInfoData.getNick(), grouInfoData.getSsoUserId(), grouInfoData.getToken(),
                                    grouInfoData.getType());
                        }
                        WSGroupInfo webInfo = WSGroupInfo.parseJson(data);
                        if (webInfo != null && webInfo.getData() != null && webInfo.getData().getGroups() != null
                                && webInfo.getData().getGroups().size() > 0) {
                            Groups  webGroups= webInfo.getData().getGroups().get(0);
                            // Starts ChatActivity from the receiver's context with the first group
                            // and the current user info as extras. A payload with no groups opens
                            // nothing.
                            Intent  chatIntent= new Intent(context, ChatActivity.class);
                            chatIntent.putExtra("GroupInfo_Item",webGroups);
                            chatIntent.putExtra("UserInfo",userInfo);
                            context.startActivity(chatIntent);
                        }
                        break;
                }
            }
        }

    }

    /*
      修改消息图标 通知刷新消息接口
     */
    ChatMsgInterf chatMsgInterf;

    /**
     * The system recreates fragments through this no-argument constructor, leaving chatMsgInterf
     * null, so setChatMsgInterf is needed to attach the listener again.
     */
    public FragmentMessage() {
    }

    public FragmentMessage(ChatMsgInterf chatMsgInterf) {
        this.chatMsgInterf = chatMsgInterf;
    }

    public void setChatMsgInterf(ChatMsgInterf chatMsgInterf){
        this.chatMsgInterf=chatMsgInterf;
    }
    /**
     * Callback for the host to react to an incoming message from another user, such as updating a
     * message icon.
     */
    public interface ChatMsgInterf{
        void chatMsgChange();
    }

}
