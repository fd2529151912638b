package com.cylavia.module.plan.data.bean;

/**
 * Mutable holder for one day in DateAdapter's strip. The adapter reads weekName, day and the three
 * flags isToday, isChecked and isBefore, and setSelectedPosition rewrites those flags.
 */
public class DateEntity {
    public long million;//星期几,转换成毫 秒
    /**
     * DateAdapter shows only the third character, so this needs at least three characters.
     */
    public String weekName;//星期几的描述
    public int weekNum;//星期几 --》天数
    public String date;//日期,如8.8
    public boolean isToday;//是否是今天
    public boolean isChecked ;//是否选中的日期
    public boolean isBefore ;//一周内,该日期是不是在选择的日期之前
    public boolean isYeaterday ;//是否是昨天

    public String day;//日期

    public String luna;//日期

    /**
     * Builds a readable string from all ten fields for logging.
     */
    @Override
    public String toString() {
        return "DateEntity{" +
                "million=" + million +
                ", weekName='" + weekName + '\'' +
                ", weekNum=" + weekNum +
                ", date='" + date + '\'' +
                ", isToday=" + isToday +
                ", isChecked=" + isChecked +
                ", isBefore=" + isBefore +
                ", isYeaterday=" + isYeaterday +
                ", day='" + day + '\'' +
                ", luna='" + luna + '\'' +
                '}';
    }
}
