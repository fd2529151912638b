/*
 * Models a paged listing of correction records: a top-level int plus a PageInfoBean holding paging
 * counters and ListBean rows. Each row carries its own ids and names, one nested answer record and
 * a list of per-question correction entries. Many fields are typed Object, so whatever value
 * arrives is kept in a generic form and callers must check its runtime type before use.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkCorrectListBean implements Serializable {

    /**
     * A primitive int, so it reads 0 both when absent and when truly zero.
     */
    public int correctionV2RecordsByState;
    /**
     * Null when absent, and each level below needs a null check before the row list is read.
     */
    public PageInfoBean pageInfo;

    /**
     * Paging counters plus the current rows. Every int here defaults to 0 and every boolean to
     * false, so a missing body yields all zeros and false flags.
     */
    public static class PageInfoBean implements Serializable {

        public int total;
        /**
         * Rows of this page; it stays null, not empty, when the source omits it.
         */
        public List<ListBean> list;
        public int pageNum;
        public int pageSize;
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

        /**
         * One row. Its nested types are static, so they can be built without an outer instance,
         * and each implements Serializable so the whole row can be serialized.
         */
        public static class ListBean implements  Serializable{

            public int id;
            public String sysUserName;
            public int fkSysUser;
            public int fkUserUser;
            public String userUserName;
            public String userUserMobile;
            public int state;
            public String speedOfProgress;
            public int fkExamV2UserAnswerRecord;
            /**
             * Kept beside the int fkExamV2UserAnswerRecord; nothing here keeps the two consistent.
             */
            public ExamV2UserAnswerRecordBean examV2UserAnswerRecord;
            public int fkEduCourseKpoint;
            public int fkEduCourse;
            public String subjectiveAddTime;
            public String attr1;
            public String attr2;
            public String attr3;
            /**
             * Typed Object, so any value kind is accepted. Java serialization of the row fails at
             * run time if the stored value is not Serializable.
             */
            public Object attr4;
            public String eduCourseName;
            public String eduCourseKpointName;
            public int fkExamV2PaperMain;
            public Object examV2PaperMain;
            /**
             * Per-question correction entries for this row; null when absent.
             */
            public List<SubjectiveQuestionCorrectionV2Bean> subjectiveQuestionCorrectionV2;

            /**
             * Most fields are Object. Only the int and boolean fields give typed access, and they
             * read 0 or false when missing.
             */
            public static class ExamV2UserAnswerRecordBean implements Serializable{

                /**
                 * Object here while the row's own id is int, so comparing the two needs a
                 * conversion first.
                 */
                public Object id;
                public Object paperMainName;
                public Object paperMainYear;
                public Object paperMainFrom;
                public Object paperCategroy;
                public Object from;
                public Object answerRecordState;
                public Object answerRecordStates;
                public int fkExamV2PaperMain;
                public Object examV2PaperMain;
                public Object fkExamV2MockShell;
                public int qstCount;
                public int alreadyCorrectionNum;
                public Object nickName;
                public Object subjectsNum;
                public Object receiver;
                public Object mobile;
                public Object fkSmartLeanHomeworkMianClassId;
                public Object examV2MockShell;
                public Object examV2SmallQuestionMains;
                public Object fkSmartLeanHomeworkMian;
                public Object answerRecordAddTime;
                public Object answerRecordAnswerTotalTime;
                /**
                 * Four int tallies; nothing here checks that they add up.
                 */
                public int answerRecordAllNum;
                public int answerRecordRightNum;
                public int answerRecordNoAnswer;
                public int answerRecordWrongNum;
                public Object correctionType;
                public Object answerRecordSocre;
                public Object answerRecordUserId;
                public int findType;
                public Object addPeople;
                public Object answerRecordObjectiveScore;
                public Object answerRecordType;
                public Object answerRecordSubjectSocre;
                public boolean answerIsNull;
                public Object answerRecordUserIds;
                public Object correctionStatus;
                public Object answerRecordTypes;
                public Object userAnswerContent;
                public Object fkExamV2Reckon;
                public Object fkExamV2ReckonShell;
                public Object firstTime;
                public Object fkExamV2PaperMainIds;
                public Object fkExamV2Mock;
                public Object fkExamV2PaperCategroy;
                public Object fkExamV2PaperMains;
                public Object systemTime;
                public Object todayDoneQstNum;
                public Object endTime;
                public Object examV2UserAnswers;
                public Object subjectId;
                public Object startTime;
                public Object examV2ExaminationPoints;
                public Object fkExamV2SmallQuestionMain;
                public Object examV2UserAnswerRecords;
                public Object userAccuracy;
                public Object ids;
                public Object subjectiveQuestionCorrectionStatus;
                public Object userAnswerContentCount;
                public Object answerRecordUpdateTime;
                public Object avatar;
                public int rownum;
                public Object userMobileNumber;
            }

            /**
             * One entry per question. Its id is Object while its foreign-key fields are int.
             */
            public static class SubjectiveQuestionCorrectionV2Bean implements Serializable{

                public Object id;
                public int totalNum;
                /**
                 * Held as int, so it carries whole numbers only.
                 */
                public int subjectiveScore;
                public String subjectiveOpinion;
                public int subjectiveUserId;
                public Object subjectiveQuestionIds;
                public int fkSubjectiveQuestionCorrectionV2Record;
                public int fkExamV2SmallQuestionMain;
                public String subjectiveCreateDate;
                public Object attr1;
                public Object attr2;
                public Object attr3;
                public Object attr4;
            }
        }
    }
}
