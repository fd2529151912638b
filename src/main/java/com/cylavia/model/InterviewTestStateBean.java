/*
 * Holds how many questions are done and a paperId for an interview test.
 */
package com.cylavia.model;

import java.io.Serializable;

public class InterviewTestStateBean implements Serializable {
    public int doneQst;
    public int paperId;//这是接口的问题
    //searchLast接口返回的paperId与id一样，但是searchAnswerRecord接口返回的paperId才是真正的试卷ID

}
