/*
 * Bundles what a class details response carries: the student record, one class entry reused from
 * ClassPackageDetailsBean, a system user, and price strings. It also holds a selected address and
 * lists of addresses, provinces and cities. The nested types are plain Serializable holders, so
 * the whole object graph can go through Java serialization together.
 */
package com.cylavia.model;

import com.cylavia.core.bean.UserAddressListBean;

import java.io.Serializable;
import java.util.List;

public class ClassDetailsBean implements Serializable {
    public ClassStudentBean student;
    public ClassPackageDetailsBean.ClassInfoListBean classInfo;
    public SysUserBean sysUser;
    public String smallValue;
    public String bigValue;
    public String earnest;
    public boolean hasSign;
    public UserAddressListBean selectedAddress;
    /**
     * This is a boxed Boolean, so it can be null when unset, and unboxing it directly in a
     * condition then throws NullPointerException.
     */
    public Boolean dividedPayment;
    public List<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean> addrList;
    public List<InterviewProvinceBean> classAddrProvinceList;
    public List<InterviewCityBean> classAddrCityList;

    public static class SysUserBean implements Serializable {

        public int userId;
        public String userName;
        public String loginName;
        public String loginPwd;
        public int userType;
        public int groupId;
        public int status;
        public String tel;
        public String email;
        public String createTime;
        public String lastLoginTime;
    }

    public static class InterviewProvinceBean implements Serializable {
        public int province;
        public String provinceName;
    }

    public static class InterviewCityBean implements Serializable {
        public int city;
        public String cityName;
    }
}
