/*
 * Plain ints stay 0 and boxed Integers stay null when a field is never set.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * The homework chapter a scanned code points at, and whether the user bought its course.
 */
public class QRScanHomeworkBean implements Serializable {
    public boolean isShop;
    public int paperId;
    public String courseName;
    /**
     * Boxed, so a missing chapter or section index stays null rather than 0.
     */
    public Integer chaptersIndex;
    public Integer sectionsIndex;
    public String kpointName;
    public int teacherId;
    public String teacherName;
}
