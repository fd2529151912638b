/*
 * Holds a page object, an int count and a list of rows, each row carrying ids, names, string dates
 * and a string average score.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestCorrectBean implements Serializable {

    public PageBean page;
    public int noCorrectionNum;
    public List<ListBean> list;

    public static class ListBean implements Serializable {

        public int classId;
        public String createDate;
        public String avatar;
        public int teacherId;
        public String distributionDate;
        public String teacherName;
        public String className;
        public String nickname;
        public String realName;
        public int paperId;
        public String moduleName;
        public int status;
        public int id;
        public int userId;
        public int moduleId;
        /**
         * A String, so numeric use needs parsing, and null or empty text has to be handled first.
         */
        public String avgScore;
        public String mobile;
        public String classPackage;
    }
}
