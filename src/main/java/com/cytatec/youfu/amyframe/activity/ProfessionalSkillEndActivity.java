/*
 * Third-level skill picker. It reads title, parentId and secondId from the intent and copies the
 * App's cached selection into a local list. It then fetches the third-level skills for that parent
 * and second pair and shows them with checkmarks. Tapping a row toggles its flag and adds or
 * removes a matching userSkillIdBean in the local list. Only "保存" writes that list back to App
 * before closing; back closes without writing, so toggles are lost. Callbacks post codes to
 * handMsg, where code 2 marks the selected rows and fills the adapter.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.WrapListView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.adapter.ProfessionalSkillEndAdapter;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalSkillEndActivity extends BaseActivity implements View.OnClickListener {

    private String title = "技能";
    private String parentId = "";
    private String secondId = "";
    private String certificateUrl = "";
    private String skillId = "";
    private TextView right_text;
    private ImageView bt_back, bt_right;
    private TextView top_text;
    private WrapListView professional_skill_list;
    private ProfessionalSkillEndAdapter madapter;
    private List<ProfessionalSkill.thirdSkillBean> thirdSkillList;
    /**
     * The clicked row, set on each tap before its flag is toggled.
     */
    ProfessionalSkill.thirdSkillBean item;
    /**
     * The selection built from the clicked row; changSelectData reads this field, so it must be
     * assigned before that call.
     */
    ProfessionalSkill.userSkillIdBean selectItem;
    /**
     * Local copy of App's selection; edits stay here until the save button copies the list
     * reference to App.
     */
    private List<ProfessionalSkill.userSkillIdBean> selectList;
    String responsemsg = null;
    private User user = null;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                finishActivity();
                break;
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 1:
                toast(responsemsg);
                break;
            // makeData must run before the adapter gets the list, so the checkmarks reflect the
            // local selection rather than the server's flags.
            case 2:
                makeData();
                madapter.setDataList(thirdSkillList);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_skill_end);

        // Missing extras give null; parentId and secondId go both into the fetch and into every
        // selection made on this screen.
        title = getIntent().getStringExtra("title");
        secondId = getIntent().getStringExtra("secondId");
        parentId = getIntent().getStringExtra("parentId");

        if (selectList != null) {
            selectList.clear();
        } else {
            selectList = new ArrayList<>();
        }

        // Copying instead of sharing App's list means toggles made here stay local until the user
        // saves.
        selectList.addAll(App.getSelectList());
        initView();
        getProfessionalSkill(parentId, secondId);
    }

    private void initView() {

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        right_text = (TextView) findViewById(R.id.back_next_left);

        professional_skill_list = (WrapListView) findViewById(R.id.wlv_professional_skill_one);
        madapter = new ProfessionalSkillEndAdapter(this);
        professional_skill_list.setAdapter(madapter);
        //listview的点击事件监听
        professional_skill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                item = thirdSkillList.get(position);
                // A new selection is built on every tap, whether the row is being checked or
                // unchecked.
                selectItem = new ProfessionalSkill.userSkillIdBean(parentId, secondId, item.getId());

                // Flips the row's flag and mirrors the change in selectList, so the checkmark and
                // the list to be saved stay in step.
                if (thirdSkillList.get(position).isSelectThird()) {
                    thirdSkillList.get(position).setSelectThird(false);
                    changSelectData(false);

                } else {
                    thirdSkillList.get(position).setSelectThird(true);
                    changSelectData(true);
                }

                madapter.setDataList(thirdSkillList);
                madapter.notifyDataSetChanged();
            }
        });
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        right_text.setVisibility(View.VISIBLE);
        top_text.setText("完善专业技能");
        right_text.setText("保存");
        right_text.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:  //返回
                finishActivity();
                break;
            // Hands the local list to App, which the first screen reads on its next resume and
            // uses when submitting.
            case R.id.back_next_left:
                App app = (App) getApplicationContext();
                app.setSelectList(selectList);
                toast("保存成功");
                finishActivity();
                break;

        }
    }


    /**
     * Adding appends without checking for an existing entry. Removing drops every entry with the
     * same third-level id, and k-- re-checks the index that the removal shifted. Example: ids
     * ["5","7","5"] with "5" removed: k=0 removes the first entry and returns to 0, "7" stays, k=1
     * removes the last entry, leaving ["7"]. When selectList is null, nothing changes.
     */
    public void changSelectData(boolean isAdd) {

        if (selectList != null) {
            if (isAdd) {
                selectList.add(selectItem);
            } else {
                for (int k = 0; k < selectList.size(); k++) {
                    if (selectList.get(k).getThirdSkillId().equals(selectItem.getThirdSkillId())) {
                        selectList.remove(k--);
                    }
                }
                LogUtils.i("2222222222222 selectList.size() = " + selectList.size());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Asks for the children of the given parent and second ids; only thirdSkillList is parsed from
     * the reply.
     */
    public void getProfessionalSkill(String oneCode, String sencondCode) {
        LoginNet.api_getProfessionalSkill(this, App.getUserKey(), oneCode, sencondCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                // Sent without a delay; the list keeps whatever rows it had.
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String responseStr = response.body().string();
                LogUtils.i("三级专业技能返回结果:" + responseStr);
                //判断请求是否成功
                if (JsonParserFirst.getRetCode(responseStr) == 0) {

                    try {

                        JSONObject jsonObject1 = new JSONObject(responseStr);
                        String bizResponse = jsonObject1.getString("bizResponse");
                        if (!bizResponse.equals("") && !bizResponse.equals("null")) {
                            thirdSkillList = ProfessionalSkill.thirdSkillBean.arraythirdSkillBeanFromData(bizResponse, "thirdSkillList");

                            // Message 2 is posted only for a parsed list, because makeData and the
                            // adapter both use thirdSkillList.
                            if (thirdSkillList != null) {
                                handler.sendEmptyMessageDelayed(2, 100);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Clears every flag, then sets those whose id appears in selectList, so the checkmarks follow
     * the local selection. When selectList is empty, every flag stays cleared.
     */
    public void makeData() {

        // When selectList is null, the rows keep the flags the server sent.
        if (selectList != null) {
            for (int k = 0; k < thirdSkillList.size(); k++) {
                thirdSkillList.get(k).setSelectThird(false);
            }

            if (thirdSkillList != null && thirdSkillList.size() > 0) {
                for (int k = 0; k < thirdSkillList.size(); k++) {
                    for (int j = 0; j < selectList.size(); j++) {
                        // A row is checked if any saved entry has its id, so duplicate entries
                        // still give one checkmark.
                        if (thirdSkillList.get(k).getId().equals(selectList.get(j).getThirdSkillId())) {
                            thirdSkillList.get(k).setSelectThird(true);
                        }
                    }                }
            }
        }
    }

    private void getskillId() {
        skillId = "";
        if (thirdSkillList != null && thirdSkillList.size() > 0) {
            for (int i = 0; i < thirdSkillList.size(); i++) {

                if (thirdSkillList.get(i).isSelectThird()) {
                    skillId = skillId + thirdSkillList.get(i).getId() + ",";
                }

            }
        }
        LogUtils.i("666666666666 skillId = " + skillId);
    }

    private void handApi_sendSkill() {

    }


}
