/*
 * Carries a message, a success flag and a list of WriteMaterialBean entries, all as public
 * serializable fields. Each entry is a flat record of strings, except for the int id and view
 * count.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class WriteMaterialListBean implements Serializable{

    public String message;
    public boolean success;
    /**
     * The entries themselves. Nothing here fills this field, so it can be null.
     */
    public List<WriteMaterialBean> entity;

    public static class WriteMaterialBean implements Serializable {

        public String writeMaterialAttr1;
        public String writeMaterialAttr2;
        /**
         * The favourite count is a String, while the view count below is an int.
         */
        public String writeMaterialFavNum;
        public int writeMaterialViewNum;
        public String fkWriteMaterialCategoryFitPara;
        public String fkWriteMaterialCategoryType;
        public int id;
        public String fkWriteMaterialCategoryFitParaName;
        public String writeMaterialName;
        public String writeMaterialFeaturedLabel;
        public String writeMaterialAddPeopleId;
        public String writeMaterialAddTime;
        public String fkWriteMaterialMain;
        public String writeMaterialAddPeople;
        public String fkWriteMaterialCategoryTypeName;
        public String fkWriteMaterialCategoryFitParaList;
        public String fkWriteMaterialCategoryTypeList;
        public String writeMaterialUpdateTime;
        public String writeMaterialState;
        public String writeMaterialContent;
    }
}
