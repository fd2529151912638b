/*
 * Holds a course's important points, each with a description, a kpoint id and a time split into
 * hour, minute and second.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class LiveImportPointBean implements Serializable {
    public List<CourseKpointMark> courseKpointImportantList;

    public static class CourseKpointMark implements Serializable {

        public int courseId;
        public String importantDesc;
        public int importantHour;
        public int importantMin;
        public int importantSecond;
        public int id;
        public int kpointId;
    }
}
