package com.cytatec.youfu.common.utils;

import com.cytatec.youfu.App;

import java.io.File;

/**
 * The app's own folders: the app's external files folder (internal storage when there is none).
 */
public class MyFileUtil {

    /** Where the update apk is downloaded. */
    public static final File DIR_APK = new File(getAppDir(), "apk");

    public static File getAppDir() {
        File dir = App.app.getExternalFilesDir(null);
        if (dir == null) {
            dir = App.app.getFilesDir();
        }
        return dir;
    }

    /** The named folder under the app folder, made if missing. */
    public static File getDir(String name) {
        File dir = new File(getAppDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
