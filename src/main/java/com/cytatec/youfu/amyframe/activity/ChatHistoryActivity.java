/*
 * Shows a group's chat history in a reversed list and loads it page by page. onCreate asks for
 * page 1 of size 20, and scrolling to the end of the loaded items asks for the next page while
 * totalCount exceeds the number of loaded messages. Each response is parsed into
 * chatHistoryObjAfter. On success handMsg copies the paging numbers from it and either creates the
 * adapter or appends the messages to messageList; on an error code it restores the numbers from
 * chatHistoryObjBefore, the last accepted page. Tapping an image shows it in a full-size overlay
 * that a tap or Back hides.
 */
package com.cytatec.youfu.amyframe.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.ChatHistoryAdapter;
import com.cytatec.youfu.amyframe.entity.ChatHistoryObj;
import com.cytatec.youfu.amyframe.entity.Constant;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.order.net.OrderNet;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements the adapter's ClickChatItem, so taps on images, headers and files in a row call back
 * here.
 */
public class ChatHistoryActivity extends BaseActivity implements View.OnClickListener, ChatHistoryAdapter.ClickChatItem {
    public static final int GetChatHistorySuccess = 100;
    public static final int GetChatHistoryDataWrong = 101;
    public static final int GetChatHistoryServerWrong = 102;
    public static final String WEBSOCKET_BROADCAST_CHATHISTORY = "com.cytatec.websocket.chathistory";
    /**
     * chatHistoryObjBefore is the last page accepted in handMsg, and chatHistoryObjAfter is the
     * newest parsed response. Both start as empty objects whose getData() is checked before use.
     */
    ChatHistoryObj chatHistoryObjBefore = new ChatHistoryObj();
    ChatHistoryObj chatHistoryObjAfter = new ChatHistoryObj();
    //----用户信息----
    UserInfo userInfo;
    //----generTest----
    Groups group_item;
    /**
     * The current user's id, taken from userInfo and passed to the adapter; it stays null when
     * there is no "UserInfo" extra.
     */
    String id;
    ImageButton chat_groupItem_history_back;
    TextView chat_groupItem_history_title;
    RecyclerView chat_groupItem_history_recyclerView;

    ImageView chat_groupItem_history_bigImg;

