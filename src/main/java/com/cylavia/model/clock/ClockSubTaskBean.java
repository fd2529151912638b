/*
 * Holds one page of subtasks for a clock-in task: paging info plus a list of subtask entries.
 * Every entry field is text, including ids, sort order, type codes and the count of completions
 * today. Ordering by subtaskSort or comparing counts therefore needs numeric conversion first,
 * since string order puts "10" before "2".
 */
package com.cylavia.model.clock;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

public class ClockSubTaskBean implements Serializable {


    public PageBean page;
    public List<ClockSubTaskListBean> clockSubTaskList;


    public static class ClockSubTaskListBean implements Serializable {

        public String completeStatus;
        public String subtaskModifier;
        public String subtaskModifierMobile;
        /**
         * subtaskPaperId is text here but an int in ClockDetailCouseBean.ClockTaskListBean.
         */
        public String subtaskPaperId;
        /**
         * The samples show times both with and without a trailing ".0", so parsing must accept
         * both forms.
         */
        public String taskStartTime;//”:”2017-08-10 10:00:00".
        public String subtaskClockStartDetailTime;//”:”2017-08-10 10:00:00.0”",   ===
        public String subtaskClockStartTime;//”:”2017-08-16 08:00:00”",   ===
        public String subtaskSort;//”:”2”",  ===
        public String taskType;//”:7”,    ===
        public String subtaskType;//”:”3”",  ===
        public String subtaskClockEndDetailTime;//”:”2018-06-16 23:59:59.0”", ===
        public String subtaskImageText;//”:”朗读二”",    ===
        public String subtaskUserMobile;
        public String fkClockCourseId;//”:”242",   ===
        public String completedNumToday;//”:1",   ===
        public String id;//”:”2299",   ===
        public String subtaskName;//”:”朗读",  ===
        public String fkClockTaskListId;//”:”1623",    ===
        public String subtaskUserName;//”:我的",   ===
        public String subtaskUpdatetime;//”:”2017-09-29 16:45:14.0”, ===
        public String subtaskImageTheme;//”:”1678”,   ===
        public String subtaskDesc;//”:””,   ===
        public String unClockStatus;//”:”CLOCK”,   ===
        public String subtaskUserId;//”:”45”,    ===
        public String subtaskAddtime;//”:”2017-09-25 10:00:00.0”   ===

    }
}
