/*
 * Pairs a student id with a class post record (id, post name, class id in the sample).
 */
package com.cylavia.model;

import java.io.Serializable;

//获取当前签到的位置使用
public class SignPositionListBean implements Serializable {

    /**
     * classPost : {"id":20782,"post":"万源市国土资源局","classId":21244}
     * studentId : 1477
     */

    public ClassPostBean classPost;
    public int studentId;



}
