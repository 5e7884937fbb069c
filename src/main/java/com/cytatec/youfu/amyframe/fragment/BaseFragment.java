package com.cytatec.youfu.amyframe.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytatec.youfu.amyframe.activity.BaseActivity;

/**
 * Every tab's base: inflates getLayoutId() into {@link #root}, then runs initViews, initEvents
 * and initData; network callbacks post to {@link #handler}, which runs {@link #handMsg(Message)}.
 */
public abstract class BaseFragment extends Fragment {
    protected View root;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void initData();

    public abstract void handMsg(Message msg);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initEvents();
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void toast(String text) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.toast(text);
        }
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgressDialog(msg, cancelable);
        }
    }

    public void showProgressMultiDialog(String msg, boolean cancelable) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgressMultiDialog(msg, cancelable);
        }
    }

    public void closeProgressDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.closeProgressDialog();
        }
    }
}
