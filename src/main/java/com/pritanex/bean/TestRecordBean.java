/*
 * Serializable wrapper that holds one answer record in examV2UserAnswerRecord.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class TestRecordBean implements Serializable {
    public PaperAnswerRecordBean examV2UserAnswerRecord;
}
