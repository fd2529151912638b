/*
 * Formats numbers, durations and dates into display strings and parses date strings back to epoch
 * milliseconds, all as stateless functions on a singleton object. Decimal rounding goes through
 * BigDecimal with half-up rounding, while durations are split into hours, minutes and seconds by
 * integer division and zero-padded. Most date methods build a fresh SimpleDateFormat per call
 * pinned to GMT+08:00. The current-time helpers, getWeekOfDate and the Long version of
 * getYearAndMonthAndDay use the device's default zone instead. Date parse failures are caught and
 * turned into fallback values such as 0, null or 2017-01-01 rather than thrown.
 */
package com.cylavia.module.discuss.utils

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * 数字处理的相关util
 */
object NumberUtils {

    /**
     * Milliseconds in one day: 24*60*60*1000 = 86,400,000, computed as an Int (it fits) and then
     * widened to Long.
     */
    val dayTime = (24 * 60 * 60 * 1000).toLong()

    /**
     * 保留2位小数的字符串
     * @param price  需要格式化的值
     * *
     * @param freeTip 当价格为空时，是否自动转换成“免费”，true是，false不是，默认0.00
     * *
     * @return
     */
    fun formatPrice(price: Any?, freeTip: Boolean = false): String {
        // Null, empty or whitespace-only input skips BigDecimal and yields the free label or
        // "0.00". Otherwise the text is parsed exactly and rounded half-up, so "1.005" gives
        // "1.01" and "3" gives "3.00". Non-numeric text is not caught here, so BigDecimal's
        // NumberFormatException reaches the caller.
        return if (price == null || price.toString().trim().isBlank())
            if (freeTip) "免费" else "0.00"
        else
            BigDecimal(price.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * 保留length小数的字符串
     * @param value
     * *
     * @param length
     * *
     * @return
     */
    fun formatDecimal(value: Any, length: Int): String {
        return try {
            // Rounds half-up to length places, e.g. (2.345, 2) gives "2.35"; unparsable text lands
            // in the catch and returns "0.0" whatever length was asked.
            BigDecimal(value.toString()).setScale(length, BigDecimal.ROUND_HALF_UP).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "0.0"
        }

    }

    /**
     * 将字节转换为M，保留两位小数
     * 例如转换之后为23.54
     * @param num B为单位
     * @return
     */
    fun byteToM(num: Long): String {
        // Divides by 1024 twice in floating point, so 24,683,479 bytes gives "23.54"; the decimal
        // separator follows the default locale.
        return String.format("%.2f", num / 1024.0 / 1024.0)
    }


    /**
     * 将秒转换为时：分：秒
     * @param seconds
     * @return
     */
    fun secondsToStr(seconds: Long?): String {
        var str = ""

        // Null returns the bare "0", not the "00:00:00" shape built below.
        if (seconds == null)
            return "0"

        // Integer division splits the total: 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and
        // second 5, shown as "01:02:05"; hours above 99 print all their digits.
        val hour: Int = (seconds / 3600).toInt() // 时
        val minute: Int = ((seconds - hour * 3600) / 60).toInt() // 分
        val second: Int = (seconds - hour * 3600 - minute * 60).toInt() // 秒

        str += if (hour < 10) "0$hour:" else "$hour:"
        str += if (minute < 10) "0$minute:" else "$minute:"
        str += if (second < 10) "0$second" else "$second"

        return str

    }

    /**
     * 将毫秒计算时长（时：分：秒）
     *
     * @param m
     * @return */
    fun millSecondsToStr(m: Long) = secondsToStr(m / 1000)


    /**
     * 获取传入long的年份、月份（从1月开始）和日期
     * @param time
     */
    fun getYearAndMonthAndDay(time: Long): Array<Int> {
        val date = Date(time)
        try {
            // The deprecated Date getters read the default time zone; year counts from 1900 and
            // month from 0, hence the +1900 and +1.
            return arrayOf(date.year + 1900, date.month + 1, date.date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 默认为2017年1月1日
        return arrayOf(2017, 1, 1)
    }

    /**
     * 获取传入time的年份、月份（从1月开始）和日期
     * @param time
     */
    fun getYearAndMonthAndDay(time: String): Array<Int> {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        try {
            val date = sdf.parse(time)
            // The calendar shares the parser's GMT+08:00 zone, so the fields are the date written
            // in the text whatever the device zone; unparsable text falls through to the
            // 2017-01-01 fallback.
            val cal = Calendar.getInstance(sdf.timeZone)
            cal.time = date
            return arrayOf(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 默认为2017年1月1日
        return arrayOf(2017, 1, 1)
    }

    /**
     * eg:2017-01-01 12:10:30 --> 1483243830000
     * @param time  yyyy-MM-dd HH:mm:ss
     * @return 1483243830000
     */
    fun getLongTime(time: String?): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        try {
            // Null or text not matching the pattern ends in the catch and yields 0.
            val date = sdf.parse(time)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * eg:2017-03-10  --> 1489075200000
     * @param time  yyyy-MM-dd
     * @return 1489075200000
     */
    fun getShortTime(time: String?): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        try {
            // A bare date means midnight GMT+08:00, i.e. 16:00 UTC the day before, which is why
            // 2017-03-10 gives 1489075200000; failures return 0.
            val date = sdf.parse(time)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * eg:1483243830000 --> 01-01 12:10
     * @param time
     * @return "MM-dd HH:mm"
     */
    fun getShortTimeWithHourAndMinuteTimeStr(time: Long): String {
        // Zero and negative times give an empty string; the Long is passed to format directly,
        // which DateFormat accepts as a Number of epoch milliseconds.
        if (time <= 0) return ""
        val sdf = SimpleDateFormat("MM-dd HH:mm")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return sdf.format(time)
    }

    /**
     * eg:1489104000000 --> 2017-03-10
     * @param time
     * @return "yyyy-MM-dd"
     */
    fun getShortTimeStr(time: Long): String {
        if (time <= 0) return ""
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return sdf.format(time)
    }

    /**
     * 获取当前的时间时分
     * @return
     */
    fun getNowTimeShortStr(): String {
        val d = Date()
        // No zone is set here, so this reads the device's default time zone.
        val sdformat = SimpleDateFormat("HH:mm")
        return sdformat.format(d)
    }

    /**
     * eg:1489104000000 --> 2017-03-10 08:00:00
     * @param time
     * @return "yyyy-MM-dd HH:mm:ss"
     */
    fun getLongTimeStr(time: Long): String {
        // 1489104000000 is midnight UTC on 2017-03-10, shown as 08:00:00 because of the GMT+08:00
        // zone.
        if (time <= 0) return ""
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return sdf.format(time)
    }

    /**
     * 根据日期获取星期几
     *
     * @param date
     * @return
     */
    fun getWeekOfDate(date: Date): String? {
        try {
            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            val cal = Calendar.getInstance()
            cal.time = date
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays
            // directly; this calendar uses the default zone.
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1

            if (w < 0)
                w = 0

            return weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 根据日期获取星期几
     *
     * @param dateStr
     * @return
     */
    fun getWeekOfDateStr(dateStr: String): String? {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            val date = sdf.parse(dateStr)

            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            // The calendar takes the parser's GMT+08:00 zone so the weekday matches the date in
            // the text; a parse failure returns null.
            val cal = Calendar.getInstance(sdf.timeZone)
            cal.time = date
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1

            if (w < 0)
                w = 0

            return weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 获取当前的长的日期剪切字符串
     * @return
     */
    fun getStringDate(): String {
        val d = Date()
        // Current time in the default time zone, like shortStringDate below.
        val sdformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdformat.format(d)
    }

    /**
     * 获取当前的短的日期剪切字符串
     * @return
     */
    val shortStringDate: String
        get() {
            val d = Date()
            val sdformat = SimpleDateFormat("yyyy-MM-dd")
            return sdformat.format(d)
        }

    /**
     * 根据选中的年份、月份，来拼接日期
     * @param year
     * *
     * @param month
     * *
     * @return
     */
    fun getTimeStr(year: Int, month: Int): String {
        val tmpYear = "$year"
        val tmpMonth = month.toString()
        // Pads single-digit months: (2017, 3) gives "2017-03"; month is used as given, with no
        // range check.
        return "$tmpYear-${if (tmpMonth.length == 1) "0$tmpMonth" else tmpMonth}"
    }

    /**
     * 根据选中的年份、月份，来拼接日期，并且月份从0开始
     * @param year
     * @param month
     * @param dayOfMonth
     * @return String
     */
    fun getTimeStrWithMonthAdd(year: Int, month: Int, dayOfMonth: Int): String {
        val tmpYear = "$year"
        // Month arrives 0-based, so (2017, 2, 5) gives "2017-03-05"; the day is padded the same
        // way.
        val tmpMonth = (month + 1).toString()
        val tmpDate = dayOfMonth.toString()
        return "$tmpYear-${if (tmpMonth.length == 1) "0$tmpMonth" else tmpMonth}-${if (tmpDate.length == 1) "0$tmpDate" else tmpDate}"
    }


    /**
     * 将long类型时间差格式化，例如 02:30
     * @param time
     * @return
     */
    fun formatLongToTimeMinuteStr(time: Long): String {
        var hour = 0
        var minute = 0
        // 如果时间大于0
        if (time > 0) {
            // time is divided by 1000 and the quotient split by 60: 150000 gives 150, so hour 2
            // and remainder 30, shown as "02:30"; a quotient below 60 leaves the first field at 0.
            minute = time.toInt() / 1000
            if (minute >= 60) {
                hour = minute / 60
                minute %= 60
            }
            return "${addZero(hour)}:${addZero(minute)}"
        }

        // 否则直接返回时间差不存在
        return "00:00"
    }

    /**
     * 给时间补零
     *
     * @param value
     * @return */
    private fun addZero(value: Int): String {
        val strTime = value.toString()
        // Pads only one-character strings: 5 becomes "05", while 12 or 123 come back unchanged.
        return (if (1 == strTime.length) "0" else "") + strTime
    }
}
