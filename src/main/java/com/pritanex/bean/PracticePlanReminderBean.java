package com.pritanex.bean;

import java.io.Serializable;

/**
 * Reminder settings for a user's study plan.
 */
public class PracticePlanReminderBean implements Serializable {


    /**
     * studyPlanUseUserInfo : {"id":1,"userId":7,"userInfoStage":1,"userInfoIsRemind":2,"attr1":null,"attr2":null,"attr3":null,"attr4":null,"startTime":null,"endTime":null,"today":null,"paperMainIds":null,"userIds":null,"startNum":null,"endNum":null,"totalDoneQstNum":null,"firstStageDoQstNum":null,"secondStageDoQstNum":null,"thirdStageDoQstNum":null,"userScore":null,"userInfoPracticeTime":null,"userInfoEveryPracticeNum":null,"nickName":null,"mobile":null}
     */

    public StudyPlanUseUserInfoBean studyPlanUseUserInfo;

    /**
     * Most fields are Object because the sample payload had them as null, so their runtime type is
     * whatever the JSON parser produces. Cast them with care; a number may arrive as a Double or a
     * String.
     */
    public static class StudyPlanUseUserInfoBean implements Serializable {
        /**
         * id : 1
         * userId : 7
         * userInfoStage : 1
         * userInfoIsRemind : 2
         * attr1 : null
         * attr2 : null
         * attr3 : null
         * attr4 : null
         * startTime : null
         * endTime : null
         * today : null
         * paperMainIds : null
         * userIds : null
         * startNum : null
         * endNum : null
         * totalDoneQstNum : null
         * firstStageDoQstNum : null
         * secondStageDoQstNum : null
         * thirdStageDoQstNum : null
         * userScore : null
         * userInfoPracticeTime : null
         * userInfoEveryPracticeNum : null
         * nickName : null
         * mobile : null
         */

        public int id;
        public int userId;
        /**
         * The sample shows this as 2, but the meaning of the code values is not defined here.
         */
        public int userInfoIsRemind;
        public Object attr1;
        public Object attr2;
        public Object attr3;
        public Object attr4;
        public Object endTime;
        public Object paperMainIds;
        public Object userIds;
        public Object startNum;
        public Object endNum;
        public Object totalDoneQstNum;
        public Object secondStageDoQstNum;
        public Object thirdStageDoQstNum;
        public Object userScore;
        public Object userInfoEveryPracticeNum;
        public Object nickName;
        public Object mobile;
        public Object firstStageDoQstNum;
        /**
         * This is an Object here, while the sample shows an int. Compare it only after converting
         * the type.
         */
        public Object userInfoStage;
        public Object startTime;
        public Object today;
        public Object userInfoPracticeTime;
    }
}
