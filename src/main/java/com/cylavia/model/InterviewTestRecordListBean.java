package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class InterviewTestRecordListBean implements Serializable {
    public ArrayList<ListBean> list;
    public PageBean page;


    public static class ListBean implements Serializable {
        /**
         * id : 试卷关联id
         * moduleId : 模拟id
         * userId : 学生id
         * createDate : 添加时间
         * paperId : 试卷id
         * teacherId : 老师id
         * teacherName : 老师名字
         * distributionDate : 批改时间
         * avgScore : 平均分
         * status : 0 未提交 1 提交未分配 2 系统分配 3 已批改  4 下线
         */

        public int id;
        public int moduleId;
        public int userId;
        public String createDate;
        public int paperId;
        public int teacherId;
        public String teacherName;
        public String distributionDate;
        public String avgScore;
        /**
         * 0 means not submitted, 1 submitted but not assigned, 2 system-assigned, 3 corrected, 4
         * offline.
         */
        public int status;
        public String avatar;
        public String nickname;
        public String moduleName;
        public String realName;
        public String mobile;


    }
}
