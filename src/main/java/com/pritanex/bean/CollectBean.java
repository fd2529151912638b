/*
 * Serializable wrapper around one CollectionBean, whose three int ids read 0 until set.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class CollectBean implements Serializable {
    public CollectionBean collection;

    public static class CollectionBean implements Serializable{
        public int fkExamV2SmallQuestionMain;
        public int userId;
        public int id;
        public String attr2;
    }
}
