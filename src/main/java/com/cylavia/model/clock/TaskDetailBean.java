/*
 * Holds the detail of a single subtask in clockSubTaskList, which is one object rather than a
 * list. The entry repeats most subtask fields of ClockSubTaskBean and adds taskEndTime and
 * subtaskClockEndTime, but has no subtaskPaperId. It keeps completedNumToday as an int instead of
 * text. It nests the user's completion records as
 * ClockDetailCouseBean.ClockTaskCompleteDetailBean, so edits to that type affect this one.
 */
package com.cylavia.model.clock;

import java.io.Serializable;
import java.util.List;

public class TaskDetailBean implements Serializable {

    public SubTaskDetailBean clockSubTaskList;

    public static class SubTaskDetailBean implements Serializable {

        public String completeStatus;
        public String subtaskModifier;
        public String subtaskModifierMobile;
        public String subtaskClockEndTime;//”:”2018-06-16 23:59:59”,
        public String taskStartTime;//”:”2017-08-10 10:00:00".
        public String taskEndTime;
        public String subtaskClockStartDetailTime;//”:”2017-08-10 10:00:00.0”",   ===
        public String subtaskClockStartTime;//”:”2017-08-16 08:00:00”",   ===
        public String subtaskSort;//”:”2”",  ===
        public String taskType;//”:”7”,    ===
        public String subtaskType;//”:”3”",  ===
        public String subtaskClockEndDetailTime;//”:”2018-06-16 23:59:59.0”", ===
        public String subtaskImageText;//”:”朗读二”",    ===
        public String subtaskUserMobile;
        public String fkClockCourseId;//”:”242",   ===
        public int completedNumToday;//”:1",   ===
        public String id;//”:”2299",   ===
        public String subtaskName;//”:”朗读",  ===
        public String fkClockTaskListId;//”:”1623",    ===
        public String subtaskUserName;//”:”我的",   ===
        public String subtaskUpdatetime;//”:”2017-09-29 16:45:14.0”, ===
        public String subtaskImageTheme;//”:”1678”,   ===
        public String subtaskDesc;//”:””,   ===
        public String unClockStatus;//”:”CLOCK”,   ===
        public String subtaskUserId;//”:”45”,    ===
        public String subtaskAddtime;//”:”2017-09-25 10:00:00.0”   ===
        /**
         * Null until assigned, so a missing list and an empty list are distinct cases for readers.
         */
        public List<ClockDetailCouseBean.ClockTaskCompleteDetailBean> clockTaskCompleteDetailList;
    }
}
