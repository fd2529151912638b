/*
 * Response shape with code, msg, count, is and tip fields around a list of examination point
 * entries.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class UserOkPointsDetailBean implements Serializable {
    public int code;
    public String msg;
    public int count;
    public boolean is;
    public List<ExamV2ExaminationPointListBean> data;
    public String tip;
}
