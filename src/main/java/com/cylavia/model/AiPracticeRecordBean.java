/*
 * Wraps one history record holding a list of ListHistoryRecord entries, each with two ids, a paper
 * name and a time string.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AiPracticeRecordBean implements Serializable {

    public MyExercisesHistoryRecord myExercisesHistoryRecord;

    public static class MyExercisesHistoryRecord implements Serializable {
        public ArrayList<ListHistoryRecord> list;

        /**
         * answerRecordAddTime is kept as a string; nothing here parses it.
         */
        public static class ListHistoryRecord implements Serializable {
            public int fkExamV2PaperCategroy;
            public int id;
            public String paperMainName;
            public String answerRecordAddTime;
        }
    }
}
