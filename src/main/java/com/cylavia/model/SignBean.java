package com.cylavia.model;

import java.io.Serializable;

//获取签到信息
public class SignBean implements Serializable {

    /**
     * week : [1] [1] [1]
     * date : [19,20,21]
     * data : 3
     * continueDays : 3
     * signDictum : 第三
     * signPic : 7778d9dfef5042b1b78b7512f6aa0508.png
     * additiveSignDays : 7
     */

    public String week;
    /**
     * week, date and data are kept as raw strings, like "[19,20,21]", and callers must parse them
     * themselves.
     */
    public String date;
    public String data;
    public int continueDays;
    public String signDictum;
    public String signPic;
    public int additiveSignDays;


}
