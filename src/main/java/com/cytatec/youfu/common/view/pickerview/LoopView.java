package com.cytatec.youfu.common.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;

import com.cytatec.youfu.common.view.wheel.WeekAdapter;
import com.cytatec.youfu.common.view.wheel.WheelView;

import java.util.List;

/**
 * A wheel over a list of texts that runs round by default. When the user lets go, the item it
 * rests on goes to the {@link LoopListener}.
 */
public class LoopView extends WheelView {

    private LoopListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(true);
    }

    public void setList(List<String> list) {
        setAdapter(new WeekAdapter(0, list.size(), list));
    }

    public void setNotLoop() {
        setCyclic(false);
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemSettled(int item) {
        if (listener != null) {
            listener.onItemSelect(item);
        }
    }
}
