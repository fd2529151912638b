/*
 * Holds public sign-in entries, each with the user's name, avatar, city, sign time and counters.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

//获取签到广场
public class SignListBean implements Serializable {

    public List<ClockSquareListBean> clockSquareList;

    public static class ClockSquareListBean implements Serializable {

        public int id;
        public int userId;
        public String time;
        public String city;
        public String nickname;
        public int signNum;
        public int niceNum;
        public String avatar;
        public String signDate;
        /**
         * Numeric flag kept beside niceNum; its codes are not defined here.
         */
        public int ifGiveNice;

    }
}
