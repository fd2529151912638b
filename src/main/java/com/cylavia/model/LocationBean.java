package com.cylavia.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * Provinces (areaType 1), cities (2) and districts (3) in one list, linked by parentId.
 */
public class LocationBean implements Serializable {
    public boolean success;
    public String message;
    public List<EntityBean> entity;

    public static class EntityBean implements Serializable, IPickerViewData {
        public int id;
        public int parentId;
        public int areaType;
        public String areaName;
        public String fullName;

        /** The picker shows (and the address forms save) the area's own name. */
        @Override
        public String getPickerViewText() {
            return areaName;
        }
    }
}
