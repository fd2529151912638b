/*
 * Serializable holder of four int counters, each 0 when not set.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class CheckDoneQuestionBean implements Serializable{

    public int currentStage;
    public int lotteryNum;
    public int doneQstNum;
    public int surplusNum;
}
