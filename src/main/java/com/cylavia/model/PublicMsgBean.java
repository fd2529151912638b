/*
 * Generic over T like PublicBean, but with an int code and msg in place of a success flag.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * Response envelope with a numeric code (200 is success), a message and the data.
 */
public class PublicMsgBean<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
