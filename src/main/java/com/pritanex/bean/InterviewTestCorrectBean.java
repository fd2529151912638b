/*
 * Serializable page of interview test correction rows: a PageBean, an int count and a list of
 * ListBean entries. Each entry links user, class, paper, module and teacher by int ids and carries
 * names, dates and an opinion as Strings. avgScore is also a String, so averaging needs parsing.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestCorrectBean implements Serializable {

    public PageBean page;
    public int noCorrectionNum;
    public List<ListBean> list;

    public static class ListBean implements Serializable{

        public String avatar;
        public String avgScore;
        public int classId;
        public String createDate;
        public int id;
        public int userId;
        public int paperId;

        public int moduleId;
        public String moduleName;
        public String opinion;
        public int status;
        public String nickname;
        public String className;
        public String classPackage;
        public String mobile;
        public int teacherId;
        public String teacherName;
        public String realName;
        public String distributionDate;

    }
}
