/*
 * Searches chat groups by name through a bound WebSocket service and shows the results page by
 * page. A search click sends a first-page request to the service. Results arrive later as local
 * broadcasts, which the inner receiver parses into the group list and adapter. Scrolling to the
 * end of the list asks for the next page, using the query and page number from the last response.
 * The service reference is set only once binding completes, so every request checks it first.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.ChatSearchAdapter;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.module.entry.WSGroupInfo;

import java.util.List;

/**
 * 查找群组
 */
public class ChatSearchGroupActivity extends BaseActivity implements View.OnClickListener {

    ImageButton chat_searchgroup_back;
    RelativeLayout chat_searchgroup_searchBtn;
    EditText chat_searchgroup_searchEdit;
    RecyclerView chat_searchGroup_recyclerView;
    /**
     * Holds the results shown so far; it is null until the first response arrives, and later pages
     * are appended to it.
     */
    List<Groups> groups;
    InputMethodManager inputManager;
    ChatSearchAdapter chatSearchAdapter;

    /**
     * Paging values for the first request of a new search; later pages take their number from the
     * last response instead.
     */
    int pageNo = 1;
    int pageSize = 10;

    /**
     * Broadcast action the receiver listens for; search results are expected to arrive under this
     * action.
     */
    public static final String WEBSOCKET_BROADCAST_SEARCHGROUP = "com.cytatec.websocket.searchgroup";

    // WebSocket服务
    MWebSocketClientService.MWebSocketClientServiceBinder binder;
    MWebSocketClientService mWebSocketClientService;

    WebSocketGroupMessageRecevier webSocketGroupMessageRecevier;

    /**
     * Intent extra keys the receiver reads: the JSON payload and the integer command code.
     */
    public static final String GROUPMESSAGE = "group_message";
    public static final String COMMAND = "COMMAND";

    /**
     * Last parsed response; the scroll listener reads its total count, page number and group name
     * to request the next page.
     */
    WSGroupInfo wsGroupInfo;

    /**
     * Empties the list in place and refreshes the adapter, so a new search starts from an empty
     * list and the receiver builds a fresh adapter. Paging returns to page 1, size 10.
     */
    public void clearPageData() {
        if (groups != null) {
            groups.clear();
            if (chatSearchAdapter != null) {
                chatSearchAdapter.notifyDataSetChanged();
            }
        }
        pageNo = 1;
        pageSize = 10;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search_group);
        init();
        initData();
    }

    public void init() {
        chat_searchgroup_back = findViewById(R.id.chat_searchgroup_back);
        chat_searchgroup_searchBtn = findViewById(R.id.chat_searchgroup_searchBtn);
        chat_searchgroup_searchEdit = findViewById(R.id.chat_searchgroup_searchEdit);
        chat_searchGroup_recyclerView = findViewById(R.id.chat_searchGroup_recyclerView);
        chat_searchGroup_recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initData() {
        chat_searchgroup_back.setOnClickListener(this);
        chat_searchgroup_searchBtn.setOnClickListener(this);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bindMWebSocketClientService();
        registerMWebSocketMessageRecevier();

        chat_searchGroup_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips paging until at least one result is shown, because
                // getChildAt(getChildCount() - 1) needs a laid-out child.
                if (groups != null && groups.size() > 0) {
                    View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    int lastChildBottom = lastChildView.getBottom();
                    int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);

                    // Loads the next page only when the last visible row sits exactly at the
                    // bottom edge inside the padding and is the adapter's final item.
                    if (lastChildBottom == recyclerBottom) {
                        if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                            // Requests more only while the server's total exceeds what is held.
                            // For example, with a total of 25, 10 groups held and a last pageNo of
                            // 1, this asks for page 2 with size 10. With 25 held, it stops.
                            if (mWebSocketClientService != null && wsGroupInfo != null && (wsGroupInfo.getData() != null && wsGroupInfo.getData().getTotalCount() > groups.size())) {
                                int showCount = wsGroupInfo.getData().getPageNo();//已经显示完成群组数据
                                String searchChat = wsGroupInfo.getData().getGroupName();//之前搜索的内容
                                if (!searchChat.isEmpty()) {
                                    mWebSocketClientService.getSearchGroupsData(searchChat, showCount + 1, pageSize);
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    public void bindMWebSocketClientService() {
        bindService(new Intent(this, MWebSocketClientService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    public void registerMWebSocketMessageRecevier() {
        // 注册广播消息接收器
        webSocketGroupMessageRecevier = new WebSocketGroupMessageRecevier();
        IntentFilter intentFilter = new IntentFilter(WEBSOCKET_BROADCAST_SEARCHGROUP);
        // 注册广播监听器
        LocalBroadcastManager.getInstance(this).registerReceiver(webSocketGroupMessageRecevier, intentFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_searchgroup_back:
                finish();
                break;
            case R.id.chat_searchgroup_searchBtn:
                String serachChat = chat_searchgroup_searchEdit.getText().toString();
                // Requires both a bound service and non-empty text. An empty query gets the input
                // prompt even when the service is missing; otherwise a missing service gets the
                // disconnected message.
                if (mWebSocketClientService != null && !serachChat.isEmpty()) {
                    // Clears old results before sending, so the response takes the receiver's
                    // new-adapter branch instead of appending.
                    clearPageData();
                    //隐藏软键盘
                    inputManager.hideSoftInputFromWindow(chat_searchgroup_searchEdit.getWindowToken(), 0);
                    mWebSocketClientService.getSearchGroupsData(serachChat, pageNo, pageSize);
                } else {
                    if (serachChat.isEmpty()) {
                        toast("请输入搜索内容");
                    } else {
                        toast("服务器连接断开，请稍后重试");
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration and service binding made in initData.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webSocketGroupMessageRecevier);
        unbindService(serviceConnection);
    }

    @Override
    public void handMsg(Message msg) {

    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this runs, mWebSocketClientService stays null and searches and paging send
            // nothing.
            binder = (MWebSocketClientService.MWebSocketClientServiceBinder) service;
            mWebSocketClientService = binder.getMWebSocketClientService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 广播接收器
     */
    public class WebSocketGroupMessageRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String group_message = intent.getStringExtra(GROUPMESSAGE);
            // A missing command extra defaults to -1 and is ignored; only command 18 is processed.
            int command = intent.getIntExtra(COMMAND, -1);
            if (command != -1) {
                if (command == 18) {
                    //解析json数据
                    wsGroupInfo = WSGroupInfo.parseJson(group_message);
                    if (wsGroupInfo != null && wsGroupInfo.getData() != null) {
                        WSGroupInfo.Data wsData = wsGroupInfo.getData();
                        // Builds the user info passed to the adapter from fields of the response
                        // data.
                        UserInfo userInfo = UserInfo.setUserInfo(wsData.getAvatar(), wsData.getId(), wsData.getNick(), wsData.getSsoUserId(), wsData.getToken(), wsData.getType());
                        // A non-empty list with an adapter means this is a further page, so the
                        // groups are appended. An empty or null list means a new search, so the
                        // response's list replaces it and a new adapter is attached.
                        if (groups != null && groups.size() > 0 && chatSearchAdapter != null) {
                            groups.addAll(wsGroupInfo.getData().getGroups());
                            chatSearchAdapter.notifyDataSetChanged();
                        } else {
                            groups = wsGroupInfo.getData().getGroups();
                            chatSearchAdapter = new ChatSearchAdapter(groups, userInfo, ChatSearchGroupActivity.this);
                            chat_searchGroup_recyclerView.setAdapter(chatSearchAdapter);
                        }
                    }

                }
            }


        }
    }

}
