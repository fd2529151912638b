/*
 * Generic over T, so the same envelope wraps any entity type; callers read success before trusting
 * entity.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * Response envelope of the app's server: success flag, message and the entity.
 */
public class PublicBean<T> implements Serializable {
    public boolean success;
    public String message;
    public T entity;
}
