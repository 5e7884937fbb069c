/*
 * Shows a chat group's message history and lets the user search it, loading results one page at a
 * time as the user scrolls. The group arrives as a serializable intent extra, and the first page
 * is requested with an empty search as soon as the views are ready. Each request runs through
 * OrderNet with an OkHttp callback. The callback posts a delayed message to the inherited handler,
 * and handMsg then updates the list and the paging fields. Those fields are pageNo, pageSize and
 * totalCount. The scroll listener and the search button read them, and setNowPageData writes them
 * from server replies.
 */
package com.cytatec.youfu.amyframe.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.ChatHistorySearchAdapter;
import com.cytatec.youfu.amyframe.entity.ChatHistoryObj;
import com.cytatec.youfu.amyframe.entity.Constant;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChatHistorySearchActivity extends BaseActivity implements View.OnClickListener{
    public static final String WEBSOCKET_BROADCAST_CHATHISTORYSEARCH = "com.cytatec.websocket.chathistorysearch";
    ImageButton chat_historySearch_back;
    TextView chat_historySearch_title;
    RecyclerView chat_historySearch_recyclerView;
    EditText chat_historySearch_searchEdit;
    RelativeLayout chat_historySearch_searchBtn;

    /**
     * Handler message codes sent by the network callback and switched on in handMsg: one for a
     * parsed page, one for a reply that would not parse, and one for a failed call or non-zero
     * return code.
     */
    public static final int GetChatHistorySuccess= 100;
    public static final int GetChatHistoryDataWrong = 101;
    public static final int GetChatHistoryServerWrong=102;

    /**
     * The last page that loaded successfully and the page just received. The error branches
     * restore paging from the successful one.
     */
    ChatHistoryObj chatHistoryObjBefore = new ChatHistoryObj();
    ChatHistoryObj chatHistoryObjAfter = new ChatHistoryObj();
    /**
     * Null until the first success. After that it is the same list object the adapter holds, so
     * appending to it or clearing it changes what the RecyclerView shows.
     */
    List<ChatHistoryObj.Data.MessageList> messageList;
    ChatHistorySearchAdapter chatHistorySearchAdapter;
    Groups group_item;
    UserInfo userInfo;
    String id;
    /**
     * Paging state is overwritten by each server reply and reset to 1/20/0 by a new search.
     * totalCount is compared with messageList.size() to decide whether another page exists.
     */
    int pageNo = 1;
    int pageSize = 20;
    int totalCount = 0;

    @Override
    public void handMsg(Message msg){
        switch (msg.what){
            case GetChatHistorySuccess:{
               // Paging is copied from the reply before the reply becomes the new "last good"
               // page.
               chatHistoryObjAfter = (ChatHistoryObj) msg.obj;
               setNowPageData(chatHistoryObjAfter);
               chatHistoryObjBefore = chatHistoryObjAfter;
                // After the first page the adapter already exists, so new rows are appended and
                // the whole list is refreshed. A fresh search also keeps the existing adapter,
                // because clearPageData empties the list but leaves it non-null.
                if(messageList != null && chatHistorySearchAdapter!= null) {
                    messageList.addAll(chatHistoryObjBefore.getData().getMessageList());
                    chatHistorySearchAdapter.notifyDataSetChanged();
                }else {
                    // The reply's own list becomes the adapter's backing list, so later pages are
                    // added to that object.
                    messageList = chatHistoryObjBefore.getData().getMessageList();
                    chatHistorySearchAdapter = new ChatHistorySearchAdapter(messageList,ChatHistorySearchActivity.this);
                    chat_historySearch_recyclerView.setAdapter(chatHistorySearchAdapter);
                }
            }break;
            case GetChatHistoryDataWrong:{
                // Resets pageNo to the last successful page, undoing the increment made by the
                // scroll listener. The next scroll to the bottom then requests the same page
                // again.
                setNowPageData(chatHistoryObjBefore);
                toast("数据格式异常");
            }break;
            case GetChatHistoryServerWrong:{
                setNowPageData(chatHistoryObjBefore);
                toast("服务器异常");
            }break;
        }
    }

    /**
     * Fields change only when the reply and its data are non-null, so a null argument leaves
     * paging as it was.
     */
    public void setNowPageData(ChatHistoryObj chatHistoryObj){
        if(chatHistoryObj != null&&chatHistoryObj.getData()!= null) {
            pageNo = chatHistoryObj.getData().getPageNo();
            pageSize = chatHistoryObj.getData().getPageSize();
            totalCount = chatHistoryObj.getData().getTotalCount();
        }
    }
    /**
     * Clears the shared list in place instead of replacing it, so the adapter keeps pointing at a
     * live list. Paging goes back to its starting values before a new search is sent.
     */
    public void clearPageData(){
      if(messageList!= null){
          messageList.clear();
          if(chatHistorySearchAdapter != null){
              chatHistorySearchAdapter.notifyDataSetChanged();
          }
      }
      pageNo =1;
      pageSize = 20;
      totalCount =0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history_search);
        // Both extras may be missing. Without "GroupInfo_Item" no request is ever made, and the
        // screen stays empty.
        group_item = (Groups) getIntent().getSerializableExtra("GroupInfo_Item");
        userInfo = (UserInfo)getIntent().getSerializableExtra("UserInfo");
        if(userInfo != null){
            id = userInfo.getId();
        }

        init();
        initData();
    }
    public void init(){
        chat_historySearch_back = (ImageButton)findViewById(R.id.chat_historySearch_back);
        chat_historySearch_title = (TextView)findViewById(R.id.chat_historySearch_title);
        chat_historySearch_recyclerView = (RecyclerView)findViewById(R.id.chat_historySearch_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chat_historySearch_recyclerView.setLayoutManager(layoutManager);
        chat_historySearch_searchEdit = (EditText)findViewById(R.id.chat_historySearch_searchEdit);
        chat_historySearch_searchBtn = (RelativeLayout)findViewById(R.id.chat_historySearch_searchBtn);
    }
    public void initData(){
        chat_historySearch_back.setOnClickListener(this);
        chat_historySearch_searchBtn.setOnClickListener(this);
        if(group_item != null) {
            chat_historySearch_title.setText(group_item.getName() + "");
            // The first load uses page 1 with an empty search string.
            Api_getHistoryMsg(group_item.getGroup_id(), pageNo, pageSize, "", "");
        }
        chat_historySearch_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(messageList != null&&messageList.size()>0 ) {
                    // The last child in the layout is taken as the last visible row.
                    View lastVisibleView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    int lastVisiableBottom = lastVisibleView.getBottom();
                    int recyclerViewBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();

                    int lastVisiblePostion = recyclerView.getLayoutManager().getPosition(lastVisibleView);

                    // A load is triggered only when that row's bottom edge exactly meets the
                    // list's inner bottom, and it is also the last item in the adapter, meaning
                    // the user has scrolled to the very end.
                    if (lastVisiableBottom == recyclerViewBottom && lastVisiblePostion == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // Example: totalCount 45 and pageSize 20. After page 1 there are 20 rows,
                        // and 45 > 20 loads page 2. After 40 rows page 3 loads. At 45 rows no
                        // further request is made.
                        if (group_item != null && totalCount> messageList.size()) {
                            pageNo++;
                            // Later pages use whatever text is in the search box at the moment of
                            // scrolling.
                            String searchContent = chat_historySearch_searchEdit.getText().toString();
                            Api_getHistoryMsg(group_item.getGroup_id(), pageNo, pageSize, searchContent, "");
                        }
                    }
                }
            }
        });
    }
    /**
     * Needs a logged-in user with a non-empty session key. Otherwise it shows a toast and sends
     * nothing, so no handler message follows.
     */
    private void Api_getHistoryMsg(String targetId, int pageNo, int pageSize, String searchContent, String msgTime) {
        if(App.getUser_2() == null || App.getUser_2().getSessionKey()==null || App.getUser_2().getSessionKey().equals("")){
            toast("数据异常");
            return;
        }
        // The dialog is closed in both OkHttp callbacks before any result is posted.
        showProgressDialog(getString(R.string.init_data_wait),true);
        OrderNet.api_getHistoryMsg(targetId, pageNo, pageSize, searchContent, msgTime, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(GetChatHistoryServerWrong,100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String returnResult = response.body().string();
                // A non-zero return code for Constant.Get_History_Chat counts as a server error,
                // even when the HTTP call itself succeeded.
                if (JsonParserFirst.getChatRetCode(returnResult, Constant.Get_History_Chat) == 0) {
                    ChatHistoryObj result = ChatHistoryObj.objectFromData(returnResult);
                    if(result!= null && !result.equals("") && result.getData() != null){
                        // The parsed object travels as msg.obj. It must carry non-null data,
                        // because handMsg reads getData().getMessageList() without checking it.
                        handler.sendMessageDelayed(handler.obtainMessage(GetChatHistorySuccess, result),100);
                    }else{
                        handler.sendEmptyMessageDelayed(GetChatHistoryDataWrong,100);
                    }
                }else{
                    handler.sendEmptyMessageDelayed(GetChatHistoryServerWrong,100);
                }

            }
        });
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.chat_historySearch_back:{
                finishActivity();
            }break;
            case R.id.chat_historySearch_searchBtn:{
                // Clearing first means the new query starts at page 1 and replaces the old results
                // rather than adding to them.
                clearPageData();
                String searchContent = chat_historySearch_searchEdit.getText().toString();
                if(group_item != null) {
                    Api_getHistoryMsg(group_item.getGroup_id(), pageNo, pageSize, searchContent, "");
                }
            }break;
        }
    }
}
