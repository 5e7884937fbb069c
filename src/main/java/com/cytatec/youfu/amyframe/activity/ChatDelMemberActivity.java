/*
 * Lets the current user pick members of a group and remove them through a WebSocket service.
 * onCreate reads the group and the current user from the launching Intent, then initData binds the
 * socket service, registers a local broadcast receiver and fetches the member list over HTTP. The
 * HTTP callback stores the parsed result in groupMemsObj and posts a message code, which handMsg
 * turns into an adapter or a toast on the handler's thread. The adapter reports selections through
 * checkedDelChage; Save joins the selected ids and sends a command through the bound service, and
 * the reply arrives through the receiver, which closes the screen on success.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.DelGroupMemAdapter;
import com.cytatec.youfu.amyframe.entity.AddGroupMemObj;
import com.cytatec.youfu.amyframe.entity.AddGroupMemSearchObj;
import com.cytatec.youfu.amyframe.entity.GroupMemsObj;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 踢人群成员
 */

public class ChatDelMemberActivity extends BaseActivity implements View.OnClickListener, DelGroupMemAdapter.CheckedDelChageListener{

    /**
     * Message codes posted by the member-list callback and dispatched in handMsg; they only have
     * meaning for this activity's handler.
     */
    public static final int GetMemListSuccess = 100;
    public static final int GetMemListDataWrong = 101;
    public static final int GetMemListServerWrong = 102;


    /**
     * Action the local receiver listens for; each such broadcast carries the reply text under
     * ADDMEMMESSAGE and an int under COMMAND.
     */
    public static final String WEBSOCKET_BROADCAST_DELMEM = "com.cytatec.websocket.delmem";
    public static final String ADDMEMMESSAGE = "addmem_message";
    public static final String COMMAND = "COMMAND";


    /**
     * Save button text colours: the stronger one while at least one member is checked, the paler
     * one while none is.
     */
    public static final String CHECKED_SAVECOLOR = "#FF7000";
    public static final String UNCHECKED_SAVECOLOR = "#FFB780";

    ImageButton chat_gm_delMem_back;
    RecyclerView chat_gm_delMem_recyclerView;
    TextView chat_gm_delMem_save;
    RelativeLayout chat_gm_delMem_searchBtn;
    EditText chat_gm_delMem_searchEdit;

    /**
     * Paging state; only restorePageData changes it, so it keeps page 1 and size 10 unless a
     * search result is restored.
     */
    int pageNo = 1;
    int pageSize = 10;//默认显示10个
    int totalCount;

    /**
     * Both come from the launching Intent and may be null when the extras are missing.
     */
    Groups group_item;
    GroupMemsObj groupMemsObj;
    UserInfo userInfo;
    String token;
    /**
     * The list handed to the adapter, with the current user already removed.
     */
    List<GroupMemsObj.Data.Users> userList;

    DelGroupMemAdapter delGroupMemAdapter;

    /**
     * Selection last reported by the adapter; null until the first report, and Save does nothing
     * while it is null or empty.
     */
    List<GroupMemsObj.Data.Users> checkedList;

    AddGroupMemSearchObj addGroupMemSearchObj;

    WebSocketChatMessageRecevier webSocketChatMessageRecevier;
    //声明一个绑定类
    MWebSocketClientService.MWebSocketClientServiceBinder binder;
    //声明一个服务
    MWebSocketClientService mWebSocketClientService;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case GetMemListSuccess:
                // Only a non-null user list replaces the adapter; otherwise the screen keeps
                // whatever it showed before.
                if (groupMemsObj.getData().getUsers() != null){
                    userList = groupMemsObj.getData().getUsers();

                    // Removing the current user before the adapter is built means the current user
                    // never appears as a choice.
                    removeMySelf(userList);

                    // The activity is passed twice; it also implements CheckedDelChageListener,
                    // which receives selection changes.
                    delGroupMemAdapter = new DelGroupMemAdapter(userList,this,this);
                    chat_gm_delMem_recyclerView.setAdapter(delGroupMemAdapter);

                }

