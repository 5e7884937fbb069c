/*
 * Lets the user choose their management abilities from a server-supplied list and saves the
 * selection. onCreate builds the views and fetches the list into mAbility, and a handler message
 * then has handMsg redraw the tags through initData. Tag taps toggle one item's flag, and the
 * opt-out icon clears them all; both redraw through message 0. Saving collects the selected ids
 * into abilityId and posts them; the callbacks report the outcome only by posting handler
 * messages, which handMsg turns into toasts or closes the screen.
 */
package com.cytatec.youfu.module.ui.personal.useredit;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.MyViewGroup;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.Ability;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 管理能力
 */
public class ManagementAbilityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private MyViewGroup construction_list;
    private ImageView select_no;

    /**
     * Sent as the construct argument on save; only changSelectNo assigns it, setting it to empty,
     * so it is null until the opt-out has been used.
     */
    private String constructId;
    private List<UserInfo.RetConstructListBean> retConstructList;

    /**
     * Comma-joined ids of the selected abilities, rebuilt by getConstructId; selected ids 2 and 5
     * give "2,5,".
     */
    private String abilityId = "";

    /**
     * Mirrors the opt-out icon: set true by tapping it, and set false when a redraw finds at least
     * one selected ability.
     */
    private boolean isSelectNo = false;
    private int selectcount = 0;

    User user = null;
    /**
     * Ability list from the server; null until the fetch succeeds, and every method that reads it
     * checks that first.
     */
    private Ability mAbility = null;
    /**
     * Server message written by a callback and shown later by handMsg case 1.
     */
    String responsemsg = null;

    /**
     * Message codes: -1 network failure toast, 0 redraw tags, 1 server message toast, 2 queue
     * message 123 one second later, 5 close the screen, 101 sync the opt-out icon.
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
            case 2: {
                handler.sendEmptyMessageDelayed(123, 1000);
            }
            break;
            case 5:
                finishActivity();
                break;
            case 101:{
                if (isSelectNo){
                    select_no.setImageResource(R.mipmap.select_no_party_yes);
                }else{
                    select_no.setImageResource(R.mipmap.select_no_party_no);
                }
            }
            break;
            case 3:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_ability);
        user = App.getUser_2();
        initView();
        // mAbility is still null at this point, so this call draws nothing; the tags appear once
        // the fetch posts message 0.
        initData();
        handApi_getConstruction();
    }

    private void initData() {
        if (mAbility != null) {
            if (mAbility.getAbilityList() != null && mAbility.getAbilityList().size() > 0) {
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
        top_text.setText("管理能力");

        right_text.setVisibility(View.VISIBLE);
        right_text.setText("保存");
        select_no.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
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
                // Turning the opt-out on also clears every ability selection; turning it off
                // changes only the icon.
                if (isSelectNo) {
                    isSelectNo = false;
                    select_no.setImageResource(R.mipmap.select_no_party_no);
                } else {
                    select_no.setImageResource(R.mipmap.select_no_party_yes);
                    isSelectNo = true;
                    changSelectNo();
                }
                break;
        }
    }

    /**
     * Resets every ability flag and posts message 0; the redraw then counts zero selections, so
     * isSelectNo keeps the value just set in onClick.
     */
    public void changSelectNo() {
        constructId = "";
        if (mAbility != null) {
            if (mAbility.getAbilityList() != null && mAbility.getAbilityList().size() > 0) {
                List<Ability.AbilityListBean> lists2 = mAbility.getAbilityList();
                for (int i = 0; i < lists2.size(); i++) {
                    lists2.get(i).setIsSelelct(false);
                }
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    /**
     * Despite its name, this fills abilityId: each selected ability's id followed by a comma, in
     * list order, or an empty string if none is selected.
     */
    public void getConstructId() {
        abilityId = "";
        if (mAbility != null) {
            if (mAbility.getAbilityList() != null && mAbility.getAbilityList().size() > 0) {
                List<Ability.AbilityListBean> lists2 = mAbility.getAbilityList();
                for (int i = 0; i < lists2.size(); i++) {
                    if (lists2.get(i).isIsSelelct()) {
                        abilityId += lists2.get(i).getId() + ",";
                    }
                }
            }
        }
    }

    /**
     * 确认提交
     */
    public void changFoundation() {
        // Collects the ids first so the request reflects the selection at save time.
        getConstructId();
        User user = App.getUser_2();
        showProgressDialog("正在提交数据..", true);
        String device_id = "" + AppUtil.getdeviceid(this);
        // With no logged-in user it closes the progress dialog and returns before any request.
        if (user != null) {
            String userId = App.getUserKey();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }
        LoginNet.api_sendManagement(this, App.getUserKey(), constructId, abilityId, "1", new Callback() {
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
                LogUtils.i("修改管理能力返回结果:" + responses);
                int retCode = JsonParserFirst.getRetCode(responses);
                // retCode 0 closes the screen through message 5; any other code stores the server
                // message if it can be parsed and shows it through message 1 a second later.
                switch (retCode) {
                    case 0:
                        handler.sendEmptyMessageDelayed(5, 100);
                        break;
                    default:
                        try {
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
     * Loads the ability list; on retCode 0 the bizResponse part is parsed into mAbility and
     * message 0 draws it.
     */
    private void handApi_getConstruction() {
        showProgressDialog(getString(R.string.init_data_wait), true);
        final String device_id = "" + AppUtil.getdeviceid(this);
        LoginNet.api_getManagement(this, App.getUserKey(), new Callback() {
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
                        mAbility = Ability.objectFromData(responses, "bizResponse");
                        LogUtils.i("管理能力查询接口返回结果:" + user);
                        if (mAbility != null && !mAbility.equals("")) {
                            handler.sendEmptyMessageDelayed(0, 100);
                        }
                        break;
                    default:
                        // This parse is not guarded, unlike the one in the save callback.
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
        // Starts from an empty container and a zero count, so each redraw reflects only the
        // current flags.
        construction_list.removeAllViews();
        selectcount = 0;
        // Set layout params
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int viewcount = mAbility.getAbilityList().size();
        final List<Ability.AbilityListBean> lists = mAbility.getAbilityList();
        if (viewcount > 0) {
            for (int i = 0; i < viewcount; i++) {
                View layout = View.inflate(ManagementAbilityActivity.this, R.layout.view_construction_tab, null);
                final TextView newText = layout.findViewById(R.id.tv_content);
                ImageView newImg = layout.findViewById(R.id.iv_choose);
                newText.setText(lists.get(i).getName());
                // The view id doubles as the list index read back by changShowView when the tag is
                // tapped.
                newText.setId(i);
                newText.setTag("" + lists.get(i).getId());
                // Selected abilities show the check image and highlight colour and are counted;
                // the rest are grey with the image hidden.
                if (lists.get(i).isIsSelelct()) {
                    newImg.setVisibility(View.VISIBLE);
                    newText.setTextColor(0xffff9500);
                    selectcount++;
                } else {
                    newText.setTextColor(0xff999999);
                    newImg.setVisibility(View.GONE);
                }
                // Replaced a few lines below by the anonymous listener, because a view keeps only
                // its last click listener.
                newText.setOnClickListener(this);
                construction_list.addView(layout);
                newText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changShowView(newText.getId());
                    }
                });

            }

            // Any selected ability clears the opt-out; with two selected, selectcount is 2 and
            // message 101 switches the icon to its unselected image.
            if (selectcount > 0) {
                isSelectNo = false;
                handler.sendEmptyMessageDelayed(101,100);
            }
        }
    }

    /**
     * Toggles the ability at index id and queues a redraw; ids outside the list are ignored.
     */
    public void changShowView(int id) {
        if (mAbility != null) {
            if (mAbility.getAbilityList() != null && mAbility.getAbilityList().size() > id) {
                if (mAbility.getAbilityList().get(id).isIsSelelct()) {
                    mAbility.getAbilityList().get(id).setIsSelelct(false);
                } else {
                    mAbility.getAbilityList().get(id).setIsSelelct(true);
                }
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

}
