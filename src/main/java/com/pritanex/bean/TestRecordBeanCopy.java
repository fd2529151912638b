/*
 * Wraps a TestRecordBean as entity beside the success flag and message.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * Response envelope of the test-record query: the success flag, the server message and the record.
 */
public class TestRecordBeanCopy implements Serializable {
    public boolean success;
    public String message;
    public TestRecordBean entity;
}
