package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class StartBean implements Serializable {

    /**
     * ads and loadBanner share one item type, so one adapter can render both.
     */
    public List<AdsBean> ads;
    public List<AdsBean> loadBanner;

    public static class AdsBean implements Serializable {
        /**
         * id : 829
         * type : title
         * jump : 149693
         * parameter :
         * title : 标题
         * keyWord : 优惠券
         * startTime : 2018-02-01 00:00:00
         * endTime : 2018-02-28 00:00:00
         * status : enable
         * mustLogin : no
         * positionId : 26
         * clientType : wax
         * createdate : 2018-05-07 10:43:55
         * viewOrder : 2
         * queryNull : null
         * color : #653420
         * courseId : 0
         * seriesNumber : 0
         */

        public int id;
        public String imagesUrl;
        /**
         * jump is a String, though the sample sends numeric ids like 149693.
         */
        public String jump;
        public String title;
        public String keyWord;
        public String startTime;
        public String endTime;
        public String color;
        public String previewUrl;
        public int courseId;
        /**
         * courseId and seriesNumber default to 0 when absent, as in the sample.
         */
        public int seriesNumber;


    }
}
