/*
 * Holds a date string and a list of draw records with public fields. The nested class must also be
 * Serializable for the whole object to go through Java serialization.
 */
package com.cylavia.module.player.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 抽奖记录列表
 */
public class LuckyDrawListBean implements Serializable{

    public String newDate;

    /**
     * Records keep the fields as delivered, and several values such as the winner count and the
     * send flag are strings.
     */
    public List<LuckyDrawBean> lotteryMainRecordList;

    public static class LuckyDrawBean implements Serializable{

        public int id;
        public String lotteryMainRecordAwardNote;
        public int fkEduCourseKpointChild;
        public int lotteryFlag;
        public String lotteryMainRecordPrizeName;
        public int lotteryMainRecordDuration;
        public String lotteryMainRecordNumberWinners;
        public int lotteryMainRecordAwardType;
        public String lotteryMainRecordSendTime;
        public String lotteryMainRecordIsSend;
    }
}
