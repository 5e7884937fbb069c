/*
 * Shows a text as a short toast in the given context.
 */
package com.cytatec.youfu.server.utils;

import android.content.Context;
import android.widget.Toast;

public class NToast {
    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
