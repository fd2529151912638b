/*
 * Serializable page of interview test questions in which list wraps the paging metadata, the
 * navigable page numbers and the question rows. Each row mixes a few typed fields, ints for ids,
 * sort and delete flags and Strings for names and content, with many Object fields and wildcard
 * lists whose element type is unknown at compile time. Reaching a row goes through list and then
 * its own list. Every Object field needs a type check or cast before use, and unset Object fields
 * read null while int fields read 0.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestListBean implements Serializable {

    /**
     * Despite its name this is a ListBeanX wrapper, not a list; the rows sit in its own list
     * field.
     */
    public ListBeanX list;

    /**
     * Paging wrapper with the same metadata fields as HomeworkCorrectListBean.PageInfoBean, plus
     * navigatepageNums.
     */
    public static class ListBeanX implements Serializable {

        public int total;
        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int pages;
        public int prePage;
        public int nextPage;
        public int firstPage;
        public int lastPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public boolean hasPreviousPage;
        public boolean hasNextPage;
        public int navigatePages;
        public int navigateFirstPage;
        public int navigateLastPage;
        public List<ListBean> list;
        /**
         * Integer list of page numbers, null unless set.
         */
        public List<Integer> navigatepageNums;

        public static class ListBean implements Serializable{

            public int id;
            /**
             * doneQuestionsNum is a String while doneQst below is an int, so comparing the two
             * counts needs conversion.
             */
            public String doneQuestionsNum;
            public String paperName;
            public String questionView;
            public int correctionType;
            /**
             * isCollection, isBookMark and isSupportPeopleCorrect are Strings, not booleans, so
             * any check on them is a text comparison.
             */
            public String isCollection;
            public String isBookMark;
            public String isSupportPeopleCorrect;
            public Object examV2UserAnswer;
            /**
             * isk is the only boolean in the row, false when unset.
             */
            public boolean isk;
            public Object formTagMixField;
            public Object headSearchByQuestionContent;
            public Object fkExamV2ExaminationPointList;
            public Object fkExamV2ExaminationPointName;
            /**
             * Wildcard list: its elements come back as Object and need casting.
             */
            public List<?> examV2SmallQuestionOptionList;
            public Object optionStr;

            /**
             * recordId, paperId and doneQst are ints, 0 when unset.
             */
            public int recordId;
            public int paperId;
            public int doneQst;
            /**
             * correctNum is Object, unlike the int counts beside it.
             */
            public Object correctNum;

            public String smallMainQuestionContent;
            public Object smallMainScore;
            public int questionSort;
            /**
             * smallMainNumberOfExercises is a String, while the right and wrong counts that follow
             * are Object.
             */
            public String smallMainNumberOfExercises;
            public Object smallMainNumberOfRight;
            public Object smallMainNumberOfWrong;
            public Object smallMainOrigin;
            public Object questionType;
            public Object smallMainAvgAnswerTime;
            public Object smallMainSection;
            /**
             * One of only three String fields in this block, next to the int questionSort; the
             * rest are Object or a wildcard list.
             */
            public String smallMainType;
            public Object remark;
            public Object smallMainDisputeStatement;
            public Object smallMainIsOpen;
            public Object smallMainIsComposePapers;
            public Object smallMainVideoAnalysisAddress;
            public Object smallMainExtendedContent;
            public Object smallMainExtendedContentType;
            public Object smallMainAnalysis;
            public Object smallMainCollection;
            public Object smallMainCorrectRate;
            public Object smallMainDifficult;
            public List<?> examV2SmallQuestionAnnotationList;
            public Object smallMainFlag;
            public Object smallMainNewSpikeIdea;
            public Object smallMainSpikeIdea;
            public Object smallMainSkillTag;
            public Object originalNumber;
            public Object smallMainExampointPath;
            public Object smallMainExampointPathName;
            public Object smallMainExampointPathNew;
            public Object smallOptionName;
            public Object smallOptionContent;

            public Object startTime;
            public Object addPeople;
            public Object addTime;
            public Object modifyPeople;
            public Object fkExamV2ExaminationPoint;
            public Object nullFkExamV2ExaminationPoint;
            public Object fkExamV2PaperCategroy;
            public Object paperMainYear;
            public Object endTime;
            public Object studentSubmitRecord;
            public Object examV2UserAnswers;
            public Object fkExamV2UserAnswerRecord;
            public Object smallMainRightOption;
            public Object examV2SmallQuestionFromNum;
            public Object limt;
            public Object ids;
            /**
             * isDelete is an int flag, 0 when unset.
             */
            public int isDelete;
            public Object teacherCorrectionRecord;
            public Object excludeids;
            /**
             * Another wildcard list, like examV2SmallQuestionOptionList and
             * examV2SmallQuestionAnnotationList.
             */
            public List<?> examV2SmallQuestionFromList;
            public Object modifyTime;
            /**
             * userId is Object here, so its runtime type depends on what was assigned.
             */
            public Object userId;
            public Object smallIds;
            public Object smallQstId;
            public Object randomNum;
            public Object randomType;
            public Object subjectiveQuestionCorrection;
            public Object sortord;
            public Object userAnswerContentCount;
            public Object rightRate;
        }
    }
}
