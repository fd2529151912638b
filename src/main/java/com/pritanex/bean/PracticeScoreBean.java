/*
 * Both scores are doubles, so fractional scores such as 72.5 survive, while the suggested target
 * arrives as text.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * The user's assessed score and target score in the practice plan.
 */
public class PracticeScoreBean implements Serializable {
    public double userAssessScore;
    public double userTargetScore;
    /** Suggested starting target; blank when there is none. */
    public String practiceTaskProportion;
}
