/*
 * Wraps one SharedPreferences file, named by file_name, for simple key-value storage: put writes a
 * value through an editor chosen by the value's runtime type, the getters read it back with a
 * caller default, and remove deletes a key. Every call looks the file up again through
 * AppReflect.getAppContext(), so no state is held between calls.
 */
package com.cytatec.libbase.store.sp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cytatec.libbase.store.utils.AppReflect;

public class SpUtils {
    private static final String file_name = "sp_name";
    /**
     * Never assigned, so it stays 0, the value of Context.MODE_PRIVATE.
     */
    private static int sp_mode;

    // 按传入对象的实际类型存入对应的值；空字符串不存
    public static boolean put(String key, Object obj) {

        SharedPreferences.Editor editor = AppReflect.getAppContext()
                .getSharedPreferences(file_name, sp_mode)
                .edit();
        if (obj instanceof String) {
            if (!TextUtils.isEmpty((String) obj))
                editor.putString(key, (String) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (float) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (int) obj);
        } else {
            // Any object not matched above is cast to Long here, so a Short or a Double, for
            // example, throws ClassCastException.
            editor.putLong(key, (long) obj);
        }
        // commit() writes synchronously and returns its result; for an empty String nothing was
        // staged, yet commit still runs.
        return editor.commit();
    }

    // String
    public static String getString(String key, String defualt) {
        String result = AppReflect.getAppContext()
                .getSharedPreferences(file_name, sp_mode)
                .getString(key, defualt);
        return result;
    }

    public static int getInt(String key, Integer defualt) {
        int result = AppReflect.getAppContext()
                .getSharedPreferences(file_name, sp_mode)
                .getInt(key, defualt);
        return result;
    }

    public static boolean getBoolean(String key, Boolean defualt) {
        boolean result = AppReflect.getAppContext()
                .getSharedPreferences(file_name, sp_mode)
                .getBoolean(key, defualt);
        return result;
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = AppReflect.getAppContext()
                .getSharedPreferences(file_name, sp_mode)
                .edit();

        editor.remove(key);
        editor.commit();
    }
}
