/*
 * Shows the files of one chat group in a list. onCreate reads the group and current user from the
 * launching Intent and, when a group is present, requests the file list over HTTP. The OkHttp
 * callback stores the parsed ChatFileObj in a field and posts a message code to handler; handMsg
 * then fills the RecyclerView from the first data entry's items or switches to the empty-state
 * text, with a toast on errors. showContentLayout keeps exactly one of the list container and the
 * empty text visible.
 */
package com.cytatec.youfu.amyframe.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.ChatFileAdapter;
import com.cytatec.youfu.amyframe.entity.ChatFileObj;
import com.cytatec.youfu.amyframe.entity.Constant;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.ui.order.net.OrderNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 群文件
 */

public class ChatFileActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message codes posted by the file request callback and handled in handMsg; every failure code
     * also switches to the empty view.
     */
    public static final int GetGroupFileSuccess = 100;
    public static final int GetGroupFileDataWrong = 101;
    public static final int GetGroupFileServerWrong = 102;
    public static final int GetGroupFileNetWrong = 103;

    ImageButton chat_groupmem_file_back;
    RecyclerView chat_groupfile_recyclerView;
    LinearLayout chat_groupfile_recyclerViewLay;
    TextView chat_groupfile_nullTxt;


    /**
     * Set by the network callback before it posts GetGroupFileSuccess, and read by handMsg
     * afterwards.
     */
    ChatFileObj chatFileObj;
    List<ChatFileObj.Data.Items> items;
    ChatFileAdapter chatFileAdapter;

    Groups group_item;
    UserInfo userInfo;

    /**
     * Null when no UserInfo extra was passed; the request is still sent with it.
     */
    String token;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what){
            case GetGroupFileSuccess:
                // Only the first entry of data is shown; missing or empty data shows the empty
                // text without a toast.
                if(chatFileObj != null && chatFileObj.getData() != null && chatFileObj.getData().size() > 0){
                    showContentLayout(true);
                    items = chatFileObj.getData().get(0).getItems();
                    chatFileAdapter = new ChatFileAdapter(items,this);
                    chat_groupfile_recyclerView.setAdapter(chatFileAdapter);
                }else{
                    showContentLayout(false);
                }

                break;
            case GetGroupFileDataWrong:
                showContentLayout(false);
                toast("\u6570\u636e\u683c\u5f0f\u5f02\u5e38");
                break;
            case GetGroupFileServerWrong:
                showContentLayout(false);
                toast("\u670d\u52a1\u5668\u5f02\u5e38");
                break;
            case GetGroupFileNetWrong:
                showContentLayout(false);
                toast("\u7f51\u7edc\u5f02\u5e38");
                break;
        }
    }


    /**
     * Toggles the two views together so the list container and the empty text are never visible at
     * the same time.
     */
    public void showContentLayout(boolean isShowContent){
        if(isShowContent){
            chat_groupfile_recyclerViewLay.setVisibility(View.VISIBLE);
            chat_groupfile_nullTxt.setVisibility(View.GONE);
        }else{
            chat_groupfile_recyclerViewLay.setVisibility(View.GONE);
            chat_groupfile_nullTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init looks up its views.
        setContentView(R.layout.activity_chat_file);

        group_item = (Groups) getIntent().getSerializableExtra("GroupInfo_Item");
        userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");

        if (userInfo != null){
            token = userInfo.getToken();
        }

        init();

        initData();
    }

    public void init(){
        chat_groupmem_file_back = findViewById(R.id.chat_groupmem_file_back);
        chat_groupfile_recyclerView = findViewById(R.id.chat_groupfile_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chat_groupfile_recyclerView.setLayoutManager(linearLayoutManager);
        chat_groupfile_recyclerViewLay = findViewById(R.id.chat_groupfile_recyclerViewLay);
        chat_groupfile_nullTxt = findViewById(R.id.chat_groupfile_nullTxt);
    }

    public void initData(){
        chat_groupmem_file_back.setOnClickListener(this);

        // Without a group no request is made, so both views keep the visibility the layout gives
        // them.
        if(group_item != null){
            Api_getGroupFile(group_item.getGroup_id(),token);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chat_groupmem_file_back://返回
                finish();
                break;
        }
    }


    /**
     * 获取群文件
     */
    private void Api_getGroupFile(String groupId,String token){
        // Without a non-empty session key on the app-wide user a toast is shown and neither the
        // dialog nor the request starts.
        if (App.getUser_2()!=null && App.getUser_2().getSessionKey()!=null && !App.getUser_2().getSessionKey().equals("")) {
            showProgressDialog(getString(R.string.init_data_wait), true);
            OrderNet.api_getGroupFile(groupId, token, new okhttp3.Callback() {
                // Runs off the main thread, so after closing the dialog the error is reported
                // through handler instead of touching views.
                @Override
                public void onFailure(Call call, final IOException e) {
                    LogUtils.i("\u83b7\u53d6\u7fa4\u6587\u4ef6\u51fa\u73b0\u7f51\u7edc\u5f02\u5e38\uff01");
                    closeProgressDialog();
                    handler.sendEmptyMessageDelayed(GetGroupFileNetWrong, 100);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    // body().string() reads the whole response and may be called only once.
                    String responseStr = response.body().string();
                    // A return value of 0 from getChatRetCode for Constant.Get_History_FILE counts
                    // as success; other values post GetGroupFileServerWrong.
                    if (JsonParserFirst.getChatRetCode(responseStr, Constant.Get_History_FILE) == 0){
                        chatFileObj = ChatFileObj.objectFromData(responseStr);
                        if (chatFileObj != null && !chatFileObj.equals("")) {
                            LogUtils.i("chatFileObj = " + chatFileObj.toString());
                            // The field is already set, so handMsg sees the new result when this
                            // message arrives about 100 ms later.
                            handler.sendEmptyMessageDelayed(GetGroupFileSuccess, 100);
                        } else {
                            handler.sendEmptyMessageDelayed(GetGroupFileDataWrong, 100);
                        }
                    }else{
                        handler.sendEmptyMessageDelayed(GetGroupFileServerWrong, 100);
                    }
                }
            });
        }else{
            toast("\u6570\u636e\u5f02\u5e38");
        }
    }
}
