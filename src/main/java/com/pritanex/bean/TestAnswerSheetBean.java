/*
 * Pairs a type string with a list of answer details; the no-argument constructor starts with an
 * empty list.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TestAnswerSheetBean implements Serializable {
    public String mType;
    public ArrayList<TestAnswerDetailBean> mAnswers = new ArrayList<>();

    public TestAnswerSheetBean() {
    }

    public TestAnswerSheetBean(String type, ArrayList<TestAnswerDetailBean> answers) {
        mType = type;
        // Keeps the caller's list reference, so a null argument leaves mAnswers null.
        mAnswers = answers;
    }
}
