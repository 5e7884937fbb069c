/*
 * Lets a logged-in user change their region and detailed address. initData fills the screen from
 * the cached App user info, and tapping the region text opens an AddressPickerView popup that
 * stores the chosen names and codes in fields. The save button runs checkInput, which either
 * prompts again for a missing part or calls sendData. sendData posts through
 * LoginNet.api_updateselfAddress, and its OkHttp callbacks post codes 0, 1 or -1 to handler after
 * a one-second delay so that the toasts and the finish run through handMsg.
 */
package com.cytatec.youfu.module.ui.personal.useredit;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.SingDialog;
import com.cytatec.youfu.common.view.address.AddressPickerView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 修改地址
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView right_text;

    UserInfo userInfo;
    /**
     * The region names (servicePro, serviceCit, serviceDist) and their codes (sheng, shi, qu) are
     * always set together, either from the cached profile or from one picker confirmation, and
     * they are what sendData submits.
     */
    private String servicePro, serviceCit, serviceDist, sheng, shi, qu, name;
    private String address;
    private String detail;
    /**
     * Holds the server's error text between onResponse and the code-1 message that displays it.
     */
    String responsemsg = null;

    private CustomEditText input_detail;
    private TextView input_address;
    private String phone;
    private SingDialog singDialog;
    private String addressId;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Code 0 is posted only after a successful save, so this toast is followed by closing
            // the screen.
            case 0:
                toast("修改成功");
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
            case -1:
                toast("网络异常，连接服务器失败");
                break;
        }
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_address);
        initView();
        initData();
        handler.sendEmptyMessageDelayed(10, 100);
    }

    private void initData() {
        // userInfo has no other assignment in this class, so it is taken from App here; if App has
        // none, the fields stay null and both inputs stay empty.
        if (userInfo == null) {
            userInfo = App.getUserInfo();
        }
        if (userInfo != null) {
            try {
                servicePro = userInfo.getServicePro();
                serviceCit = userInfo.getServiceCity();
                serviceDist = userInfo.getServiceDist();
                sheng = userInfo.getProvinceCode();
                shi = userInfo.getCityCode();
                qu = userInfo.getDistrictCode();
                address = userInfo.getAddress();
                // The stored address goes into the detail field, while the region line is built
                // from the three names; for example names A, B and C show as "A B C".
                input_detail.setText(address);
                input_address.setText(servicePro + " " + serviceCit + " " + serviceDist);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        input_address = (TextView) findViewById(R.id.et_input_address);
        input_detail = findViewById(R.id.et_input_detail);
        top_text.setText("修改地址");
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("保存");
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        input_address.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last://返回
                finishActivity();
                break;
            case R.id.back_next_left://完成
                try {
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.et_input_address:
                showAddressPickerPop();
                break;
        }
    }
    private void showAddressPickerPop() {
        final PopupWindow popupWindow = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        AddressPickerView addressPickerView = contentView.findViewById(R.id.apvAddress);
        addressPickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String province, String city, String district, String provinceCode, String cityCode, String districtCode) {
                servicePro = province;
                serviceCit = city;
                serviceDist = district;
                input_address.setText(servicePro + " " + serviceCit + " " + serviceDist);;
                sheng = provinceCode;
                shi = cityCode;
                qu = districtCode;
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the screen below the region text, and the listener above dismisses it
        // once a choice is confirmed.
        popupWindow.showAsDropDown(input_address);
    }

    /**
     * 校验用户信息，是否填写完成
     */
    private void checkInput() throws ParseException {
        // address here is the region line shown in input_address, not the stored detail address;
        // because of the trim, text made only of spaces counts as empty.
        address = input_address.getText().toString().trim();
        detail = input_detail.getText().toString().trim();

        if (address == null || address.equals("")) {
            toast(getString(R.string.add_add_error));
            // An empty region reopens the picker, and an empty detail is checked only once the
            // region is set, so the user is led to the first missing part.
            showAddressPickerPop();
        } else if (detail == null || detail.equals("")) {
            toast(getString(R.string.add_detail_error));
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            input_detail.requestFocus();
            inputMethodManager.showSoftInput(input_detail, InputMethodManager.SHOW_IMPLICIT);// 调起输入法
        } else {
            sendData(detail, sheng, shi, qu);
        }
    }
    /**
     * The three code parameters shadow the fields of the same names, but the caller passes the
     * field values; the region names are read from the fields directly.
     */
    public void sendData(String detail, String sheng, String shi, String qu) {
        showProgressDialog("正在提交数据..", true);
        LoginNet.api_updateselfAddress(this, App.getUserKey(),servicePro,serviceCit,serviceDist,sheng, shi, qu, detail, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // OkHttp runs this callback off the main thread, which is why the result is handed
                // to handler instead of touching views here.
                String responseText = response.body().string();
                LogUtils.i("设置地址返回结果:" + responseText);
                int retCode = JsonParserFirst.getRetCode(responseText);
                if (retCode == 0) {
                    if (App.getUserInfo() != null && !App.getUserInfo().equals("")) {// 防止用户信息为空时闪退
                        handler.sendEmptyMessageDelayed(0, 1000);
                        // Only the region names are written back to the cached profile; the codes
                        // and the detail address in that cache keep their earlier values.
                        App.getUserInfo().setServicePro(servicePro);
                        App.getUserInfo().setServiceCity(serviceCit);
                        App.getUserInfo().setServiceDist(serviceDist);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(responseText);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }
}
