/*
 * Shows a certificate screen made of two parts. A list of second-level skills is loaded from the
 * server on every resume, and two rows open CertificateSelectActivity with type "1" or "2".
 * Tapping a skill opens the same activity with that skill's name and id. The OkHttp callback never
 * touches views; it posts what-code 2 or -1 through handler, and handMsg applies the result to the
 * adapter or shows a toast.
 */
package com.cytatec.youfu.module.ui.loginauth;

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
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.CertificateSelectActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书首页,选择专业技能,专业证书
 */
public class CertificateIndexActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;
    /**
     * Replaced in onCreate by the "title" intent extra, which is null if that extra is absent.
     */
    private String title = "证书";
    /**
     * Also replaced from the intent. It is the parent id sent with every skill request.
     */
    private String parentId = "";
    //绑定控件data
    private List<ProfessionalSkill.secondSkillBean> secondSkillList;
    private CertificateIndexAdapter madapter;
    private WrapListView professional_skill_list;
    private TextView government_text;
    private TextView original_text;
    private ImageView government_icon;
    private ImageView original_icon;
    private LinearLayout government_certificate;
    private LinearLayout original_certificate;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 1:
                toast(responsemsg);
                break;
            case 0:

                //更新本地保存user数据，为了自动登录
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.i("保存user数据，为了自动登录");
                }

                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishActivity();
                break;
            // Code -1 is sent by the network failure callback.
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 2:
                // A null obj keeps the current list. A request with an empty parentId sends code 2
                // with no obj, so the existing list is simply re-applied to the adapter.
                if (msg.obj != null) {
                    secondSkillList = (List<ProfessionalSkill.secondSkillBean>) msg.obj;
                }
                madapter.setDataList(secondSkillList);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_index);
        title = getIntent().getStringExtra("title");
        parentId = getIntent().getStringExtra("parentId");

        // initView must run first because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from CertificateSelectActivity reloads the list.
        getProfessionalSkill(parentId, "");
    }

    String responsemsg = null;
    private User user = null;

    private void initData() {

        // Sets fixed status rows: official certificates are shown in grey as not uploaded, and
        // original certificates as 40 uploaded.
        government_icon.setImageResource(R.mipmap.select_circle_no);
        government_text.setTextColor(getResources().getColor(R.color.app_99));
        government_text.setText("未上传");
        original_icon.setImageResource(R.mipmap.select_circle_yes);
        original_text.setTextColor(getResources().getColor(R.color.app_3d));
        original_text.setText("已上传40个");

    }

    /**
     * 首次进入该页面的控件初始化处理
     */
    private void initView() {

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);

        //绑定专业技能列表adapter
        professional_skill_list = (WrapListView) findViewById(R.id.wlv_professional_skill_one);
        madapter = new CertificateIndexAdapter(CertificateIndexActivity.this);
        professional_skill_list.setAdapter(madapter);
        professional_skill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Passes the tapped skill's name as title, its id as secondId, and this screen's
                // parentId.
                Intent intent = new Intent(CertificateIndexActivity.this, CertificateSelectActivity.class);
                intent.putExtra("title", secondSkillList.get(position).getName());
                intent.putExtra("secondId", secondSkillList.get(position).getId());
                intent.putExtra("parentId", parentId);
                startActivity(intent);

            }
        });

        government_certificate = (LinearLayout) findViewById(R.id.ll_government_certificate);
        original_certificate = (LinearLayout) findViewById(R.id.ll_original_certificate);

        //证书
        government_icon = (ImageView) findViewById(R.id.iv_government_certificate_icon);
        original_icon = (ImageView) findViewById(R.id.iv_original_certificate_icon);
        government_text = (TextView) findViewById(R.id.tv_government_certificate_text);
        original_text = (TextView) findViewById(R.id.tv_original_certificate_text);

        // The right button is hidden but still registered as a click target. Its click only shows
        // a toast.
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText(title);
        //设置控件 点击事件
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        government_certificate.setOnClickListener(this);
        original_certificate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next:

                toast("保存");


                break;

            case R.id.ll_government_certificate://官方证书

                // Type "1" selects official certificates and "2" selects original ones. Neither
                // request carries parentId.
                Intent isc = new Intent(this, CertificateSelectActivity.class);
                isc.putExtra("type", "1");
                startActivity(isc);
                break;
            case R.id.ll_original_certificate://原创证书

                Intent osc = new Intent(this, CertificateSelectActivity.class);
                osc.putExtra("type", "2");
                startActivity(osc);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 接口：二级专业技能
     */
    public void getProfessionalSkill(String parentId, String type) {
        // The parentId used here is the method parameter, not the field. The callback runs off the
        // main thread and reports only through handler messages delayed by 100 ms. With type "", a
        // parentId such as "12" makes the response get parsed and posted. An empty parentId only
        // re-posts the existing list, and a non-empty type posts nothing.
        LoginNet.api_getProfessionalSkill(CertificateIndexActivity.this, App.getUserKey(), parentId, type,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("联网登录出现网络异常错误！");
                        handler.sendEmptyMessage(-1);
                    }

                    String jsonData = null;

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into jsonData exactly once, because an OkHttp response
                        // body can be consumed only one time.
                        jsonData = response.body().string();
                        LogUtils.i("二级专业技能返回结果:" + jsonData);
                        // Only return code 0 is handled. Any other code sends no message, so the
                        // list keeps its old contents.
                        if (JsonParserFirst.getRetCode(jsonData) == 0) {
                            //返回重新赋值
                            JSONObject jsonobject = null;
                            try {
                                jsonobject = new JSONObject(jsonData);
                                String content = jsonobject.getString("bizResponse");
                                // A bizResponse of "" or "null" means there is no data, and
                                // nothing is sent.
                                if (content.equals("") || content.equals("null")) {
                                } else if (parentId.equals("") && type.equals("")) {
                                    if (secondSkillList != null) {
                                        handler.sendEmptyMessageDelayed(2, 100L);
                                    }
                                } else if (type.equals("")) {
                                    List<ProfessionalSkill.secondSkillBean> skillList = ProfessionalSkill.secondSkillBean.arraysecondSkillBeanFromData(content, "secondSkillList");
                                    if (skillList != null) {
                                        handler.sendMessageDelayed(Message.obtain(handler, 2, skillList), 100L);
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
