/*
 * One sign-in reward step: which day, its score and a state code.
 */
package com.cylavia.model;

import java.io.Serializable;

public class SignRewardBean implements Serializable {
    //签到
    public int day;
    public int score;
    public int state;

    public SignRewardBean() {
    }

    public SignRewardBean(int day, int score, int state) {
        this.day = day;
        this.score = score;
        this.state = state;
    }
}
