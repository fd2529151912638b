/*
 * Models a response made of a success flag, a message and one entity that describes a point: its
 * path, content, frequency and state, its done, correct and wrong counts, and an accuracy string.
 */
package com.cylavia.model;

import java.io.Serializable;

public class AiSubjectAssessInfoBean implements Serializable{

    public boolean success;

    public String message;

    public AiSubjectAssessInfoDetailBean entity;

    /**
     * Non-static inner class, so each entity is tied to an enclosing AiSubjectAssessInfoBean.
     */
    public class AiSubjectAssessInfoDetailBean implements Serializable{

        public int id;
        public int parentId;
        public String pathName;
        public String path;
        public String examinationPointContent;
        public String examinationPointFrequency;
        public String state;
        public int doneQstNum;
        public int correctQstNum;
        public int wrongQstNum;
        public String accuracy;
    }
}
