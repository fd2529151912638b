/*
 * Envelope whose entity is the row list itself; each row gives an apply time, a project name and a
 * paper URL as text.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's wrong-question papers.
 */
public class TestWrongBean implements Serializable {
    public boolean success;
    public String message;
    public List<ListBean> entity;

    public static class ListBean implements Serializable {
        public String applyAddTime;
        public String projectName;
        public String errorQuestionPaperUrl;
    }
}
