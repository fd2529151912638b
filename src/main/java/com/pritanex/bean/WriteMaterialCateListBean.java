/*
 * Category envelope; each entry has an int id, a name and a type string that tells themes from
 * filters.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The write-material categories: type "1" are themes, type "2" filter categories.
 */
public class WriteMaterialCateListBean implements Serializable {
    public boolean success;
    public String message;
    public List<EntityBean> entity;

    public static class EntityBean implements Serializable {
        public int id;
        public String writeMaterialName;
        public String writeMaterialType;
    }
}
