/*
 * Lets the user pick people to add to a group chat. The group, the user's profile and the current
 * member list arrive as Intent extras. api_getAddGroupMems fetches candidate users page by page
 * over HTTP and posts each result as a delayed message on handler, and handMsg switches on those
 * codes. handMsg drops users already in the group and feeds the rest to the RecyclerView adapter,
 * which reports ticked rows back through checkedChage. Saving sends a command over the bound
 * websocket service, and the reply returns as a local broadcast.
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
import com.cytatec.youfu.amyframe.adapter.AddGroupMemSearchAdapter;
import com.cytatec.youfu.amyframe.entity.AddGroupMemObj;
import com.cytatec.youfu.amyframe.entity.AddGroupMemSearchObj;
import com.cytatec.youfu.amyframe.entity.Constant;
import com.cytatec.youfu.amyframe.entity.GroupMemsObj;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Description:群聊添加成员
 *
 */

public class ChatAddMemberActivity extends BaseActivity implements View.OnClickListener, AddGroupMemSearchAdapter.CheckedChageListener {

    RecyclerView chat_gm_addMem_recyclerView;
    TextView chat_gm_addMem_save;
    EditText chat_gm_addMem_searchEdit;
    ImageButton chat_gm_addMem_back;
    RelativeLayout chat_gm_addMem_searchBtn;
    AddGroupMemSearchAdapter addGroupMemSearchAdapter;


    //选中和未选中时保存按钮的颜色
    public static final String CHECKED_SAVECOLOR = "#FF7000";
    /**
     * Colour of the save label when at least one row is ticked (first constant) or when none is
     * (this one).
     */
    public static final String UNCHECKED_SAVECOLOR = "#FFB780";


    /**
     * Message codes handled by handMsg: the two success codes carry the parsed page in msg.obj,
     * and the two wrong codes carry nothing.
     */
    public static final int GetAddMemListRefrshSuccess = 99;
    public static final int GetAddMemListMoreSuccess = 100;
    public static final int GetAddMemListDataWrong = 101;
    public static final int GetAddMemListServerWrong = 102;
    /**
     * Mode flags for api_getAddGroupMems; they decide whether a successful page is appended to the
     * list or replaces it.
     */
    public static final int GetMore = 1000;
    public static final int GetRefresh = 1001;

    /**
     * Paging state is overwritten from each successful response by setNowPageData. totalCount is
     * compared with the list size to decide whether the scroll listener loads another page.
     */
    int totalCount;
    int pageNo = 1, pageSize = 20;
    String token;

    /**
     * 获取当前群信息
     */
    Groups group_item;
    /**
     * 获取用户个人信息
     */
    UserInfo userInfo;

    /**
     * Last page that loaded successfully. The error branches restore paging from it, and a
     * non-null value is required before load-more can fire.
     */
    AddGroupMemSearchObj addGroupMemSearchObjBefore;
    AddGroupMemSearchObj addGroupMemSearchObjAfter;//最近一次返回的数据

    /**
     * Current group members from the Intent, used by reMoveExistingMem to hide users who are
     * already in the group.
     */
    GroupMemsObj groupMemsObj;

    /**
     * Backing list of the adapter. It is appended to or replaced in place, so the adapter must be
     * notified or recreated after each change.
     */
    List<AddGroupMemSearchObj.Data> userList = new ArrayList<>();
    /**
     * The adapter's list of ticked users, stored by checkedChage; null until the first selection
     * change.
     */
    List<AddGroupMemSearchObj.Data> checkedList;//选中的添加成员的集合

