/*
 * Converts durations and date text into display strings: second or microsecond counts become
 * clock-style text, and date strings are parsed to epoch milliseconds or reformatted with
 * SimpleDateFormat. The methods are independent static helpers with no shared state. The parsing
 * helpers catch every exception and return a fallback (0 or an empty string) instead of throwing.
 */
package com.cylavia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * Minutes are neither padded nor capped at 59, so 3725 seconds gives "62:05"; only the seconds
     * get a leading zero.
     */
    public static String getFmTimes(int time) {
        long m = time / 60;
        long s = time % 60;
        String mm = "" + m;
        String ss = "" + s;
        if (s < 10) {
            ss = "0" + ss;
        }
        return mm + ":" + ss;
    }


    /**
     * Formats a duration given in microseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String secToTime(long us) {
        long sec = us / 1000000;
        // For example, 3,725,000,000 µs is 3725 s, so h=1, m=2, s=5, which gives "01:02:05".
        long h = sec / 3600, m = sec % 3600 / 60, s = sec % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }


    /**
     * Returns zero-padded {hours, minutes, seconds} strings with hours uncapped; 3725 gives hour
     * 1, remainder 125, which is minute 2 and second 5, so {"01","02","05"}.
     */
    public static String[] getFmTimesList(int timer) {
        int hour_int = 0;
        int minutes_int = 0;
        int second_int = 0;
        if (timer >= 3600) {
            hour_int = timer / 3600;
            int minutes = timer % 3600;
            if (minutes != 0) {
                if (minutes >= 60) {
                    minutes_int = minutes / 60;
                    second_int = minutes % 60;
                    if (second_int == 0) {
                        second_int = 0;
                    }
                } else {
                    // less than a minute left over: it is all seconds
                    second_int = minutes;
                }
            } else {
                minutes_int = 0;
                second_int = 0;
            }
        } else {
            // Under an hour the hour field stays 0 and is padded to "00".
            minutes_int = timer / 60;
            second_int = timer % 60;
            if (second_int == 0) {
                second_int = 0;
            }
        }

        String hour;
        if (hour_int < 10) {
            hour = "0" + hour_int;
        } else {
            hour = hour_int + "";
        }

        String minute;
        if (minutes_int < 10) {
            minute = "0" + minutes_int;
        } else {
            minute = minutes_int + "";
        }

        String second;
        if (second_int < 10) {
            second = "0" + second_int;
        } else {
            second = second_int + "";
        }

        return new String[]{hour.toString(), minute.toString(), second.toString()};
    }

    /**
     * Parses in the default time zone; any failure, including null text, leaves the result at 0.
     */
    public static long getLongTime(String timeText) {
        long longTime = 0;
        try {
            // A new formatter is built per call because SimpleDateFormat instances are not
            // thread-safe to share.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            longTime = sdf.parse(timeText).getTime();
        } catch (Exception e) {

        }
        return longTime;
    }

    /**
     * On a bad pattern or unparseable text, the stack trace is printed and an empty string is
     * returned.
     */
    public static String changeTimeFormat(String time, String beforeFormat, String afterFormat) {
        String result = "";
        try {
            SimpleDateFormat beforeSdf = new SimpleDateFormat(beforeFormat);
            Date date = beforeSdf.parse(time);

            SimpleDateFormat afterSdf = new SimpleDateFormat(afterFormat);
            result = afterSdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
