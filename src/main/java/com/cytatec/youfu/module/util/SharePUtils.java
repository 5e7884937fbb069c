/*
 * Static helpers that save and read int and String values in named, app-private SharedPreferences
 * files. Each call opens its file by name. Saves commit synchronously, and reads fall back to 0 or
 * an empty string when the key is missing. The two constants give a file name and a key for
 * callers to share.
 */
package com.cytatec.youfu.module.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePUtils {

    public static final String SOFT_H_TABLENAME = "SOFT_H_TABLENAME";
    public static final String SHARED_SoftHeight = "SHARED_SoftHeight";


    /**
     * 保存int类型
     * @param ctx
     * @param tableName
     * @param strKey
     * @param strData
     */
    public static void saveShareDate(Context ctx, String tableName, String strKey, int strData) {
        // MODE_PRIVATE limits the file to this app's own user id.
        SharedPreferences sp = ctx.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putInt(strKey, strData);
        // commit writes to disk on the calling thread and blocks it; its boolean result is
        // ignored.
        et.commit();
    }

    /**
     * 获得int key -value
     * @param ctx
     * @param tableName
     * @param strKey
     * @return
     */
    public static int getShareIntDate(Context ctx, String tableName, String strKey) {
        SharedPreferences sp = ctx.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        // A missing key returns 0, which looks the same as a stored 0. A key that holds another
        // type makes getInt throw ClassCastException.
        int data = sp.getInt(strKey, 0);
        return data;
    }


    /**
     * 保存String类型数据
     * @param ctx
     * @param tableName
     * @param strKey
     * @param strData
     */
    public static void saveShareDate(Context ctx, String tableName, String strKey, String strData) {
        // An overload chosen by the type of the value. Saving a String under a key that held an
        // int replaces the int.
        SharedPreferences sp = ctx.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(strKey, strData);
        et.commit();
    }

    public static String getShareStringDate(Context ctx, String tableName, String strKey) {
        SharedPreferences sp = ctx.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        // A missing key returns an empty string, which looks the same as a stored empty string.
        String strData = sp.getString(strKey, "");
        return strData;
    }
}
