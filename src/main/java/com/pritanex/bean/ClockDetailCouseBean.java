/*
 * Serializable holder of one clock course view: the course, a page, an int flag, one completion
 * detail, and two lists of ClockTaskListBean. The course nests its own task list as
 * ClockTaskListListBean, a separate type from ClockTaskListBean, though the two share many field
 * names. Nearly every field is a String, including ids, times and foreign keys, so any numeric or
 * date use needs parsing first. Int fields read 0 and objects and lists read null when unset.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class ClockDetailCouseBean implements Serializable {

    public ClockCourseBean clockCourse;
    public PageBean page;
    public int flag;
    public ClockTaskCompleteDetailBean clockTaskCompleteDetail;
    /**
     * taskList and clockSubTaskList share the element type ClockTaskListBean, and each stays null
     * unless set.
     */
    public List<ClockTaskListBean> taskList;
    public List<ClockTaskListBean> clockSubTaskList;

    /**
     * Course record whose id is an int, while the ids of its nested tasks are Strings, so
     * comparing across the two needs conversion.
     */
    public static class ClockCourseBean implements Serializable{

        public String courseJoinType;
        public String courseAddtime;
        public String courseYear;
        public String courseDesc;
        public int id;
        public String courseStatus;
        public String courseUserMobile;
        public String courseHomeModule;
        public String courseUserId;
        public String courseName;
        public String courseCategory;
        public String courseSort;
        public String courseTaskState;
        /**
         * Tasks of this course, held in the inner ClockTaskListListBean type rather than
         * ClockTaskListBean.
         */
        public List<ClockTaskListListBean> clockTaskListList;
        public String courseUserName;

        /**
         * Task entry inside the course, where every field except imgPic is a String.
         */
        public static class ClockTaskListListBean implements Serializable {
            public String id;
            public String taskName;
            public String taskUserId;
            public String taskType;
            public String taskSort;
            public String taskModifier;
            public String taskModifierMobile;
            public String taskAddtime;
            public String taskUpdatetime;
            public String fkClockCourseId;
            public String fkClockTaskAttributeId;
            public String taskAttributeName;
            public String subtaskClockEndDetailTime;
            public String taskUserMobile;
            public String subtaskName;
            public String taskUserName;
            public String unClockStatus;
            public String noCompleteNum;
            /**
             * imgPic is the only int in this type, so it reads 0 rather than null when unset.
             */
            public int imgPic;
        }
    }

    /**
     * Completion detail linking course, task, subtask and user through String foreign keys.
     */
    public static class ClockTaskCompleteDetailBean implements Serializable {

        public String completeStatus;
        public String completeTime;
        public String fkClockCourseId;
        public String fkClockTaskListId;
        public String fkClockUserId;
        public String fkClockSubtaskListId;
        public String id;
        public String completeRemarks;
    }

    /**
     * Entry type for both taskList and clockSubTaskList; it mixes String ids and times with two
     * int fields.
     */
    public static class ClockTaskListBean implements Serializable {
        public String id;
        public String taskType;
        public String fkClockCourseId;
        public String fkClockTaskListId;
        public String subtaskClockEndDetailTime;
        public String subtaskName;
        public String unClockStatus;
        /**
         * int counter, 0 when unset.
         */
        public int completedNumToday;

        public String subtaskUserMobile;
        /**
         * subtaskPaperId is an int, unlike the String foreign keys around it, so an absent value
         * shows as 0.
         */
        public int subtaskPaperId;
        public String subtaskDesc;
        public String subtaskModifier;
        public String subtaskModifierMobile;
        public String subtaskImageText;
        public String subtaskImageTheme;
        public String ccLiveId;
        public String courseVideoType;
        public String videoUrl;
        public String lookBack;

        public String taskEndTime;
        public String subtaskAddtime;
        public String fkClockSubtaskListId;
        public String recordId;
        public String liveMode;
        public String liveStartTime;
        public String liveEndTime;
        public String subtaskUserId;
        public String subtaskType;
        public String teacherId;
        public String subtaskClockStartDetailTime;
        public String courseMinutes;
        public String subtaskClockEndTime;
        public String subtaskClockStartTime;
        public String subtaskUserName;
        public String subtaskUpdatetime;
        public String completeStatus;
        public String clockSubtaskKpointId;
        public String subtaskSort;
        public String taskStartTime;
    }
}
