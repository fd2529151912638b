/*
 * Converts numbers, durations, file sizes and date-time strings into display strings and back.
 * Every method is stateless and stands alone; most date parsing and formatting pins the zone to
 * GMT+08:00, while `getYearAndMonthAndDay(Long)`, `getWeekOfDate` and the "now" helpers use the
 * device's default zone. Parse failures are printed and turned into fallbacks (0, 0F, "", null or
 * a fixed array) instead of being thrown to callers.
 */
package com.pritanex.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

object NumberUtils {

    /**
     * 一天总毫秒数
     */
    val dayTime = 24 * 3600 * 1000L

    /**
     * 格式化价格
     */
    fun formatPrice(price: Any?): String = if (price == null) "0.00" else BigDecimal(price.toString())
            .setScale(2, BigDecimal.ROUND_HALF_UP).toString()

    /**
     * Rounds half-up to `length` places before converting to Float, so ("3.14159", 2) gives 3.14F;
     * a null or non-numeric value fails in the BigDecimal constructor and yields 0F.
     */
    fun formatDecimal(value: Any?, length: Int): Float {
        return try {
            BigDecimal(value.toString())
                    .setScale(length, BigDecimal.ROUND_HALF_UP).toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            0F
        }
    }

    fun formatInt(value: Any?): Int {
        return try {
            // `Math.rint` rounds halves to the even neighbour, so "2.5" gives 2 and "3.5" gives 4.
            Math.rint(value.toString().toDouble()).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
    /**
     * 向下取整
     */
    fun formatIntFloor(value: Any?): Int {
        return try {
            // Floor moves negatives away from zero: "-1.5" gives -2, not -1.
            Math.floor(value.toString().toDouble()).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

    }

    fun byteToM(num: Long): String {
        // Divides by 1024 twice, so 1048576 gives "1.00"; the decimal separator follows the
        // default locale.
        return String.format("%.2f", num.toDouble() / 1024 / 1024)
    }

    /**
     * 秒转换为分钟 秒
     */
    fun secondsToStrMin(seconds: Long?): String {
        if (seconds == null) return "0"
        // Minutes are not wrapped at an hour, so 3725 seconds gives "62:05".
        val mins: Int = (seconds / 60).toInt()
        val secs: Int = seconds.toInt() - mins * 60

        val mm = if (mins < 10) "0$mins:" else "$mins:"

        return mm + if (secs < 10) "0$secs" else secs.toString()
    }

    /**
     * 秒转成分秒
     */
    fun secondsToStrMin1(seconds: Long?): String {
        if (seconds == null) return "0"
        val mins: Int = (seconds / 60).toInt()
        val secs: Int = seconds.toInt() - mins * 60

        // Unlike `secondsToStrMin`, nothing is zero-padded: 125 gives "2:5" and 45 gives "0:45".
        var mm = if (mins != 0) "$mins" else ""

        mm += if (mins != 0) ":" else "0:"

        return mm + secs
    }

    /**
     * 秒转换为 时 分 秒
     */
    fun secondsToStr(seconds: Long?): String {
        if (seconds == null) return "0"
        // Negative inputs are shown by their magnitude, so -3725 formats the same as 3725.
        val time: Int = if (seconds.toInt() > 0) seconds.toInt() else abs(seconds.toInt())

        val hours = time / 3600
        // Minutes are taken after removing whole hours: 3725 gives hours 1, mins 62 - 60 = 2, secs
        // 5, so the result is "01:02:05".
        val mins = time / 60 - hours * 60
        val secs = time - hours * 3600 - mins * 60

        val hh = if (hours < 10) "0$hours:" else "$hours:"

        val mm = hh + if (mins < 10) "0$mins:" else "$mins:"

        return mm + if (secs < 10) "0$secs" else secs.toString()
    }

    /**
     * 毫秒转时分秒
     */
    fun millSecondsToStr(value: Long): String = secondsToStr(value / 1000)
    /**
     * 获取年月日
     */
    fun getYearAndMonthAndDay(time: Long): Array<Int> {
        // The Date getters use the default zone, with a year offset of 1900 and a 0-based month,
        // hence the additions.
        val date = Date(time)
        try {
            return arrayOf(
                    (date.year + 1900),
                    (date.month + 1),
                    date.date)
        } catch (e: Exception) {
            e.printStackTrace()
            return arrayOf(2017, 1, 1)
        }

    }

    /**
     * 获取年月日
     */
    fun getYearAndMonthAndDay(time: String): Array<Int> {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("GMT+08:00")
        }
        try {
            val date = simpleDateFormat.parse(time)
            // The Calendar uses the same GMT+08:00 zone as the parser, so the fields read back
            // match the digits in the text.
            val cal = Calendar.getInstance(simpleDateFormat.timeZone)
            cal.time = date
            return arrayOf(
                    cal.get(Calendar.YEAR),
                    (cal.get(Calendar.MONTH) + 1),
                    cal.get(Calendar.DAY_OF_MONTH))
        } catch (e: Exception) {
            e.printStackTrace()
            return arrayOf(2017, 1, 1)
        }
    }

    fun getLongTime(time: String?): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("GMT+08:00")
        }
        try {
            // Parsing a null string throws, so null input also ends in the 0 fallback.
            val date = simpleDateFormat.parse(time)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    fun getShortTime(time: String?): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd").apply {
            timeZone = TimeZone.getTimeZone("GMT+08:00")
        }
        try {
            // The result is midnight GMT+08:00 of the parsed day.
            val date = simpleDateFormat.parse(time)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 格式化时间
     */
    fun getShortTimeStr(time: Long): String {
        // Non-positive times render as empty text, so the 0 that `getShortTime` returns on failure
        // shows nothing.
        return if (time <= 0) ""
        else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd").apply {
                timeZone = TimeZone.getTimeZone("GMT+08:00")
            }
            simpleDateFormat.format(time)
        }
    }

