/*
 * Formats numbers as fixed-scale decimal strings and counts the days left until a due time. Values
 * go through their toString into BigDecimal with half-up rounding; the day count parses the due
 * time in the default time zone and compares it with the current clock.
 */
package com.cylavia.core.utils.number;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 数字相关的工具类
 */
public class NumberUtils {

    public static String formatPrice(Object price) {
        if (price == null) {
            return "0.00";
        }
        // Text that is not a decimal number throws NumberFormatException here instead of falling
        // back; e.g. 2.345 becomes "2.35".
        return new BigDecimal(price.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String formatDecimal(Object number, int decimal) {
        try {
            BigDecimal value = new BigDecimal(number.toString()).setScale(decimal, BigDecimal.ROUND_HALF_UP);
            return value.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is "0.00" whatever scale was requested.
            return "0.00";
        }
    }

    /**
     * 距离当前的时间还剩多少天，已过期时返回0。
     */
    public static int calcDayRemain(String dueTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date parsedEnd = null;
        try {
            // Tries date-time first, then date-only; if both fail the result is 0, the same as
            // expired.
            parsedEnd = dateTimeSdf.parse(dueTime);
        } catch (ParseException e) {
            e.printStackTrace();

            try {
                parsedEnd = sdf.parse(dueTime);
            } catch (ParseException exception) {
                exception.printStackTrace();
            }
        }

        if(parsedEnd == null) return 0;

        Calendar end = Calendar.getInstance();
        end.setTime(parsedEnd);

        Calendar nowCalendar = Calendar.getInstance();

        // 86400000 ms is one day, so a due time 36 hours ahead gives 1.5.
        float daysRemain = (end.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 86400000f;

        if (daysRemain < 0) {
            return 0;
        }
        // Truncating and adding 1 counts a partial day as a whole one: 1.5 gives 2, and one hour
        // ahead gives 1.
        return (int) daysRemain + 1;
    }
}
