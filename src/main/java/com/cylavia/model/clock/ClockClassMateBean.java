/*
 * Holds one page of classmates in a clock-in course: paging info in page and member entries in
 * clockUserList, each a plain set of text fields.
 */
package com.cylavia.model.clock;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClockClassMateBean implements Serializable {

    public PageBean page;
    public ArrayList<ClockClassMateListBean> clockUserList;

    public static class ClockClassMateListBean implements Serializable {

        public String id;//6",
        public String fkClockCourseId;//378",
        public String userId;//100007",
        /**
         * Counts such as this are stored as text even though the sample is a bare number.
         */
        public String completeTaskAmount;//9,
        public String clockChangeDays;//0,
        public String joinTime;//2017-08-07 10:00:00.0,
        public String mobile;
        public String realname;//null,
        public String nickname;
        public String avatar;

    }
}
