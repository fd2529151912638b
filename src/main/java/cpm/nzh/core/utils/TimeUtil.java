/*
 * Time helpers: converting millisecond durations to HH:mm:ss, formatting epoch times or
 * re-formatting date strings with SimpleDateFormat patterns, and checking whether the clock has
 * reached a given HH:mm. nowDayIslater gets the current time as HH:mm from getNowTimes and
 * compares minutes since midnight from getFenByTime. The formatting methods swallow errors and
 * return an empty string.
 */
package cpm.nzh.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    //毫秒转时分秒
    public static String getTimes(long ms) {
        long h = 60 * 60 * 1000;//一小时的毫秒数
        long m = 60 * 1000;//一分钟的毫秒数
        long s = 1000;//一秒钟的毫秒数
        // Takes whole hours first, then splits the remainder into minutes and seconds and drops
        // leftover milliseconds. For example, 3725500 ms gives 1, 2 and 5, shown as 01:02:05.
        long hour = ms / h;
        long minute = (ms - hour * 60 * 60 * 1000) / m;
        long second = (ms - hour * 60 * 60 * 1000 - minute * 60 * 1000) / s;

        // Hours never wrap at 24, so 100 hours prints as 100:00:00.
        String strHour = hour == 0 ? "00" : hour >= 10 ? String.valueOf(hour) : "0"+hour;
        String strMinute = minute == 0 ? "00" : minute >= 10 ? String.valueOf(minute) : "0"+minute;
        String strSecond = second == 0 ? "00" : second >= 10 ? String.valueOf(second) : "0"+second;

        return strHour + ":" + strMinute + ":" + strSecond;
    }

    public static boolean nowDayIslater(String 钟点){
        String day = getNowTimes("HH:mm");
        int 现在 = getFenByTime(day);
        int 准备 = getFenByTime(钟点);
        // At 09:30 (570 minutes) against 08:45 (525) this returns true. Equal times also return
        // true.
        return 现在 >= 准备;
    }

    public static String getNowTimes(String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        return formatter.format(date);
    }

    public static int getFenByTime(String 钟点) {
        // Input without a colon gives 0. Non-numeric parts throw NumberFormatException, which is
        // not caught here.
        if (钟点.contains(":")){
            String[] times = 钟点.split(":");
            int 时 = Integer.valueOf(times[0]);
            int 分 = Integer.valueOf(times[1]);
            return 时 * 60 + 分;
        }else {
            return 0;
        }
    }

    public static String getTimeByFormat(long 时间,String format) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // An invalid pattern is caught, and the method then returns an empty string.
            result = sdf.format(时间);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String changeTimeFormat(String 时间,String 旧方式,String 新的方式) {
        String result = "";
        try {
            SimpleDateFormat oldSdf = new SimpleDateFormat(旧方式);
            // A parse failure or bad pattern is caught, and the method then returns an empty
            // string.
            Date date = oldSdf.parse(时间);
            SimpleDateFormat newSdf = new SimpleDateFormat(新的方式);
            result = newSdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
