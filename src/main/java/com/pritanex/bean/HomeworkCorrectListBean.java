/*
 * Serializable page of correction records: an int count beside pageInfo, which carries paging
 * metadata and a list of ListBean rows. Each row links users, a course, a kpoint, a paper and an
 * answer record by int ids. Each row also nests the answer record and a list of subjective
 * correction entries. Many fields are typed Object, so they hold whatever runtime type was
 * assigned and need a check or cast before use. Int and boolean fields read 0 or false when unset.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkCorrectListBean implements Serializable {

    /**
     * Single int kept beside pageInfo rather than inside it.
     */
    public int correctionV2RecordsByState;
    public PageInfoBean pageInfo;

    /**
     * Paging metadata: position, sizes, neighbour and boundary page numbers, and boolean flags for
     * first, last, previous and next.
     */
    public static class PageInfoBean implements Serializable{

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
        /**
         * Rows of this page, null unless set.
         */
        public List<ListBean> list;

        /**
         * One correction row; state and the ids are ints, attr4 and examV2PaperMain are Object,
         * and the remaining attr fields are Strings.
         */
        public static class ListBean implements Serializable{

            public int state;
            public String attr1;
            /**
             * Object-typed, so the held value's type depends on what was assigned.
             */
            public Object attr4;
            public int fkSysUser;
            public int id;
            public int fkExamV2UserAnswerRecord;
            public String attr3;
            public int fkEduCourse;
            public String eduCourseKpointName;
            public String userUserMobile;
            public int fkExamV2PaperMain;
            public String attr2;
            public String eduCourseName;
            public String sysUserName;
            public String userUserName;
            public int fkUserUser;
            public int fkEduCourseKpoint;
            public String speedOfProgress;
            public String subjectiveAddTime;
            /**
             * examV2PaperMain is Object here, not PaperMainBean, so reading it needs a check or
             * cast.
             */
            public Object examV2PaperMain;
            /**
             * Nested answer record, a typed bean unlike the Object-typed examV2PaperMain.
             */
            public ExamV2UserAnswerRecordBean examV2UserAnswerRecord;
            /**
             * Subjective correction entries for this row, null unless set.
             */
            public List<SubjectiveQuestionCorrectionV2Bean> subjectiveQuestionCorrectionV2;

            /**
             * Answer record in which nine fields are ints and one is a boolean, and every other
             * field is Object.
             */
            public static class ExamV2UserAnswerRecordBean implements Serializable{

                public Object addPeople;
                public Object firstTime;
                public Object startTime;
                public Object endTime;
                public Object nickName;
                public Object mobile;
                public Object avatar;
                /**
                 * This id, the count fields and rownum are ints that read 0 when unset, while the
                 * Object fields read null.
                 */
                public int fkExamV2PaperMain;
                public int alreadyCorrectionNum;
                public int answerRecordRightNum;
                public int answerRecordWrongNum;
                public Object userAccuracy;
                public Object answerRecordSocre;
                public Object answerRecordTypes;
                public Object answerRecordStates;
                public Object correctionType;
                public Object correctionStatus;
                public Object examV2PaperMain;
                public Object paperMainName;
                public Object receiver;
                public Object answerRecordUserId;
                public Object answerRecordAddTime;
                public int answerRecordAllNum;
                public Object todayDoneQstNum;
                public Object answerRecordState;
                public int findType;
                public Object subjectiveQuestionCorrectionStatus;
                public Object answerRecordUpdateTime;
                public Object answerRecordType;
                public Object answerRecordObjectiveScore;
                public Object answerRecordSubjectSocre;
                public int answerRecordNoAnswer;
                public Object fkExamV2PaperMainIds;
                public Object userMobileNumber;
                public Object answerRecordUserIds;
                public Object answerRecordAnswerTotalTime;
                public Object from;
                public Object fkSmartLeanHomeworkMian;
                public Object fkSmartLeanHomeworkMianClassId;
                public Object examV2UserAnswers;
                public Object examV2UserAnswerRecords;
                public Object fkExamV2SmallQuestionMain;
                public Object fkExamV2MockShell;
                public Object examV2MockShell;
                public Object paperCategroy;
                public int qstCount;
                public Object subjectsNum;
                public Object fkExamV2PaperMains;
                public Object systemTime;
                public Object fkExamV2Mock;
                public Object userAnswerContentCount;
                /**
                 * answerIsNull is the only boolean here, false when unset.
                 */
                public boolean answerIsNull;
                public int rownum;
                public Object fkExamV2PaperCategroy;
                public Object paperMainFrom;
                public Object subjectId;
                public Object paperMainYear;
                /**
                 * id is Object here, although the enclosing row's id is an int.
                 */
                public Object id;
                public Object ids;
                public Object examV2SmallQuestionMains;
                public Object userAnswerContent;
                public Object fkExamV2ReckonShell;
                public Object fkExamV2Reckon;
                public Object examV2ExaminationPoints;
            }

            /**
             * Subjective correction entry; id and the attr fields are Object, while the score and
             * the question, record and user links are ints.
             */
            public static class SubjectiveQuestionCorrectionV2Bean implements Serializable{

                public Object id;
                public int fkExamV2SmallQuestionMain;
                /**
                 * subjectiveScore is an int, so it cannot carry a fractional score.
                 */
                public int subjectiveScore;
                public int fkSubjectiveQuestionCorrectionV2Record;
                public int subjectiveUserId;
                public Object subjectiveQuestionIds;
                public String subjectiveOpinion;
                public String subjectiveCreateDate;
                /**
                 * totalNum is an int, 0 when unset.
                 */
                public int totalNum;
                public Object attr1;
                public Object attr2;
                public Object attr3;
                public Object attr4;
            }
        }
    }
}
