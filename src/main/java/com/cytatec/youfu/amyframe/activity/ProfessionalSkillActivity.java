/*
 * Shows the first level of a professional-skill picker. On every resume it reads the selected
 * third-level skills and certificate entries cached on App, then fetches the first-level
 * categories from the server. Tapping a row opens either the certificate screen or the
 * second-level screen. Network callbacks do not touch views; they post message codes, and handMsg
 * applies them: 2 fills the list and the rejection banner, 0 saves the user and opens
 * HomeActivity, 1 and -1 show toasts. Submitting turns the cached lists into a comma-joined id
 * string and a JSON certificate array and sends both.
 */
package com.cytatec.youfu.amyframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.WrapListView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.ProfessionalSelect;
import com.cytatec.youfu.module.entry.ProfessionalSkill;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.adapter.ProfessionalSkillAdapter;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalSkillActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back, bt_right;
    private TextView top_text;
    private WrapListView professional_skill_list;
    private ProfessionalSkillAdapter madapter;
    /**
     * Selected third-level skills, taken from App in onResume; null means nothing is cached yet,
     * and the next fetch fills it from the server's userSkillIdList.
     */
    private List<ProfessionalSkill.userSkillIdBean> selectList;
    /**
     * Certificate entries, handled like selectList: copied from App on resume and loaded from the
     * server's userCertificateUrl only while null.
     */
    private List<ProfessionalSkill.CertificateBean> certificateList;
    /**
     * Rows of the list, replaced on each successful fetch; the item click handler indexes it by
     * the clicked position, so it must match what the adapter shows.
     */
    private List<ProfessionalSkill.firstSkillBean> firstSkillList;
    /**
     * Server message for code 1, written by the submit callback before it posts the message so
     * handMsg can read it.
     */
    String responsemsg = null;
    private User user = null;
    private Button chang_done;
    private List<ProfessionalSelect> makeList;
    private RelativeLayout skill_not_pass;
    private TextView not_pass_content;
    private ImageView close_top;
    /**
     * Rejection text from the last first-level fetch, shown in the banner only when the audit
     * status is "3".
     */
    private String skillCheckReason;
    /**
     * Built by getskillId right before each submit, e.g. "12,15," for two selected skills.
     */
    String userSkillIdList;
    /**
     * JSON array text built by getskillId, or "" when there are no certificates.
     */
    String userCertificateUrl;

    /**
     * Runs the message codes that the network callbacks post; every view change in this screen
     * goes through here.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }

                // Opens HomeActivity and closes this screen after a successful submit, even when
                // user is null and nothing was saved.
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishActivity();
                break;
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:

                // When the audit status is unknown, the banner keeps whatever visibility it had;
                // status "3" with a non-empty reason shows the reason, and any other case hides
                // it.
                if(App.getUserInfo()!= null && App.getUserInfo().getEngineerAuditStatus()!= null){
                    if(App.getUserInfo()!= null && App.getUserInfo().getEngineerAuditStatus().equals("3")){
                        if(skillCheckReason!= null && !skillCheckReason.equals("")){
                            skill_not_pass.setVisibility(View.VISIBLE);
                            not_pass_content.setText(skillCheckReason);
                        }else{
                            skill_not_pass.setVisibility(View.GONE);
                        }
                    }else{
                        skill_not_pass.setVisibility(View.GONE);
                    }
                }

                madapter.setDataList(firstSkillList);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_skill);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so that a selection saved by a child screen on App is picked up
        // when the user returns here.
        selectList = App.getSelectList();
        certificateList = App.getCertificateList();

        // Two empty codes ask for the top level; only that case is parsed by the callback, which
        // also refreshes the banner reason.
        getProfessionalSkill("", "");
    }

    private void initView() {

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        skill_not_pass = (RelativeLayout) findViewById(R.id.rl_professional_skill_not_pass);
        not_pass_content = (TextView) findViewById(R.id.tv_not_pass_content);
        close_top = (ImageView) findViewById(R.id.iv_close_top);
        chang_done = (Button) findViewById(R.id.bt_chang_done);

        professional_skill_list = (WrapListView) findViewById(R.id.wlv_professional_skill_one);
        madapter = new ProfessionalSkillAdapter(this);
        professional_skill_list.setAdapter(madapter);
        //listview的点击事件监听
        professional_skill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //id为669的分类进入证书页面
                if (firstSkillList.get(position).getId() != null && firstSkillList.get(position).getId().equals("669")) {
                    Intent intent = new Intent(ProfessionalSkillActivity.this, CertificateIndexActivity.class);
                    intent.putExtra("title", firstSkillList.get(position).getName());
                    intent.putExtra("parentId", firstSkillList.get(position).getId());
                    startActivity(intent);

                } else {
                    // All other rows open the second-level screen, with the same title and
                    // parentId extras as the certificate branch.
                    Intent intent = new Intent(ProfessionalSkillActivity.this, ProfessionalSkill2Activity.class);
                    intent.putExtra("title", firstSkillList.get(position).getName());
                    intent.putExtra("parentId", firstSkillList.get(position).getId());
                    startActivity(intent);
                }


            }
        });
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText("完善专业技能");

        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        close_top.setOnClickListener(this);
        chang_done.setOnClickListener(this);

    }

    private void newFootView() {
        View footview = View.inflate(this, R.layout.item_professional_skill_one, null);
        TextView title = (TextView) footview.findViewById(R.id.show_title);
        ImageView iamge = (ImageView) footview.findViewById(R.id.iv_iamge);
        title.setText("证书");
        iamge.setVisibility(View.GONE);

        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfessionalSkillActivity.this, CertificateIndexActivity.class);
                startActivity(intent);
            }
        });
        professional_skill_list.addFooterView(footview);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:  //返回
                finishActivity();
                break;
            // The toast shows before the request starts; the result arrives later as message 0, 1
            // or -1.
            case R.id.bt_chang_done:  //提交审核
                toast("提交审核");
                handApi_sendSkill();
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
     * Requests the skill tree for the given codes, then parses the first-level list and the cached
     * selections; results reach the UI only through message 2 or -1.
     */
    public void getProfessionalSkill(String oneCode, String sencondCode) {
        LoginNet.api_getProfessionalSkill(this, App.getUserKey(), oneCode, sencondCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                // A failed connection only shows the no-data toast; the list keeps its previous
                // rows.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String responseStr = response.body().string();
                LogUtils.i("一级专业技能返回结果:" + responseStr);
                //判断请求是否成功
                if (JsonParserFirst.getRetCode(responseStr) == 0) {

                    try {

                        JSONObject jsonObject1 = new JSONObject(responseStr);
                        String bizResponse = jsonObject1.getString("bizResponse");
                        // An empty or "null" bizResponse is skipped silently and no message is
                        // posted.
                        if (!bizResponse.equals("") && !bizResponse.equals("null")) {

                            if (oneCode.equals("") && sencondCode.equals("")) {
                                skillCheckReason = JsonParserFirst.getRetMsgByKey(responseStr, "skillCheckReason");
                                firstSkillList = ProfessionalSkill.firstSkillBean.arrayfirstSkillBeanFromData(bizResponse, "firstSkillList");
                                // The server's selection is loaded only while nothing is cached,
                                // so changes saved on App by the child screens survive later
                                // resumes; it is also stored on App for those screens to read.
                                if (selectList == null) {
                                    selectList = ProfessionalSkill.userSkillIdBean.arrayuserSkillIdBeanFromData(bizResponse, "userSkillIdList");
                                    App app = (App) getApplicationContext();
                                    app.setSelectList(selectList);
                                }

                                if (certificateList == null) {
                                    certificateList = ProfessionalSkill.CertificateBean.arrayCertificateBeanFromData(bizResponse, "userCertificateUrl");
                                    App app = (App) getApplicationContext();
                                    app.setCertificateList(certificateList);
                                }

                                // Message 2 is posted only for a parsed list, so handMsg never
                                // hands the adapter a null list from this path.
                                if (firstSkillList != null) {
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


    /**
     * Builds both request fields first, then shows a progress dialog and sends; success posts 0, a
     * server error posts 1 with its message, and a network failure posts -1.
     */
    private void handApi_sendSkill() {

        getskillId();
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceId = "" + AppUtil.getdeviceid(ProfessionalSkillActivity.this);

        LoginNet.api_sendSkill(this, App.getUserKey(), userCertificateUrl, userSkillIdList,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The dialog is closed before the body is read, so it is dismissed
                        // whatever the return code.
                        closeProgressDialog();
                        final String responseStr = response.body().string();
                        LogUtils.i("返回结果:" + responseStr);

                        //判断请求是否成功
                        if (JsonParserFirst.getRetCode(responseStr) == 0) {

                            handler.sendEmptyMessageDelayed(0, 100);

                        } else {
                            // Stored before posting message 1, because handMsg reads the field
                            // instead of the message.
                            responsemsg = JsonParserFirst.getRetMsg(responseStr);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }


    /**
     * Turns the cached lists into request fields. Both fields start at "", so empty or null lists
     * send empty strings. Ids are joined with a trailing comma, e.g. ids 12 and 15 give "12,15,".
     * Each certificate becomes {"skillId":"12","certificateUrl":"..."}; a null value turns into
     * the text "null" because it is concatenated with "".
     */
    private void getskillId() {
        userCertificateUrl = "";
        userSkillIdList = "";
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                userSkillIdList = userSkillIdList + selectList.get(i).getThirdSkillId() + ",";
            }
        }

        try {
            if (certificateList != null && certificateList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for (int i = 0; i < certificateList.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("skillId", "" + certificateList.get(i).getThirdSkillId());
                    jsonObject.put("certificateUrl", "" + certificateList.get(i).getCertificateUrl());
                    jsonArray.put(jsonObject);
                }

                userCertificateUrl = jsonArray.toString();
            }
        } catch (Exception e) {
            // A JSON error escapes unchecked, so handApi_sendSkill stops before the dialog is
            // shown or the request is sent.
            throw new RuntimeException(e);
        }

        LogUtils.i("666666666666 userSkillIdList = " + userSkillIdList);
        LogUtils.i("666666666666 userCertificateUrl = " + userCertificateUrl);
    }


}
