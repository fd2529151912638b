package com.cylavia.model;

import java.io.Serializable;

public class UserInterestBean implements Serializable {


    /**
     * userId : 2033
     * nickname : 123478
     * education : 高中
     * areas : 北京市北京市东城区昌平区
     * subjectName : 公务员
     */

    public int userId;
    public String nickname;
    public String education;
    /**
     * areas is one concatenated string, like the sample, not a list.
     */
    public String areas;
    public String subjectName;

}
