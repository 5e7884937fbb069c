/*
 * Reads the default display's metrics once, in the constructor, and keeps the pixel width and
 * height. The getters return the size as it was then, so a later rotation does not change them.
 */
package com.cytatec.youfu.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The screen size of an activity's display, in pixels. */
public class ScreenInfo {

    private final int width;
    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
