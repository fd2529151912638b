/*
 * Has the same success, message and entity shape as PublicBean, but with the entity fixed to a
 * list of areas.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * The areas that have videos, for the video region filter; each area as in LocationBean.
 */
public class RegionLocationBean implements Serializable {
    public boolean success;
    public String message;
    public List<EntityBean> entity;

    public static class EntityBean extends LocationBean.EntityBean {
    }
}
