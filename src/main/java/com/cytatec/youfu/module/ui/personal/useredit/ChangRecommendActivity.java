/*
 * Lets the user edit the self-recommendation text passed in through the "selfrecommend" intent
 * extra. The save button compares the trimmed editor text with the original. Empty text shows a
 * toast, unchanged text closes the screen, and changed text goes to changRecommend. That method
 * checks the login state, reads several fields from the cached UserInfo into locals, and sends
 * loginKey and the new text through LoginNet with an OkHttp callback. Callback results are posted
 * as delayed codes to the handler. handMsg shows a toast for each code, and for code 0 it also
 * closes the screen.
 */
package com.cytatec.youfu.module.ui.personal.useredit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能:修改自我推荐
 *
 */
public class ChangRecommendActivity extends BaseActivity implements View.OnClickListener {

    String TAG="ChangNickActivity";
    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private CustomEditText et_nick;
    /**
     * Set only in the save branch of onClick, just before its switch reads it.
     */
    private int ischang=-1;//是否改变过  -1未改动，0内容不能null， 1改动过
    /**
     * Original text from the intent, kept for the unchanged check; null when the extra is absent.
     */
    private String oldselfRecommend=null;
    /**
     * Starts equal to the original and is overwritten with the trimmed editor text on each save
     * click.
     */
    private String selfRecommend=null;
    String responsemsg = "不能使用非法字符";//服务器端返回错误时信息提示使用。

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0://接口返回成功
                toast("修改成功");
                // Closing happens here rather than in the callback, so the success toast shows
                // first, about one second after the response.
                finishActivity();
                break;
            case 1://接口返回错误
                toast(responsemsg);
                break;
            case -1://网络异常
                toast("网络异常，连接服务器失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_recommend_edit);

        Intent intent=getIntent();
        try {
            oldselfRecommend=intent.getStringExtra("selfrecommend");
            selfRecommend=oldselfRecommend;
            LogUtils.i("99999999999 oldselfRecommend = "+oldselfRecommend);
        }catch (Exception e){
            Log.e(TAG,"intent.getStringExtra");
        }

        initView();
        initData();
    }

    private void initData() {
        // At this point selfRecommend still equals the original, so the editor opens showing the
        // current text.
        et_nick.setText(selfRecommend);
        et_nick.selectAll();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text=(TextView)findViewById(R.id.center_text);
        right_text=(TextView)findViewById(R.id.back_next_left);
        bt_right=(ImageView)findViewById(R.id.back_next);
        et_nick=(CustomEditText)findViewById(R.id.et_input_nick);

        // The title is set from a literal string rather than a string resource.
        top_text.setText("自我评价");
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.save);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both branches close the screen without comparing or submitting the text.
            case R.id.back_last:
                if(ischang==1){
                    finishActivity();
                }else{
                    finishActivity();
                }
                break;
            case  R.id.back_next_left:
                // Only leading and trailing whitespace is removed; line breaks inside the text are
                // kept.
                selfRecommend=et_nick.getText().toString().trim();
                // Emptiness is checked first, so "" gives 0. If the original is null, "hi" fails
                // equals and gives 1; if it is "hi", the same input gives -1.
                if(selfRecommend!=null&&!selfRecommend.equals("")){
                    if(selfRecommend.equals(oldselfRecommend)){
                        ischang=-1;
                    }else{
                        ischang=1;
                    }
                }else{
                    ischang=0;
                }
                switch (ischang){
                    case 0:
                        toast("你的自我评价不能为空。");
                        break;
                    case 1:
                        // The parameter shadows the field of the same name; both hold the trimmed
                        // text here.
                        changRecommend(selfRecommend);
                        break;
                    case -1:
                        finishActivity();//未改动修改，直接关闭当前页面。
                        break;
                }
                break;

            default:
                break;
        }
    }

    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Deletes CR and LF characters, so "a\nb" becomes "ab"; null input returns "".
            Pattern p = Pattern.compile("\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    //修改自我推荐
    public void changRecommend(final String selfRecommend) {
        UserInfo userInfo = new UserInfo();//用户基本信息
        User user = App.getUser_2();//用用户直接信息
        userInfo = App.getUserInfo();
        String deviceid = null;
        // The dialog opens before the login check, so the logged-out branch closes it before
        // returning.
        showProgressDialog("正在提交数据..", true);
        deviceid = "" + AppUtil.getdeviceid(this);
        String loginKey = null;
        // Login state is judged only by App.getUser_2() being non-null.
        if (user != null) {
            loginKey = App.getUserKey();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }
        // Each local defaults to "", so a field that is not copied below stays empty.
        String email  = "",//邮箱
               nickname="",//昵称
               servicepro="",//管辖省份
              servicecity="",//管辖城市
               servicedist="",//所属区县
               provincecode="",//所属省份
               citycode="",//所属城市
               districtcode="";//所属区县
        // Each getter result is dereferenced by equals. A null field throws here, the catch
        // swallows it, and that field and all later ones keep "".
        try{
            if(!userInfo.getEmail().equals("")){
                email = userInfo.getEmail();
            }
            if(!userInfo.getNickname().equals("")){
                nickname = userInfo.getNickname();
            }
            if(!userInfo.getServicePro().equals("")){
                servicepro = userInfo.getServicePro();
            }
            if(!userInfo.getServiceCity().equals("")){
                servicecity = userInfo.getServiceCity();
            }
            if(!userInfo.getServiceDist().equals("")){
                servicedist = userInfo.getServiceDist();
            }
            if(!userInfo.getServiceDist().equals("")){
                servicedist = userInfo.getServiceDist();
            }
            if(!userInfo.getProvinceCode().equals("")){
                provincecode = userInfo.getProvinceCode();
            }
            if(!userInfo.getCityCode().equals("")){
                citycode = userInfo.getCityCode();
            }
            if(!userInfo.getDistrictCode().equals("")){
                districtcode = userInfo.getDistrictCode();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //开始调修数据接口
        LoginNet.api_updateselfRecommend(ChangRecommendActivity.this, loginKey, selfRecommend, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // The callback runs off the main thread, so the network-error toast goes through
                // the handler as code -1 after one second.
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body can be consumed only once, so the string is reused by both parsers.
                String returnData = response.body().string();
                LogUtils.i("修改邮箱返回结果:" + returnData);
                int retCode = JsonParserFirst.getRetCode(returnData);
                if (retCode == 0) {
                    //修改成功，返回上一页
                    App.getUserInfo().setSelfRecommend(selfRecommend);
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    //错误弹出提示
                    try {
                        // If parsing throws, the earlier responsemsg stays as the toast text.
                        responsemsg = JsonParserFirst.getRetMsg(returnData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });

    }

}
