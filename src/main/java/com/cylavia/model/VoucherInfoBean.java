/*
 * Holds one voucher record as plain public fields, with nested holders for the classes, class
 * type, subject and courses it is tied to. There is no behavior: callers read and write the fields
 * directly, and each nested type is Serializable like the outer one so the whole object graph can
 * be serialized together. Numeric codes such as type, status, useType and range are stored as ints
 * with their meanings listed beside them. Amounts and times are kept as text and must be parsed
 * before any arithmetic or comparison.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoucherInfoBean implements Serializable {
    /**
     * Kept as text such as "0.00", so convert before adding or comparing; string order does not
     * follow numeric order, and "10.00" sorts before "9.00".
     */
    public String amount;//优惠券金额
    public String createTime;//2017-07-20 21:03:53.0,
    public String couponCode;//vfoykibu",
    public String remarks;
    public String remindStatus;//0,
    public String optuserName;
    public String limitCourseIds;//null,
    public String limitCourseName;//null,
    public String limitAmount;//0.00,
    public String startTime;//2017-07-20 21:04:30.0,
    public String endTime;//2017-07-21 00:00:00.0,
    /**
     * An unset int reads as 0, which by the listed codes means a cash voucher, so a missing value
     * and a real 0 cannot be told apart; the same holds for status (0 is unused), useType and
     * range.
     */
    public int type;//1,//优惠劵类型 0 现金优惠券  1 优惠码优惠券
    public int status;//0,//优惠券状态 -1;//"已过期"); 0;//"未使用"); 1;//"已停用"); 2;//"已使用
    public int useType;//0,//是否指定班级使用 0 非指定班级使用 1 指定班级使用
    public int range;//0,//课程类型 0通用 1会计 2资产 3证券
    public String requestId;
    public int id;
    public String limitSubjectName;//限定科目名称
    public String title;
    public int trxorderId;//0,
    public int userId;//16368,
    public int couponId;//32270,
    /**
     * The list and object fields stay null until assigned, so readers must check for null before
     * iterating or dereferencing.
     */
    public List<ClassListBean> classList;
    public ClassTypeObjBean classTypeObj;
    public SubjectBean subject;
    public List<CoureseBean> courseList;

    public static class ClassListBean implements Serializable {
        public String price;//": "24.00",
        public String names;
        public int id;//": 68563,
        public String scheduleStatus;//": "WILLCLOSE",默认正常类型不显示
        /**
         * Typed int while the sample beside it is quoted text.
         */
        public int scheduleId;//": "68563",
        public int revenue;//": 9987,
        // -1;//购买后无权查看信息
        /* -2;//购买后无权继续学习，之前学过的可以继续学习
        1;//只能重修不能继续学，购买后可以重修课程
        2;//不保存自己的学习记录，购买后从头学习
        3;//继承之前的学习记录，购买后继续以前的学习
        4;//不继承之前的学习记录，购买后重新保存做过的题目，做过的多媒体是否重复观看由学生自己定
        5;//不保存自己的学习记录，购买后从头学习
        6;//购买后学生看不到公开班排，体验卷*/
    }

    public static class SubjectBean implements Serializable {
        public int subjectId;//": 1,
        public int parentId;//": 0,
        public int sort;//": 1,
        public String updateTime;//": "2017-02-10 11:00:15.0",
        public String subjectName;//": "司法考试"
    }

    public static class ClassTypeObjBean implements Serializable {
        public String grade;//": "3",
        public int sort;//": 0,
        public int id;//": 15,
        public int parentId;//": 0,
        public String typeName;//": "专题"
    }

   public static class CoureseBean implements Serializable{
       /**
        * isCheck defaults to false and mCoureseBean starts as an empty list, so a course can hold
        * child courses of its own type without a null check.
        */
       public boolean isCheck = false;//": false, 非服务器数据
       public ArrayList<CoureseBean> mCoureseBean = new ArrayList<>();//": [{}], 非服务器数据
       public int id;//": 32262,
       public int subjectId;//": 0,
       public String title;//": "2017年一科一卷1月15日",
       public String sourceprice;//": "18.00",
       public String currentprice;//": "18.00",
       public String loseTime;//": "2017-08-20 08:11:41.0",
       public String loseAbsTime;//": null,
       public String saleTime;//": "2017-07-20 08:11:45",
       public String deadlineTime;
       public String logo;//": "",
       public String mobileLogo;//": null,
       public int lessionnum;//": 0,
       public int maxBuyCount;//": -1,
       public String name;//": "非免费卷非免费课程",
       public int buycount;//": 0,
       public int pageBuycount;//": 0,
       public int pageViewcount;//": 0,
       public String context;//": null,
       public String examLink;//": null,
       public String coursetag;//": null,
       public String tagsone;//": null,
       public String tagstwo;//": null,
       public String tagsthree;//": null,
       public String addtime;//": "2017-07-20 08:11:55.0",
       public String updateTime;//": null,
       public int sort;//": 1,
       public int isavaliable;//": 0,
       public String updateuser;//": null,
       public String sellType;//": "1",
       public String qqUrl;//": null,
       public String qqDesc;//": null,
       public String packageLogo;//": "",
       public String provinceIds;//": null,
       public String provinceName;//": null,
       public int isDataPost;//": 1,
       public int showInList;//": 1,
       public boolean ksTime;//": true,
       public boolean tsTime;//": false,
       public int freeTime;//": 5,
       public int isPay;//": 0,
       public int couponId;//": 0,
       public String manager;//": null,
       public String managerTel;//": null,
       public int upgType;//": 3,
       public int losetype;//": 2,
       public String liveBeginTime;//": "2017-08-15 10:32:08",
       public String liveEndTime;//": "2017-08-15 21:32:11",
       public int waitTime;//": 0



    }
}
