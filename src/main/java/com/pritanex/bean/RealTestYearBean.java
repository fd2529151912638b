/*
 * Year filter row: areaName carries the year label, and isChecked is false until the list sets it.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * One year of the real-paper filter, labelled by areaName like an area; isChecked is the list's own selection flag.
 */
public class RealTestYearBean implements Serializable {
    public int id;
    public String areaName;
    public boolean isChecked;
}
