/*
 * Serializable record of three strings: a time, a scan type and a memo.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class LogisticsBean implements Serializable{

    public String opTime;
    public String scanType;
    public String memo;
}
