/*
 * Serializable holder of one int, correctionNum, defaulting to 0.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class CorrectNumBean implements Serializable {

    public int correctionNum;
}
