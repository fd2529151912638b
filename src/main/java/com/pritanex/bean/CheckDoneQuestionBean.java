/*
 * Serializable holder of four int counters, each 0 until set.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class CheckDoneQuestionBean implements Serializable {

    public int doneQstNum;
    public int surplusNum;
    public int currentStage;
    public int lotteryNum;
}
