/*
 * Only success and message return, for both add and remove.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * Answer of adding or removing a write-material favourite.
 */
public class WriteMaterialFavBean implements Serializable {
    public boolean success;
    public String message;
}
