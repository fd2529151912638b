/*
 * One resume-study entry; type tells whether it refers to a course or a class.
 */
package com.cylavia.model;

import java.io.Serializable;

public class StudyDataBean implements Serializable {

    /**
     * 继续学习
     */
    public static String TYPE_COURSE = "COURSE";
    public static String TYPE_CLASS = "CLASS";

    /**
     * Copied from TYPE_COURSE when an instance is created, so a new entry counts as a course until
     * type is changed.
     */
    public String type = TYPE_COURSE;

    public String videoUrl;
    public String recordId;
    public int courseId;
    public String name;
    public String chapterName;
    public String pointName;
    public String teacherName;
    public String teacherPicPath;
    public int teacherId;
    public boolean isBook;
    public String ccLiveId;
    public String liveBeginTime;
    public String beginTime;
    public int liveStatus;
    public int roomId;
    public String liveId;
    public String remark;
    public int classId;


}
