package com.cytatec.youfu.common.view.pickerview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Item lists for the year/month/day picker ("2018年", "3月", "15日").
 */
public class DatePackerUtil {

    /** The three years before this one and this year; this year is at index 3. */
    public static List<String> getYouFuYearList() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> list = new ArrayList<String>();
        for (int y = year - 3; y <= year; y++) {
            list.add(y + "年");
        }
        return list;
    }

    public static List<String> getBirthMonthList() {
        return getBirthMonthNewList(12);
    }

    /** Months 1 to month. */
    public static List<String> getBirthMonthNewList(int month) {
        return numbered(month, "月");
    }

    public static List<String> getBirthDay28List() {
        return getBirthDayNList(28);
    }

    public static List<String> getBirthDay29List() {
        return getBirthDayNList(29);
    }

    public static List<String> getBirthDay30List() {
        return getBirthDayNList(30);
    }

    public static List<String> getBirthDay31List() {
        return getBirthDayNList(31);
    }

    /** Days 1 to day. */
    public static List<String> getBirthDayNList(int day) {
        return numbered(day, "日");
    }

    /** Leap year test on a year such as "2020". */
    public static boolean isRunYear(String year) {
        int y = Integer.parseInt(year.trim());
        return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
    }

    private static List<String> numbered(int last, String suffix) {
        List<String> list = new ArrayList<String>();
        for (int i = 1; i <= last; i++) {
            list.add(i + suffix);
        }
        return list;
    }
}
