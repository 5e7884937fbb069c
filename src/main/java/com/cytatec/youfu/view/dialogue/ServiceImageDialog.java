/*
 * Builds a dialog with two tappable areas, save and share, through a nested Builder. The Builder
 * stores optional click callbacks through chained setters, then create() inflates the dialog
 * layout, wires both areas and returns the dialog for the caller to show. Each tap closes the
 * dialog first and only then calls the matching callback, if one was set.
 */
package com.cytatec.youfu.view.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytatec.youfu.R;

public class ServiceImageDialog extends Dialog {

    public ServiceImageDialog(Context context) {
        super(context);
    }

    public ServiceImageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Callback for the two actions; the argument is the tapped save or share area, not the dialog.
     */
    public interface OnClickListener {
        void onClickListener(View view);
    }

    /**
     * Each setter returns this so calls can be chained; any setter may be skipped before create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String subTitle;
        private OnClickListener onClickSave;
        private OnClickListener onClickShare;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSaveButton(OnClickListener onClickListener) {
            this.onClickSave = onClickListener;
            return this;
        }

        public Builder setShareButton(OnClickListener onClickListener) {
            this.onClickShare = onClickListener;
            return this;
        }

        public ServiceImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final so the anonymous click listeners below can capture it and dismiss it.
            final ServiceImageDialog dialog = new ServiceImageDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_image_server, null);

            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            layout.findViewById(R.id.ll_image_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so a callback that opens
                    // another screen or dialog does so after this one has closed.
                    dialog.dismiss();
                    // With no save callback set, a tap only closes the dialog.
                    if (onClickSave != null) {
                        onClickSave.onClickListener(v);
                    }
                }
            });
            layout.findViewById(R.id.ll_image_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Same as save: without a share callback the tap only dismisses.
                    if (onClickShare != null) {
                        onClickShare.onClickListener(v);
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
