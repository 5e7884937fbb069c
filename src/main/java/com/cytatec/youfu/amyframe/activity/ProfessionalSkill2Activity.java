/*
 * Shows the second-level skills under one first-level skill and opens the next screen for a tapped
 * item. The skill list is fetched from the server on a callback thread and handed to the adapter
 * through handler message 2. App holds the shared list of already-chosen skills, which is re-read
 * on each resume. Before it opens the next screen, checkEnble checks that list against the limit
 * of 8.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.WrapListView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.adapter.ProfessionalSkill2Adapter;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证身份-选择专业技能-二级
 */

public class ProfessionalSkill2Activity extends BaseActivity implements View.OnClickListener {

    private WrapListView professional_skill_list;

    private ImageView bt_back, bt_right;
    private TextView top_text;
    private String title = "技能";
    /**
     * First-level skill id from the intent; it scopes both the fetched list and the per-parent
     * count in checkEnble.
     */
    private String parentId ="";

    private ProfessionalSkill2Adapter madapter;
    /**
     * Replaced on each successful fetch on a network thread; handMsg case 2 passes it to the
     * adapter.
     */
    private List<ProfessionalSkill.secondSkillBean> secondSkillList;
    private LinearLayout skill_not_pass;
    String responsemsg = null;


    /**
     * Skills already chosen, shared through App; each entry carries a first- and a second-level
     * skill id.
     */
    private List<ProfessionalSkill.userSkillIdBean> selectList;
    private User user = null;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                if(user != null){
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                madapter.setDataList(secondSkillList);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_skill_two);
        title = getIntent().getStringExtra("title");
        parentId = getIntent().getStringExtra("parentId");

        selectList = App.getSelectList();
        initView();
        getProfessionalSkill(parentId, "");
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        professional_skill_list = (WrapListView) findViewById(R.id.wlv_professional_skill_one);
        madapter = new ProfessionalSkill2Adapter(this);
        professional_skill_list.setAdapter(madapter);
        // position indexes secondSkillList, the list most recently passed to the adapter.
        professional_skill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(checkEnble(secondSkillList.get(position).getId())){//判断技能是否可以选择（只能选择8各技能）
                    Intent intent = new Intent(ProfessionalSkill2Activity.this,ProfessionalSkillEndActivity.class);

                    intent.putExtra("title", secondSkillList.get(position).getName());
                    intent.putExtra("secondId", secondSkillList.get(position).getId());
                    // parentId is forwarded together with secondId so the next screen knows both
                    // levels of the choice.
                    intent.putExtra("parentId", parentId);
                    startActivity(intent);
                }else{
                    toast("最多可选8项");
                }
            }
        });

        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        if (title != null) {
            top_text.setText(title);
        } else {
            top_text.setText("选择专业技能");
        }

        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        selectList = App.getSelectList();
        getProfessionalSkill(parentId, "");
    }

    /**
     * Reset to zero on every checkEnble call; only checkEnble uses it.
     */
    int enbleCount = 0;
    /**
     * Returns false only when this parent already has 8 or more distinct second-level ids selected
     * and secondId is not among the selections. An empty or null list always allows the tap.
     */
    public boolean checkEnble(String secondId) {
        boolean isSecendId = false;
        enbleCount = 0;
        if(selectList != null && selectList.size() > 0){
            // Comma-bounded list of ids already counted, so ",A,B," gives a match for ",A," but
            // not for a partial id; duplicates are counted once.
            String secondIdStr = ",";
            for(int i=0;i < selectList.size();i++){
                if(selectList.get(i).getFirstSkillId().equals(parentId)){
                   if(secondIdStr.indexOf("," + selectList.get(i).getSecondSkillId() + ",") == -1){
                       secondIdStr = secondIdStr + selectList.get(i).getSecondSkillId()+",";
                       enbleCount++;
                   }
                }
                // Checked against every selection, not only this parent's, so an id already chosen
                // under any first-level skill stays openable.
                if(selectList.get(i).getSecondSkillId().equals(secondId)){
                    isSecendId = true;
                }
            }
            LogUtils.i("111111111 enbleCount = "+enbleCount);
            // For example, parent P with selections A, A, B gives a count of 2 and allows the tap;
            // 8 distinct ids and an unselected secondId block it.
            if((enbleCount >= 8) && !isSecendId){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.bt_chang_done:
                toast("提交审核");
                handler.sendEmptyMessageDelayed(10, 100);
                break;
            case R.id.iv_close_top:
                skill_not_pass.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取二级专业技能下拉条
     *
     * @param twoCode 二级 可变 （空为获取全部二级，有值获取三级）
     */
    public void getProfessionalSkill(final String oneCode, final String twoCode) {
        // Only a non-empty oneCode with an empty twoCode parses a new list. When both are empty,
        // the current list is re-posted, and a non-empty twoCode does nothing. A network failure
        // shows the no-data toast through message -1.
        LoginNet.api_getProfessionalSkill(this, App.getUserKey(), oneCode, twoCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String buffer = response.body().string();
                LogUtils.i("二级专业技能返回结果:" + buffer);
                int Jsoncode = JsonParserFirst.getRetCode(buffer);//返回结果
                if (Jsoncode == 0) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(buffer);
                        // getString throws when bizResponse is missing; the catch below then drops
                        // the response without posting anything.
                        String json = jsonObject.getString("bizResponse");
                        // Android's org.json returns the text "null" for a JSON null, so both the
                        // empty and the "null" text mean there is no data.
                        if (!json.equals("") && !json.equals("null")) {
                            if (oneCode.equals("") && twoCode.equals("")) {//空为获取一级技能

                                if (secondSkillList != null) {
                                    handler.sendEmptyMessageDelayed(2, 100);
                                }
                            } else if (twoCode.equals("")) {//有值获取二级

                                // Replaces the whole list with the secondSkillList array parsed
                                // from bizResponse; a null result leaves the adapter showing the
                                // old data.
                                secondSkillList = ProfessionalSkill.secondSkillBean.arraysecondSkillBeanFromData(json, "secondSkillList");
                                if (secondSkillList != null) {
                                    handler.sendEmptyMessageDelayed(2, 100);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


}
