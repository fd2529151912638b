/*
 * Three doubles from the correction result, so an average like 12.5 keeps its fraction.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * Scores of one corrected essay question: the user's, the average and the highest.
 */
public class SLAndZYCategoryTestCorrectData implements Serializable {
    public double userAnswerScore;
    public double avgScore;
    public double maxScore;
}
