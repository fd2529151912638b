/*
 * Serializable wrapper that holds a single PaperAnswerRecordBean in the field evuAnswerRecord.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class WuXiaTestRecordBean implements Serializable {
    public PaperAnswerRecordBean evuAnswerRecord;
}
