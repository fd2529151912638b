/*
 * Wraps a response code, message text and one correction-list record as data.
 */
package com.cylavia.model;

import java.io.Serializable;

public class TrySeeBean implements Serializable {

    public String code;
    public String msg;
    public CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean data;




}
