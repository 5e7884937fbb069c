package com.cytatec.youfu.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cytatec.youfu.ui.widget.switchbutton.SwitchButton;

/**
 * On/off switch (the work card's alarm mark): a tap toggles it and the new state is reported
 * through setOnCheckedChangeListener.
 */
public class SwitchView extends SwitchButton {

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
