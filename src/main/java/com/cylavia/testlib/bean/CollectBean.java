/*
 * Serializable wrapper around one nested record of int ids and a string, reached through
 * collection.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class CollectBean implements Serializable{
    public CollectionBean collection;


    public static class CollectionBean implements Serializable {

        public String attr2;
        public int id;
        public int fkExamV2SmallQuestionMain;
        public int userId;

    }
}
