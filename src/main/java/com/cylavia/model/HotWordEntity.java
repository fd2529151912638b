/*
 * Response holding a success flag, a message and hot words keyed by Integer in Gson's
 * LinkedTreeMap.
 */
package com.cylavia.model;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

public class HotWordEntity implements Serializable {

    public LinkedTreeMap<Integer, String> entity;
    public boolean success;
    public String message;
}
