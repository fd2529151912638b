/*
 * Holds the signed-in user's extended profile plus account balance, course counts and an
 * unpaid-order flag. UserExpandDtoBean gathers identity, contact, social and activity counters in
 * one flat object without logic.
 */
package com.cylavia.model;

import java.io.Serializable;

public class UserInfoBean implements Serializable {


    public UserExpandDtoBean userExpandDto;
    /**
     * Kept as a double, so money sums can show binary rounding error.
     */
    public double balance;
    public int courseNum;
    public int courseStudyNum;
    public boolean notPayOrder;


    public static class UserExpandDtoBean implements Serializable {

        public int cusId;
        public int cusNum;
        public int id;
        /**
         * The three name fields are kept apart; none is filled from another here.
         */
        public String showname;
        public String nickname;
        public String realname;
        public String userInfo;
        /**
         * Numeric gender code; its values are not defined here.
         */
        public int gender;
        public int sysMsgNum;
        public int current;
        public String lastLoginTime;
        public int noteNum;
        public String lastSystemTime;
        public String email;
        public String createdate;
        public int mobileIsavalible;
        public int emailIsavalible;
        public int attentionNum;
        public int fansNum;
        public int unreadFansNum;
        public int isavalible;
        public String registerFrom;
        public String userip;
        public String mobile;
        public int userType;
        public int loginNum;
        public int answerNum;
        public int assessNum;
        public int examNum;
        public String avatar;
        public String password;
        public int weiBoNum;
        public int msgNum;
        public int studyNum;
        public int friendId;
        public int mutual;
        public int commonFriendNum;
        public String customerkey;

    }
}
