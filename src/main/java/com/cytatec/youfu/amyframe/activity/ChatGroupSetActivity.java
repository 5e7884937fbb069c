/*
 * Shows the settings screen for one chat group: its name, order number and order type, and a
 * five-column grid of members that also offers add and delete entries. The group and the user come
 * from the "GroupInfo_Item" and "UserInfo" extras. The network callbacks store each parsed
 * response in a field and post a numeric code through handler after 100 ms, and handMsg then
 * updates the views from that field. The screen binds MWebSocketClientService and registers a
 * local broadcast receiver when it is created, and undoes both in onDestroy.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.ChatSetMemsAdapter;
import com.cytatec.youfu.amyframe.entity.ChatOrderDetail;
import com.cytatec.youfu.amyframe.entity.Constant;
import com.cytatec.youfu.amyframe.entity.GroupMemsObj;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements the adapter's ClickAddDelListener, so the add and delete tiles in the member grid
 * call clickAdd and clickDel here.
 */
public class ChatGroupSetActivity extends BaseActivity implements View.OnClickListener, ChatSetMemsAdapter.ClickAddDelListener {
    /**
     * Extra keys that WebSocketChatMessageRecevier reads from each broadcast it receives.
     */
    public static final String COMMAND = "COMMAND";
    public static final String MEM_LIST = "MEM_LIST";
    //----群属性----
    ImageButton chat_groupmem_setBack;
    TextView chat_groupmem_groupName;
    TextView chat_groupmem_orderType;
    TextView chat_groupmem_orderNo;
    LinearLayout chat_groupmem_orderDetail;
    RelativeLayout chat_groupmem_searchChatContent;
    RelativeLayout chat_groupmem_file;
    RecyclerView chat_groupmem_recyclerView;
    //----用户信息----
    UserInfo userInfo;
    //----接收websocket广播----
    public static final String WEBSOCKET_BROADCAST_SETMEMS = "com.cytatec.websocket.setmems";
    /**
     * Kept as a field so that onDestroy unregisters the same instance that registerReceiver was
     * given.
     */
    WebSocketChatMessageRecevier webSocketChatMessageRecevier;

