/*
 * Generic response with a success flag, a message and an untyped entity object.
 */
package com.cylavia.model;

import java.io.Serializable;

public class MessageBean implements Serializable {
    public boolean success;
    public Object entity;
    public String message;
}
