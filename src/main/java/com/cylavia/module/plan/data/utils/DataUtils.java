/*
 * Builds the day entries of the plan's week strip. Every public method parses the date with
 * mondayOf, which moves it back to its Monday. weekFrom then shifts that Monday by -7, 0 or 7 days
 * and makes one DateEntity per day, and entity fills in each day's fields. Each call works on its
 * own Calendar and formatter, so calls share no state.
 */
package com.cylavia.module.plan.data.utils;

import com.cylavia.module.plan.data.bean.DateEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates of the plan's week strip: weeks run Monday to Sunday and dates are "yyyy-MM-dd".
 */
public final class DataUtils {
    private static final String FORMAT = "yyyy-MM-dd";
    /**
     * The array is indexed by DAY_OF_WEEK - 1, because Calendar counts Sunday as 1 and Saturday as
     * 7.
     */
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DataUtils() {
    }

    /** Today in the given date format. */
    public static String getCurrDate(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** The seven days (Monday first) of the week before the one holding the date. */
    public static List<DateEntity> getBeforeDay(String date) {
        return weekFrom(mondayOf(date), -7);
    }

    /** The seven days (Monday first) of the week holding the date. */
    public static List<DateEntity> getWeek(String date) {
        return weekFrom(mondayOf(date), 0);
    }

    /** The seven days (Monday first) of the week after the one holding the date. */
    public static List<DateEntity> getAfterDay(String date) {
        return weekFrom(mondayOf(date), 7);
    }

    /** The Monday of the week holding the date. */
    public static DateEntity getMondayInWeek(String date) {
        return entity(mondayOf(date));
    }

    private static Calendar mondayOf(String date) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + date, e);
        }
        // Sunday (1) belongs to the week that started six days before it.
        int back = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return calendar;
    }

    private static List<DateEntity> weekFrom(Calendar monday, int offsetDays) {
        List<DateEntity> days = new ArrayList<>();
        // The Monday calendar is cloned, so the caller's calendar is never moved.
        Calendar day = (Calendar) monday.clone();
        // An offset of -7, 0 or 7 picks the previous, current or next week.
        day.add(Calendar.DAY_OF_MONTH, offsetDays);
        for (int i = 0; i < 7; i++) {
            days.add(entity(day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static DateEntity entity(Calendar calendar) {
        DateEntity entity = new DateEntity();
        // The time comes from the parsed date, so it is the start of that day in the default time
        // zone.
        entity.million = calendar.getTimeInMillis();
        entity.weekNum = calendar.get(Calendar.DAY_OF_WEEK);
        entity.weekName = WEEK_NAMES[entity.weekNum - 1];
        entity.date = new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
        entity.day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Today's date is formatted again for every entry, and isToday compares the two as
        // strings.
        entity.isToday = entity.date.equals(getCurrDate(FORMAT));
        return entity;
    }
}
