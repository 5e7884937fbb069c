package com.cytatec.libbase.store.utils;

import android.content.Context;

/**
 * Finds the running application through the framework's ActivityThread, so library code needs no
 * context handed in.
 */
public class AppReflect {
    private static Context appContext;

    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return appContext;
    }
}
