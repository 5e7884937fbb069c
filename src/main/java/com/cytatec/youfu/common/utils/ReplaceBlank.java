/*
 * Static string helpers that turn non-breaking-space entities into spaces, drop a fixed unit text,
 * extract the text between two markers, and strip punctuation, spaces or all whitespace. The
 * methods share no state. The regex and space helpers return an empty string for null input, while
 * the replace-based ones call methods on their argument directly.
 */
package com.cytatec.youfu.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplaceBlank {

    /**
     * 将 &nbsp; 及 &nbsp;<br/> 替换为空格
     */
    public static String GetTrajectory(String trajectory) {
        // Replace the longer "&nbsp;<br/>" first; otherwise its "&nbsp;" part would become a space
        // and the "<br/>" would be left behind.
        return trajectory.replace("&nbsp;<br/>", " ").replace("&nbsp;", " ");
    }

    public static String GetTrajectory2(String trajectory) {
        return trajectory.replace("&nbsp;<br/>", " ").replace("&nbsp;", " ");
    }

    public static String GetDeleteKm(String trajectory) {
        return trajectory.replace("KMkm", "");
    }

    /**
     * [[key, key, key]]数据获取
     */
    public static String getInsideString(String str, String firstTag, String secondTag) {
        int first, second;
        if (str.indexOf(firstTag) < 0) {
            return "";
        }
        if (str.indexOf(secondTag) < 0) {
            return "";
        }
        // Uses the first occurrence of each tag: for "a[[x,y]]b" with "[[" and "]]", first is 3,
        // second is 6 and the result is "x,y". The second tag's first occurrence must not start
        // before the first tag ends, or substring throws.
        first = str.indexOf(firstTag) + firstTag.length();
        second = str.indexOf(secondTag);
        String result = str.substring(first, second);
        return result;
    }

    /**
     * 将连续出现的"年月日"替换为"-"
     */
    public static String replaceDateAll(String str) {
        String dest = "";
        if (str != null) {
            // The pattern is the literal three-character sequence, so each consecutive occurrence
            // becomes one hyphen and the characters on their own stay.
            String regEx = "年月日";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            dest = m.replaceAll("-");
        }
        return dest;
    }

    /**
     * 去除字符串所有标点符号
     */
    public static String replaceBlankAll(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("[.,，。？\"\\?!:']");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 去除字符串所有空格
     */
    public static String removeAllSpace(String str) {
        String dest = "";
        if (str != null) {
            dest = str.replace(" ", "");
        }
        return dest;
    }


    /**
     * 去除字符串所有空白字符
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \\s* also matches empty positions, but replacing those with nothing changes nothing,
            // so every whitespace run is removed; the input is printed to standard output first.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            System.out.println("before:" + str);
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


}
