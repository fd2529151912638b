/*
 * Serializable record of eight String fields, filled by one of three constructors. The
 * three-argument form sets score and the homework comment text and voice path. The five-argument
 * form sets labels, the three comment paths and commentStr. Fields a constructor does not set stay
 * null, so a reader must know which form built the object.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class InterviewCorrectRecordBean implements Serializable {
    public String score;
    public String homeworkCommentStr;
    public String homeworkCommentVoicePath;
    public String labels;
    public String commentAllPath;
    public String commentExpressPath;
    public String commentContentPath;
    public String commentStr;


    /**
     * Leaves all eight fields null, for assignment one by one.
     */
    public InterviewCorrectRecordBean() {
    }

    public InterviewCorrectRecordBean(String score, String homeworkCommentStr, String homeworkCommentVoicePath) {
        this.score = score;
        this.homeworkCommentStr = homeworkCommentStr;
        this.homeworkCommentVoicePath = homeworkCommentVoicePath;
    }

    public InterviewCorrectRecordBean(String labels, String commentAllPath, String commentExpressPath, String commentContentPath, String commentStr) {
        this.labels = labels;
        this.commentAllPath = commentAllPath;
        this.commentExpressPath = commentExpressPath;
        this.commentContentPath = commentContentPath;
        this.commentStr = commentStr;
    }

}
