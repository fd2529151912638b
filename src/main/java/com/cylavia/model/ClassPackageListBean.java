/*
 * Holds one page of class package entries plus a PageBean. Each ClassPackagePageListBean carries
 * package metadata, a price range, its class entries (the shared ClassInfoListBean type), combos,
 * and a flat list of ClassPackageListsBean rows. The Gson annotations on the combo type show that
 * these beans are mapped from JSON by Gson. By default Gson matches JSON keys to field names
 * unless @SerializedName overrides the name.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassPackageListBean implements Serializable {
    public ArrayList<ClassPackagePageListBean> classPackagePageList;
    public PageBean page;

    public static class ClassPackagePageListBean implements Serializable {
        public int id;
        public int type;
        public int shopState;
        public String name;
        public int cityId;
        public String city;
        public String kcTypeName;
        public int kcType;
        public String createTime;
        public String updateTime;
        public String classManagerName;
        public String classManagerMobile;
        public String classManagerSysuserId;
        public String classnames;
        public String qqNum;
        public String tagsone;
        public String tagstwo;
        public String tagsthree;
        public int classPackageId;
        public String classPackageName;
        public String classYear;
        public String classContent;
        public List<ClassPackageDetailsBean.ClassInfoListBean> classInfoList;
        public String classImgUrl;
        public int provinceId;
        public String province;
        public double maxPrice;
        public double minPrice;
        public List<ClassPackageComboBean> classPackageComboList;
        public List<ClassPackageListsBean> classPackageList;

        /**
         * Serializable, like its enclosing class.
         */
        public static class ClassPackageComboBean implements Serializable {
            public int classPackageComboId;
            public int classPackageId;
            public String classPackageName;
            public int classPackageSort;
            /**
             * Gson reads the combo's JSON key maxPrice into this field, so a combo {"maxPrice":
             * 300} sets maxPriceCombo to 300.0. If the field were renamed without keeping the
             * annotation, it would stay 0.
             */
            @SerializedName("maxPrice")
            public double maxPriceCombo;
            /**
             * minPrice works the same way: the key minPrice fills minPriceCombo, and a missing key
             * leaves it at 0.0.
             */
            @SerializedName("minPrice")
            public double minPriceCombo;
            /**
             * Typed as the detail class type, so each element is a single class entry.
             */
            public List<ClassPackageDetailsBean.ClassInfoListBean> classInfoList;


        }

        /**
         * Every field here is a String, including ids, counts and price. Values such as buyCount
         * or price need parsing before any numeric use, unlike the int and double fields of the
         * outer entry.
         */
        public static class ClassPackageListsBean implements Serializable {
            public String classPackageId;
            public String classId;
            public String relationType;
            public String type;
            public String shopState;
            public String province;
            public String city;
            public String maxBuyCount;
            public String classYear;
            public String kcTypeSub;
            public String beginDate;
            public String whens;
            public String names;
            public String kcTypeName;
            public String material0;
            public String material1;
            public String buyCount;
            public String price;
            public String sort;
            public String classManagerMobile;
            public String classManagerName;
            public String classManagerSysuserId;
        }
    }
}
