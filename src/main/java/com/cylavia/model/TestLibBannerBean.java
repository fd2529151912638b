package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

//套餐包首页banner
public class TestLibBannerBean implements Serializable {

    /**
     * marketing and integralBanner share one item type, so one adapter can render both.
     */
    public List<IndexCenterBannerBean> marketing;
    public List<IndexCenterBannerBean> integralBanner;


    public static class IndexCenterBannerBean implements Serializable {

        /**
         * id : 875
         * type : title
         * jump : 200295
         * parameter :
         * title :
         * keyWord : 轮播链接
         * startTime : 2018-10-12 00:00:00
         * endTime : 2055-12-13 00:00:00
         * status : enable
         * mustLogin : no
         * positionId : 100
         * clientType : wax
         * createdate : 2018-10-12 11:10:01
         * viewOrder : 1
         * color : #653420
         * previewUrl :
         */

        public int id;
        public String imagesUrl;
        /**
         * jump is a String, though the sample sends numeric ids like 200295.
         */
        public String jump;
        public String title;
        public String keyWord;
        public String color;
        public String previewUrl;
        public int courseId;
        public int seriesNumber;


    }
}
