/*
 * Serializable record of one attempt at a paper. It holds ids linking it to the paper, mock and
 * category, answer counts, timing, three float scores, and the answered small questions with their
 * embedded paper. toString lists most fields for logging.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class PaperAnswerRecordBean implements Serializable {

    public int id;
    public int fkExamV2PaperMain;
    public int answerRecordState;
    public int answerRecordUserId;
    /**
     * The right-answer count is a String while answerRecordAllNum is an int, so computing a ratio
     * needs parsing first.
     */
    public String answerRecordRightNum;

    public int fkExamV2MockShell;
    public int fkExamV2Mock;

    public String answerRecordAddTime;
    public String answerRecordUpdateTime;
    public int answerRecordType;
    /**
     *  答题总用时
     */
    public long answerRecordAnswerTotalTime;
    public String userMobileNumber;
    public String nickName;
    /**
     * Reuses the small-question type nested in PaperMainBean, so each entry can carry its own user
     * answer and correction data.
     */
    public List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean> examV2SmallQuestionMains;
    public PaperMainBean examV2PaperMain;
    public int fkExamV2PaperCategroy;

    public int answerRecordAllNum;
    /**
     * 主观题批改状态
     */
    public int subjectiveQuestionCorrectionStatus;
    /**
     * Total, objective and subjective scores are floats; nothing here requires the total to equal
     * the sum of the other two.
     */
    public float answerRecordSocre;
    public float answerRecordObjectSocre;
    public float answerRecordSubjectSocre;
    public int correctionType;

    public List<ExamV2ExaminationPointListBean> examV2ExaminationPoints;

    /**
     * Nested lists and the embedded paper print through their own toString; PaperMainBean does not
     * override it, so it appears in the default type-and-hash form.
     */
    @Override
    public String toString() {
        return "PaperAnswerRecordBean{" +
                "id=" + id +
                ", fkExamV2PaperMain=" + fkExamV2PaperMain +
                ", answerRecordState=" + answerRecordState +
                ", answerRecordUserId=" + answerRecordUserId +
                ", answerRecordRightNum='" + answerRecordRightNum + '\'' +
                ", fkExamV2MockShell=" + fkExamV2MockShell +
                ", fkExamV2Mock=" + fkExamV2Mock +
                ", answerRecordAddTime='" + answerRecordAddTime + '\'' +
                ", answerRecordUpdateTime='" + answerRecordUpdateTime + '\'' +
                ", answerRecordType=" + answerRecordType +
                ", answerRecordAnswerTotalTime=" + answerRecordAnswerTotalTime +
                ", userMobileNumber='" + userMobileNumber + '\'' +
                ", nickName='" + nickName + '\'' +
                ", examV2SmallQuestionMains=" + examV2SmallQuestionMains +
                ", examV2PaperMain=" + examV2PaperMain +
                ", fkExamV2PaperCategroy=" + fkExamV2PaperCategroy +
                ", answerRecordAllNum=" + answerRecordAllNum +
                ", examV2ExaminationPoints=" + examV2ExaminationPoints +
                ", subjectiveQuestionCorrectionStatus=" + subjectiveQuestionCorrectionStatus +
                ", answerRecordSocre=" + answerRecordSocre +
                ", answerRecordObjectSocre=" + answerRecordObjectSocre +
                ", answerRecordSubjectSocre=" + answerRecordSubjectSocre +
                ", correctionType=" + correctionType +
                '}';
    }

    /**
     * Declared after toString and not printed by it, so it never appears in that output.
     */
    public String fkAiCourseId;
}
