/*
 * Wraps one statistics record with answer counts, right and wrong totals, study days, proportion
 * and accuracy strings and a time string. It does not implement Serializable.
 */
package com.cylavia.model;

public class BrushQuestionBean {


    public BrushQuestionBeanIner statistics;


    /**
     * Non-static inner class, so each record is tied to an enclosing BrushQuestionBean.
     */
    public class BrushQuestionBeanIner {
        public int id;
        public int userId;
        public int answersNumber;
        public String answersNumberProportion;
        public int answerRight;
        public int answerWrong;
        public int studyDays;
        public String studyDaysProportion;
        public String accuracy;
        public String newTime;
    }
}
