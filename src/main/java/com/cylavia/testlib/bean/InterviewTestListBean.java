/*
 * Models a paged list of rows. The root holds one ListBeanX envelope, which carries paging
 * counters, the page's rows and a list of page numbers. Each ListBean row mixes a few typed fields
 * with many Object fields, so only the ints, strings and booleans can be read without a cast.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestListBean implements Serializable {

    /**
     * Null when the source omits it; check it before reading counters or rows.
     */
    public ListBeanX list;

    /**
     * Paging envelope; its ints default to 0 and its booleans to false when absent.
     */
    public static class ListBeanX implements Serializable {

        public int total;
        public int pageSize;
        public int pageNum;
        public int size;
        public int startRow;
        public int endRow;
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
        /**
         * Boxed Integer elements, so an entry can be null, and unboxing it throws
         * NullPointerException.
         */
        public List<Integer> navigatepageNums;

        /**
         * One row. Fields typed Object or List<?> keep whatever value arrives, and they must hold
         * Serializable values for Java serialization of the row to succeed.
         */
        public static class ListBean implements Serializable{

            public int id;
            public String paperName;
            public Object fkExamV2PaperCategroy;
            public Object addPeople;
            public Object addTime;
            public Object modifyTime;
            public Object modifyPeople;
            public Object remark;
            public int isDelete;
            public Object endTime;
            /**
             * isBookMark and isCollection are Strings rather than booleans, so truth tests must
             * compare text.
             */
            public String isBookMark;
            public Object examV2UserAnswers;
            public Object startTime;
            public Object smallQstId;
            public Object limt;
            public String isCollection;
            public Object optionStr;
            public int doneQst;
            public Object correctNum;
            /**
             * A primitive boolean, unlike the two String flags, so it reads false when absent.
             */
            public boolean isk;
            public Object paperMainYear;
            /**
             * recordId and paperId are int while most id-like fields here are Object, so 0 can
             * also mean absent.
             */
            public int recordId;
            public int paperId;

            /**
             * From here to the end, only this String and the int questionSort are typed; the rest
             * are Object or List<?>.
             */
            public String smallMainQuestionContent;
            public Object userId;
            public Object smallOptionName;
            public Object smallOptionContent;
            public Object smallMainScore;
            public Object smallMainType;
            public Object smallMainRightOption;
            public Object smallMainAnalysis;
            public Object smallMainFlag;
            public int questionSort;
            public Object smallMainDifficult;
            public Object smallMainIsComposePapers;
            public Object smallMainVideoAnalysisAddress;
            public Object smallMainSection;
            public Object smallMainOrigin;
            public Object examV2SmallQuestionFromNum;
            public Object smallMainSpikeIdea;
            public Object smallMainNewSpikeIdea;
            public Object smallMainSkillTag;
            public Object smallMainCorrectRate;
            public Object smallMainNumberOfExercises;
            public Object smallMainNumberOfRight;
            public Object smallMainNumberOfWrong;
            public Object smallMainAvgAnswerTime;
            public Object smallMainDisputeStatement;
            public Object smallMainCollection;
            public Object smallMainIsOpen;
            public Object smallMainExtendedContent;
            public Object smallMainExtendedContentType;
            public Object smallMainExampointPathNew;
            public Object smallMainExampointPath;
            public Object originalNumber;
            public Object smallMainExampointPathName;
            public Object examV2UserAnswer;
            /**
             * Wildcard lists: elements read as Object, and nothing but null can be added through
             * these types.
             */
            public List<?> examV2SmallQuestionAnnotationList;
            public List<?> examV2SmallQuestionFromList;
            public List<?> examV2SmallQuestionOptionList;
            public Object smallIds;
            public Object userAnswerContentCount;
            public Object randomNum;
            public Object randomType;
            public Object fkExamV2ExaminationPoint;
            public Object fkExamV2ExaminationPointList;
            public Object excludeids;
            public Object teacherCorrectionRecord;
            public Object subjectiveQuestionCorrection;
            public Object headSearchByQuestionContent;
            public Object rightRate;
            public Object fkExamV2UserAnswerRecord;
            public Object ids;
            public Object doneQuestionsNum;
            public Object fkExamV2ExaminationPointName;
            public Object formTagMixField;
            public Object nullFkExamV2ExaminationPoint;
            public Object questionType;
            public Object sortord;
            public Object studentSubmitRecord;
        }
    }
}
