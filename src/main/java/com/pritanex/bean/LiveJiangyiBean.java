/*
 * Serializable response with a message, a success flag and an entity holding one courseware
 * String.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class LiveJiangyiBean implements Serializable {

    public String message;
    public boolean success;
    public LiveJiangyi entity;

    public static class LiveJiangyi implements Serializable {

        public String courseware;
    }
}
