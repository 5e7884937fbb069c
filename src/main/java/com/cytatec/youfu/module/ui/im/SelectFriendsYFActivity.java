/*
 * Lets the user find people by phone number and add one to a group. The group id and mode flags
 * come from the intent and pick the title. Typing in the numeric search box, or tapping the search
 * icon, calls the lookup API through an OkHttp Callback. The callback stores the parsed list in
 * mGroupPersonal and posts handler codes that handMsg turns into UI updates. Tapping a result
 * whose isExist is "2" calls the add-member API, which finishes the screen on success or toasts
 * the server's message on failure. mGroupPersonal, responsemsg and isSearch are shared between the
 * network callbacks and handMsg.
 */
package com.cytatec.youfu.module.ui.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.FriendYf;
import com.cytatec.youfu.module.entry.GroupPersonal;
import com.cytatec.youfu.module.entry.GroupPersonal2;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.im.adapter.FriendAddListAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AdapterCommonListener lets FriendAddListAdapter report row actions back through
 * click().
 */
public class SelectFriendsYFActivity extends BaseActivity implements View.OnClickListener, AdapterCommonListener<FriendYf> {
     private ImageView bt_back;
     private TextView top_text;
     private TextView right_text;
     private ImageView bt_right;
     private LinearLayout ll_no_data;
     private TwinklingRefreshLayout refreshLayout;
     private boolean isAddGroupMember;
     private boolean isDeleteGroupMember;
     private boolean isStartPrivateChat;
     private ListView friend_datalist;
     public static final String DISCUSSION_UPDATE = "DISCUSSION_UPDATE";
     private ArrayList<GroupPersonal> addDisList;
     private ArrayList<GroupPersonal2> deleDisList2;
     private ArrayList<GroupPersonal> deleDisList;
     private String userId;
     private String groupId;
     private String responsemsg = "";
     FriendAddListAdapter madapter;
     private EditText mEtSearch;
     private ImageView mSearch;
     private List<FriendYf> mGroupPersonal;
     private String mPhone;
     /**
      * False for lookups triggered by typing, true after a search-icon tap; only the latter
      * reports "user not found" through message 2.
      */
     private boolean isSearch = false;
     private FriendYf addFriendYf;

    private static final int DELETE_GROUP_MEMBER = 23;
    private static final int ADD_GROUP_MEMBER = 21;


    public TextView dialog;

    @Override
    public void handMsg(Message msg) {

        switch (msg.what) {
            case -1: //接口请求失败
                toast(getString(R.string.get_no_data));
                break;
            case 0:

                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                // The toast is followed by hiding the result list and showing the refresh layout
                // in its place.
                toast("搜索不到该用户");
                refreshLayout.setVisibility(View.VISIBLE);
                friend_datalist.setVisibility(View.GONE);
                break;
            case 3:  //返回数据正常
                friend_datalist.setVisibility(View.VISIBLE);
                //有数据
                if (mGroupPersonal != null && mGroupPersonal.size() > 0) {
                    madapter.setDataList(mGroupPersonal);
                }

                break;
            case 4:  //添加群成员成功
                // Sent after the add-member API returns code 0; the screen closes right after the
                // toast.
                toast("添加成员成功");
                finishActivity();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_select_friend_yf);
        // getBooleanExtra defaults to false, so an intent with neither flag gets the
        // select-contact title.
        groupId = getIntent().getStringExtra("GroupId");
        isAddGroupMember = getIntent().getBooleanExtra("isAddGroupMember", false);
        isDeleteGroupMember = getIntent().getBooleanExtra("isDeleteGroupMember", false);
        // Unchecked casts; either list is null when its extra is absent.
        addDisList = (ArrayList<GroupPersonal>) getIntent().getSerializableExtra("AddDiscuMember");
        deleDisList = (ArrayList<GroupPersonal>) getIntent().getSerializableExtra("DeleteDiscuMember");
        setTitle();
        initView();
        initData();

    }
    private void setTitle() {
        // Delete wins over add: with both flags true, the title is the remove-member string.
        if (isDeleteGroupMember) {
            setTitle(getString(R.string.remove_group_member));
        } else if (isAddGroupMember) {
            setTitle(getString(R.string.add_group_member));
        } else {
            setTitle(getString(R.string.select_contact));
            // A missing "isDebug" key reads as false, so isStartPrivateChat becomes true unless
            // the "config" preferences hold isDebug=true.
            SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
            if (!sharedPreferences.getBoolean("isDebug", false)) {
                isStartPrivateChat = true;
            }
        }
    }
    private void initView() {
        bt_back = (ImageView)findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data_show);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        friend_datalist = (ListView) findViewById(R.id.xl_friend_list);
        madapter = new FriendAddListAdapter(this);
        madapter.setListener(this);
        friend_datalist.setAdapter(madapter);

