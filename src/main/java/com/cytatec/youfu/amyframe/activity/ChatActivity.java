/*
 * Runs a group chat screen. It binds a WebSocket client service and asks it for the group's
 * history once bound, then shows that history and live group messages, which arrive as local
 * broadcasts, in a RecyclerView. Typed text and emoji go straight over the socket through
 * startSendMsg, which also appends the message to the local list. Picked images and files pass
 * through a chain of handler messages: fetch upload credentials over HTTP, build an OSS client,
 * upload on a worker thread, then send the resulting URL as a chat message. The emoji panel, the
 * add panel and the soft keyboard share the bottom area and are coordinated by three flags and the
 * keyboard listener callback.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.ChatAdapter;
import com.cytatec.youfu.amyframe.entity.chat.ChatItemObj;
import com.cytatec.youfu.amyframe.entity.chat.GroupChatTotalObj;
import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.cytatec.youfu.amyframe.entity.chat.UserInfo;
import com.cytatec.youfu.amyframe.service.MWebSocketClientService;
import com.cytatec.youfu.amyframe.util.FileUtil;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.module.CommentEmojiUtil;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.ChatObj;
import com.cytatec.youfu.module.entry.UploadZP;
import com.cytatec.youfu.module.ui.adapter.FaceGridAdapter;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.cytatec.youfu.module.ui.view.TestSoftKeyboard;
import com.cytatec.youfu.module.util.SharePUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own click listener, emoji-grid callback, keyboard-visibility listener and chat-item
 * callback, so all of these read and write the fields below.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, FaceGridAdapter.ClickItemFace, TestSoftKeyboard.TestSoftKeyboardListener, ChatAdapter.ClickChatItem {

    // 聊天页   功能 发送 接收消息

    ImageButton chat_groupItem_back;
    TextView chat_groupItem_title;
    ImageView chat_groupItem_bigImg;
    EditText chat_input_editText;
    GridView chat_groupItem_faceView;
    LinearLayout chat_groupItem_faceViewLin;
    ImageView btn_face;
    RecyclerView chat_groupItem_recyclerView;
    LinearLayoutManager linearLayoutManager;
    Button btn_send;
    ImageView btn_add;
    LinearLayout chat_groupItem_addLin;
    LinearLayout chat_groupItem_buttomView;
    LinearLayout chat_groupItem_choicePic;
    LinearLayout chat_groupItem_choiceFile;
    RelativeLayout chat_groupItem_set;

    RelativeLayout chat_fatherView;

    ChatAdapter chatAdapter;

    /**
     * The user's own id, nickname and avatar, taken from the UserInfo extra; id tags outgoing
     * messages and filters this user's own echoes out of incoming broadcasts.
     */
    String id, nick, avatar;
    Groups group_item;
    /**
     * Intent extra keys: onCreate reads the group and user under these, and the same keys pass
     * them on to the history and group-settings screens.
     */
    public final static String GROUPINFO_ITEM = "GroupInfo_Item";
    public final static String USER_ID = "User_Id";
    public static final String UserInfo = "UserInfo";
    UserInfo userInfo;

    FaceGridAdapter faceGridAdapter;
    InputMethodManager inputManager;  //软键盘管理类
    Uri photoUri;//照片uri

    MWebSocketClientService.MWebSocketClientServiceBinder binder;
    MWebSocketClientService mWebSocketClientService;

    PopupWindow popupWindow;


    String responsemsg = "";

    /**
     * Upload settings kept in static fields. initAliYun overwrites them from the server's upload
     * parameters, and the UPLOAD_FILE_SUCCESS case reads testBucket, endpoint and uploadObject to
     * build the file URL, so both steps refer to the most recent upload.
     */
    private static String accessKeyId = "";
    private static String accessKeySecret = "";
    private static String endpoint = "oss-cn-shenzhen.aliyuncs.com";
    private static String securityToken = "";//token
    private static String testBucket = "sample-bucket";
    private static String uploadObject = "";

    OSSAsyncTask task = null;
    private OSS oss;
    private static String PIC_TYPE = ".png";

    /**
     * Name passed to FileUtil.compressImg when a picked image is compressed before upload.
     */
    private static String chatPicName = "chatPicName" + PIC_TYPE;

    /**
     * Throttle state for the upload progress callback: time is the moment of the last update, and
     * percent is the last computed share, capped at 99.
     */
    long time = 0;//设置进度更新频率 时间
    int percent = 0;//百分比

    UploadZP mUploadZP;

    public final static int HTTP_ERROR = 0X65;


    public final static String COMMAND = "COMMAND";
    public final static String CHATMESSAGE = "chat_message";

    private int pageNo = 1;//页码,从1开始
    private int pageSize = 10;// 每页多少条数据


    /**
     * Rows shown by chatAdapter; the history broadcast replaces this list with a new one, and
     * chatListAdd appends to it.
     */
    ArrayList<ChatItemObj> chatList = new ArrayList<>();

    public static final String WEBSOCKET_BROADCAST_CHATMESSAGE = "com.cytatec.websocket.chat";

    /**
     * Handler message codes for the upload chain, handled in handMsg; the step messages carry a
     * SendAliData in obj, while the error codes are posted empty.
     */
    public static final int GET_ALIPermissions = 0X66;
    public static final int GET_ALIPermissionsSUCCESS = 0X67;
    public static final int UPLOAD_PIC_ERROR = 0X68;
    public static final int NETWORK_ERROR = 0X69;

    public static final int UPLOAD_FILE_SUCCESS = 0X6a;
    public static final int UPLOAD_FILE_FAILD = 0X6b;

    /**
     * Request codes: OPEN_STORAGE for the storage permission request, OPEN_FIEL for the system
     * file picker.
     */
    public final static int OPEN_STORAGE = 0x3E8;
    public final static int OPEN_FIEL = 0x3E9;


    /**
     * Upload kinds, sent with the upload-parameter request and carried in SendAliData; the success
     * case maps CHATFILE to msgType 2 and anything else to 1.
     */
    public final static String SEND_ALI_TYPE_CHATFILE = "1";//聊天文件
    public final static String SEND_ALI_TYPE_CHATPIC = "2";//聊天Pic

    Boolean isKeyboardShowing = false;// 软键盘展示状态

    /**
     * Set when the emoji or add button has to hide the keyboard first, so that onSoftKeyboardShown
     * knows which panel to open once it reports the keyboard hidden.
     */
    private boolean isEmojiClicked = false;// 表情按钮被点击的状态
    private boolean isAddClicked = false;// 添加按钮被点击的状态
    private boolean isSoftVisible = false;// 软件盘当前是否可见的判断

    /**
     * A tapped emoji is sent at once as a text message of msgType 0, after the keyboard and both
     * panels are closed.
     */
    @Override
    public void onClickItemFace(String faceStr) {
        hidenButtomLayout();
        startSendMsg(faceStr, "0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Either extra may be absent; without UserInfo, id, nick and avatar stay null.
        group_item = (Groups) getIntent().getSerializableExtra(GROUPINFO_ITEM);
        userInfo = (UserInfo) getIntent().getSerializableExtra(UserInfo);
        if (userInfo != null) {
            id = userInfo.getId();
            nick = userInfo.getNick();
            avatar = userInfo.getAvatar();
        }
        // init must run first, since initData registers listeners on the views it looks up.
        init();
        initData();
    }

    public void init() {
        // The root layout reports the keyboard showing and hiding through onSoftKeyboardShown.
        TestSoftKeyboard relativeLayout = (TestSoftKeyboard) findViewById(R.id.test_view);
        // 监听
        relativeLayout.setListener(this);

        chat_groupItem_back = (ImageButton) findViewById(R.id.chat_groupItem_back);
        chat_groupItem_set = (RelativeLayout) findViewById(R.id.chat_groupItem_set);
        chat_groupItem_title = (TextView) findViewById(R.id.chat_groupItem_title);
        chat_input_editText = (EditText) findViewById(R.id.chat_input_editText);
        chat_groupItem_faceView = (GridView) findViewById(R.id.chat_groupItem_faceView);
        chat_groupItem_faceViewLin = (LinearLayout) findViewById(R.id.chat_groupItem_faceViewLin);
        btn_face = (ImageView) findViewById(R.id.btn_face);
        chat_groupItem_recyclerView = (RecyclerView) findViewById(R.id.chat_groupItem_recyclerView);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        chat_groupItem_buttomView = (LinearLayout) findViewById(R.id.chat_groupItem_buttomView);

        chat_fatherView = (RelativeLayout) findViewById(R.id.chat_fatherView);
        chat_groupItem_addLin = (LinearLayout) findViewById(R.id.chat_groupItem_addLin);
        chat_groupItem_choicePic = (LinearLayout) findViewById(R.id.chat_groupItem_choicePic);
        chat_groupItem_choiceFile = (LinearLayout) findViewById(R.id.chat_groupItem_choiceFile);
        chat_groupItem_bigImg = (ImageView) findViewById(R.id.chat_groupItem_bigImg);
        // The layout manager is attached to the RecyclerView only when the history broadcast
        // arrives.
        linearLayoutManager = new LinearLayoutManager(ChatActivity.this);
    }


    /**
     * Shows the tapped image enlarged over the chat, with a spinning placeholder until the URL
     * loads; with an empty name the view is still shown, holding whatever it held before.
     */
    @Override
    public void onClickImg(String imgName) {
        chat_groupItem_bigImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(imgName)) {
            Picasso.with(ChatActivity.this).load(imgName).placeholder(R.drawable.animated_rotate_drawable).into(chat_groupItem_bigImg);
        }
    }

    /**
     * Opens the chat history screen with the same group and user extras this screen received.
     */
    @Override
    public void onClickHeader() {
        Intent it = new Intent(ChatActivity.this, ChatHistoryActivity.class);
        it.putExtra(GROUPINFO_ITEM, group_item);
        it.putExtra(UserInfo, userInfo);
        startActivity(it);
    }

    @Override
    public void onClickFile() {
    }

    /**
     * Appends one row and scrolls to it. Until the history broadcast creates chatAdapter, rows are
     * only stored; if the history parse returned null, the list is null and the add is skipped.
     */
    public void chatListAdd(ChatItemObj chatItemObj) {
        if (chatList != null) {
            chatList.add(chatItemObj);
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
            linearLayoutManager.scrollToPositionWithOffset(chatList.size() - 1, 0);
        }
    }


    /**
     * Wires the listeners, sizes the bottom panels to the keyboard height saved in shared
     * preferences, binds the socket service and registers the broadcast receiver.
     */
    public void initData() {
        chat_groupItem_back.setOnClickListener(this);
        chat_groupItem_set.setOnClickListener(this);

        btn_face.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        chat_groupItem_choicePic.setOnClickListener(this);
        chat_groupItem_choiceFile.setOnClickListener(this);
        chat_groupItem_bigImg.setOnClickListener(this);
        int SoftHeight = SharePUtils.getShareIntDate(this, "SOFT_H_TABLENAME", "SHARED_SoftHeight");

        // The emoji panel and the add panel both take the saved keyboard height.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) chat_groupItem_faceViewLin.getLayoutParams();
        lp1.height = SoftHeight;
        chat_groupItem_faceViewLin.setLayoutParams(lp1);
        //设置表情内部高度
        int gridViewHeigth = Utils.dpToPx(this, 20);

        // 表情区域高度取剩余高度的4/5
        int fLinHeight = (SoftHeight - gridViewHeigth) / 5 * 4;
        // 每个行的间距
        int verSpacing = (fLinHeight - 4 * 70) / 4;

        // Integer division truncates before the multiply: with SoftHeight 800 and 60 px of
        // padding, (740 / 5) * 4 = 592 and (592 - 280) / 4 = 78 px between rows; a stored height
        // of 0 gives a negative spacing of -82.
        chat_groupItem_faceView.setVerticalSpacing(verSpacing);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) chat_groupItem_addLin.getLayoutParams();
        lp2.height = SoftHeight;

        chat_groupItem_addLin.setLayoutParams(lp2);

        // Binding completes asynchronously; the history request goes out only from
        // onServiceConnected.
        bindMWebSocketClientService();
        registMWebSocketMessageRecevier();
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Marks this group as the one on screen; onResume sets it again and onStop clears it.
        if (null != group_item) {
            App.inChatGroupId = group_item.getGroup_id();
            chat_groupItem_title.setText(group_item.getName() + "");

        }
        faceGridAdapter = new FaceGridAdapter(CommentEmojiUtil.emojiKeyList, this, this);
        chat_groupItem_faceView.setAdapter(faceGridAdapter);

        chat_input_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button replaces the add button whenever the box holds any text,
                // whitespace included.
                if (s.toString().isEmpty()) {
                    btn_add.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                } else {
                    btn_add.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                }
            }

        });


        chat_groupItem_recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touching the message list closes the keyboard and both panels; returning false
                // lets the list still scroll.
                hidenButtomLayout();
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an enlarged image; the normal back handling runs only when no image is
        // shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chat_groupItem_bigImg != null && chat_groupItem_bigImg.getVisibility() == View.VISIBLE) {
                chat_groupItem_bigImg.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the group's unread count each time the screen comes back to the front.
        if (group_item != null) {
            App.inChatGroupId = group_item.getGroup_id();
            GroupChatTotalObj.clearGroupUnReadNum(group_item.getGroup_id());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch anywhere first dismisses a showing popup and drops the reference, then is
        // dispatched as usual.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void bindMWebSocketClientService() {
        Intent bindIntent = new Intent(ChatActivity.this, MWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case UPLOAD_PIC_ERROR:
                // 发送失败
                toast("发送失败");
                break;

            case GET_ALIPermissions:
                // 获取上传参数
                getAliPermissions((SendAliData) msg.obj);

                break;
            case GET_ALIPermissionsSUCCESS:
                // 初始化上传
                initAliYun((SendAliData) msg.obj);

                break;
            case UPLOAD_FILE_SUCCESS:

                SendAliData d = (SendAliData) msg.obj;
                String type = d.getType();
                String path = d.getFilePath();
                if (type != null && path != null) {
                    String url = "https://" + testBucket + "." + endpoint + "/" + uploadObject;

                    // A file keeps the name it was picked with; the upload key is a generated one.
                    String fileName = type.equals(SEND_ALI_TYPE_CHATFILE) ? path : mUploadZP.getFilePath();
                    // Keeps the text after the last slash, so /sdcard/docs/a.pdf becomes a.pdf; a
                    // name with no slash stays whole, because lastIndexOf returns -1.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

                    File file = new File(path);
                    // Size in bytes of the local file; File.length returns 0 if the file cannot be
                    // read.
                    long length = file.length();
                    // The message content is the URL, the displayed name and the byte size, joined
                    // by commas.
                    String chatMesg = url + "," + fileName + "," + length;

                    if (type.equals(SEND_ALI_TYPE_CHATFILE)) {
                        startSendMsg(chatMesg, "2");

                    } else {
                        this.startSendMsg(chatMesg, "1");
                    }
                }

                break;
            case UPLOAD_FILE_FAILD:
                // 发送失败
                toast("发送失败");
                break;
            default:
                break;

        }
    }

    /**
     * Listens only for the local chat-message broadcast action; the receiver is unregistered in
     * onDestroy.
     */
    public void registMWebSocketMessageRecevier() {
        webSocketChatMessageRecevier = new WebSocketChatMessageRecevier();
        IntentFilter filter_hot = new IntentFilter(WEBSOCKET_BROADCAST_CHATMESSAGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(webSocketChatMessageRecevier, filter_hot);
    }


    /**
     * Each broadcast carries a command number under COMMAND, which defaults to -1, and the raw
     * message text under CHATMESSAGE.
     */
    public class WebSocketChatMessageRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra(CHATMESSAGE);
            int commad = intent.getIntExtra(COMMAND, -1);
            switch (commad) {
                case -1:
                    break;
                case 11:
                    // 群聊消息
                    ChatItemObj chatItemObj = ChatObj.objectFromGroupData(message);
                    if (chatItemObj != null && chatItemObj.getGroup_id().equals(group_item.getGroup_id())) {
                        // Messages from this user are skipped because startSendMsg already
                        // appended them locally; all others are shown and acknowledged with a read
                        // message.
                        if (!id.equals(chatItemObj.getFrom())) {
                            chatListAdd(chatItemObj);
                            sendReadMsg();
                        }
                    }
                    break;
                case 31:
                    // 历史消息
                    if (group_item != null) {
                        // History replaces the whole list and a new adapter is bound to it, so
                        // rows stored earlier without an adapter are dropped.
                        chatList = ChatObj.objectFromData(message, group_item.getGroup_id());
                        if (chatList != null) {
                            // The scroll target is set on the layout manager before it is
                            // attached, so the list opens at the newest message.
                            linearLayoutManager.scrollToPositionWithOffset(chatList.size() - 1, 0);

                            chat_groupItem_recyclerView.setLayoutManager(linearLayoutManager);
                            chatAdapter = new ChatAdapter(ChatActivity.this, chatList, id, ChatActivity.this);
                            chat_groupItem_recyclerView.setAdapter(chatAdapter);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    WebSocketChatMessageRecevier webSocketChatMessageRecevier;

    /**
     * Hides the keyboard only if the listener last reported it shown, then hides both panels.
     */
    public void hidenButtomLayout() {
        if (isSoftVisible) {
            inputManager.hideSoftInputFromWindow(chat_input_editText.getWindowToken(), 0);
        }
        chat_groupItem_faceViewLin.setVisibility(View.GONE);
        chat_groupItem_addLin.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing, int softHeight) {

        isSoftVisible = isShowing;
        if (isShowing) {
            // 1) 切换表情状态，隐藏表情
            chat_groupItem_faceViewLin.setVisibility(View.GONE);
            // 2) 切换更多按钮，隐藏更多
            chat_groupItem_addLin.setVisibility(View.GONE);
        } else {

            // 因为弹跳只可能是由于 点击表情按钮或者更多按钮引起的，因此直接切换各自对应的逻辑处理
            if (isEmojiClicked) {
                chat_groupItem_faceViewLin.setVisibility(View.VISIBLE);
                isEmojiClicked = false;
            } else if (isAddClicked) {
                chat_groupItem_addLin.setVisibility(View.VISIBLE);
                isAddClicked = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_groupItem_back://返回
                finish();
                break;
            case R.id.chat_groupItem_set://群设置
                Intent it = new Intent(ChatActivity.this, ChatGroupSetActivity.class);
                it.putExtra(GROUPINFO_ITEM, group_item);
                it.putExtra(UserInfo, userInfo);
                startActivity(it);
                break;
            case R.id.btn_add:
                // A tap on an open panel just closes it. If the keyboard is up, the flag stays
                // true so the add panel opens when the keyboard reports hidden; otherwise the
                // panel opens now and the flag is cleared.
                isAddClicked = true;
                if (chat_groupItem_addLin.getVisibility() == View.VISIBLE) {
                    chat_groupItem_addLin.setVisibility(View.GONE);
                    isAddClicked = false;
                } else {
                    if (isSoftVisible) {
                        inputManager.hideSoftInputFromWindow(chat_input_editText.getWindowToken(), 0);
                    } else {
                        if (chat_groupItem_faceViewLin.getVisibility() == View.VISIBLE) {
                            chat_groupItem_faceViewLin.setVisibility(View.GONE);
                        }
                        chat_groupItem_addLin.setVisibility(View.VISIBLE);
                        isAddClicked = false;
                    }

                }
                break;
            case R.id.btn_send:

                // The text is sent as msgType 0 and the box is cleared, which swaps the add button
                // back in through the text watcher.
                String msg = chat_input_editText.getText().toString();

                this.startSendMsg(msg, "0");
                chat_input_editText.setText("");
                break;
            case R.id.btn_face:
                // Same three cases as the add button, applied to the emoji panel.
                isEmojiClicked = true;
                if (chat_groupItem_faceViewLin.getVisibility() == View.VISIBLE) {
                    chat_groupItem_faceViewLin.setVisibility(View.GONE);
                    isEmojiClicked = false;
                } else {
                    if (isSoftVisible) {
                        inputManager.hideSoftInputFromWindow(chat_input_editText.getWindowToken(), 0);
                    } else {
                        if (chat_groupItem_addLin.getVisibility() == View.VISIBLE) {
                            chat_groupItem_addLin.setVisibility(View.GONE);
                        }
                        chat_groupItem_faceViewLin.setVisibility(View.VISIBLE);
                        isEmojiClicked = false;
                    }

                }
                break;
            case R.id.chat_groupItem_choicePic:
                // For OPEN_STORAGE, onRequestPermissionsResult opens the picker once the first
                // permission is granted.
                if (FileUtil.checkPermission(this, OPEN_STORAGE)) {//选图
                    FileUtil.choicePic(this);
                }

                break;
            case R.id.chat_groupItem_choiceFile:
                // Any openable file type can be picked; the result returns to onActivityResult
                // under OPEN_FIEL.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//无类型限制
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, OPEN_FIEL);
                break;
            case R.id.chat_groupItem_bigImg:
                chat_groupItem_bigImg.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == OPEN_STORAGE) {
            // Only the first result is checked; an empty result counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileUtil.choicePic(this);
            } else {
                Toast.makeText(this, "权限禁用了，请先开启权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pickers that are cancelled return other result codes and are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == FileUtil.REQUEST_PICK_PIC) {
                // 选图返回
                Uri uri = data.getData();
                if (uri != null && !uri.equals("")) {
                    photoUri = uri;
                    // The picked image is first compressed to a local file; that file path, not
                    // the content URI, is what gets uploaded.
                    String fil = FileUtil.compressImg(this, photoUri,chatPicName);
                    if (fil != null && (!fil.isEmpty())) {
                        SendAliData d = new SendAliData();
                        d.setFilePath(fil);
                        d.setType(SEND_ALI_TYPE_CHATPIC);
                        Message m = new Message();
                        m.what = GET_ALIPermissions;
                        m.obj = d;
                        handler.sendMessage(m);
                    } else {
                        toast("图片获取异常");
                    }
                }
            } else if (requestCode == OPEN_FIEL) {
                Uri uri = data.getData();
                String filePath = "";
                // A file URI already holds the path; content URIs go through a FileUtil helper,
                // chosen by whether the API level is above 19.
                if ("file".equalsIgnoreCase(uri.getScheme())) {//使用第三方应用打开
                    filePath = uri.getPath();
                } else if (Build.VERSION.SDK_INT > 19) {
                    filePath = FileUtil.getPath(this, uri);
                } else {//4.4以下下系统调用方法
                    filePath = FileUtil.getRealPathFromURI(this, uri);
                }
                // With an empty path, no upload is started and nothing is shown to the user.
                if (!filePath.isEmpty()) {
                    SendAliData d = new SendAliData();
                    d.setFilePath(filePath);
                    d.setType(SEND_ALI_TYPE_CHATFILE);
                    Message m = new Message();
                    m.what = GET_ALIPermissions;
                    m.obj = d;
                    handler.sendMessage(m);
                }
            }
        }
    }

    /**
     * Asks the server for upload parameters for this kind of upload, with the user key as token,
     * behind a progress dialog. Code 0 stores the parsed bizResponse in mUploadZP and posts
     * GET_ALIPermissionsSUCCESS with the same SendAliData; a network failure or any other code
     * posts UPLOAD_PIC_ERROR after 100 ms. The okhttp callbacks run off the main thread, so
     * results go back through handler messages instead of touching views.
     */
    private void getAliPermissions(final SendAliData sendAliData) {
        String shareToken = App.getUserKey();
        showProgressDialog("初始化数据", true);
        PersonalNet.api_UploadParams(ChatActivity.this, shareToken, sendAliData.getType(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(UPLOAD_PIC_ERROR, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resString = response.body().string();
                int code = JsonParserFirst.getRetCode(resString);
                if (code == 0) {
                    mUploadZP = UploadZP.objectFromData(resString, "bizResponse");
                    if (mUploadZP != null && !mUploadZP.equals("")) {
                        Message m = new Message();
                        m.obj = sendAliData;
                        m.what = GET_ALIPermissionsSUCCESS;
                        handler.sendMessage(m);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(resString);
                    handler.sendEmptyMessageDelayed(UPLOAD_PIC_ERROR, 100);
                }
            }
        });


    }

    /**
     * 初始化阿里云操作类
     */
    public void initAliYun(final SendAliData sendAliData) {

        // Copies the credentials, endpoint and bucket from mUploadZP into the shared static
        // fields, derives the object key, builds an OSS client with STS credentials and starts the
        // upload on a new thread.
        if (mUploadZP != null) {

            accessKeyId = mUploadZP.getAccessKeyId();
            accessKeySecret = mUploadZP.getAccessKeySecret();
            endpoint = mUploadZP.getEndPoint();
            securityToken = mUploadZP.getSecurityToken();
            testBucket = mUploadZP.getBackName();


            String path = sendAliData.getFilePath();
            if (path != null && !path.equals("")) {
                // The key is the server-given path plus the local file's last dot suffix: a local
                // path /x/chatPicName.png with server path chat/abc gives chat/abc.png; a path
                // without a dot splits into one element, the whole path, which becomes the suffix.
                String []ps = path.split("\\.");
                if(ps!=null && ps.length>0){
                  String pre =  ps[ps.length-1];
                    uploadObject = mUploadZP.getFilePath() + "." + pre;
                }

            }

            // Stops without uploading or reporting anything when both key fields are empty.
            if (accessKeyId.equals("") && accessKeySecret.equals("")) {
                return;
            }
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

            ClientConfiguration conf = new ClientConfiguration();
            // Uses 15 s connect and socket timeouts, at most 5 parallel requests and 2 retries
            // after a failure.
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSLog.enableLog();
            oss = new OSSClient(ChatActivity.this, endpoint, credentialProvider, conf);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    asyncPutObjectFromLocalFile(sendAliData);
                }
            }).start();

        }

    }


    /**
     * Uploads the local file to testBucket under uploadObject; success posts UPLOAD_FILE_SUCCESS
     * with the same SendAliData, and failure posts UPLOAD_FILE_FAILD after 100 ms. The oss client
     * must already have been built by initAliYun.
     */
    public void asyncPutObjectFromLocalFile(final SendAliData sendAliData) {
        // 构造上传请求
        String path = sendAliData.getFilePath();
        if (path != null && !path.equals("")) {

            PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, path);

            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                    // Recomputes at most once per second: 512 of 2048 bytes gives 25, a zero total
                    // gives 0, and 100 is capped to 99.
                    if (System.currentTimeMillis() - time > 1000) {
                        time = System.currentTimeMillis();
                        percent = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
                        if (percent > 99) {
                            percent = 99;
                        }
                    }
                }
            });

            task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Message m = new Message();
                    m.obj = sendAliData;
                    m.what = UPLOAD_FILE_SUCCESS;
                    handler.sendMessage(m);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    handler.sendEmptyMessageDelayed(UPLOAD_FILE_FAILD, 100);
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                }
            });

        }
    }


    /**
     * 发送聊天消息
     */
    public void startSendMsg(String chat, String msgType) {
        // Sends only while the socket is connected; otherwise the user is told the connection
        // dropped, and nothing is added to the list.
        if (mWebSocketClientService != null && mWebSocketClientService.isSocketConnected()) {

            String group_id = group_item.getGroup_id();
            long systemTime = System.currentTimeMillis();
            String nickName = nick;
            String avatar0 = avatar;
            String from = id;

            // Outgoing frame with cmd 11 and chatType 1; msgType is 0 for text and emoji, 1 for
            // images and 2 for other files, as the callers pass it.
            HashMap m = new HashMap();
            m.put("cmd", "11");
            m.put("chatType", "1");
            m.put("msgType", msgType);
            m.put("content", chat);
            m.put("group_id", group_id);
            m.put("createTime", "" + systemTime);
            m.put("nickName", nickName);
            m.put("avatar", avatar0);
            m.put("from", from);
            m.put("requestSource", "1");

            String send_json = AppUtil.paramsToJsonStr(m);

            mWebSocketClientService.sendMsg(send_json);

            // The same timestamp is used for the frame and the local row, which displays it as
            // yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String msTime = format.format(new Date(systemTime));

            ChatItemObj chatItemObj = new ChatItemObj();
            chatItemObj.setAvatar(avatar);
            chatItemObj.setNickName(nickName);
            chatItemObj.setGroup_id(group_id);
            chatItemObj.setChatType(Integer.parseInt("1"));
            chatItemObj.setContent(chat);
            chatItemObj.setFrom(from);
            chatItemObj.setMsgType(Integer.parseInt(msgType));
            chatItemObj.setCreateDateStr(msTime);
            chatItemObj.setCreateTime(systemTime);

            // The local echo is what shows the user's own message, since the receiver skips
            // messages from this id.
            chatListAdd(chatItemObj);

        } else {
            toast("连接已断开，请稍后重试");
        }

    }

    /**
     * 发送消息已读
     */
    public void sendReadMsg() {
        // Sends a read message with cmd 33 for the group; when disconnected, it is skipped without
        // notice.
        if (mWebSocketClientService != null && mWebSocketClientService.isSocketConnected()) {
            String group_id = group_item.getGroup_id();
            HashMap m = new HashMap();
            m.put("cmd", "33");
            m.put("group_id", group_id);
            m.put("requestSource", "1");

            String send_json = AppUtil.paramsToJsonStr(m);

            mWebSocketClientService.sendMsg(send_json);
        }
    }

    /**
     * onServiceConnected stores the service and immediately requests history; until it runs,
     * startSendMsg and sendReadMsg treat the null service as disconnected.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        //服务被绑定成功之后执行
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MWebSocketClientService.MWebSocketClientServiceBinder) service;
            mWebSocketClientService = binder.getMWebSocketClientService();
            getGroupChatList();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the on-screen group while the screen is hidden.
        App.inChatGroupId = "";
    }

    /**
     * Requests this group's messages with cmd 19 for this user; it dereferences the service
     * directly, so it is called only once the service is bound.
     */
    public void getGroupChatList() {
        if (group_item != null) {
            String group_id = group_item.getGroup_id();
            HashMap m = new HashMap();
            m.put("cmd", "19");
            m.put("type", "1");
            m.put("userId", id);
            m.put("groupId", group_id);
            String send_json = AppUtil.paramsToJsonStr(m);
            mWebSocketClientService.sendMsg(send_json);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and the service binding made in initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webSocketChatMessageRecevier);
        unbindService(serviceConnection);
    }

    /**
     * Carries the upload kind and local path through each handler message of the upload chain, so
     * the final step knows what to send.
     */
    public class SendAliData {
        String type;
        String filePath;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

}
