/*
 * Serializable response whose entity is a plain String, beside message and success.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class LivePlayDataBean implements Serializable {

    public String entity;
    public String message;
    public boolean success;


}