    //----generTest----
    Groups group_item;
    /**
     * Last parsed member response. The members callback sets it before posting GetMemsSuccess,
     * handMsg reads it, and clickAdd passes the whole object on.
     */
    GroupMemsObj groupMemsObj;
    //----recyclerview----
    ChatSetMemsAdapter chatSetMemsAdapter;
    /**
     * Taken from groupMemsObj each time GetMemsSuccess arrives, and handed to a fresh adapter.
     */
    List<GroupMemsObj.Data.Users> userList;
    //-----订单信息------
    ChatOrderDetail chatOrderDetail;
    /**
     * Codes posted through handler: 100–102 report the order detail request and 103–105 the member
     * request; handMsg switches on them.
     */
    public static final int GetOrderSuccess = 100;
    public static final int GetOrderDataWrong = 101;
    public static final int GetOrderServerWrong = 102;
    public static final int GetMemsSuccess = 103;
    public static final int GetMemsDataWrong = 104;
    public static final int GetMemsServerWrong = 105;
    /**
     * Extra key under which groupMemsObj is passed to ChatAddMemberActivity.
     */
    public static final String GroupMemsObjTag = "GroupMemsObjTag";
    //---token---
    String token = "";

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case GetOrderSuccess:
                // Concatenating with "" turns whatever getServiceType returns into text before it
                // goes to the TextView.
                chat_groupmem_orderType.setText(chatOrderDetail.getServiceType() + "");
                break;
            case GetOrderDataWrong:
                toast("数据格式异常");
                break;
            case GetOrderServerWrong:
                toast("服务器异常");
                break;
            case GetMemsSuccess:
                // Reads groupMemsObj when the message is handled, so the grid shows the most
                // recently stored response.
                userList = groupMemsObj.getData().getUsers();
                //绑定数据
                chatSetMemsAdapter = new ChatSetMemsAdapter(userList, this, this);
                chat_groupmem_recyclerView.setAdapter(chatSetMemsAdapter);
                break;
        }
    }


    @Override
    public void clickAdd() {
        // group_item is null when the "GroupInfo_Item" extra was missing; the toast stands in for
        // navigation then.
        if (group_item != null) {
            Intent intent = new Intent(ChatGroupSetActivity.this, ChatAddMemberActivity.class);
            intent.putExtra("GroupInfo_Item", group_item);
            intent.putExtra("UserInfo", userInfo);
            // Only the add screen gets the member object; clickDel passes just the group and the
            // user.
            intent.putExtra(GroupMemsObjTag,groupMemsObj);
            startActivity(intent);
        } else {
            toast("数据异常");
        }
    }

    @Override
    public void clickDel() {
        if (group_item != null) {
            //修改
            Intent intent = new Intent(ChatGroupSetActivity.this, ChatDelMemberActivity.class);
            intent.putExtra("GroupInfo_Item", group_item);
            intent.putExtra("UserInfo", userInfo);
            startActivity(intent);
        } else {
            toast("数据异常");
        }
    }

    /**
     * Adds vertical space above each grid cell outside the first row; outRect offsets are in
     * pixels. For example, with 12 members and a space of 35, positions 5 to 11 get top = 35 and
     * positions 0 to 4 get 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Add top margin to every item after the first row of five
            if (parent.getChildLayoutPosition(view) > 4) {
                outRect.top = space;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_set);
        // Both extras are read as Serializable, so the sender must put Groups and UserInfo objects
        // under these exact keys.
        group_item = (Groups) getIntent().getSerializableExtra("GroupInfo_Item");
        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
        // init must run first, because initData attaches listeners to the views that init looks
        // up.
        init();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the members every time the screen comes back, so changes made on the add or
        // delete screens show up; the token is re-read from userInfo before the call.
        if (group_item != null) {
            chat_groupmem_groupName.setText(group_item.getName() + "");
            if (userInfo != null) {
                token = userInfo.getToken();
            }
            Api_getGroupMems(group_item.getGroup_id(), token);
        }
    }

    public void init() {
        chat_groupmem_setBack = (ImageButton) findViewById(R.id.chat_groupmem_setBack);
        chat_groupmem_groupName = (TextView) findViewById(R.id.chat_groupmem_groupName);
        chat_groupmem_orderType = (TextView) findViewById(R.id.chat_groupmem_orderType);
        chat_groupmem_orderNo = (TextView) findViewById(R.id.chat_groupmem_orderNo);
        chat_groupmem_orderDetail = (LinearLayout) findViewById(R.id.chat_groupmem_orderDetail);
        chat_groupmem_searchChatContent = (RelativeLayout) findViewById(R.id.chat_groupmem_searchChatContent);
        chat_groupmem_file = (RelativeLayout) findViewById(R.id.chat_groupmem_file);
        chat_groupmem_recyclerView = (RecyclerView) findViewById(R.id.chat_groupmem_recyclerView);
        // Five columns match the position > 4 check in SpaceItemDecoration, so changing one means
        // changing the other.
        GridLayoutManager layoutManager = new GridLayoutManager(ChatGroupSetActivity.this, 5);
        chat_groupmem_recyclerView.setLayoutManager(layoutManager);
        chat_groupmem_recyclerView.addItemDecoration(new SpaceItemDecoration(35));
    }

    public void initData() {
        chat_groupmem_setBack.setOnClickListener(this);
        chat_groupmem_orderDetail.setOnClickListener(this);
        chat_groupmem_searchChatContent.setOnClickListener(this);
        chat_groupmem_file.setOnClickListener(this);
        // Binding and registering happen before any data checks, so they run even when group_item
        // is null; onDestroy undoes both in every case.
        bindMWebSocketClientService();
        registMWebSocketMessageRecevier();
        if (group_item != null) {
            if (userInfo != null) {
                token = userInfo.getToken();
            }
            //获取群成员
            Api_getGroupMems(group_item.getGroup_id(), token);
            // The order number is shown at once from the group extra, while the order type waits
            // for Api_getOrderDetail to finish.
            chat_groupmem_orderNo.setText(group_item.getOrderNo());
            //获取订单详情
            Api_getOrderDetail(group_item.getOrderNo(), token);
        }
    }


    /**
     * BIND_AUTO_CREATE starts the service if it is not running; serviceConnection gets the binder
     * once the connection is made.
     */
    public void bindMWebSocketClientService() {
        Intent bindIntent = new Intent(this, MWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void registMWebSocketMessageRecevier() {
        // 实例化新消息广播接收器
        webSocketChatMessageRecevier = new WebSocketChatMessageRecevier();
        // 注册新消息广播
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction(WEBSOCKET_BROADCAST_SETMEMS);
        // LocalBroadcastManager delivers only broadcasts sent inside this app process with the
        // WEBSOCKET_BROADCAST_SETMEMS action.
        LocalBroadcastManager.getInstance(this).registerReceiver(webSocketChatMessageRecevier, filter_dynamic);
    }

    /**
     * 定义一个广播接收器，用于接收socket接收到的消息
     */
    public class WebSocketChatMessageRecevier extends BroadcastReceiver {


        /**
         * Reads the member list string and the command, which defaults to -1 when absent; neither
         * value is used further here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            //-------分组成员集合------
            String mem_list = intent.getStringExtra(MEM_LIST);
            //-------命令类型--------
            int command = intent.getIntExtra(COMMAND, -1);
        }
    }


    /**
     * binder and mWebSocketClientService stay null until onServiceConnected runs, and nothing here
     * clears them on disconnect.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 服务启动后得到服务中Binder的实例对象
            binder = (MWebSocketClientService.MWebSocketClientServiceBinder) service;
            // 调用Binder的getMWebSocketClientService()方法获得service对象
            mWebSocketClientService = binder.getMWebSocketClientService();
        }
    };
    MWebSocketClientService.MWebSocketClientServiceBinder binder;
    MWebSocketClientService mWebSocketClientService;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding takes the same serviceConnection instance that bindService received.
        unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webSocketChatMessageRecevier);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_groupmem_setBack:
                finish();
                break;
            case R.id.chat_groupmem_orderDetail:
                // chatOrderDetail stays null until the order detail callback has parsed a
                // response, so tapping before that only shows a toast.
                if (chatOrderDetail != null) {
                    Intent intent = new Intent(ChatGroupSetActivity.this, ChatOrderDetailActivity.class);
                    intent.putExtra("OrderDetail", chatOrderDetail);
                    startActivity(intent);
                } else {
                    toast("暂无数据");
                }
                break;
            case R.id.chat_groupmem_searchChatContent:
                if (group_item != null) {
                    Intent intent = new Intent(ChatGroupSetActivity.this, ChatHistorySearchActivity.class);
                    intent.putExtra("GroupInfo_Item", group_item);
                    intent.putExtra("UserInfo", userInfo);
                    startActivity(intent);
                } else {
                    toast("数据异常");
                }
                break;
            // Unlike the search entry, this case does not check group_item, so the file screen may
            // receive null extras.
            case R.id.chat_groupmem_file:
                Intent intent = new Intent(ChatGroupSetActivity.this, ChatFileActivity.class);
                intent.putExtra("GroupInfo_Item", group_item);
                intent.putExtra("UserInfo", userInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the order detail only when App.getUser_2() holds a non-empty session key. The
     * request sends the token from App.getUser_2() rather than the token parameter.
     */
    private void Api_getOrderDetail(String orderNo, String token) {
        //检验
        if (App.getUser_2() == null || App.getUser_2().getSessionKey() == null || App.getUser_2().getSessionKey().equals("")) {
            toast("获取不到订单详情");
            return;
        }
        // The progress dialog opened here is closed in both onFailure and onResponse.
        showProgressDialog(getString(R.string.init_data_wait), true);
        //获取方法
        OrderNet.api_getNewOrderDetail(orderNo, App.getUser_2().getToKen(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(110, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                // A return code of 0 from JsonParserFirst for the Constant.Get_OrderInfo request
                // counts as success.
                if (JsonParserFirst.getChatRetCode(result, Constant.Get_OrderInfo) == 0) {
                    chatOrderDetail = new ChatOrderDetail();
                    chatOrderDetail = ChatOrderDetail.objectFromData(result);
                    if (chatOrderDetail != null && !chatOrderDetail.equals("")) {
                        //发送成功消息
                        handler.sendEmptyMessageDelayed(GetOrderSuccess, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(GetOrderDataWrong, 100);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(GetOrderServerWrong, 100);
                }
            }
        });
    }

    /**
     * Same session-key guard as Api_getOrderDetail, but this request sends the token that was
     * passed in, taken from userInfo.
     */
    private void Api_getGroupMems(String group_id, String token) {
        //检验
        if (App.getUser_2() == null || App.getUser_2().getSessionKey() == null || App.getUser_2().getSessionKey().equals("")) {
            toast("获取不到群成员");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait), true);
        //获取方法
        OrderNet.api_getGroupMem(group_id, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(110, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The response body can be read only once, so the string is kept in result for
                // both the logging and the parsing.
                String result = response.body().string();
                LogUtils.i("获取群成员列表返回结果:" + result);
                int code = JsonParserFirst.getChatRetCode(result, "10003");
                LogUtils.i("获取群成员列表code:" + code);
                if (code == 0) {
                    // Stored before the message is posted, so handMsg finds the new object when it
                    // handles GetMemsSuccess.
                    groupMemsObj = GroupMemsObj.objectFromData(result);
                    if (groupMemsObj != null && !groupMemsObj.equals("")) {
                        LogUtils.i("mOrderDetail:" + groupMemsObj.toString());
                        //发送成功消息
                        handler.sendEmptyMessageDelayed(GetMemsSuccess, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(GetOrderDataWrong, 100);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(GetOrderServerWrong, 100);
                }
            }
        });
    }
}
