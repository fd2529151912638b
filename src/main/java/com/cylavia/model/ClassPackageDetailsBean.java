/*
 * Describes one class package: its own metadata, a list of ClassInfoListBean class entries, and a
 * list of teachers taken from TeacherDetailsBean. ClassInfoListBean is a shared class entry type
 * that ClassDetailsBean and ClassPackageListBean also reference, so changing its fields affects
 * those beans too. Each class entry can carry a course list, an order, book titles and a list of
 * AddressListBean addresses.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassPackageDetailsBean implements Serializable {
    public int id;
    public int type;
    public int shopState;
    public String delistTime;
    public String tagsone;
    public String tagstwo;
    public String name;
    public int cityId;
    public String city;
    public String classContent;
    public int kcType;
    public String kcTypeName;
    public String createTime;
    public String updateTime;
    public String classImgUrl;
    public String classYear;
    public String classManagerName;
    public String classManagerMobile;
    public String classManagerSysuserId;
    public List<ClassInfoListBean> classInfoList;
    public String qqNum;
    public String wxImg;
    public int provinceId;
    public String province;
    public String weixin;
    /**
     * The element type is TeacherDetailsBean's nested TeacherBean, so this class depends on that
     * one.
     */
    public List<TeacherDetailsBean.TeacherBean> newTeacherList;
    public String tagsthree;

    public static class ClassInfoListBean implements Serializable {
        public int isCustomPriceType;
        public int id;
        public int type;
        public String packageName;
        public String address;
        public String province;
        public String provinceName;
        public String city;
        public String cityName;
        public int sysUserId;
        public String names;
        public String beginDate;
        /**
         * price, yhPrice, earnest and studentYhPrice are Strings, while insideRate and
         * externalRate are doubles, so combining them requires parsing first.
         */
        public String price;
        public String yhPrice;
        public String courseIds;
        public List<CourseListBean.CourseMergeListBean> courseList;
        public ClassOrderBean order;
        public String earnest;
        public int signupNums;
        public String kcType;
        public int maxBuyCount;
        public String classContent;
        public String classImage;
        public String cDate;
        public int kcTypeId;
        public String kcTypeName;
        public String classYear;
        public String profile;
        public String kcTypeSub;
        public int kcTypeSubId;
        public String when;
        public String relationType;
        public String content;
        public String person;
        /**
         * This field is declared as ArrayList rather than List, so any value assigned to it must
         * be an ArrayList or a subclass of one.
         */
        public ArrayList<String> bookList;
        public List<AddressListBean> addrList;
        public double insideRate;
        public double externalRate;
        public String studentYhPrice;
        public String material0;
        public String material1;
        public String provinceName2;

        public static class AddressListBean implements Serializable {
            /**
             * isChecked starts false on every new entry; the explicit initializer matches Java's
             * default for boolean.
             */
            public boolean isChecked = false;
            public int id;
            public int classId;
            public String province;
            public String city;
            public String town;
            public String provinceName;
            public String cityName;
            public String townName;
            public String periods;
            public String addr;
        }
    }

}
