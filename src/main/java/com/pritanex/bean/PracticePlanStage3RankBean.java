/*
 * Serializable ranking page plus a separate totalNum. The outer bean holds a paged block whose
 * counters and flags describe the page and whose list holds one entry per user. Most entry fields
 * are typed Object and keep whatever the filler put there. nickName, avatar and the score are
 * Strings, and the ints appended at the end hold counts.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class PracticePlanStage3RankBean implements Serializable {

    public DecisiveBattleListBean decisiveBattleList;
    /**
     * Sits outside the page block, so it can differ from decisiveBattleList.total; nothing here
     * relates the two.
     */
    public int totalNum;

    public static class DecisiveBattleListBean implements Serializable {

        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int total;
        public int pages;
        public int prePage;
        public int nextPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public boolean hasPreviousPage;
        public boolean hasNextPage;
        public int navigatePages;
        public int navigateFirstPage;
        public int navigateLastPage;
        public int firstPage;
        public int lastPage;
        public List<ListBean> list;
        public List<Integer> navigatepageNums;

        public static class ListBean implements Serializable {

            /**
             * id is an Object rather than an int, so check its runtime type before casting or
             * converting it.
             */
            public Object id;
            public String nickName;
            public Object ids;
            public String avatar;
            /**
             * The score is a String; ordering by it needs numeric parsing, because string
             * comparison puts "9" after "10".
             */
            public String answerRecordSocre;
            public Object firstTime;
            public Object examV2UserAnswerRecords;
            public Object examV2PaperMain;
            public Object examV2ExaminationPoints;
            public Object examV2SmallQuestionMains;
            public Object examV2MockShell;
            public Object fkExamV2PaperCategroy;
            public Object fkExamV2MockShell;
            public Object fkExamV2Mock;
            public Object fkExamV2PaperMain;
            public Object fkExamV2PaperMains;
            public Object fkExamV2PaperMainIds;
            public Object userAnswerContent;
            public Object userAnswerContentCount;
            public Object fkExamV2SmallQuestionMain;
            public Object fkSmartLeanHomeworkMian;
            public Object fkSmartLeanHomeworkMianClassId;
            public Object receiver;
            public Object answerRecordAddTime;
            public Object answerRecordState;
            public Object answerRecordStates;
            public Object answerRecordTypes;
            public Object answerRecordUpdateTime;
            public int answerRecordUserId;
            public Object answerRecordUserIds;
            public Object answerRecordType;
            public Object answerRecordObjectiveScore;
            public Object answerRecordSubjectSocre;
            public Object systemTime;
            public Object paperMainName;
            public Object todayDoneQstNum;

            public Object addPeople;
            /**
             * Boxed Long, so it may be null and must be checked before unboxing.
             */
            public Long answerRecordAnswerTotalTime;


            // 以下只为扩展字段
            public int findType;
            public int qstCount;
            public int answerRecordAllNum;
            public int answerRecordRightNum;
            public int answerRecordWrongNum;
            public int answerRecordNoAnswer;
            public int rownum;

        }
    }
}
