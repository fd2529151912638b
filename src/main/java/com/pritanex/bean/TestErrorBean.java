/*
 * Serializable holder of the wrong-question record as a list of examination point entries.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class TestErrorBean implements Serializable {
    public List<ExamV2ExaminationPointListBean> wrongQuestionRecord;
}
