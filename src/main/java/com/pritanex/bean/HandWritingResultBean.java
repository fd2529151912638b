/*
 * Status, message and an entity map from Integer keys to Strings, typed as Gson's LinkedTreeMap,
 * which iterates in insertion order.
 */
package com.pritanex.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

public class HandWritingResultBean implements Serializable{

    public int status;
    public String msg;
    public LinkedTreeMap<Integer,String> entity;
}
