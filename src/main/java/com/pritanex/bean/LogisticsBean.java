/*
 * Holds three String fields, all null until set; opTime is text, not a date type.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class LogisticsBean implements Serializable {

    public String memo;
    public String opTime;
    public String scanType;
}
