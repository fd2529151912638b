/*
 * Serializable list of papers, each with an id, a name and an integer isDone flag.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class SpecialTestDoneStateListBean implements Serializable {
    public List<PaperMainListBean> paperMainList;

    public static class PaperMainListBean implements Serializable {
        public int id;
        public int isDone;
        public String paperMainName;
    }
}
