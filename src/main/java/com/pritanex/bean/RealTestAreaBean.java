/*
 * Area filter row with the server's id and name; isChecked is false after construction until the
 * list sets it.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * One exam area of the real-paper filter (GET_REAL_TEST_AREA); isChecked is the list's own selection flag.
 */
public class RealTestAreaBean implements Serializable {
    public int id;
    public String areaName;
    public boolean isChecked;
}
