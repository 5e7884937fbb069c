package com.cytatec.youfu.common.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input checks of the account screens.
 */
public class RegValUtil {

    /** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * A password of 8 to 16 visible characters (no spaces) mixing at least two of digits, letters
     * and symbols.
     */
    public static boolean ispwd(String pwd) {
        if (pwd == null || !pwd.matches("[\\x21-\\x7E]{8,16}")) {
            return false;
        }
        int kinds = 0;
        if (pwd.matches(".*\\d.*")) kinds++;
        if (pwd.matches(".*[A-Za-z].*")) kinds++;
        if (pwd.matches(".*[^0-9A-Za-z].*")) kinds++;
        return kinds >= 2;
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * A resident ID card number: 18 characters (17 digits and a check digit or X, the check digit
     * matching) or the old 15 digits, with a real birth date not in the future.
     */
    public static boolean IDCardValidate(String id) throws ParseException {
        if (id == null) {
            return false;
        }
        String s = id.trim().toUpperCase(Locale.ROOT);
        String birth;
        if (s.matches("\\d{15}")) {
            birth = "19" + s.substring(6, 12);
        } else if (s.matches("\\d{17}[\\dX]")) {
            birth = s.substring(6, 14);
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (s.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES[sum % 11] != s.charAt(17)) {
                return false;
            }
        } else {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        f.setLenient(false);
        Date d = f.parse(birth, new ParsePosition(0));
        return d != null && !d.after(new Date()) && Integer.parseInt(birth.substring(0, 4)) >= 1900;
    }
}
