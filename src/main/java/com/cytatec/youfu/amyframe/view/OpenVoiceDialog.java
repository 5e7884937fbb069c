/*
 * Builds the whole dialog in code with no layout file: a white, rounded, vertical panel holds the
 * title, the left-aligned message and a row of two buttons. The constructor creates and wires
 * every view, so setTitle only swaps the title text and returns the dialog for chaining. Touches
 * outside do not dismiss it, so it ends through the listener or the back key.
 */
package com.cytatec.youfu.amyframe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Reminder that voice alerts are off: a title, the message and two buttons. Each button reports
 * to the {@link OnCloseListener} (confirm true for "去开启", false for "取消"); the listener closes
 * the dialog.
 */
public class OpenVoiceDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final TextView titleView;

    public OpenVoiceDialog(Context context, int themeResId, String content, final OnCloseListener listener) {
        super(context, themeResId);
        // Sizes are given in dp and scaled by the screen density; at density 2.0 the padding is 32
        // px and the minimum width 560 px.
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * d);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (280 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffffffff);
        bg.setCornerRadius(8 * d);
        root.setBackgroundDrawable(bg);

        titleView = label(context, "提示", 0xff333333, pad);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        TextView contentView = label(context, content, 0xff666666, pad);
        contentView.setGravity(Gravity.LEFT);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = label(context, "取消", 0xff999999, pad);
        TextView confirm = label(context, "去开启", 0xffff7000, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the buttons do nothing, and the dialog stays until back is
                // pressed.
                if (listener != null) {
                    listener.onClick(OpenVoiceDialog.this, false);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(OpenVoiceDialog.this, true);
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row in half, whatever the label
        // lengths.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public OpenVoiceDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Shared look of every text in the dialog: 16sp, centred, the same padding on all sides.
     * Callers change gravity or typeface afterwards.
     */
    private static TextView label(Context context, String text, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
