/*
 * Builds its whole layout in code: a vertical white panel with rounded corners holding a bold
 * title, the message, a 1 px divider and one clickable button text. All rows are centred and use
 * dp-scaled padding. The window theme comes from AlertDialogStyle.
 */
package com.cytatec.youfu.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;

/**
 * One-button notice: a title, a message and one button. The button closes the dialog and then
 * calls {@link ConfirmDialogHelper#go()}.
 */
public class SingDialog extends Dialog {

    public interface ConfirmDialogHelper {
        void go();
    }

    public SingDialog(Context context, String title, String msg, String button, final ConfirmDialogHelper helper) {
        super(context, R.style.AlertDialogStyle);
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * d);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The 270 dp minimum width keeps a short title and message from shrinking the panel.
        root.setMinimumWidth((int) (270 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffffffff);
        bg.setCornerRadius(8 * d);
        // Corners are 8 dp, scaled by the same density as the padding.
        root.setBackgroundDrawable(bg);

        TextView titleView = text(context, title, 17, 0xff333333, pad);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        root.addView(text(context, msg, 15, 0xff666666, pad));
        View line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        // The divider is exactly 1 pixel high whatever the density.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        TextView buttonView = text(context, button, 16, 0xff1e90ff, (int) (12 * d));
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before go() runs, so it is already closing when the
                // callback opens anything else. With a null helper the button only closes it.
                dismiss();
                if (helper != null) {
                    helper.go();
                }
            }
        });
        root.addView(buttonView);
        setContentView(root);
    }

    /**
     * Shared maker for the three text rows. sp goes to the one-argument setTextSize, which takes
     * scaled pixels, and pad is applied to all four sides.
     */
    private static TextView text(Context context, String s, int sp, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
