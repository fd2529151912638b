/*
 * Holds a status code and a nested data object carrying one integer flag, ifShow.
 */
package com.cylavia.model;

import java.io.Serializable;

public class CheckIsTeacherBean implements Serializable {
    public DataBean data;
    public int status;
    public static class DataBean implements  Serializable{
        public int ifShow;
    }
}
