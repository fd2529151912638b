/*
 * Wraps a list of paper items whose times stay strings and whose states and ids are ints.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * The smart-practice papers of a study plan.
 */
public class PlanZnttListItemModel implements Serializable {
    public List<PlanZnttListItemModelItem> list;

    /**
     * One paper item; its int fields stay 0 when never set, which for questionsState reads as not
     * done.
     */
    public static class PlanZnttListItemModelItem implements Serializable {
        public String creatTime;
        public String questionsName;
        public String questionsFinishTime;
        /** 1 when the paper is done. */
        public int questionsState;
        public int questionsCount;
        /** 1 for a question-type item. */
        public int isQuestionType;
        public int fkExamV2PaperMain;
        public int fkExamV2UserAnswerRecord;
    }
}
