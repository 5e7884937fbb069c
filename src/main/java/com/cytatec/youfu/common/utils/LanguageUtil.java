package com.cytatec.youfu.common.utils;

import java.util.Locale;

public class LanguageUtil {

    /** The app's current language as a language code ("zh", "en"), sent to the server as "font". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
