package com.cytatec.youfu.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the order and message screens.
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * Brings a server time to "yyyy-MM-dd HH:mm": a number is read as milliseconds (10 digits as
     * seconds), a text such as "2020-05-06 08:30:00.0" or "2020-05-06T08:30:00" is cut after the
     * minutes. A missing value ("null") gives "".
     */
    public static String checkDatatype(String time) {
        if (time == null || time.trim().isEmpty() || time.equals("null")) {
            return "";
        }
        String t = time.trim();
        if (t.matches("\\d{10,13}")) {
            long ms = Long.parseLong(t);
            if (t.length() == 10) {
                ms *= 1000;
            }
            return format(new Date(ms), MINUTE);
        }
        t = t.replace('T', ' ').replace('/', '-');
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    /**
     * Display text of an order time: "yyyy年MM月dd日 HH:mm". A value that does not parse is shown as
     * it is.
     */
    public static String getYoufuData(String time) {
        String t = checkDatatype(time);
        try {
            Date d = new SimpleDateFormat(t.length() > 10 ? MINUTE : DAY, Locale.CHINA).parse(t);
            return format(d, t.length() > 10 ? "yyyy年MM月dd日 HH:mm" : "yyyy年MM月dd日");
        } catch (ParseException e) {
            return time;
        }
    }

    /** System-message time, to the minute. */
    public static String getQuChangData(Object createDate) {
        return checkDatatype(String.valueOf(createDate));
    }

    public static String getNowDate() {
        return format(new Date(), DAY);
    }

    /** Today as "yyyy-MM-dd", the layout the date pickers split. */
    public static String getDateToStr() {
        return format(new Date(), DAY);
    }

    /** The day daysOffset days from today (negative: in the past), "yyyy-MM-dd". */
    public static String getOldDate(int daysOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysOffset);
        return format(c.getTime(), DAY);
    }

    public static String getNowMonth() {
        return format(new Date(), "yyyy-MM");
    }

    /** Whether day a ("yyyy-MM-dd") is later than day b. */
    public static boolean isDateOneBigger(String a, String b) {
        SimpleDateFormat f = new SimpleDateFormat(DAY, Locale.CHINA);
        try {
            return f.parse(a).after(f.parse(b));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }
}
