/*
 * Converts a Gregorian date to a Chinese lunar date. The date is pinned to noon in UTC+8 and
 * turned into an instant. That instant is read back through an ICU ChineseCalendar in the same
 * zone. Solar and Lunar are plain mutable holders with public fields, and Solar is built from day,
 * month and year in that order.
 */
package com.cylavia.utils;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

/**
 * 公历与农历的转换 (solar date to Chinese lunar date, through the platform's ChineseCalendar).
 */
public class LunarConverseUtils {

    /** 公历日期 */
    public static class Solar {
        public int solarDay;
        public int solarMonth;
        public int solarYear;

        public Solar(int solarDay, int solarMonth, int solarYear) {
            this.solarDay = solarDay;
            this.solarMonth = solarMonth;
            this.solarYear = solarYear;
        }
    }

    /** 农历日期; lunarMonth 1-12, isLeap for a leap (闰) month */
    public static class Lunar {
        public boolean isLeap;
        public int lunarDay;
        public int lunarMonth;
        public int lunarYear;
    }

    /** 公历转农历 */
    public static Lunar SolarToLunar(Solar solar) {
        // Both calendars use UTC+8, so the day boundary matches China's clock whatever the device
        // zone is.
        TimeZone zone = TimeZone.getTimeZone("GMT+08:00");
        GregorianCalendar gregorian = new GregorianCalendar(zone);
        // clear resets milliseconds and every other field, so the same date always gives the same
        // instant.
        gregorian.clear();
        // Calendar months are zero-based, so solarMonth 5 is passed as 4. Noon keeps the instant
        // well inside the day.
        gregorian.set(solar.solarYear, solar.solarMonth - 1, solar.solarDay, 12, 0, 0);
        ChineseCalendar chinese = new ChineseCalendar(zone);
        chinese.setTimeInMillis(gregorian.getTimeInMillis());
        Lunar lunar = new Lunar();
        // EXTENDED_YEAR counts from 2637 BC; the Gregorian year of the lunar new year is 2637 less
        lunar.lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        // ChineseCalendar months are zero-based too. A leap month repeats the number of the month
        // before it and differs only by isLeap.
        lunar.lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        lunar.lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        lunar.isLeap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        return lunar;
    }
}
