/*
 * Serializable holder for one user's exam intention record, nested under the examV2IntentionUser
 * field, with a toString that lists every field.
 */
package com.cylavia.core.bean;

import java.io.Serializable;

public class ChooseIntentBean implements Serializable {

    public ExamV2IntentionUserBean examV2IntentionUser;

    public static class ExamV2IntentionUserBean implements Serializable {

        public int id;
        public int userId;
        public int fkExamV2IntentionManager;
        public int attr1;
        public String fkExamV2IntentionManagerName;


        @Override
        public String toString() {
            // The name field is appended without quotes, so a null name prints as the word null.
            return "ExamV2IntentionUserBean{" +
                    "id=" + id +
                    ", userId=" + userId +
                    ", fkExamV2IntentionManager=" + fkExamV2IntentionManager +
                    ", attr1=" + attr1 +
                    ", fkExamV2IntentionManagerName=" + fkExamV2IntentionManagerName +
                    '}';
        }
    }

}
