/*
 * Holds one page of clock-in completion records, each with the poster's names and avatar, the
 * remarks and three content fields. Two list fields share the entry type: clockRecordList is
 * declared as List and clockTaskCompleteDetailList as ArrayList. Both are null until set.
 */
package com.cylavia.model.clock;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClockTaskImgBean implements Serializable {

    public PageBean page;
    public List<ClockTaskImgListBean> clockRecordList;
    public ArrayList<ClockTaskImgListBean> clockTaskCompleteDetailList;

    public static class ClockTaskImgListBean implements Serializable {

        public String nickname;
        public String realname;
        public String id;//712",
        public String fkClockCourseId;//280",
        public String fkClockTaskListId;//1814",
        public String fkClockSubtaskListId;//0",
        public String subtaskName;//null,
        public String taskType;//1",
        public String completeTime;//2017-12-13 10:00:00.0",
        public String completeRemarks;//每日记录",
        public String content1;
        public String content2;
        public String content3;
        public String fkClockUserId;//5",
        public String completeStatus;//CLOCK",
        public String avatar;
        /**
         * 判断点击文字的时候是否显示全
         */
        public boolean isShow;
        /**
         * 视频是否播放的标志位
         */
        public boolean isBoFang;

    }
}
