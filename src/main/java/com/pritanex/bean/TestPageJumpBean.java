/*
 * Carries three indices for a jump: the current question, the target question and the target page.
 * All three are set by its only constructor.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class TestPageJumpBean implements Serializable {
    public int mCurrentQuestionIndex;
    public int mTargetQuestionIndex;
    public int mTargetPageIndex;

    public TestPageJumpBean(int currentQuestionIndex, int targetQuestionIndex, int targetPageIndex) {
        mCurrentQuestionIndex = currentQuestionIndex;
        mTargetQuestionIndex = targetQuestionIndex;
        mTargetPageIndex = targetPageIndex;
    }
}
