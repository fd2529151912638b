/*
 * Serializable wrapper around one PaperAnswerRecordBean.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class AddPaperRecordBean implements Serializable {

    public PaperAnswerRecordBean record;

    /**
     * String concatenation calls the record's toString, or prints null when record is unset.
     */
    @Override
    public String toString() {
        return "AddPaperRecordBean{" +
                "record=" + record +
                '}';
    }
}
