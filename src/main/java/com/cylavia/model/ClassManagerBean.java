/*
 * Wraps a paged list of schedule classes: a status code and a DataBean whose paging counters
 * accompany a list of ListBean rows, each with its own lecturer list. Nested static classes at
 * each of the three levels implement Serializable, so serializing the outer bean reaches every row
 * and lecturer. The bean has no logic. Counters such as total, pages and pageNum are only stored,
 * and nothing here checks them against list.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class ClassManagerBean implements Serializable {
    public int status;
    public DataBean data;
    /**
     * Reference fields default to null, so list may be null rather than empty when nothing assigns
     * it. Code that iterates over it has to check for null first.
     */
    public static class DataBean implements Serializable {
        public int total;
        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int pages;
        public int prePage;
        public int nextPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public boolean hasPreviousPage;
        public boolean hasNextPage;
        public int navigatePages;
        public int navigateFirstPage;
        public int navigateLastPage;
        public int firstPage;
        public int lastPage;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int pkScheduleClassId;
            public int pkScheduleClassProvinceId;
            public int pkScheduleClassCityId;
            public int pkScheduleClassKcType;
            public int classStudentId;
            public String pkScheduleClassKcTypeName;
            public String pkScheduleClassProvinceName;
            public String pkScheduleClassCityName;
            public int pkCreaterUserId;
            public int pkScheduleClassType;
            /**
             * pkScheduleStatus is a String while classStatus is an int, so status values here must
             * be compared with equals rather than ==.
             */
            public String pkScheduleStatus;
            public int pkScheduleId;
            public String pkScheduleClassName;
            public String pkScheduleInfoBeginTime;
            public String pkScheduleInfoEndTime;
            public String pkScheduleTeacher;
            public String pkScheduleMonitor;
            public String pkScheduleUpdateTime;
            public String pkScheduleRemark;
            public String pkRelationClassIds;
            public String ifSendNews;
            public int classStatus;
            public String pkCreater;
            public String pkModify;
            public String pkRelationClassNames;
            public String classPackageName;
            public int ifCorrection;
            public int isHomeWork;
            /**
             * These lecturer entries use a nested type separate from ClassScheduleBean's
             * LecturerListBean, although many fields overlap; that type also has career, teacherId
             * and avgScore.
             */
            public List<LecturerNameListBean> lecturerNameList;

            public static class LecturerNameListBean implements Serializable {
                public int id;
                public String name;
                public String picPath;
                public String mobilePhone;
                public int type;
                public String sex;
                public String crtUser;
                public String crtTime;
                public String crtName;
                public String updUser;
                public String updTime;
                public String updName;
                public String updHost;
                public String crtHost;
                public String username;
                public String password;
            }
        }
    }
}
