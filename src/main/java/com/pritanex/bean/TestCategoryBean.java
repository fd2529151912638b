/*
 * Ability summary of the special test: question counts are ints, pjdtzql is a double, and accuracy
 * is a nullable Double.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ability-assessment answer of the special test: the flat point list and the user's totals.
 */
public class TestCategoryBean implements Serializable {
    public List<ExamV2ExaminationPointListBean> examV2ExaminationPointList;
    public int allQuestionSum;
    public int userAnswerRecorSum;
    public double pjdtzql;
    /** Days the user has practised, as text. */
    public String questionsDays;
    /** Share of right answers, 0 to 1; null when the server leaves it out. */
    public Double accuracy;
}
