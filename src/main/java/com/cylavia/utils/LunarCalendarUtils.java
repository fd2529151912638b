/*
 * Builds a lunar date string from two parts. The month name comes from a table indexed by month
 * minus one. The day name is a tens prefix plus a units digit.
 */
package com.cylavia.utils;

/**
 * 农历月日的中文写法, e.g. month 4 and day 10 give "四月初十".
 */
public class LunarCalendarUtils {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 农历月和日, month 1-12 and day 1-30 */
    public static String getLunarMonthAndDayStr(int month, int day) {
        return MONTHS[(month - 1) % 12] + "月" + getLunarDayStr(day);
    }

    private static String getLunarDayStr(int day) {
        // Multiples of ten have no units digit in the table, so they are answered first.
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        String[] tens = {"初", "十", "廿", "三"};
        // Day 14 gives 十四, day 23 gives 廿三 and day 5 gives 初五.
        return tens[day / 10] + DIGITS[day % 10 - 1];
    }
}
