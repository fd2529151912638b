/*
 * Wraps one RecordBean that mixes int, String and long fields and embeds a PaperMainBean.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class MockPaperDetailBean implements Serializable {

    public RecordBean record;

    public static class RecordBean implements Serializable {

        public int id;
        public int fkExamV2MockShell;

        /**
         * Unlike the int fkExamV2MockShell above, these key fields are Strings.
         */
        public String fkExamV2PaperCategroy;
        public String addPeople;
        public String addTime;
        public String fkExamV2PaperMain;
        public String fkMockAnalysisCourse;
        public String mockStartTime;
        public long   mockAllTime;
        public PaperMainBean examV2PaperMain;
        public String publicityPage;

    }
}
