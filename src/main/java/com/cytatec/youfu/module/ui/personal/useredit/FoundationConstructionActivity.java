/*
 * Lets the user mark which basic construction items apply to them and saves that choice to the
 * server. onCreate builds the views and requests the item list. The parsed reply is stored in
 * mConstruct, and a delayed handler message makes handMsg call initData, which draws one tag per
 * item. Tapping a tag flips that item's selected flag and posts the same message to redraw, while
 * the opt-out icon clears every flag. Saving joins the selected ids and posts them, and network
 * callbacks only store data and post messages, so all view changes happen in handMsg.
 */
package com.cytatec.youfu.module.ui.personal.useredit;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.MyViewGroup;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.Construct;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 基础施工
 */
public class FoundationConstructionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private ImageView select_no;
    private MyViewGroup construction_list;

    private RelativeLayout area_one;
    private RelativeLayout area_two;
    private RelativeLayout area_thr;

    private ImageView choose_area_one;
    private ImageView choose_area_two;
    private ImageView choose_area_thr;


    /**
     * Comma-joined ids of the selected items, rebuilt by getConstructId before each save; selected
     * ids 3 and 7 give "3,7," with a trailing comma.
     */
    private String constructId;
    private List<UserInfo.RetConstructListBean> retConstructList;

    private boolean select_one = false;
    private boolean select_two = false;
    private boolean select_thr = false;

    /**
     * Sent next to constructId on save; nothing in this class assigns it after initialisation, so
     * it goes out empty.
     */
    private String abilityId = "";

    /**
     * State shown by the select_no icon: set true by tapping the icon, and set false when a redraw
     * finds at least one selected item.
     */
    private boolean isSelectNo = false;
    /**
     * Number of selected items counted during the last setConstructionTag pass.
     */
    private int selectcount = 0;

    User user = null;
    String url = "";
    /**
     * Item list parsed from the server reply; it stays null until a fetch succeeds, and each
     * method that reads it checks for null first.
     */
    private Construct mConstruct = null;
    /**
     * Written by a network callback and read later in handMsg case 1, so the toast shows the
     * latest failure text.
     */
    String responsemsg = null;

    /**
     * Message codes: -1 network failure, 0 redraw tags, 1 show the server message, 5 close the
     * screen, 101 sync the opt-out icon with isSelectNo.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("网络异常，连接服务器失败");
                break;
            case 0:
                initData();
                break;
            case 1: {
                // Shows responsemsg when present, otherwise fixed text.
                toast(responsemsg != null ? responsemsg : "返回数据为空");
            }
            break;
            case 5:
                finishActivity();
                break;
            case 101:{
                // Posted by setConstructionTag after it clears isSelectNo, so in that case the
                // icon switches back to its unselected image.
                if (isSelectNo){
                    select_no.setImageResource(R.mipmap.select_no_party_yes);
                }else{
                    select_no.setImageResource(R.mipmap.select_no_party_no);
                }
            }
            break;
            case 2:
            case 3:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foundation_construction);
        // The user is read here for logging only; changFoundation reads it again before
        // submitting.
        user = App.getUser_2();
        initView();
        // Must run after initView, because the reply eventually leads to setConstructionTag, which
        // fills construction_list.
        handApi_getConstruction();
    }

    private void initData() {
        // Redraws only when a non-empty list is loaded, so an empty reply leaves the tag area as
        // it was.
        if (mConstruct != null) {
            if (mConstruct.getConstructList() != null && mConstruct.getConstructList().size() > 0) {
                setConstructionTag();
            }

        }

    }

    /**
     * 初始化界面
     */
    private void initView() {
        bt_back = findViewById(R.id.back_last);
        top_text = findViewById(R.id.center_text);
        right_text = findViewById(R.id.back_next_left);
        bt_right = findViewById(R.id.back_next);
        select_no = findViewById(R.id.iv_select_no);

        construction_list = findViewById(R.id.vg_foundation_construction_list);
        area_one = findViewById(R.id.rl_area_one);
        area_two = findViewById(R.id.rl_area_two);
        area_thr = findViewById(R.id.rl_area_thr);

        choose_area_one = findViewById(R.id.iv_choose_area_one);
        choose_area_two = findViewById(R.id.iv_choose_area_two);
        choose_area_thr = findViewById(R.id.iv_choose_area_thr);


        top_text.setText("基础施工");

        right_text.setVisibility(View.VISIBLE);
        right_text.setText("保存");
        select_no.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        area_one.setOnClickListener(this);
        area_two.setOnClickListener(this);
        area_thr.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                changFoundation();
                break;
            case R.id.iv_select_no:
                // Turning the opt-out on also clears every item selection; turning it off changes
                // only the icon and leaves the items unselected.
                if (isSelectNo) {
                    isSelectNo = false;
                    select_no.setImageResource(R.mipmap.select_no_party_no);
                } else {
                    select_no.setImageResource(R.mipmap.select_no_party_yes);
                    changSelectNo();
                    isSelectNo = true;
                }
                break;
            case R.id.rl_area_one:
                toast("开管挖沟");
                break;
            case R.id.rl_area_two:
                toast("下水道开通");
                break;
            case R.id.rl_area_thr:
                toast("区域局域网架");
                break;
        }
    }

    /**
     * Clears the selected flag on every item, then posts message 0 so the tags are redrawn in
     * their unselected colours.
     */
    public void changSelectNo() {
        constructId = "";
        if (mConstruct != null) {
            if (mConstruct.getConstructList() != null && mConstruct.getConstructList().size() > 0) {
                List<Construct.ConstructListBean> lists2 = mConstruct.getConstructList();
                for (int i = 0; i < lists2.size(); i++) {
                    lists2.get(i).setIsSelelct(false);
                }
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    /**
     * Appends each selected item's id plus a comma, in list order; with no list or no selection
     * constructId ends as an empty string.
     */
    public void getConstructId() {
        constructId = "";
        if (mConstruct != null) {
            if (mConstruct.getConstructList() != null && mConstruct.getConstructList().size() > 0) {
                List<Construct.ConstructListBean> lists2 = mConstruct.getConstructList();
                for (int i = 0; i < lists2.size(); i++) {
                    if (lists2.get(i).isIsSelelct()) {
                        constructId += lists2.get(i).getId() + ",";
                    }
                }
            }
        }

    }

    /**
     * 确认提交
     */
    public void changFoundation() {
        // Builds constructId from the current flags first, so the request carries whatever is
        // selected at the moment of saving.
        getConstructId();
        user = App.getUser_2();
        showProgressDialog("正在提交数据..", true);
        String device_id = "" + AppUtil.getdeviceid(this);
        // Without a logged-in user it closes the dialog it just opened and returns without sending
        // anything.
        if (user != null) {
            String userId = App.getUserKey();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }
        // The final "1" argument is passed through unchanged; it is the same value that
        // ManagementAbilityActivity sends.
        LoginNet.api_sendConstruction(this, App.getUserKey(), constructId, abilityId, "1", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                closeProgressDialog();
                String responses = response.body().string();
                LogUtils.i("修改基础施工返回结果:" + responses);
                // A code of 0 counts as success and posts message 5 to close the screen; any other
                // code stores the server message and posts message 1.
                int retCode = JsonParserFirst.getRetCode(responses);
                switch (retCode) {
                    case 0:
                        handler.sendEmptyMessageDelayed(5, 100);
                        break;
                    default:
                        try {
                            // Parsing failures are caught, so responsemsg keeps its previous value
                            // and handMsg falls back to the fixed text if it is still null.
                            responsemsg = JsonParserFirst.getRetMsg(responses);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                }
            }
        });
    }

    /**
     * Fetches the item list once; on retCode 0 the reply's bizResponse part becomes mConstruct and
     * message 0 triggers the first draw.
     */
    private void handApi_getConstruction() {
        showProgressDialog(getString(R.string.init_data_wait), true);
        final String device_id = "" + AppUtil.getdeviceid(this);
        LoginNet.api_getConstruction(this, App.getUserKey(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                closeProgressDialog();
                String responses = response.body().string();
                LogUtils.i("返回结果:" + responses);
                int retCode = JsonParserFirst.getRetCode(responses);
                switch (retCode) {
                    case 0:
                        mConstruct = Construct.objectFromData(responses, "bizResponse");
                        LogUtils.i("工程师信息查询接口返回结果:" + user);
                        if (mConstruct != null && !mConstruct.equals("")) {
                            handler.sendEmptyMessageDelayed(0, 100);
                        }
                        break;
                    default:
                        // Unlike the save path, parsing the message here is not wrapped in
                        // try/catch.
                        responsemsg = JsonParserFirst.getRetMsg(responses);
                        handler.sendEmptyMessageDelayed(1, 100);

                        break;
                }
            }
        });
    }


    /**
     * 设置职能标签
     */
    private void setConstructionTag() {
        // Clears all child views and the count, so every redraw builds the tags again from the
        // current flags instead of patching old views.
        construction_list.removeAllViews();
        selectcount = 0;
        // Set layout params
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int viewcount = mConstruct.getConstructList().size();
        final List<Construct.ConstructListBean> lists = mConstruct.getConstructList();
        if (viewcount > 0) {
            for (int i = 0; i < viewcount; i++) {
                View layout = View.inflate(FoundationConstructionActivity.this, R.layout.view_construction_tab, null);
                final TextView newText = layout.findViewById(R.id.tv_content);
                ImageView newImg = layout.findViewById(R.id.iv_choose);
                newText.setText(lists.get(i).getName());
                // Image ids are offset by 1000 so they differ from the text ids 0..n-1 assigned on
                // the next line.
                newImg.setId(1000 + i);
                // The text view's id is its list index, and changShowView uses that id to find the
                // item to toggle.
                newText.setId(i);
                newText.setTag("" + lists.get(i).getId());
                // Selected items get the check image and the highlight colour and are counted;
                // unselected ones get the grey colour and no image.
                if (lists.get(i).isIsSelelct()) {
                    newImg.setVisibility(View.VISIBLE);
                    newText.setTextColor(0xffff9500);
                    selectcount++;
                } else {
                    newText.setTextColor(0xff999999);
                    newImg.setVisibility(View.GONE);
                }
                // The anonymous listener set after addView replaces this one, since a view holds
                // only one click listener.
                newText.setOnClickListener(this);
                construction_list.addView(layout);
                newText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changShowView(newText.getId());
                    }
                });
            }

            // With three items of which one is selected, selectcount becomes 1, so the opt-out is
            // cleared and message 101 updates its icon.
            if (selectcount > 0) {
                isSelectNo = false;
                handler.sendEmptyMessageDelayed(101,100);
            }


        }


    }

    /**
     * Flips the selected flag of the item at index id and posts message 0 to redraw; an id at or
     * beyond the list size does nothing.
     */
    public void changShowView(int id) {
        if (mConstruct != null) {
            if (mConstruct.getConstructList() != null && mConstruct.getConstructList().size() > id) {
                if (mConstruct.getConstructList().get(id).isIsSelelct()) {
                    mConstruct.getConstructList().get(id).setIsSelelct(false);
                } else {
                    mConstruct.getConstructList().get(id).setIsSelelct(true);
                }
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }

    }
}
