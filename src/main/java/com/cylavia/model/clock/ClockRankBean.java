/*
 * Holds a clock-in ranking page: the current user's ranking as text, paging info, and two user
 * lists of different shapes. userList carries full user account records. clockUserList carries
 * per-course clock-in entries with completion counts and dates. Each list stays null until it is
 * set.
 */
package com.cylavia.model.clock;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClockRankBean implements Serializable {

    /**
     * Stored as text, so a missing rank is null rather than 0.
     */
    public String ranking;
    public ArrayList<UserRankListBean> userList;
    public PageBean page;
    public ArrayList<ClockUserRankListBean> clockUserList;

    /**
     * Every field, including counts, ids and flags, is text; convert before arithmetic or boolean
     * checks.
     */
    public static class UserRankListBean implements Serializable {

        public String loginNum;
        public String fansNum;
        public String argumentIntelligentCorrect;
        public String friendId;
        public String customerkey;
        public String newWeixinOpenId;
        public String noteNum;
        public String emailIsavalible;
        public String isavalible;
        public String userType;
        public String msgNum;
        public String showname;
        public String cusNum;
        public String userInfo;
        public String questionsCorrectionNum;
        public String nickname;
        public String registerFrom;
        public String current;
        public String loginAccount;
        public String compositionCorrectionNum;
        public String unreadFansNum;
        public String correctionNum;
        public String paperCorrectionNum;
        public String mobileIsavalible;
        public String lastLoginTime;
        public String avatar;;
        public String examNum;
        public String sysMsgNum;
        public String weiBoNum;
        public String password;
        public String lastSystemTime;
        public String answerNum;
        public String commonFriendNum;
        public String attentionNum;
        public String realname;
        public String assessNum;
        public String weixinOpenId;
        public String id;
        public String mutual;
        public String email;
        public String createdate;
        public String studyNum;
        public String mobile;
        public String city;
    }

    public static class ClockUserRankListBean implements Serializable {

        /**
         * userId is an int while id and fkClockCourseId are text, unlike the similar
         * ClockClassMateBean entry, which keeps userId as text.
         */
        public int userId;
        public String completeTaskAmount;
        public String joinTime;
        public String clockChangeDays;
        public String mobile;
        public String id;
        public String fkClockCourseId;
        public String completeTime;
        public String nickname;
        public String avatar;
        public String realname;
    }
}
