/*
 * Serializable holder of one int id, which reads 0 when not set.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class AddInterviewTestRecordSuccessBean implements Serializable {

    public int id;
}
