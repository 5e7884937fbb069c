/*
 * Hands out one shared instance. Its createDialog builds a new CustomDialog for the given layout
 * on each call and keeps nothing between dialogs.
 */
package com.cytatec.youfu.common.view;

import android.content.Context;

/**
 * Makes the app's layout-based dialogs.
 */
public class CommonDialogManager {

    private static final CommonDialogManager INSTANCE = new CommonDialogManager();

    public static CommonDialogManager getInstance() {
        return INSTANCE;
    }

    public CustomDialog createDialog(Context context, int layoutRes) {
        return new CustomDialog(context, layoutRes);
    }
}