    /**
     * 格式化时间
     */
    fun getLongTimeStr(time: Long): String {
        // Same guard as `getShortTimeStr`; the 0 fallback of `getLongTime` becomes "".
        return if (time <= 0) ""
        else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
                timeZone = TimeZone.getTimeZone("GMT+08:00")
            }
            simpleDateFormat.format(time)
        }
    }


    /**
     * 获取星期   1:星期日   2:星期一
     */
    fun getWeekOfDate(date: Date): String? {
        try {
            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

            // Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting 1 indexes
            // the seven labels starting from Sunday; this reads the default zone.
            var w = Calendar.getInstance().apply {
                time = date
            }.get(Calendar.DAY_OF_WEEK) - 1

            if (w < 0)
                w = 0

            return weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取星期   1:星期日   2:星期一
     */
    fun getWeekOfDateStr(dateStr: String): String? {
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
                timeZone = TimeZone.getTimeZone("GMT+08:00")
            }
            val date = simpleDateFormat.parse(dateStr)

            val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")


            // Both the parser and this Calendar use GMT+08:00, so the weekday matches the date
            // written in `dateStr`.
            var w = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).apply {
                time = date
            }.get(Calendar.DAY_OF_WEEK) - 1

            if (w < 0)
                w = 0

            return weekDays[w]
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun getStringDate(): String {
        val now = Date()

        // No zone is set, so this formats in the device's default zone, unlike the parsers above.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        return dateFormat.format(now)
    }

    fun getShortStringDate(): String {
        val now = Date()

        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        return dateFormat.format(now)
    }

    fun getTimeStr(year: Int, month: Int): String {
        var tempYear = year.toString()
        var tempMonth = month.toString()

        // Only single-digit months are padded: 3 becomes "03" and 11 stays "11".
        tempMonth = if (tempMonth.length == 1) "0$tempMonth" else tempMonth

        return "$tempYear-$tempMonth"
    }

    fun getTimeStrWithMonthAdd(
            year: Int,
            month: Int,
            dayOfMonth: Int): String {

        var tempYear = year.toString()
        // The month is incremented before padding, so 0 becomes "01"; a day of 7 becomes "07".
        var tempMonth = (month + 1).toString()
        var tempDay = dayOfMonth.toString()

        tempMonth = if (tempMonth.length == 1) "0$tempMonth" else tempMonth
        tempDay = if (tempDay.length == 1) "0$tempDay" else tempDay

        return "$tempYear-$tempMonth-$tempDay"
    }

    //此处给的类型 都是以毫秒为单位的 校正一下
    fun formatLongToTimeMinuteStr(mLong: Long): String {
        var str = "00:00"
        if (mLong > 0) {
            var minute = 0
            var second: Int

            // `toInt()` can turn a large Long negative, and the magnitude is taken so the
            // arithmetic stays non-negative.
            val temp = mLong.toInt().let { if (it > 0) it else abs(it) }
            // The input is milliseconds: 125000 gives 125 seconds, then minute 2 and second 5, so
            // the result is "02:05"; non-positive input keeps "00:00".
            second = temp / 1000
            if (second >= 60) {
                minute = second / 60
                second %= 60
            }
            str = addZero(minute) + ":" + addZero(second)
        }
        return str
    }

    private fun addZero(number: Int): String {
        val nowNumberStr = number.toString()

        // Pads by string length, so -5 (already two characters) is left as "-5".
        return if (1 == nowNumberStr.length) "0$nowNumberStr" else nowNumberStr
    }

    fun getNowTimeShortStr(): String {
        val now = Date()

        // Formats the current time in 24-hour form in the default zone.
        val dateFormat = SimpleDateFormat("HH:mm")

        return dateFormat.format(now)

    }

    fun formatFileSize(fileSize: Long): String {
        // "#.00" always shows two decimals, so 512 bytes gives "512.00 B".
        val df = DecimalFormat("#.00")
        return when {
            fileSize == 0L -> "0 B"
            fileSize in 1..1023 -> df.format(fileSize.toDouble()) + " B"
            // 1 shl 20 is 1048576, so 1536 bytes falls here and gives "1.50 KB"; larger sizes move
            // on to MB and then GB.
            fileSize < (1 shl 20) -> df.format(fileSize.toDouble() / 1024) + " KB"
            fileSize < (1 shl 30) -> df.format(fileSize.toDouble() / (1 shl 20)) + " MB"
            else -> df.format(fileSize.toDouble() / (1 shl 30)) + " GB"
        }
    }
}
