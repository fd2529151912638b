/*
 * Wraps one list of user account records. Each record is a static nested Serializable class of
 * public fields covering contact, login, paging and spending data.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;
import java.util.List;

public class TeacherIdsBean implements Serializable {

    public List<UserListBean> userList;

    public static class UserListBean implements Serializable {

        public int bounsPoints;
        public String city;
        public String createdate;
        public String customerkey;
        public String email;
        public int emailIsavalible;
        /**
         * expenses and totalExpenses are doubles, so sums and comparisons on them carry binary
         * floating-point rounding.
         */
        public double expenses;
        public String gzhOpenId;
        public int id;
        public int isCreate;
        public int isavalible;
        public String loginAccount;
        public int loginCounts;
        public String mobile;
        public int mobileIsavalible;
        public String mobileType;
        public String newWeixinOpenId;
        public String nickname;
        /**
         * offset and pageSize sit on each user record rather than on the wrapper.
         */
        public int offset;
        public int pageSize;
        public String password;
        public int teaExamType;
        public double totalExpenses;
        public int userTeaRecruit;
        public int userType;
        public String userip;
        public String weixinOpenId;
        public String appleOpenUdid;

    }
}
