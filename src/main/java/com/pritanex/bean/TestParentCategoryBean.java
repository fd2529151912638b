/*
 * Response shape with code, msg, count, is and tip fields around a list of DataBean entries, each
 * holding an id, a pId and a name.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class TestParentCategoryBean implements Serializable {
    public int code;
    public String msg;
    public int count;
    public boolean is;
    public List<DataBean> data;
    public String tip;

    public static class DataBean implements Serializable {
        public int id;
        public int pId;
        public String name;
    }
}