    /**
     * Applies network results on the handler's thread, so the list and views are touched only here
     * and not from the HTTP callback.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Load-more appends the new page and then filters the whole list again. If no adapter
            // exists yet, this branch builds one the same way a refresh does.
            case GetAddMemListMoreSuccess:
                addGroupMemSearchObjAfter = (AddGroupMemSearchObj) msg.obj;
                setNowPageData(addGroupMemSearchObjAfter);
                addGroupMemSearchObjBefore = addGroupMemSearchObjAfter;
                if (userList != null && addGroupMemSearchAdapter != null) {
                    userList.addAll(addGroupMemSearchObjBefore.getData());
                    reMoveExistingMem(userList);
                    addGroupMemSearchAdapter.notifyDataSetChanged();
                } else {
                    userList = addGroupMemSearchObjBefore.getData();
                    reMoveExistingMem(userList);
                    addGroupMemSearchAdapter = new AddGroupMemSearchAdapter(userList, this, ChatAddMemberActivity.this);
                    chat_gm_addMem_recyclerView.setAdapter(addGroupMemSearchAdapter);
                }

                break;
            // Refresh reuses the response's own list as userList and installs a fresh adapter, so
            // old rows and ticks are dropped.
            case GetAddMemListRefrshSuccess:
                addGroupMemSearchObjAfter = (AddGroupMemSearchObj) msg.obj;
                setNowPageData(addGroupMemSearchObjAfter);
                addGroupMemSearchObjBefore = addGroupMemSearchObjAfter;
                userList = addGroupMemSearchObjBefore.getData();
                reMoveExistingMem(userList);
                addGroupMemSearchAdapter = new AddGroupMemSearchAdapter(userList, this, ChatAddMemberActivity.this);
                chat_gm_addMem_recyclerView.setAdapter(addGroupMemSearchAdapter);
                break;


            // On failure, paging is rolled back to the last good page. For example, the scroll
            // listener raised pageNo from 2 to 3, the request failed, and pageNo returns to 2 so
            // the next scroll retries page 3. If no page ever loaded, the values stay as they are.
            case GetAddMemListDataWrong:
                toast("数据格式异常");
                setNowPageData(addGroupMemSearchObjBefore);
                break;
            case GetAddMemListServerWrong:
                toast("服务器异常");
                setNowPageData(addGroupMemSearchObjBefore);
                break;
            // Code 110 is what onFailure sends when the HTTP call itself fails.
            case 110:
                toast("网络异常");
                setNowPageData(addGroupMemSearchObjBefore);
                break;
        }


    }

    /**
     * A null page leaves pageNo, pageSize and totalCount untouched.
     */
    public void setNowPageData(AddGroupMemSearchObj addGroupMemSearchObj) {
        if (addGroupMemSearchObj != null) {
            pageNo = addGroupMemSearchObj.getPageNo();
            pageSize = addGroupMemSearchObj.getPageSize();
            totalCount = addGroupMemSearchObj.getTotalCount();
        }
    }

    /**
     * Clears the list in place rather than replacing it, so the current adapter sees it empty.
     * Paging returns to page 1, size 20, total 0 before a new search. addGroupMemSearchObjBefore
     * is kept.
     */
    public void clearPageData() {
        if (userList != null)
            userList.clear();
        if (addGroupMemSearchAdapter != null)
            addGroupMemSearchAdapter.notifyDataSetChanged();
        pageNo = 1;
        pageSize = 20;
        totalCount = 0;
    }

    //剔除已经在的成员
    public void reMoveExistingMem(List<AddGroupMemSearchObj.Data> userList) {
        if (groupMemsObj != null) {
            if (groupMemsObj.getData() != null) {
                if (groupMemsObj.getData().getUsers() != null) {
                    List<GroupMemsObj.Data.Users> existUsers = groupMemsObj.getData().getUsers();

                    if (userList != null && userList.size() > 0) {
                        //删除组员已经存在的用户
                        Iterator<AddGroupMemSearchObj.Data> userIterator = userList.iterator();
                        while (userIterator.hasNext()) {
                            AddGroupMemSearchObj.Data item = userIterator.next();
                            for (int i = 0; i < existUsers.size(); i++) {
                                if (("" + item.getUserId()).equals(existUsers.get(i).getSsoUserId())) {
                                    userIterator.remove();
                                }
                            }
                        }

                    }

                }
            }
        }
    }


    //选中项变化的回调
    @Override
    public void checkedChage(List<AddGroupMemSearchObj.Data> checkedList) {
        this.checkedList = checkedList;
        if (checkedList.size() == 0) {
            chat_gm_addMem_save.setTextColor(Color.parseColor(ChatAddMemberActivity.UNCHECKED_SAVECOLOR));
        } else {
            chat_gm_addMem_save.setTextColor(Color.parseColor(ChatAddMemberActivity.CHECKED_SAVECOLOR));
        }
    }

    /**
     * The extras must be read before init and initData, because initData uses group_item and
     * userInfo to issue the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);

        group_item = (Groups) getIntent().getSerializableExtra("GroupInfo_Item");

        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");


        groupMemsObj = (GroupMemsObj) getIntent().getSerializableExtra("GroupMemsObjTag");
        init();


        //初始界面
        initData();

    }

    /**
     * The layout manager must be set here, before initData adds the scroll listener that calls
     * getLayoutManager.
     */
    public void init() {

        chat_gm_addMem_back = (ImageButton) findViewById(R.id.chat_gm_addMem_back);
        chat_gm_addMem_recyclerView = (RecyclerView) findViewById(R.id.chat_gm_addMem_recyclerView);
        chat_gm_addMem_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chat_gm_addMem_save = (TextView) findViewById(R.id.chat_gm_addMem_save);
        chat_gm_addMem_searchBtn = (RelativeLayout) findViewById(R.id.chat_gm_addMem_searchBtn);
        chat_gm_addMem_searchEdit = (EditText) findViewById(R.id.chat_gm_addMem_searchEdit);

    }

