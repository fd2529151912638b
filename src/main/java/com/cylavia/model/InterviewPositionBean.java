/*
 * Holds a list of class posts as ClassPostBean entries.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InterviewPositionBean implements Serializable {
    public ArrayList<ClassPostBean> classPostList;
}
