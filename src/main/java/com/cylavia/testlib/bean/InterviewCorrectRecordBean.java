/*
 * Mutable holder for correction results. Its two constructors fill separate field groups: one sets
 * the labels, the three paths and the comment text, and the other sets the score, the text comment
 * and the voice path.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class InterviewCorrectRecordBean implements Serializable {
    public String labels;
    public String commentAllPath;
    public String commentExpressPath;
    public String commentContentPath;
    public String commentStr;
    public String homeworkCommentStr;
    public String homeworkCommentVoicePath;
    public String score;

    public InterviewCorrectRecordBean() {
    }

    /**
     * Fields not passed here, score and the two homework fields, stay null.
     */
    public InterviewCorrectRecordBean(String labels, String commentAllPath, String commentExpressPath, String commentContentPath, String commentStr) {
        this.labels = labels;
        this.commentAllPath = commentAllPath;
        this.commentExpressPath = commentExpressPath;
        this.commentContentPath = commentContentPath;
        this.commentStr = commentStr;
    }

    /**
     * Leaves labels, the three comment paths and commentStr null.
     */
    public InterviewCorrectRecordBean(String score, String homeworkCommentStr, String homeworkCommentVoicePath) {
        this.score = score;
        this.homeworkCommentStr = homeworkCommentStr;
        this.homeworkCommentVoicePath = homeworkCommentVoicePath;
    }
}