    /**
     * Wires clicks, sets the initial save colour, binds the websocket service and registers the
     * reply receiver. It then loads page 1 with an empty search key. With no group extra nothing
     * is loaded. With no UserInfo the token stays null.
     */
    public void initData() {
        //初始化监听事件
        chat_gm_addMem_back.setOnClickListener(this);
        chat_gm_addMem_save.setOnClickListener(this);
        chat_gm_addMem_searchBtn.setOnClickListener(this);

        //保存按钮初始化状态
        if (checkedList == null || checkedList.size() == 0) {
            chat_gm_addMem_save.setTextColor(Color.parseColor(UNCHECKED_SAVECOLOR));
        }
        //绑定服务
        bindMWebSocketClientService();
        //接收从服务中返回的消息的监听器
        registMWebSocketMessageRecevier();


        if (group_item != null) {
            if (userInfo != null)
                token = userInfo.getToken();
            //群聊成员的初始搜索
            api_getAddGroupMems(GetRefresh, group_item.getGroup_id(), "", pageNo, pageSize, token);
        }


        // Detects the bottom of the list by two checks: the last laid-out child's bottom equals
        // the RecyclerView bottom minus padding, and that child is the adapter's last position.
        chat_gm_addMem_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滚动到最底部
                //获取最后一个View
                if (userList != null && userList.size() > 0) {
                    View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    //获取最后一个View的底部位置
                    int lastChildBottom = lastChildView.getBottom();
                    //获取RecyclerView底部位置
                    int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                    //通过这个lastChildView得到这个View对应的position
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                    //判断lastChildView的bottom值跟recyclerBottom
                    //判断lastPosition是不是最后一个position
                    //如果两个条件都满足则说明是最后一个position
                    if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        //说明已经到底部了
                        //已有数据且还有未加载的数据时，加载下一页
                        if (addGroupMemSearchObjBefore != null && totalCount > userList.size()) {
                            // Only runs while the server total exceeds the rows shown. For
                            // example, totalCount 45 with 40 rows moves pageNo from 2 to 3. The
                            // search key is read from the edit box now, so a key typed but not yet
                            // searched is sent too.
                            pageNo++;

                            String searchEdit_text = chat_gm_addMem_searchEdit.getText().toString();

                            //拉去更多数据
                            api_getAddGroupMems(GetMore, group_item.getGroup_id(), searchEdit_text, pageNo, pageSize, token);
                        }

                    }


                    //没有做滚动到顶部的监听
                }
            }

        });

    }

    /**
     * Both stay null until onServiceConnected runs, and startSaveGroupMems checks for that.
     */
    MWebSocketClientService mWebSocketClientService;
    MWebSocketClientService.MWebSocketClientServiceBinder binder;
    //绑定服务
    public void bindMWebSocketClientService() {
        // BIND_AUTO_CREATE starts the service if needed. The binding is released in onDestroy.
        bindService(new Intent(ChatAddMemberActivity.this, MWebSocketClientService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Caches the service from its binder. The disconnect callback does nothing, so the old
     * reference is kept after a disconnect.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = (MWebSocketClientService.MWebSocketClientServiceBinder) iBinder;
            mWebSocketClientService = binder.getMWebSocketClientService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    WebSocketChatMessageRecevier webSocketChatMessageRecevier;
    /**
     * Action for the in-process broadcast that carries websocket replies to this screen.
     * Registered through LocalBroadcastManager, so only broadcasts sent in the same process
     * arrive.
     */
    public static final String WEBSOCKET_BROADCAST_ADDMEM = "com.cytatec.websocket.addmem";

    //定义接收消息的广播
    //注册广播接收器
    public void registMWebSocketMessageRecevier() {
        webSocketChatMessageRecevier = new WebSocketChatMessageRecevier();
        IntentFilter filter = new IntentFilter(WEBSOCKET_BROADCAST_ADDMEM);
        LocalBroadcastManager.getInstance(this).registerReceiver(webSocketChatMessageRecevier, filter);



    }

    /**
     * Intent extra keys: the raw reply JSON and the integer command code.
     */
    public static final String ADDMEMMESSAGE = "addmem_message";
    public static final String COMMAND = "COMMAND";

    //接收消息的广播
    public class WebSocketChatMessageRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(ADDMEMMESSAGE);
            int Command = intent.getIntExtra(COMMAND, -1);
            if (Command != -1) {
                switch (Command) {
                    case 8:
                        //添加群聊成员的反馈
                        closeProgressDialog();
                        AddGroupMemObj addGroupMemObj = AddGroupMemObj.objectFromData(message);
                        if (addGroupMemObj != null) {
                            // Code 10011 means the members were added and the screen closes. Any
                            // other code shows the server's message, and an unparsable reply shows
                            // a failure toast.
                            if (addGroupMemObj.getCode() == 10011) {
                                toast("添加成功");
                                finish();
                            } else {
                                toast(addGroupMemObj.getMsg() + "");
                            }

                        } else {
                            toast("添加失败，数据异常");
                        }
                        break;
                }
            }
        }
    }


    //解绑服务和接收器
    @Override
    protected void onDestroy() {
        // Releases the binding and the receiver set up in initData.
        super.onDestroy();

        unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webSocketChatMessageRecevier);

    }


    @Override
    public void onClick(View v) {
        // Save joins each ticked user as id-type with commas. For example, users 5 (type 1) and 9
        // (type 2) give "5-1,9-2". With nothing ticked the click does nothing.
        switch (v.getId()) {
            case R.id.chat_gm_addMem_save:

                //保存
                if (checkedList != null && checkedList.size() > 0) {
                    String userIds = "";
                    for (int i = 0; i < checkedList.size(); i++) {
                        //判断是否为最后一个
                        if (i != checkedList.size() - 1) {
                            userIds += checkedList.get(i).getUserId() + "-" + checkedList.get(i).getUserType() + ",";
                        } else {
                            userIds += checkedList.get(i).getUserId() + "-" + checkedList.get(i).getUserType();
                        }
                    }


                    showProgressDialog(getString(R.string.init_data_wait), true);

                    startSaveGroupMems(userIds);


                }


                break;
            case R.id.chat_gm_addMem_back:

                finish();


                break;
            // Search resets paging before the request, so the query always starts at page 1 with
            // the default size.
            case R.id.chat_gm_addMem_searchBtn:


                //搜索
                //开始RecycleView搜索;
                String editText = chat_gm_addMem_searchEdit.getText().toString();
                //恢复初始化数据
                clearPageData();
                if (group_item != null)
                    api_getAddGroupMems(GetRefresh, group_item.getGroup_id(), editText, pageNo, pageSize, token);

                break;
        }

    }

    /**
     * The pageNo and pageSize parameters shadow the fields. Fields change only when the result
     * reaches handMsg. Nothing is requested unless App.getUser_2 has a non-empty session key.
     */
    private void api_getAddGroupMems(final int GetMoreOrRefresh, String groupId, String key, int pageNo, int pageSize, String token) {
        if (App.getUser_2() == null || App.getUser_2().getSessionKey() == null || App.getUser_2().getSessionKey().equals("")) {
            toast("获取不到群成员搜索");
            return;
        }

        showProgressDialog(getString(R.string.init_data_wait), true);
        // The OkHttp callbacks run off the UI thread, which is why results go through handler
        // instead of touching views here.
        OrderNet.api_getAddGroupMem(groupId, key, pageNo, pageSize, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(110, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String res_peg = response.body().string();

                // A return code of 0 counts as success. Any other value becomes
                // GetAddMemListServerWrong, and an unparsable body becomes GetAddMemListDataWrong.
                int res_code = JsonParserFirst.getChatRetCode(res_peg, Constant.AddMem_Search_Code);
                if (res_code == 0) {
                    final AddGroupMemSearchObj searchObj = AddGroupMemSearchObj.objectFromData(res_peg);
                    if (searchObj == null || searchObj.equals("")) {
                        handler.sendEmptyMessageDelayed(GetAddMemListDataWrong, 100);
                    } else {
                        // The mode decides whether handMsg appends this page or replaces the list.
                        if (GetMoreOrRefresh == GetRefresh) {
                            handler.sendMessageDelayed(handler.obtainMessage(GetAddMemListRefrshSuccess, searchObj), 100);
                        } else if (GetMoreOrRefresh == GetMore) {
                            handler.sendMessageDelayed(handler.obtainMessage(GetAddMemListMoreSuccess, searchObj), 100);
                        }
                    }


                } else {
                    handler.sendEmptyMessageDelayed(GetAddMemListServerWrong, 100);
                }


            }
        });
    }

    /**
     * 添加群成员的实现
     *
     * @param userIds
     */
    public void startSaveGroupMems(String userIds) {
        // Sends only when the service is bound and its socket reports connected. The reply comes
        // back as broadcast command 8. Otherwise the progress dialog opened by onClick is closed
        // here.
        if (mWebSocketClientService != null && mWebSocketClientService.isSocketConnected()) {
            String groupId = group_item.getGroup_id();

            //封装
            HashMap<String, String> params = new HashMap<>();
            // Command 7 is the add-members request. The params are sent as a single JSON string
            // over the socket.
            params.put("cmd", "7");
            params.put("groupId", groupId);
            params.put("userIds", userIds);
            params.put("token", token);
            String paramsJson = AppUtil.paramsToJsonStr(params);

            mWebSocketClientService.sendMsg(paramsJson);
        } else {
            closeProgressDialog();
            toast("连接已断开，请稍后重试");
        }
    }
}
