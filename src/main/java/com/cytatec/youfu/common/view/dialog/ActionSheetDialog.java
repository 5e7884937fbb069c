/*
 * Builder for a bottom sheet. builder() must be called first: it creates the dialog, the item
 * panel and the hidden title view that the other setters, addSheetItem and show use. The panel
 * holds the title and items separated by 1 px dividers; a separate rounded cancel button sits
 * below it with a margin. The window is pinned to the bottom at full width. Item numbers count up
 * from 1 in the order items are added.
 */
package com.cytatec.youfu.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;

/**
 * iOS-style action sheet at the bottom of the screen: an optional title, the added items and a
 * "取消" button. A tapped item closes the sheet and reports its number (the first item is 1).
 */
public class ActionSheetDialog {

    /**
     * The only color on offer; its ARGB value colours items and the cancel button.
     */
    public enum SheetItemColor {
        Blue(0xff037bff);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private final float density;
    private Dialog dialog;
    private LinearLayout panel;
    private TextView titleView;
    /**
     * Number of items added so far. Each item's reported number is the count just after it is
     * added. builder() does not reset it.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public ActionSheetDialog builder() {
        int pad = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundDrawable(rounded());
        titleView = row("", 0xff8f8f8f, 13);
        titleView.setVisibility(View.GONE);
        panel.addView(titleView);
        root.addView(panel);

        TextView cancel = row("取消", SheetItemColor.Blue.color, 18);
        cancel.setBackgroundDrawable(rounded());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; no item listener is called.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(cancel, lp);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with a match-parent width lays the sheet across the foot of the
            // screen.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        // Call this before addSheetItem: whether the first item gets a divider above it depends on
        // the title being visible at the moment that item is added.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Captured as a final local, so each listener reports its own item's number.
        final int which = ++itemCount;
        // With a title shown, three items each get a divider above them. Without a title, only
        // items 2 and 3 do.
        if (which > 1 || titleView.getVisibility() == View.VISIBLE) {
            View line = new View(context);
            line.setBackgroundColor(0xffdddddd);
            panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // A null color falls back to Blue.
        TextView item = row(text, (color == null ? SheetItemColor.Blue : color).color, 18);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs. A null listener just closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        panel.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), dp(12), dp(10), dp(12));
        return tv;
    }

    private GradientDrawable rounded() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffffffff);
        bg.setCornerRadius(dp(10));
        return bg;
    }

    /**
     * Converts dp to pixels, truncating: at density 2.75, dp(10) gives 27.
     */
    private int dp(int v) {
        return (int) (v * density);
    }
}