                break;
            case GetMemListDataWrong:
                toast("\u6570\u636e\u683c\u5f0f\u5f02\u5e38");
                break;
            case GetMemListServerWrong:
                toast("\u670d\u52a1\u5668\u5f02\u5e38");
                break;
        }
    }

    /**
     * Removes in place, through the iterator so the list may change during the loop, the first
     * entry whose id equals the current user's id, then stops. Null entries are skipped, and when
     * userInfo is null nothing is removed. For example, ids 3, 7, 9 with current user 7 leave 3,
     * 9.
     */
    public void removeMySelf(List<GroupMemsObj.Data.Users> userList){
        Iterator<GroupMemsObj.Data.Users> iterator = userList.iterator();
        while (iterator.hasNext()){
            GroupMemsObj.Data.Users item = iterator.next();
            if (item == null){
                continue;
            }
            if (userInfo == null){
                continue;
            }
            if (userInfo.getId().equals(item.getId())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Copies paging values from the last search result; with no search result the defaults stay.
     */
    public void restorePageData(){
        if(addGroupMemSearchObj != null){
            pageNo = addGroupMemSearchObj.getPageNo();
            pageSize = addGroupMemSearchObj.getPageSize();
            totalCount = addGroupMemSearchObj.getTotalCount();
        }
    }


    /**
     * The adapter passes the whole current selection; the list is kept by reference and Save's
     * colour follows whether it is empty.
     */
    @Override
    public void checkedDelChage(List<GroupMemsObj.Data.Users> checkedList) {
        this.checkedList = checkedList;
        if(checkedList.size() == 0){
            chat_gm_delMem_save.setTextColor(Color.parseColor(UNCHECKED_SAVECOLOR));
        }else{
            chat_gm_delMem_save.setTextColor(Color.parseColor(CHECKED_SAVECOLOR));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because init looks up its views with findViewById.
        setContentView(R.layout.activity_del_member);

        group_item = (Groups) getIntent().getSerializableExtra("GroupInfo_Item");
        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");

        // init must run before initData, which attaches listeners to the views init found.
        init();
        initData();
    }

    public void init(){
        chat_gm_delMem_back = findViewById(R.id.chat_gm_delMem_back);
        chat_gm_delMem_recyclerView = findViewById(R.id.chat_gm_delMem_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chat_gm_delMem_recyclerView.setLayoutManager(linearLayoutManager);

        chat_gm_delMem_save = findViewById(R.id.chat_gm_delMem_save);
        chat_gm_delMem_searchBtn = findViewById(R.id.chat_gm_delMem_searchBtn);
        chat_gm_delMem_searchEdit = findViewById(R.id.chat_gm_delMem_searchEdit);
    }

    public void initData(){
        chat_gm_delMem_back.setOnClickListener(this);
        chat_gm_delMem_save.setOnClickListener(this);
        chat_gm_delMem_searchBtn.setOnClickListener(this);

        // checkedList is still null on first creation, so Save starts in the pale colour.
        if(checkedList == null || checkedList.size() == 0){
            chat_gm_delMem_save.setTextColor(Color.parseColor(UNCHECKED_SAVECOLOR));
        }

        // Binding is asynchronous: mWebSocketClientService stays null until onServiceConnected,
        // which startSaveDelMems checks for.
        bindMWebSocketClientService();
        registMWebSocketMessageRecevier();

        // token is kept in a field because startSaveDelMems sends it again with the removal
        // command; without group, user or token no request is made.
        if(group_item != null && userInfo != null){
            token = userInfo.getToken();
            if(token != null){
                Api_getGroupMems(group_item.getGroup_id(),token);
            }
        }
    }

    /**
     * 绑定MWebSocketClientService
     */
    public void bindMWebSocketClientService(){
        Intent bindIntent = new Intent(this, MWebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running for as long as this
        // binding lasts.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 获取服务的连接
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        //service连接上时
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service returning its own binder type from onBind.
            binder = (MWebSocketClientService.MWebSocketClientServiceBinder) service;
            mWebSocketClientService = binder.getMWebSocketClientService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 注册MWebSocketMessageRecevier接收服务端推送的消息
     */
    public void registMWebSocketMessageRecevier(){
        webSocketChatMessageRecevier = new WebSocketChatMessageRecevier();
        IntentFilter filter = new IntentFilter(WEBSOCKET_BROADCAST_DELMEM);//接收广播过滤
        // LocalBroadcastManager delivers only broadcasts sent inside this process with the
        // matching action.
        LocalBroadcastManager.getInstance(this).registerReceiver(webSocketChatMessageRecevier, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑Service
        unbindService(serviceConnection);
        // Paired with the registration in initData, so the receiver stops getting broadcasts once
        // the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webSocketChatMessageRecevier);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chat_gm_delMem_back://返回
                finish();
                break;
            case R.id.chat_gm_delMem_save://保存
                // Builds a comma-separated id string with no trailing comma, e.g. ids 5, 8, 9 give
                // "5,8,9"; with nothing checked the tap does nothing.
                if(checkedList != null && checkedList.size() > 0){
                    String strUserIds;
                    String userIdsStr = "";
                    for (int i = 0; i < checkedList.size(); i++){
                        if(i != checkedList.size() - 1){
                            userIdsStr = userIdsStr + checkedList.get(i).getId() + ",";
                        }else{
                            userIdsStr = userIdsStr + checkedList.get(i).getId();
                        }
                    }
                    strUserIds = userIdsStr;
                    // The dialog stays open until the socket reply reaches the receiver or
                    // startSaveDelMems finds no connection.
                    showProgressDialog(getString(R.string.init_data_wait), true);
                    startSaveDelMems(strUserIds);
                }
                break;
        }
    }

    /**
     * 获取群成员
     */
    private void Api_getGroupMems(String groupId, String token){
        // The request runs only when the app-wide user has a non-empty session key; otherwise a
        // toast is shown and no dialog opens.
        if (App.getUser_2()!=null && App.getUser_2().getSessionKey()!=null && !App.getUser_2().getSessionKey().equals("")) {
            showProgressDialog(getString(R.string.init_data_wait), true);
            OrderNet.api_getGroupMem(groupId, token, new okhttp3.Callback() {
                // OkHttp runs this callback on a worker thread, so the result is reported through
                // handler rather than by touching views here.
                @Override
                public void onFailure(Call call, final IOException e) {
                    LogUtils.i("\u8054\u7f51\u767b\u5f55\u51fa\u73b0\u7f51\u7edc\u5f02\u5e38\u9519\u8bef\uff01");
                    closeProgressDialog();
                    handler.sendEmptyMessageDelayed(110, 100);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    // body().string() reads the whole response and may be called only once per
                    // response.
                    String responseStr = response.body().string();
                    // A return value of 0 from getChatRetCode counts as success; any other value
                    // posts GetMemListServerWrong.
                    if (JsonParserFirst.getChatRetCode(responseStr,"10003") == 0){
                        groupMemsObj = new GroupMemsObj();
                        // The field is set before the message is posted, so handMsg reads the new
                        // result when it runs on the handler's thread.
                        groupMemsObj = GroupMemsObj.objectFromData(responseStr);
                        if (groupMemsObj != null && !groupMemsObj.equals("")) {
                            LogUtils.i("mOrderDetail:" + groupMemsObj.toString());
                            handler.sendEmptyMessageDelayed(GetMemListSuccess, 100);
                        } else {
                            handler.sendEmptyMessageDelayed(GetMemListDataWrong, 100);
                        }
                    }else{
                        handler.sendEmptyMessageDelayed(GetMemListServerWrong, 100);
                    }
                }
            });
        }else{
            toast("\u83b7\u53d6\u4e0d\u5230\u7fa4\u6210\u5458");
        }
    }


    /*发送数据至服务端保存删除群成员命令，并接收 服务端返回的响应广播，由body 中的Command 解析 */
    public void startSaveDelMems(String userIds){
        // Sends only while the bound service exists and reports a connected socket; otherwise
        // closes the dialog Save opened and shows a toast.
        if(null != mWebSocketClientService && mWebSocketClientService.isSocketConnected()){

            String groupId = group_item.getGroup_id();
            HashMap<String, String> params = new HashMap<String, String>();
            // The request is a flat string map turned into one string by AppUtil.paramsToJsonStr,
            // carrying the group id, the joined user ids and the token.
            params.put("cmd","22");
            params.put("groupId",groupId);
            params.put("userIds",userIds);
            params.put("token", token);
            String jsonStr = AppUtil.paramsToJsonStr(params);
            //sendMsg发送至服务端，由服务端执行删除群成员命令，执行完成后返回的响应消息，由webSocketRecevier去处理(关闭Dialog、关闭activity)
            mWebSocketClientService.sendMsg(jsonStr);
        }else{
            closeProgressDialog();
            toast("\u8fde\u63a5\u5df2\u65ad\u5f00\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }

    /**
     * WebSocket带过来的广播消息接收
     */
    public class WebSocketChatMessageRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(ADDMEMMESSAGE);
            // COMMAND defaults to -1 when the extra is absent, and such broadcasts are ignored.
            int command = intent.getIntExtra(COMMAND, -1);/*返回-1，指defValue*/
            if(command != -1){
                switch (command) {
                    // Only command 23 is handled; other commands fall through with the dialog left
                    // as it is.
                    case 23:
                        closeProgressDialog();
                        // The reply text is parsed; a null result leaves the screen open with the
                        // dialog already closed.
                        AddGroupMemObj addGroupMemObj = AddGroupMemObj.objectFromData(message);
                        if(addGroupMemObj != null){
                            // Only reply code 10022 finishes the activity; any other code shows
                            // the server's message as a toast and keeps the selection.
                            if(addGroupMemObj.getCode() == 10022){
                                toast( "\u5220\u9664\u6210\u529f");
                                finish();
                            }else{
                                toast( "" + addGroupMemObj.getMsg());
                            }
                        }
                        break;
                }
            }
        }
    }
}
