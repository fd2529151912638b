/*
 * Keeps compiled patterns for mobile numbers, letter-or-digit text, letters and signed decimals.
 * Each check wraps one pattern and tolerates null, giving false or 0.0.
 */
package com.cylavia.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明：手机号、密码字符等输入校验，以及从进度文字（如 "42.5%"）中取数
 */
public class ValidateUtil {

    /**
     * The second digit must be 3–9, so a number starting with 12 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER_OR_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern LETTER = Pattern.compile("[A-Za-z]");
    /**
     * A digit is required before a decimal point, so ".5" yields 5 and "1,234" yields 1.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * A mainland mobile number: 11 digits starting with 13–19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Only ASCII letters and digits, at least one character.
     */
    public static boolean isNumberOrLetter(String str) {
        return str != null && NUMBER_OR_LETTER.matcher(str).matches();
    }

    /**
     * Whether the text holds any ASCII letter.
     */
    public static boolean containsLetter(String str) {
        return str != null && LETTER.matcher(str).find();
    }

    /**
     * The first number in the text, e.g. "42.5%" gives 42.5; 0.0 when there is none.
     */
    public static double getDoubleFromString(String str) {
        if (str == null) return 0.0;
        Matcher matcher = NUMBER.matcher(str);
        // find takes the first match, so "-3.5 to 7" gives -3.5.
        return matcher.find() ? Double.parseDouble(matcher.group()) : 0.0;
    }
}
