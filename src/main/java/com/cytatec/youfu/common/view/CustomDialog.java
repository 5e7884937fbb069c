package com.cytatec.youfu.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog built on a layout given by its creator. When it is created it hands itself to its
 * {@link CustomDialogHelper}, which fills the views.
 */
public class CustomDialog extends Dialog {

    public interface CustomDialogHelper {
        void showDialog(CustomDialog dialog);
    }

    private final int layoutRes;
    private CustomDialogHelper cdHelper;

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    public void setCdHelper(CustomDialogHelper cdHelper) {
        this.cdHelper = cdHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        if (cdHelper != null) {
            cdHelper.showDialog(this);
        }
    }
}