        mEtSearch=(EditText)findViewById(R.id.search_edit);
        mSearch = (ImageView)findViewById(R.id.iv_cearch);
        right_text.setText("添加好友");
        // The second call overwrites the first, so the visible label is "添加".
        right_text.setText("添加");
        right_text.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        // Numeric keyboard, since lookups are by phone number.
        mEtSearch.setInputType(InputType.TYPE_CLASS_NUMBER);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves 2 or more characters sends a request. Typing "1381"
                // sends lookups for "13", "138" and "1381". An empty result stays silent because
                // isSearch is reset here.
                if (s.length() >= 2) {
                    mPhone = s.toString().trim();
                    isSearch = false;
                    Api_getGroupPersonalData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        friend_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null mGroupPersonal or a stale position raises inside the try and is only
                // printed.
                try {
                    addFriendYf = mGroupPersonal.get(position);
                    toast("添加群成员" + mGroupPersonal.get(position).getName());
                    // Only an isExist of exactly "2" starts the add request; null or any other
                    // value shows the already-joined toast.
                    if (mGroupPersonal.get(position).getIsExist() != null && mGroupPersonal.get(position).getIsExist().equals("2")){
                        Api_getAddFriendData();
                    }else {
                        toast("已经加入进群。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initGroupMemberList() {
    }
    private void initData() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_last: finishActivity();
                break;
            case R.id.back_next_left:
                toast("确定");
                boolean isSelect = false;
                // Stops at the first selected entry; a null list or one with nothing selected
                // returns after the prompt toast.
                if (deleDisList2 != null) {
                    for (int i = 0; i < deleDisList2.size(); i++) {
                        if (deleDisList2.get(i).isSelect()) {
                            isSelect = true;
                            break;
                        }
                    }
                }
                if (!isSelect) {
                    toast("尚未选择，请选择相关成员");
                    return;
                }
                break;
            case R.id.iv_cearch:
                Api_getGroupPersonalData();
                // The request completes asynchronously; isSearch is read only when the response
                // callback runs.
                isSearch = true;
            break;
        }
    }

    @Override
    public void click(int position, FriendYf item) {
        // Only shows a toast; the add flow itself runs from the ListView item listener.
        toast("添加群成员" + item.getName());
    }

    /**
     * 加载群数据成员数据
     */
    private void Api_getGroupPersonalData(){
        // mPhone changes only when the text watcher sees 2 or more characters. If "13" was typed
        // and then cut to "1", an icon tap still searches "13"; with nothing typed yet it shows
        // the prompt toast.
        if (mPhone!=null &&mPhone.length()>=2){
            IndexNet.api_getPersonalByPhoneData(SelectFriendsYFActivity.this, groupId,App.getUserKey(),mPhone, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failure is only logged; no handler message is sent, so the screen is
                    // unchanged.
                    LogUtils.i("联网登录出现网络异常错误！");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp runs this callback off the main thread, which is why results reach
                    // the UI through delayed handler messages rather than direct view calls.
                    String adress = response.body().string();
                    LogUtils.i("根据电话号码获取用户信息返回结果:"+adress);

                    if (JsonParserFirst.getRetCode(adress) == 0) {
                        // An empty bizResponse or the literal "null" is no match, not the
                        // previous search's results.
                        mGroupPersonal = null;
                        try {
                            JSONObject json = new JSONObject(adress);
                            String elementData = json.getString("bizResponse");
                            if (!elementData.equals("") && !elementData.equals("null") ) {
                                mGroupPersonal = FriendYf.arrayFriendYfFromData(elementData, "elementData");
                            }
                        } catch (JSONException e) {
                            // A missing "bizResponse" key lands here, leaving mGroupPersonal null.
                            e.printStackTrace();
                        }
                        if (mGroupPersonal == null || mGroupPersonal.size() <= 0 ) {
                            // When the list is empty and isSearch is false, nothing is posted and
                            // the list keeps its previous content.
                            if (isSearch){
                                handler.sendEmptyMessageDelayed(2, 100);
                                LogUtils.i("查看全部群成员返回结果:  解析出错。");
                            }
                        } else {
                            LogUtils.i("查看全部群成员返回结果:"+mGroupPersonal.size() );
                            handler.sendEmptyMessageDelayed(3, 100);
                        }
                    }else {
                        // On a non-zero code, no handler message is sent, so the UI does not
                        // change.
                        JsonParserFirst.getRetMsg(adress); //获取用户列表返回错误消息
                    }
                }
            });
        }else {
            toast("请正确输入电话号码");
        }
    }

    private void Api_getAddFriendData(){
        // Needs a selected row with a non-empty user id; otherwise no request is made.
        if (addFriendYf == null || addFriendYf.getUserId()== null ||addFriendYf.getUserId().equals("") ){
            toast("获取用户信息错误");
            return;
        }

        // Keeps the selected id in userId and sends it with the intent's groupId and the user key.
        userId = addFriendYf.getUserId();
        IndexNet.api_getAddFriendByPhoneData(SelectFriendsYFActivity.this, groupId,App.getUserKey(),userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String adress = response.body().string();
                LogUtils.i("根据电话号码获取用户信息返回结果:"+adress);

                if (JsonParserFirst.getRetCode(adress) == 0) {
                    handler.sendEmptyMessageDelayed(4, 100);
                }else {
                     // Stored before message 1 is posted so handMsg toasts the server's error
                     // text.
                     responsemsg = JsonParserFirst.getRetMsg(adress);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });

    }
}
