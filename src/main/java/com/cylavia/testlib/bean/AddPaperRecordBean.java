/*
 * Serializable wrapper exposing one PaperAnswerRecordBean through the field record.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class AddPaperRecordBean implements Serializable {

    public PaperAnswerRecordBean record;
}
