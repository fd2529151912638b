/*
 * Serializable holder of a question total, an answer record count, the float pjdtzql and two lists
 * of examination point entries.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class TestCategoryBean implements Serializable {
    public int allQuestionSum;
    public float pjdtzql;
    public int userAnswerRecorSum;
    public List<ExamV2ExaminationPointListBean> examV2ExaminationPointList;
    public List<ExamV2ExaminationPointListBean> examV2ExaminationPointsByInterviewQuestionList;
}
