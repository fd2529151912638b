/*
 * Serializable holder of material entries nested two levels deep: writeMaterialFavList wraps a
 * list, and each entry carries mostly String fields. Reaching an entry goes through
 * writeMaterialFavList and then list, and either step may be null when unset.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class CollectionMaterialListBean implements Serializable {

    /**
     * Wrapper object, not a list; the entries sit in its list field.
     */
    public CollectionMaterialFavListBean writeMaterialFavList;

    public static class CollectionMaterialFavListBean implements Serializable{
        public List<CollectionMaterialFavBeanList> list;

        /**
         * One material entry in which the counts, dates and state are Strings, so any arithmetic
         * or ordering on them needs parsing.
         */
        public static class CollectionMaterialFavBeanList implements Serializable{

            public String writeMaterialAddTime;
            public String attr1;
            public String writeMaterialFeaturedLabel;
            public String writeMaterialState;
            public String fkWriteMaterialCategoryType;
            public String writeMaterialAddPeopleId;
            public String writeMaterialContent;
            /**
             * id and fkWriteMaterialMain are the only int fields here, so they read 0 when unset.
             */
            public int id;
            public String fkWriteMaterialCategoryTypeName;
            public String writeMaterialUpdateTime;
            public String fkWriteMaterialCategoryFitParaName;
            public String fkWriteMaterialCategoryFitPara;
            /**
             * Despite the List in its name, this is a plain String, as is
             * fkWriteMaterialCategoryFitParaList.
             */
            public String fkWriteMaterialCategoryTypeList;
            public String writeMaterialAddPeople;
            public String writeMaterialViewNum;
            public String writeMaterialAttr1;
            public String fkWriteMaterialCategoryFitParaList;
            public int fkWriteMaterialMain;
            public String writeMaterialAttr2;
            public String writeMaterialName;
            public String writeMaterialFavNum;
        }
    }
}
