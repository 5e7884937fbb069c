/*
 * Shows the fragment_new layout with one clickable text view and reacts to a few handler messages,
 * loading no data of its own.
 */
package com.cytatec.youfu.module.ui.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.fragment.BaseFragment;
import com.cytatec.youfu.module.engine.LoginedDialog;

@SuppressLint("ValidFragment")
public class FragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreate by casting the host activity, which throws ClassCastException if the host is
     * not a HomeActivity.
     */
    HomeActivity mHomeActivity;
    String responsemsg = "请求数据为空";
    private TextView youfu_action;

    /**
     * Codes 234, 0 and -1 get the same handling as in the other home fragments, but 0 calls an
     * empty initData; codes 1 to 3 are accepted and ignored.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 234:
                //在其它设备登录时 跳转登录
                LoginedDialog.loginedOpen(getActivity());
                break;
            case 0:
                initData();
                break;
            case -1:
                toast("网络异常，连接服务器失败");
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeActivity = (HomeActivity) getActivity();
    }

    @Override
    protected void initViews() {
        youfu_action = (TextView) root.findViewById(R.id.tv_youfu_action);
        // Clicks on this view are routed to this fragment's onClick.
        youfu_action.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Does nothing; initData is empty as well.
     */
    public void changNewData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new;
    }

    /**
     * Reads the clicked view's id but takes no action on it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

    }
}
