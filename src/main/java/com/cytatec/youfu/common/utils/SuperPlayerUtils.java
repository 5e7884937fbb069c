/*
 * Returns the default display's width in pixels, read again from the activity's window manager on
 * every call.
 */
package com.cytatec.youfu.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class SuperPlayerUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
