/*
 * Holds a response that lists hot mock categories: a success flag, a message and CateListBean
 * entries with each category's name, years, papers and state stored as Strings.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class HotMockListBean implements Serializable {

    public String message;
    public boolean success;
    public List<CateListBean> entity;

    public static class CateListBean implements Serializable {

        public String examV2PaperMain;
        public int id;
        public String mockHotAddPeople;
        public String mockHotAddTime;
        public String mockHotAttr1;
        public String mockHotAttr2;
        public String mockHotName;
        public String mockHotPapers;
        public String mockHotState;
        public String mockHotYears;
    }
}
