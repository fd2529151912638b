/*
 * Serializable list of collection records. Each record links a userId to a
 * fkExamV2SmallQuestionMain id and carries its own id plus the strings attr1 and attr2.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class TestCollectStatusBean implements Serializable {

    public List<CollectionListBean> collectionList;

    public static class CollectionListBean implements Serializable {

        public String attr1;
        public String attr2;
        public int fkExamV2SmallQuestionMain;
        public int id;
        public int userId;
    }
}
