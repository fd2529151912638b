/*
 * Serializable holder of a single float, averageScore.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * 三阶段平均站位分
 */
public class Stage3AvgScoreBean implements Serializable {
    public float averageScore;
}
