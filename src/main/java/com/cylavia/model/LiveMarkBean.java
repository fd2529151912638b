/*
 * Holds a user's marks on course points, both as a list and as a single mark, each with notes or a
 * screenshot, a type and times.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class LiveMarkBean implements Serializable {
    /**
     * The list and the single mark share the same nested type.
     */
    public List<LiveMarkBean.CourseKpointMark> courseKpointMarkList;
    public LiveMarkBean.CourseKpointMark courseKpointMark;

    public static class CourseKpointMark implements Serializable {

        public int userId;
        public String markScreenshot;
        public int id;
        public int markType;//0 为文字 1 为图片
        public String markTime;
        public String markNotes;
        public String addTime;
        public int courseId;
        public int kpointId;
    }

}
