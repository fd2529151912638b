/*
 * Holds one post entry tied to a class by classId, with department, location, sign-up count, and
 * two selection flags, isChecked and hasSign, that default to false.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ClassPostBean implements Serializable {
    public int id;
    public int classId;
    public String depaName;
    public String depaPost;
    public String introduction;
    public String province;
    public String city;
    public String district;
    public String cDate;
    public int signupNums;
    public boolean isChecked;
    public boolean hasSign;
    public int nums;
}
