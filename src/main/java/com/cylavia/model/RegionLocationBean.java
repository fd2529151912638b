package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * The areas that have videos, for the video region filter.
 */
public class RegionLocationBean implements Serializable {
    public boolean success;
    public String message;
    public List<EntityBean> entity;

    public static class EntityBean implements Serializable {
        public int id;
        public int parentId;
        public int areaType;
        public String areaName;
        public String fullName;
    }
}
