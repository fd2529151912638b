/*
 * Wraps a single PaperAnswerRecordBean, held in evuAnswerRecord, inside a serializable holder.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class WuXiaTestRecordBean implements Serializable {

    public PaperAnswerRecordBean evuAnswerRecord;
}
