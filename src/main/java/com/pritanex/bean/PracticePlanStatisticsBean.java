/*
 * Serializable totals with an exam point list. userAssessScore and pjdtzql are Strings, and the
 * sample score has many decimals, so parse before formatting.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class PracticePlanStatisticsBean implements Serializable {


    /**
     * allQuestionSum : 795
     * userAnswerRecorSum : 795
     * examV2ExaminationPointList :
     * userAssessScore : 78.74937027707807
     * pjdtzql : 1.8
     */

    public int allQuestionSum;
    public int userAnswerRecorSum;
    public List<ExamV2ExaminationPointListBean> examV2ExaminationPointList;
    public String userAssessScore;
    public String pjdtzql;

}
