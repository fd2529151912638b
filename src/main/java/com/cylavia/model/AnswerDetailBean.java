/*
 * Holds one answer-sheet entry: the question id, display order, question number, an optional
 * sub-question index, the answer as a list or a string, the correct answer, score fields and a
 * favourite flag. Each constructor fills only its own subset of these, and the rest keep their
 * field defaults.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerDetailBean implements Serializable {
    /**
     * The list-taking constructors replace this with the caller's list itself, so both sides share
     * later changes.
     */
    public List<String> mAnswer = new ArrayList<>();
    public int mNo; //排序序号
    public int mRealQuestionNo; //题号
    /**
     * Stays -1 unless one of the two constructors that take complexSubQuestionIndex sets it.
     */
    public int mComplexSubQuestionIndex = -1; //复杂题 子问题序号
    public int mQstId = 0;
    public String mAnswerStr = "";
    public String mCorrectAnswer = ""; //每道题的正确答案
    /**
     * No constructor sets mScore, mOrcScore or mType, so they start at -1, 0 and 1.
     */
    public float mScore = -1;  //分值
    public float mOrcScore = 0; //主观题 评分
    public int mType = 1; //题目类型
    /**
     * Boxed, so it is null unless an isFav constructor sets it; unboxing it while it is null
     * throws.
     */
    public Boolean mIsFav;  //收藏

    public AnswerDetailBean() {
    }


    public AnswerDetailBean(int qstId, List<String> answer, int no, int realQuestionNo) {
        this.mQstId = qstId;
        this.mAnswer = answer;
        this.mNo = no;
        this.mRealQuestionNo = realQuestionNo;
    }

    public AnswerDetailBean(int qstId, List<String> answer, int no, int realQuestionNo, int complexSubQuestionIndex) {
        this.mQstId = qstId;
        this.mAnswer = answer;
        this.mNo = no;
        this.mRealQuestionNo = realQuestionNo;
        this.mComplexSubQuestionIndex = complexSubQuestionIndex;
    }

    public AnswerDetailBean(int qstId, String answerStr, int no, int realQuestionNo, String correctAnswer, Boolean isFav) {
        this.mQstId = qstId;
        this.mAnswerStr = answerStr;
        this.mNo = no;
        this.mRealQuestionNo = realQuestionNo;
        this.mCorrectAnswer = correctAnswer;
        this.mIsFav = isFav;
    }

    public AnswerDetailBean(int qstId, String answerStr, int no, int realQuestionNo, int complexSubQuestionIndex, String correctAnswer, Boolean isFav) {
        this.mQstId = qstId;
        this.mAnswerStr = answerStr;
        this.mNo = no;
        this.mRealQuestionNo = realQuestionNo;
        this.mComplexSubQuestionIndex = complexSubQuestionIndex;
        this.mCorrectAnswer = correctAnswer;
        this.mIsFav = isFav;
    }

    /**
     * Leaves mRealQuestionNo at 0 and mAnswer as an empty list.
     */
    public AnswerDetailBean(int qstId, int no, String answerStr, String correctAnswer) {
        this.mQstId = qstId;
        this.mNo = no;
        this.mAnswerStr = answerStr;
        this.mCorrectAnswer = correctAnswer;
    }
}
