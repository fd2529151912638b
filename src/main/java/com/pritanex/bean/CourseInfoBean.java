/*
 * Serializable course record carrying display, price, manager and subject fields, a teacher list
 * and a PcNumBean. Each teacher nests a course list of CourseSubBean, which reuses a smaller set
 * of the same course field names, so data runs from course to teacher to further courses. Prices
 * are Strings while counts are ints, and the boolean flags read false when unset.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoBean implements Serializable {

    public String logo;//首页课程封面
    public int buycount;//快速报名人数
    public String name;//课程描述标题
    /**
     * Prices here and in sourceprice are Strings, so arithmetic on them needs parsing first.
     */
    public String currentprice;//学习体验价
    public int maxBuyCount;//pc展示最大购买人数
    public int lessionnum;//课时数
    public String manager;//专属管理师
    public String managerTel;//管理师电话
    public String packageLogo;//pc页面【学习成果】展示封面
    public int pageBuycount;//pc学生数量
    public int pageViewcount;//pc有效观看次数
    public int id;//课程id
    public String mobileLogo;//app展示封面
    public String context;//介绍内容
    public int isDataPost;//是否支持数据提交
    public boolean isok;//是否免费 酷霸等
    public String updateuser;//修改人
    public int losetype;//课程时效性
    public String updateTime;//修改时间
    public String deadlineTime;//到期时间
    public int upgType;
    public int showInList;
    public String addtime;//充值时间
    public String sourceprice;//原价
    public int isavaliable;//是否下架
    public int subjectId;//科目id
    public String title;//科目名称
    public String saleTime;
    /**
     * Each teacher may carry its own courseList, giving a two-level nesting below this course.
     */
    public List<TeacherListBean> teacherList;
    public int liveId;
    public String coursetag;//课程标签
    public String courseYear;//课程年份
    public String provinceName;//省份
    public String provinceIds;//省份id
    public String sellType;//课程类型(销售类型)
    public int isPay;
    public String qqUrl;
    public String qqAnsUrl;
    public PcNumBean pcNum;
    /**
     * ksTime and tsTime read false when unset, and CourseSubBean repeats both flags.
     */
    public boolean ksTime;
    public boolean tsTime;


    /**
     * Teacher entry with a float score and its own list of courses.
     */
    public static class TeacherListBean implements Serializable {
        public String name;
        public String picPath;
        public String career;
        public String education;
        public float score;
        public int status;
        public boolean isShow;
        public int id;
        public int sort;
        public List<CourseSubBean> courseList;
    }

    /**
     * Reduced course entry used inside a teacher's courseList.
     */
    public static class CourseSubBean implements Serializable {
        public String logo;
        public String name;
        public String sellType;
        public int id;
        public int pageBuycount;
        public int isPay;
        public int losetype;
        public boolean tsTime;
        public boolean ksTime;
    }

    /**
     * Pairs an int num with a String p.
     */
    public static class PcNumBean implements Serializable {
        public int num;
        public String p;
    }
}
