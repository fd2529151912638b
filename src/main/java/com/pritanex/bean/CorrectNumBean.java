/*
 * Serializable holder of one int count, 0 until set.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class CorrectNumBean implements Serializable {
   public int correctionNum;
}
