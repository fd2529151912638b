/*
 * Holds one page of the user's joined clock-in courses: paging info plus a list of course
 * summaries. Each summary mixes text and int fields. The int counts clockTaskNum and subTaskNum
 * decide whether a card offers a clock-in button or opens a detail view.
 */
package com.cylavia.model.clock;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClockMyCouseListBean implements Serializable {

    public PageBean page;
    public ArrayList<ClockMyCouseBean> clockCourseList;

    public static class ClockMyCouseBean implements Serializable {

        /**
         * completedNumToday and taskNumToday are both text, so compute progress only after
         * converting both to numbers.
         */
        public String completedNumToday;
        public String taskNumToday;
        public String joinTime;
        public int id;//”: 240,
        public String courseJoinType;//”: “3”,
        public String courseTaskState;//”: “ON”,
        public String courseName;//”: “测试-上传大文件课程”,
        public String courseDesc;//”: “”,
        public String courseStatus;//”: “ON”,
        public int courseCategory;//”: 1,
        public int courseSort;//”: 4,
        public String courseYear;//”: “2017”,
        public int courseHomeModule;//”: 2,
        public String courseAddtime;//”: “2017-08-01 10:00:00.0”,
        public int courseUserId;
        public String courseUserName;
        public String courseUserMobile;
        public String taskTypes;// taskType任务类型 1作业,2资料,3题库,4默写,5直播,6点播,7每日记录',
        public int groupNum;//小组人数
        public int liveNum;
        public int clockTaskNum;//==0 没有任务设置  》0 有任务设置 按钮打卡
        public int subTaskNum;//==0 没有子任务设置  》0 有子任务设置 点击进入详情
    }
}
