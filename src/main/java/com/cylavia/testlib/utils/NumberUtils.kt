/*
 * Number, date and file-size helpers that turn loose input (`Any?`, epoch milliseconds or date
 * strings) into display strings or numbers. The methods do not depend on one another, except that
 * `millSecondsToStr` delegates to `secondsToStr` and `formatLongToTimeMinuteStr` uses `addZero`.
 * Most of them catch any exception, print it and return a fixed fallback rather than throwing.
 * Date strings are parsed and formatted in GMT+08:00. The current-time properties use the JVM
 * default time zone instead.
 */
package com.cylavia.testlib.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 *
 * 数字工具类
 */
object NumberUtils {

    /**
     * 将对象格式化为价格数据
     */
    fun formatPrice(price: Any?): String {
        // The value's `toString()` is parsed as a `BigDecimal`, so "3.145" gives "3.15" (half-up).
        // Null gives "0.00". Non-numeric text throws, because this method has no catch.
        return if (price == null) {
            "0.00"
        } else BigDecimal(price.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * 将对象格式化为对应位数的浮点数
     */
    fun formatDecimal(value: Any?, length: Int): Float {
        try {
            // A null value becomes the text "null", which `BigDecimal` rejects, so null also ends
            // in the catch and returns 0. Rounding is half-up before the conversion to float.
            return BigDecimal(value.toString()).setScale(length, BigDecimal.ROUND_HALF_UP).toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0f
        }

    }

    /**
     * 将对象格式化为int
     */
    fun formatInt(value: Any?): Int {
        try {
            // `Math.rint` rounds halves to the even neighbour, so 2.5 gives 2 and 3.5 gives 4,
            // unlike half-up rounding.
            return Math.rint(value.toString().toDouble()).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * 将对象格式化为int
     */
    fun formatIntFloor(value: Any?): Int {
        try {
            // Floor rounds toward negative infinity, so -1.5 gives -2 rather than -1.
            return Math.floor(value.toString().toDouble()).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * 将单位字节的存储根据存储大小格式化为M单位
     * num：占用的存储大小
     */
    fun byteToM(num: Long): String {
        // Divides by 1024 twice, so 1572864 bytes gives "1.50". The decimal separator follows the
        // default locale.
        return String.format("%.2f", num / 1024.0 / 1024.0)
    }

    /**
     * 秒转化为时间显示格式
     * 结果为10：00
     * seconds：输入的秒
     */
    fun secondsToStrMin(seconds: Long?): String {
        if (seconds == null) {
            return "0"
        }
        // Minutes are not capped at 59: 3725 seconds gives minute 62 and second 5, so the result
        // is "62:05".
        val minute = (seconds / 60).toInt()
        val second = (seconds - minute * 60).toInt()
        var result = ""
        result += if (minute < 10) "0$minute:" else "$minute:"
        return result + if (second < 10) "0$second" else second
    }

    /**
     * 秒转化为时间显示格式
     * 结果为10:00:00
     * seconds：输入的秒
     */
    fun secondsToStr(seconds: Long?): String {
        if (seconds == null) {
            return "0"
        }
        // The value is split by subtraction, so 3725 seconds gives hour 1, minute 2 and second 5,
        // which formats as "01:02:05".
        val hour = (seconds / 3600).toInt()
        val minute = ((seconds - hour * 3600) / 60).toInt()
        val second = (seconds - hour * 3600 - minute * 60).toInt()
        var result = ""
        result += if (hour < 10) "0$hour:" else "$hour:"
        result += if (minute < 10) "0$minute:" else minute.toString() + ":"
        return result + if (second < 10) "0$second" else second
    }

    /**
     * 毫秒转化为时间格式
     */
    fun millSecondsToStr(time: Long): String {
        // Integer division drops the leftover milliseconds, so 1999 ms counts as 1 second.
        val seconds = time / 1000
        return secondsToStr(seconds)
    }

    /**
     * 根据long类型的时间获得对应的年月日信息
     */
    fun getYearAndMonthAndDay(time: Long): Array<Int> {
        val date = Date(time)
        return try {
            // The deprecated `Date` getters report in the default time zone and count years from
            // 1900 and months from 0, hence the +1900 and +1 offsets.
            arrayOf(date.year + 1900, date.month + 1, date.date)
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf(2017, 1, 1)
        }
    }

    fun getYearAndMonthAndDay(time: String): Array<Int> {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return try {
            // The text must match "yyyy-MM-dd HH:mm:ss" and is read as GMT+08:00. The fields are
            // then taken from the default-zone getters. Unparseable input returns the fixed
            // fallback array.
            val date = formatter.parse(time)
            arrayOf(date.year + 1900, date.month + 1, date.date)
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf(2017, 1, 1)
        }
    }

    fun getLongTime(time: String?): Long {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return try {
            // Returns epoch milliseconds. Null or mismatched text makes `parse` throw, which
            // returns 0.
            val date = formatter.parse(time)
            date.time
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getShortTime(time: String?): Long {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        formatter.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return try {
            // Only the date part is read, so the result is midnight GMT+08:00 of that day.
            val date = formatter.parse(time)
            date.time
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getShortTimeStr(time: Long): String {
        // Zero or negative times give an empty string. Positive ones are formatted in GMT+08:00.
        return if (time <= 0) "" else {
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            formatter.timeZone = TimeZone.getTimeZone("GMT+08:00")
            formatter.format(time)
        }
    }

    fun getLongTimeStr(time: Long): String {
        return if (time <= 0) "" else {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            formatter.timeZone = TimeZone.getTimeZone("GMT+08:00")
            formatter.format(time)
        }
    }

    fun getWeekOfDate(date: Date): String? {
        return try {
            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            val cal = Calendar.getInstance()
            cal.time = date
            // `DAY_OF_WEEK` runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
            // `weekDays` directly. The calendar uses the default time zone.
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1
            if (w < 0)
                w = 0
            weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun getWeekOfDateStr(dateStr: String): String? {
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            formatter.timeZone = TimeZone.getTimeZone("GMT+08:00")
            // The text is parsed in GMT+08:00, while the weekday is then read by a default-zone
            // `Calendar`.
            val date = formatter.parse(dateStr)
            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            val cal = Calendar.getInstance()
            cal.time = date
            var w = cal.get(Calendar.DAY_OF_WEEK) - 1
            if (w < 0)
                w = 0
            return weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * 获取当前时间
     */
    val stringDate: String
        get() {
            val currentTime = Date()
            // No time zone is set here, so this formats in the JVM default zone, unlike the
            // parsing helpers.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return formatter.format(currentTime)
        }

    val shortStringDate: String
        get() {
            val currentTime = Date()
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            return formatter.format(currentTime)
        }

    fun getDayTime(): Long {
        return dayTime
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private var dayTime = (24 * 60 * 60 * 1000).toLong()//一天的总时间戳差

    /**
     *  格式化年月的日期
     * @param year
     * @param month
     */
    fun getTimeStr(year: Int, month: Int): String {
        var y = "" + year
        var m = "" + month
        // Only one-digit months get a leading zero: 3 becomes "03", while 12 stays "12".
        if (m.length == 1) {
            m = "0" + m
        }
        return StringBuffer().append(y).append("-").append(m).toString()
    }

    /**
     * 格式化正常时间(月默认+1)
     * @param year
     * @param month
     * @param dayOfMonth
     */
    fun getTimeStrWithMonthAdd(year: Int, month: Int, dayOfMonth: Int): String {
        var y = "" + year
        // The month is taken as 0-based and shifted by one, so month 0 with day 5 yields
        // "…-01-05".
        var m = "" + (month + 1)
        var d = "" + dayOfMonth
        if (m.length == 1) {
            m = "0" + m
        }
        if (d.length == 1) {
            d = "0" + d
        }
        return StringBuffer().append(y).append("-").append(m).append("-").append(d).toString()
    }

    /**
     * 毫秒转分钟
     */
    fun formatLongToTimeMinuteStr(time: Long): String {
        if (time > 0) {
            var minute = 0
            // 125000 ms gives 125 seconds, which splits into minute 2 and second 5, so the result
            // is "02:05". Zero or negative input gives "00:00".
            var second = time.toInt() / 1000
            if (second >= 60) {
                minute = second / 60
                second %= 60
            }
            return addZero(minute) + ":" + addZero(second)
        } else {
            return "00:00"
        }
    }

    //补0
    private fun addZero(minuteStr: Int): String {
        var str = "" + minuteStr
        // Only a one-character string is padded, so 100 stays "100" and -5 stays "-5".
        if (1 == str.length) {
            str = "0$str"
        }
        return str
    }

    val nowTimeShortStr: String
        get() {
            val currentTime = Date()
            // Hours and minutes of the current time, in the default time zone.
            val formatter = SimpleDateFormat("HH:mm")
            return formatter.format(currentTime)
        }

    /**
     * 格式化文件大小.
     * @param fileSize 文件大小.
     * @return 格式化后的文件大小字符串.例如：1024字节则返回1.00 KB，1024KB则返回1.00 MB.
     */
    fun formatFileSize(fileSize: Long): String {
        val df = DecimalFormat("#.00")
        val fileSizeString: String
        if (fileSize == 0L) {
            fileSizeString = "0 B"
        } else if (1L <= fileSize && fileSize <= 1023) {
            // The thresholds are powers of 1024: 1048576 is 1024² and 1073741824 is 1024³. For
            // example, 1536 bytes falls in the KB branch as 1.5, which prints "1.50 KB".
            fileSizeString = df.format(fileSize.toDouble()) + " B"
        } else if (fileSize < 1048576) {
            fileSizeString = df.format(fileSize.toDouble() / 1024) + " KB"
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format(fileSize.toDouble() / 1048576) + " MB"
        } else {
            fileSizeString = df.format(fileSize.toDouble() / 1073741824) + " GB"
        }
        return fileSizeString
    }
}
