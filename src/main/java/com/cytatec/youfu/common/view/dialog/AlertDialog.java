/*
 * Builds a small dialog in code. builder() creates a white vertical layout with a hidden title, a
 * hidden message and a button row, and wraps it in a Dialog. The setters fill in and reveal these
 * views and return this so that calls chain. builder() must run before any setter or show(),
 * because they use the views and dialog it creates.
 */
package com.cytatec.youfu.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: a title, a message and up to two buttons, set up in a chain that
 * starts with builder() and ends with show(). A button closes the dialog after its listener runs.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private LinearLayout buttons;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Both texts start hidden, so a dialog without a title or message leaves no empty gap; only
     * setTitle and setMsg make them visible.
     */
    public AlertDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        layout.setPadding(pad, pad, pad, pad);
        txt_title = text(18, Color.BLACK);
        txt_msg = text(15, Color.DKGRAY);
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        buttons = new LinearLayout(context);
        buttons.setPadding(0, pad, 0, 0);
        layout.addView(txt_title);
        layout.addView(txt_msg);
        layout.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is fixed at 280dp wide and wraps its height; at density 3 that width is 840
        // pixels.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background leaves only the white layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setContent(String content) {
        return setMsg(content);
    }

    /**
     * The negative button is always inserted at index 0 and the positive one is appended, so the
     * negative button sits on the left whichever is set first.
     */
    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return addButton(text, Color.GRAY, listener, 0);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return addButton(text, Color.parseColor("#FF7700"), listener, buttons.getChildCount());
    }

    public void show() {
        dialog.show();
    }

    private AlertDialog addButton(String text, int color, final View.OnClickListener listener, int index) {
        TextView button = text(16, color);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(8), 0, dp(8));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismiss runs after the listener, and also when the listener is null, so every
                // button closes the dialog.
                dialog.dismiss();
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the row.
        buttons.addView(button, index, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    /**
     * Converts dp to pixels and truncates: 16dp at density 1.5 gives 24.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
