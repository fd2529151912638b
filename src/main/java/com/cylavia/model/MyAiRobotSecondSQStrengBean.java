package com.cylavia.model;

import java.io.Serializable;

/**
 * A test point of an AI course's question practice, with its study state and accuracy.
 */
public class MyAiRobotSecondSQStrengBean implements Serializable {
    public int id;
    public String fkAiCourseId;
    public String examinationPointContent;
    /** "0" not started, "2" done. */
    public String studyStatus;
    public String studySchedule;
}
