/*
 * Generic response envelope: two booleans and two message strings report the outcome, while the
 * payload of type T can sit in result_arr or entity. toString prints every field, so T's own
 * toString decides how the payload reads in logs.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class Model<T> implements Serializable {

    /**
     * 文章列表返回默认成功
     */
    public boolean success;
    /**
     * 消息列表返回默认成功
     */
    public boolean msg;
    /**
     * 消息列表返回默认成功错误内容
     */
    public String message;
    public String result_msg;
    public T result_arr;
    public T entity;

    @Override
    public String toString() {
        return "Model{" +
                "success=" + success +
                ", msg=" + msg +
                ", message='" + message + '\'' +
                ", result_arr=" + result_arr +
                ", result_msg='" + result_msg + '\'' +
                ", entity=" + entity +
                '}';
    }
}