    //---分页----
    int pageNo = 1;
    int pageSize = 20;
    /**
     * Total message count reported by the server. It stays 0 until the first successful page,
     * which keeps the load-more check false until then.
     */
    int totalCount = 0;
    ChatHistoryAdapter chatHistoryAdapter;
    /**
     * Shared with the adapter, so appending to it and calling notifyDataSetChanged is enough to
     * show a new page.
     */
    List<ChatHistoryObj.Data.MessageList> messageList;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case GetChatHistorySuccess:
                // The server's pageNo, pageSize and totalCount overwrite the local counters, so
                // the next request continues from the server's numbering.
                setNowPageData(chatHistoryObjAfter);
                chatHistoryObjBefore = chatHistoryObjAfter;
                // The first successful page creates the adapter; every later page is appended to
                // the same list.
                if (messageList == null || chatHistoryAdapter == null) {
                    messageList = chatHistoryObjBefore.getData().getMessageList();
                    chatHistoryAdapter = new ChatHistoryAdapter(ChatHistoryActivity.this, messageList, id, this);
                    chat_groupItem_history_recyclerView.setAdapter(chatHistoryAdapter);
                } else {
                    // Appended messages take higher positions, which the reversed layout draws
                    // further from the bottom.
                    messageList.addAll(chatHistoryObjBefore.getData().getMessageList());
                    chatHistoryAdapter.notifyDataSetChanged();
                }
                break;
            case GetChatHistoryDataWrong:
                // Rolls the counters back to the last accepted page, undoing the pageNo++ done
                // before the failed request.
                setNowPageData(chatHistoryObjBefore);
                toast("数据格式异常");
                break;
            case GetChatHistoryServerWrong:
                setNowPageData(chatHistoryObjBefore);
                toast("服务器异常");
                break;
        }
    }

    /**
     * A null object or null data leaves the current counters unchanged.
     */
    public void setNowPageData(ChatHistoryObj chatHistoryObj) {
        if (chatHistoryObj != null && chatHistoryObj.getData() != null) {
            pageNo = chatHistoryObj.getData().getPageNo();
            pageSize = chatHistoryObj.getData().getPageSize();
            totalCount = chatHistoryObj.getData().getTotalCount();
        }

    }

    @Override
    public void onClickImg(String url) {
        // The overlay becomes visible even for an empty url; only the Picasso load is skipped in
        // that case.
        chat_groupItem_history_bigImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).placeholder(R.drawable.animated_rotate_drawable).into(chat_groupItem_history_bigImg);
        }
    }

    @Override
    public void onClickHeader() {

    }

    @Override
    public void onClickFile() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        group_item = (Groups) getIntent().getSerializableExtra("GroupInfo_Item");
        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
        if (userInfo != null) {
            id = userInfo.getId();
        }
        init();
        initData();
    }

    public void init() {
        chat_groupItem_history_back = (ImageButton) findViewById(R.id.chat_groupItem_history_back);
        chat_groupItem_history_title = (TextView) findViewById(R.id.chat_groupItem_history_title);
        chat_groupItem_history_recyclerView = (RecyclerView) findViewById(R.id.chat_groupItem_history_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChatHistoryActivity.this);
        // With a reversed layout, position 0 sits at the bottom of the screen and the list grows
        // upward.
        linearLayoutManager.setReverseLayout(true);//列表翻转
        chat_groupItem_history_recyclerView.setLayoutManager(linearLayoutManager);
        chat_groupItem_history_bigImg = (ImageView) findViewById(R.id.chat_groupItem_history_bigImg);
    }

    public void initData() {
        chat_groupItem_history_back.setOnClickListener(this);
        chat_groupItem_history_bigImg.setOnClickListener(this);
        if (group_item != null) {
            chat_groupItem_history_title.setText(group_item.getName() + "");
            Api_getHistoryMsg(group_item.getGroup_id(), pageNo, pageSize, "", "");
        }
        chat_groupItem_history_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (messageList != null && messageList.size() > 0) {
                    // Takes the last child the layout manager holds, then its top edge and its
                    // adapter position.
                    View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    //获取最后子视图的顶部
                    int lastChildTop = lastChildView.getTop();
                    //获取最后子视图的位置
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);

                    // Triggers only when that child's top is at 0 and it is the last loaded item.
                    // For example, with 20 messages loaded and totalCount 45, page 2 is requested.
                    if (lastChildTop == 0 && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        //加载更多
                        if (group_item != null) {
                            // With totalCount 45, loading stops once messageList holds 45 or more
                            // messages.
                            if (totalCount > messageList.size()) {
                                pageNo++;
                                Api_getHistoryMsg(group_item.getGroup_id(), pageNo, pageSize, "", "");
                            }
                        }
                    }
                }


            }
        });
    }

    /**
     * searchKey and searchValue are passed as empty strings from this screen, which means an
     * unfiltered history.
     */
    private void Api_getHistoryMsg(String group_id, int pageIndex, int perpageSize, String searchKey, String searchValue) {
        //检验
        if (App.getUser_2() == null || App.getUser_2().getSessionKey() == null || App.getUser_2().getSessionKey().equals("")) {
            toast("数据异常");
            return;
        }
        showProgressDialog(getString(R.string.init_data_wait), true);
        //获取方法
        OrderNet.api_getHistoryMsg(group_id, pageIndex, perpageSize, searchKey, searchValue, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                // A network failure restores the paging counters from the last good page, so the
                // same page is requested again on the next scroll.
                handler.sendEmptyMessageDelayed(GetChatHistoryServerWrong, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                if (JsonParserFirst.getChatRetCode(result, Constant.Get_History_Chat) == 0) {
                    chatHistoryObjAfter = ChatHistoryObj.objectFromData(result);
                    // getData() must be non-null here because handMsg calls
                    // getData().getMessageList() without checking it again.
                    if (chatHistoryObjAfter != null && !chatHistoryObjAfter.equals("") && chatHistoryObjAfter.getData() != null) {
                        //发送成功消息
                        handler.sendEmptyMessageDelayed(GetChatHistorySuccess, 100);
                    } else {
                        handler.sendEmptyMessageDelayed(GetChatHistoryDataWrong, 100);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(GetChatHistoryServerWrong, 100);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_groupItem_history_back:
                finishActivity();
                break;
            case R.id.chat_groupItem_history_bigImg:
                chat_groupItem_history_bigImg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the image overlay and returns true, so the activity stays open; only
        // when the overlay is hidden does Back go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            // 隐藏大图
            if (chat_groupItem_history_bigImg != null && chat_groupItem_history_bigImg.getVisibility() == View.VISIBLE) {
                chat_groupItem_history_bigImg.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
