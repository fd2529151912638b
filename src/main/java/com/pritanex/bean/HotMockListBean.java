/*
 * Serializable response with a message, a success flag and an entity list of CateListBean entries.
 * In each entry every field is a String except the int id, and examV2PaperMain is text here rather
 * than a PaperMainBean.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class HotMockListBean implements Serializable {

    public String message;
    public boolean success;
    public List<CateListBean> entity;

    public static class CateListBean implements Serializable {

        public String examV2PaperMain;
        public String mockHotAttr1;
        public String mockHotAttr2;
        public String mockHotYears;
        public int id;
        public String mockHotState;
        public String mockHotAddPeople;
        public String mockHotName;
        public String mockHotAddTime;
        public String mockHotPapers;
    }
}
