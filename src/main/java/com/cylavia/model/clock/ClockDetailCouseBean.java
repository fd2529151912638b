/*
 * Holds the detail view of one clock-in course: the course record, three lists of task entries, a
 * single completion detail, a join flag and paging info. All three lists share the
 * ClockTaskListBean type, so tasks, records and subtasks carry the same superset of fields and
 * each entry fills only those that apply. The course record nests its own task and
 * completion-detail lists. ClockTaskCompleteDetailBean is also used by TaskDetailBean, so changing
 * its fields changes both. Each nested type is Serializable so the whole structure can be
 * serialized together.
 */
package com.cylavia.model.clock;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClockDetailCouseBean implements Serializable {


    public ClockCourseBean clockCourse;
    /**
     * taskList, clockRecordList and clockSubTaskList stay null until assigned; check each one
     * before use.
     */
    public ArrayList<ClockTaskListBean> taskList;
    public ArrayList<ClockTaskListBean> clockRecordList;
    public ArrayList<ClockTaskListBean> clockSubTaskList;
    public ClockTaskCompleteDetailBean clockTaskCompleteDetail;
    //-1 未加入 1 已加入
    public int flag;
    public PageBean page;


    public static class ClockCourseBean implements Serializable {

        /**
         * id is an int here while the sample and the other ids in this file are text, so ids from
         * different beans must be converted before comparing.
         */
        public int id;//120",
        public String courseJoinType;//7",
        public String courseTaskState;//ON",
        public String courseName;//每日记录课程名称_按照课程模式_开放任务16",
        /**
         * Holds rich-text markup rather than plain text, so it must be rendered as HTML or
         * stripped before display.
         */
        public String courseDesc;//<p><span style=\"font-size:10.5pt;font-family:宋体;mso-ascii-theme-font:\r\n" +
        public String courseStatus;//ON",
        public String courseCategory;//1",
        public String courseSort;//2",
        public String courseYear;//2017",
        public String courseHomeModule;//2",
        public String courseAddtime;//2017-08-10 10:00:00.0",
        public String courseUserId;
        public String courseUserName;
        public String courseUserMobile;
        public List<ClockTaskListListBean> clockTaskListList;
        /**
         * Both nested lists are null until assigned.
         */
        public List<ClockTaskCompleteDetailListBean> clockTaskCompleteDetailList;

        public static class ClockTaskListListBean implements Serializable {

            public String id;//": "1591",
            public String fkClockCourseId;//": "239",
            public String taskName;//": "每日朗读",
            public String taskType;//": 7,
            public String taskSort;//": "2",
            public String taskAddtime;//": "2017-08-10 10:00:00.0",
            public String taskUserId;
            public String taskUserName;
            public String taskUserMobile;
            public String fkClockTaskAttributeId;//": 3,
            public String noCompleteNum;//": "2",
            public int imgPic;//":这个不用管
            public String unClockStatus;//":"CLOCK"
            public String taskAttributeName;//":"当日未完成标记重要"
            public String taskModifier;//":"打卡记录"
            public String taskModifierMobile;
            public String subtaskClockEndDetailTime;//":"2018-01-15 23:59:59"
            public String taskUpdatetime;//":"2017-09-18 09:48:40.0"
            public String subtaskName;//":"试题训练"
        }

        public static class ClockTaskCompleteDetailListBean implements Serializable {

            public String id;//": "191",
            public String fkClockCourseId;//": "239",
            public String fkClockTaskListId;//": "1591",
            public String fkClockSubtaskListId;//": 0,
            public String fkExamV2PaperCategroy;//": 0,
            public String subtaskName;//": "每日朗读",
            public String subtaskDesc;//'',
            public String completeStatus;//": "CLOCK",
            public String completeTime;//": "2017-12-11 09:00:18.0",
            public String completeRemarks;//": "留个言",
            public String content1;//": "一（图片）",
            public String content2;//": "二（视频）",
            public String content3;//": "三（音频）",
            public String fkClockUserId;//": "5",
            public String nickname;
            public String realname;//": null,
            public String taskType;
            public String avatar;
        }


    }

    public static class ClockTaskListBean implements Serializable {

        /**
         * 判断是否是直播字段
         */
        public String liveMode;
        public String ccLiveId;
        public String audioUrl;
        public String videoUrl;
        public String liveEndTime;
        public String liveStartTime;
        public String subtaskModifier;
        //-1无权看  2非现场直播  3公开课 4-点播
        public String courseVideoType;
        public String subtaskModifierMobile;
        public String courseMinutes;
        /**
         * subtaskPaperId and teacherId are ints and read 0 when unset.
         */
        public int subtaskPaperId;
        public String subtaskImageText;
        public String subtaskClockEndTime;//”: “2018-01-20 23:59:59”,
        public String fkClockTaskListId;//”: “1591”,
        public String unClockStatus;//”: “MAKEUP”,
        public String subtaskUserName;
        public String subtaskClockStartTime;//”: “2017-08-10 10:00:00”,
        public String subtaskSort;//”: 0,
        public String subtaskType;//”: “1”,
        public String taskType;//”: “7”,
        public String lookBack;//”: “2017-08-10 10:00:00.0”,
        public String subtaskImageTheme;//”: “1324”,
        public String subtaskClockStartDetailTime;//”: “2017-08-02 10:00:00.0”,
        public String subtaskUserId;
        public String subtaskAddtime;//”: “2017-08-10 10:00:00.0”,
        public String subtaskUpdatetime;//”: “”,
        public String id;//”: “2207”,
        public String subtaskName;
        public String clockSubtaskKpointId;
        public String taskStartTime;
        public String taskEndTime;
        public String completeStatus;
        public String content1;
        public String content2;
        public String completeRemarks;
        /**
         * A primitive boolean defaulting to false; unlike the text fields around it, it can never
         * be null.
         */
        public boolean isBoFang;
        public String subtaskUserMobile;
        public String subtaskDesc;//”: “”,
        public String subtaskClockEndDetailTime;//”: “2017-08-31 10:00:00.0”,
        public String completeTime;
        public int teacherId;
        public String nickname;
        /**
         * completedNumToday is an int here but a String in ClockSubTaskBean and
         * ClockMyCouseListBean, so values moved between these types need conversion.
         */
        public int completedNumToday;//”: 2
        public String fkClockCourseId;//”: “239”,
        public String content3;
        public String fkClockSubtaskListId;
        public String fkClockUserId;
        public String realname;
        public String recordId;
        public String avatar;
        public String completeDateTime;//打卡记录修改日期
        public String completeDate;//记录结束日期
    }

    /**
     * Carries the same completion fields as ClockTaskCompleteDetailListBean, minus the user names,
     * avatar, task type, subtask name, description and exam paper reference; TaskDetailBean lists
     * entries of this type.
     */
    public static class ClockTaskCompleteDetailBean implements Serializable {

        public String id;
        public String fkClockCourseId;
        public String fkClockTaskListId;
        public String fkClockSubtaskListId;
        public String completeStatus;
        public String completeTime;
        public String completeRemarks;
        public String content1;
        public String content2;
        public String content3;
        public String fkClockUserId;
    }
}
