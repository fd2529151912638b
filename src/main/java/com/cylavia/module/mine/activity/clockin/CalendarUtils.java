/*
 * Lists, as yyyy-MM-dd strings, the dates strictly between a start and an end date given in that
 * same format, leaving out both ends.
 */
package com.cylavia.module.mine.activity.clockin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarUtils {
    public static ArrayList<String> getDateList(String startDate, String endDate) {
        ArrayList<String> list = null;
        try {
            list = new ArrayList<String>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calBegin = Calendar.getInstance();
            // 使用给定的 Date 设置此 Calendar 的时间
            calBegin.setTime(sdf.parse(startDate));
            Calendar calEnd = Calendar.getInstance();
            // 使用给定的 Date 设置此 Calendar 的时间
            calEnd.setTime(sdf.parse(endDate));
            SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
            // Starts from the day after the start date, e.g. 2020-01-01 to 2020-01-04 gives 01-02
            // and 01-03.
            while (true) {
                // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
                calBegin.add(Calendar.DAY_OF_MONTH, 1);

                // The loop stops once the stepped day reaches or passes the end date, so an end
                // date that is not after start+1 gives an empty list.
                if (calEnd.getTimeInMillis() - calBegin.getTimeInMillis() < 1) {
                    break;
                } else {
                    list.add(sdfd.format(calBegin.getTime()));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A start or end date that cannot be parsed returns null, not an empty list.
            return null;
        }
        return list;
    }
}
