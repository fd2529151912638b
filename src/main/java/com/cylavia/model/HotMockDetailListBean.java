/*
 * Holds the response for one hot mock category: a success flag, a message and an entity with the
 * category's own fields plus its papers as HotMockBean entries. The category fields repeat those
 * of HotMockListBean.CateListBean, but this is a separate nested type, so values must be copied
 * field by field to move between the two.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class HotMockDetailListBean implements Serializable {

    /**
     * entity is a single category here, while HotMockListBean's entity is a list of categories.
     */
    public CateListBean entity;
    public String message;
    public boolean success;

    public static class CateListBean implements Serializable {

        /**
         * examV2PaperMain is a String kept beside the typed examV2PaperMainList, and nothing here
         * keeps the two consistent.
         */
        public String examV2PaperMain;
        public int id;
        public String mockHotAddPeople;
        public String mockHotAddTime;
        public String mockHotAttr1;
        public String mockHotAttr2;
        public String mockHotName;
        public String mockHotPapers;
        public String mockHotState;
        public String mockHotYears;
        public List<HotMockBean> examV2PaperMainList;

        public static class HotMockBean implements Serializable {

            public String addPeople;
            public String addTime;
            public String answerRecordUserId;
            public String correctionType;
            public String endTime;
            /**
             * examV2BigQuestionMainList is typed as a String, not a list, so it holds only text.
             */
            public String examV2BigQuestionMainList;
            public String fkExamV2BigQuestionMain;
            public String fkExamV2PaperCategroy;
            public String fkExamV2PaperCategroyName;
            public String fkExamV2UserAnswerRecord;
            public String fkPaperCategroy;
            public String headSearchByPaperMain;
            public String headSearchSort;
            public String howManyPersonDone;
            /**
             * id is an int, but numeric-looking values such as num, qstCount and paperMainScore
             * are Strings and must be parsed before any arithmetic.
             */
            public int id;
            public String ids;
            /**
             * Flags such as ifComplete, userIsDone and paperMainIsOpen are Strings, so checks
             * compare text rather than booleans.
             */
            public String ifComplete;
            public String isSupportIntellCorrect;
            /**
             * mockHotState is an int on each paper but a String on the category, so the two cannot
             * be compared directly.
             */
            public int mockHotState;
            public String modifyPeople;
            public String modifyTime;
            public String num;
            public String objQstCount;
            public String objectiveQuestionNum;
            public String objectiveQuestionScore;
            public String paperMainAnswerTime;
            public String paperMainArea;
            public String paperMainAreaName;
            public String paperMainDifficult;
            public String paperMainIds;
            public String paperMainIsOpen;
            public String paperMainIsTruePaper;
            public String paperMainLimit;
            public String paperMainName;
            public String paperMainPaperDownloadAddress;
            public String paperMainPrecautions;
            public String paperMainProject;
            public String paperMainScore;
            public String paperMainScoringMethod;
            public String paperMainTheme;
            public String paperMainType;
            public String paperMainTypes;
            public String paperMainUserArea;
            public String paperMainVideoAnalysisAddress;
            public String paperMainYear;
            public String paperRightRate;
            public String qstCount;
            public String remark;
            public String remarkState;
            public String smallQuestionIds;
            public String sortord;
            public String startTime;
            public String studentIds;
            public String subjectiveQuestionsNum;
            public String subjectiveQuestionsScore;
            public String systemTime;
            public String totalQuestion;
            public String type;
            public String userIsDone;
            public String userUserId;
        }
    }
}
