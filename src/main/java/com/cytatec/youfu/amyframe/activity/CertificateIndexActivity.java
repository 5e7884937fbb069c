/*
 * Shows the second-level professional skills for a parent skill id, plus two certificate entries,
 * and opens the certificate selection screen from either. onCreate reads the intent extras, then
 * initView binds views and listeners before initData fills the certificate status rows. Each
 * onResume requests the skills over the network. The OkHttp callback parses the reply and posts
 * message 2 to the handler. handMsg then stores the list in secondSkillList and gives it to the
 * adapter. Item clicks read that same list by position to build the next intent.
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
import com.cytatec.youfu.module.ui.loginauth.adapter.CertificateIndexAdapter;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateIndexActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back,bt_right;
    private TextView top_text;
    private WrapListView professional_skill_list;
    private CertificateIndexAdapter madapter;
    private LinearLayout government_certificate,original_certificate;
    private TextView government_text,original_text;
    private ImageView government_icon,original_icon;
    /**
     * These defaults are replaced in onCreate by the "title" and "parentId" intent extras;
     * getStringExtra returns null when an extra is absent.
     */
    private String title="证书",parentId = "";
    /**
     * Assigned only in handMsg case 2 and passed unchanged to the adapter, so list positions and
     * adapter rows refer to the same elements.
     */
    private List<ProfessionalSkill.secondSkillBean> secondSkillList;
    String responsemsg=null;
    /**
     * Written to local storage on message 0 only when non-null, then HomeActivity is started
     * either way.
     */
    private User user=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_index);
        title = getIntent().getStringExtra("title");
        parentId = getIntent().getStringExtra("parentId");
        // initView must run first, because initData writes to the icon and text views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    public void handMsg(Message msg) {
        // Codes: -1 shows a no-data toast, 0 saves the user and moves to HomeActivity, 1 toasts
        // responsemsg, and 2 refreshes the skill list.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                // A null obj keeps the previously stored list, so an empty message 2 re-applies
                // the cached list to the adapter.
                if (msg.obj != null) {
                    secondSkillList = (List<ProfessionalSkill.secondSkillBean>) msg.obj;
                }
                madapter.setDataList(secondSkillList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen returns to the foreground; the empty twoCode selects the
        // branch that parses "secondSkillList".
        getProfessionalSkill(parentId,"");
    }

    private void initData() {
        // The certificate status rows use fixed icons, colours and text here rather than values
        // from the server.
        government_icon.setImageResource(R.mipmap.select_circle_no);
        government_text.setTextColor(getResources().getColor(R.color.app_99));
        government_text.setText("未上传");
        original_icon.setImageResource(R.mipmap.select_circle_yes);
        original_text.setTextColor(getResources().getColor(R.color.app_3d));
        original_text.setText("已上传40个");
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        professional_skill_list = (WrapListView) findViewById(R.id.wlv_professional_skill_one);
        madapter = new CertificateIndexAdapter(this);
        professional_skill_list.setAdapter(madapter);
        professional_skill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CertificateIndexActivity.this,CertificateSelectActivity.class);
                // The position indexes secondSkillList, whose rows match the adapter's because
                // both use the same list object.
                intent.putExtra("title",secondSkillList.get(position).getName());
                intent.putExtra("secondId",secondSkillList.get(position).getId());
                intent.putExtra("parentId",parentId);
                startActivity(intent);
            }
        });

        government_certificate = (LinearLayout) findViewById(R.id.ll_government_certificate);
        original_certificate = (LinearLayout) findViewById(R.id.ll_original_certificate);
        government_icon = (ImageView) findViewById(R.id.iv_government_certificate_icon);
        original_icon = (ImageView) findViewById(R.id.iv_original_certificate_icon);
        government_text = (TextView) findViewById(R.id.tv_government_certificate_text);
        original_text = (TextView) findViewById(R.id.tv_original_certificate_text);
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText(title);
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        government_certificate.setOnClickListener(this);
        original_certificate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next:
                toast("保存");
                break;
            case R.id.ll_government_certificate:
                Intent intent_government = new Intent(this,CertificateSelectActivity.class);
                // Type "1" marks the government certificate; unlike a list click, no title or ids
                // are passed.
                intent_government.putExtra("type","1");
                startActivity(intent_government);
                break;
            case R.id.ll_original_certificate:
                Intent intent_original = new Intent(this,CertificateSelectActivity.class);
                // Type "2" marks the original certificate entry.
                intent_original.putExtra("type","2");
                startActivity(intent_original);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /***
     * 获取二级专业技能
     */
    public void getProfessionalSkill(final String oneCode, final String twoCode) {
        LoginNet.api_getProfessionalSkill(this, App.getUserKey(), oneCode,twoCode, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread, so this method touches no views and hands the
                // result to the handler instead.
                String result = response.body().string();
                LogUtils.i("二级专业技能返回结果:" + result);
                // Only a return code of 0 is processed; any other code ends the callback without a
                // message.
                if (JsonParserFirst.getRetCode(result) == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String bizResponse = jsonObject.getString("bizResponse");
                        // An empty bizResponse or the literal text "null" is treated as no data,
                        // and nothing is posted.
                        if (bizResponse.equals("") || bizResponse.equals("null")) {
                        } else {
                            // With oneCode "5" and twoCode "", the reply is parsed into a list.
                            // When both codes are empty, the cached list is re-sent. A non-empty
                            // twoCode posts nothing.
                            if (!oneCode.equals("") || !twoCode.equals("")) {
                                if (twoCode.equals("")){ //二级为空的情况
                                    List<ProfessionalSkill.secondSkillBean> skillList = ProfessionalSkill.secondSkillBean.arraysecondSkillBeanFromData(bizResponse, "secondSkillList");
                                    if (skillList != null) {
                                        // The 100 ms delay only defers the adapter update. The
                                        // list is assigned on the main thread with message 2.
                                        handler.sendMessageDelayed(Message.obtain(handler, 2, skillList), 100);
                                    }
                                }
                            } else { //一级和二级都为空的情况
                                if (secondSkillList != null) {
                                    // Sent without obj, so handMsg keeps secondSkillList and
                                    // re-applies it to the adapter.
                                    handler.sendEmptyMessageDelayed(2, 100);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed, and the list on screen stays as it
                        // was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
