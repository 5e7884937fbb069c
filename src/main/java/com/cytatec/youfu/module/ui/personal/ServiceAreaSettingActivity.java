package com.cytatec.youfu.module.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.address.AddressPickerView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.ui.home.net.IndexNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 服务区域设置: the engineer's service region (province, city, district from the region picker),
 * street address and order-taking range in km, saved with BM0012. The range must be given when
 * no region is picked. A saved range becomes the app's accept range, which the order map draws.
 */
public class ServiceAreaSettingActivity extends BaseActivity {

    private TextView regionView;
    private EditText addressView;
    private EditText rangeView;
    private String servicePro = "", serviceCity = "", serviceDist = "";
    private String responsemsg = "";

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网出现网络异常错误");
                break;
            case 0:
                toast("服务区域已保存");
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setPadding(pad, 0, pad, pad);

        LinearLayout bar = new LinearLayout(this);
        TextView back = new TextView(this);
        back.setText("＜");
        back.setTextSize(20);
        back.setPadding(0, pad / 2, pad, pad / 2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText("服务区域设置");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        root.addView(bar);

        regionView = new TextView(this);
        regionView.setHint("请选择服务区域（省 市 区）");
        regionView.setTextSize(16);
        regionView.setPadding(0, pad, 0, pad);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPickerPop();
            }
        });
        root.addView(regionView);
        addressView = new EditText(this);
        addressView.setHint("详细地址");
        root.addView(addressView);
        rangeView = new EditText(this);
        rangeView.setHint("接单范围（公里）");
        rangeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(rangeView);
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(save);
        setContentView(root);

        UserInfo userInfo = App.getUserInfo();
        if (userInfo != null) {
            setRegion(userInfo.getServicePro(), userInfo.getServiceCity(), userInfo.getServiceDist());
            addressView.setText(userInfo.getAddress());
        }
        if (App.getAcceptRange() > 0) {
            rangeView.setText(String.valueOf(App.getAcceptRange()));
        }
    }

    private void setRegion(String province, String city, String district) {
        servicePro = province == null ? "" : province;
        serviceCity = city == null ? "" : city;
        serviceDist = district == null ? "" : district;
        regionView.setText((servicePro + " " + serviceCity + " " + serviceDist).trim());
    }

    private void showAddressPickerPop() {
        final PopupWindow popupWindow = new PopupWindow(this);
        AddressPickerView picker = new AddressPickerView(this);
        picker.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String province, String city, String district, String provinceCode,
                                    String cityCode, String districtCode) {
                setRegion(province, city, district);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(picker);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(regionView);
    }

    private void save() {
        final String range = rangeView.getText().toString().trim();
        if (TextUtils.isEmpty(serviceDist) && TextUtils.isEmpty(range)) {
            toast("请选择服务区域或填写接单范围");
            return;
        }
        showProgressDialog("正在提交数据···", true);
        IndexNet.api_setServiceArea(this, App.getUserKey(), servicePro, serviceCity, serviceDist,
                addressView.getText().toString().trim(), range, "", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 100);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String json = response.body().string();
                        LogUtils.i("服务区域设置:" + json);
                        if (JsonParserFirst.getRetCode(json) == 0) {
                            if (!TextUtils.isEmpty(range)) {
                                App.setAcceptRange(range);
                            }
                            handler.sendEmptyMessageDelayed(0, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(json);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }
}
