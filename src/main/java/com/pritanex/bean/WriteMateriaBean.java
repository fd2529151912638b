/*
 * Only the success flag and the server message come back.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * Answer of updating a write material's view count.
 */
public class WriteMateriaBean implements Serializable {
    public boolean success;
    public String message;
}
