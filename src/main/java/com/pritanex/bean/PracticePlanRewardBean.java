/*
 * Serializable list of prizes shaped like the sample in the class comment. Each prize has a type,
 * a gift name and image, a fraction interval, two probabilities and a reward type.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class PracticePlanRewardBean implements Serializable {

    /**
     * prizeList : [{"id":10,"prizeType":1,"giftImageUrl":"","giftName":"智录云学习机","fractionInterval":"345,456","remarks":"","updateDate":"12-18 10:46","createDate":"12-18 10:46","insideProbability":10,"outsideProbability":22,"rewardType":25},{"id":11,"prizeType":1,"giftImageUrl":"","giftName":"学而思学习机","fractionInterval":"546,499","remarks":"","updateDate":"12-18 10:47","createDate":"12-18 10:47","insideProbability":14,"outsideProbability":26,"rewardType":26},{"id":12,"prizeType":1,"giftImageUrl":"","giftName":"速问学习机","fractionInterval":"454,444","remarks":"","updateDate":"12-18 10:48","createDate":"12-18 10:48","insideProbability":18,"outsideProbability":30,"rewardType":27}]
     */

    public List<PrizeListBean> prizeList;

    public static class PrizeListBean implements Serializable {
        /**
         * id : 10
         * prizeType : 1
         * giftImageUrl :
         * giftName : 智录云学习机
         * fractionInterval : 345,456
         * remarks :
         * updateDate : 12-18 10:46
         * createDate : 12-18 10:46
         * insideProbability : 10
         * outsideProbability : 22
         * rewardType : 25
         */

        public int id;
        public int prizeType;
        public String giftImageUrl;
        public String giftName;
        /**
         * Two comma-separated numbers kept in one String, as in "345,456", so callers must split
         * and parse them. The sample pair "546,499" shows the first number is not always the
         * smaller.
         */
        public String fractionInterval;
        public String remarks;
        public String updateDate;
        public String createDate;
        /**
         * Two int probabilities; nothing here checks their range or what they add up to.
         */
        public int insideProbability;
        public int outsideProbability;
        public int rewardType;

    }
}
