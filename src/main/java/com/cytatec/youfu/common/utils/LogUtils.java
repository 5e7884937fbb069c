/*
 * Writes info-level lines to the Android log, under "youfu" or a caller's tag. A null message logs
 * as "null".
 */
package com.cytatec.youfu.common.utils;

import android.util.Log;

/**
 * The app's log lines.
 */
public class LogUtils {
    private static final String TAG = "youfu";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
