/*
 * Serializable detail of one mock paper: the outer bean wraps a single record holding ids, times
 * and the embedded paper. Here mockAllTime is a long and the foreign-key ids are Strings.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class MockPaperDetailBean implements Serializable {

    public RecordBean record;

    public static class RecordBean implements Serializable {
        public int id;
        public int fkExamV2MockShell;
        public String fkMockAnalysisCourse;
        public long mockAllTime;
        public String addTime;
        public String addPeople;
        public PaperMainBean examV2PaperMain;
        public String publicityPage;
        public String mockStartTime;
        public String fkExamV2PaperCategroy;
        public String fkExamV2PaperMain;
    }
}
