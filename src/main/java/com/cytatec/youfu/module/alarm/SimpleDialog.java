/*
 * Builds the alarm dialog in code as a white vertical layout. It holds a centred title, a centred
 * message padded 16dp above and below, and a row of two equal buttons, cancel on the left and
 * confirm on the right. The back key and outside touches can't close it, so it closes only through
 * the button listener.
 */
package com.cytatec.youfu.module.alarm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The alarm's dialog: a title, a message and the buttons bt_confirm and bt_cancel, both sent to
 * the listener given to setClickListener. Built in code.
 */
public class SimpleDialog extends Dialog {

    public Button bt_confirm;
    public Button bt_cancel;
    private final TextView tv_title;
    private final TextView tv_message;

    public SimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Converts 16dp to pixels for the current screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        tv_title = new TextView(context);
        tv_title.setTextSize(18);
        tv_title.setTextColor(Color.BLACK);
        tv_title.setGravity(Gravity.CENTER);
        root.addView(tv_title);

        tv_message = new TextView(context);
        tv_message.setTextSize(16);
        tv_message.setPadding(0, pad, 0, pad);
        tv_message.setGravity(Gravity.CENTER);
        root.addView(tv_message);

        LinearLayout buttons = new LinearLayout(context);
        bt_cancel = new Button(context);
        bt_cancel.setText("取消");
        bt_confirm = new Button(context);
        bt_confirm.setText("确定");
        buttons.addView(bt_cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(bt_confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        setCancelable(false);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    /**
     * One listener serves both buttons. It must tell them apart by the clicked view and dismiss
     * the dialog itself, because neither button does.
     */
    public void setClickListener(android.view.View.OnClickListener listener) {
        bt_confirm.setOnClickListener(listener);
        bt_cancel.setOnClickListener(listener);
    }
}
