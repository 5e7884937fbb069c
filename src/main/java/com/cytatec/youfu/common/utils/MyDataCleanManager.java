/*
 * Both public methods walk the same two folders recursively. getTotalCacheSize sums file lengths
 * and formats them with getFormatSize, and clearAllCache deletes what the folders contain. The
 * external folder counts only while storage reports mounted, so measuring and clearing cover the
 * same folders.
 */
package com.cytatec.youfu.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches: its internal cache folder and, when mounted, its external
 * cache folder.
 */
public class MyDataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes everything inside dir; the folder itself stays. */
    private static void deleteDir(File dir) {
        // A missing path, a path that is not a folder, or a listing that cannot be read is skipped
        // without error.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            // Children are emptied first because File.delete removes a folder only when it is
            // empty. A file that cannot be deleted stays, and the walk goes on.
            if (f.isDirectory()) {
                deleteDir(f);
            }
            f.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /** "0K" below one kilobyte, else K, M, G or T with two decimals. */
    static String getFormatSize(double size) {
        // 500 bytes gives "0K". 1,536,000 bytes is 1500 K, which is at least 1024, so it becomes
        // 1.46 M. Sizes past the last unit stay in T.
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"K", "M", "G", "T"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
