package com.cylavia.testlib.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

public class HandWritingResultBean implements Serializable {

    public String msg;
    public int status;
    /**
     * LinkedTreeMap keeps entries in insertion order, so iteration follows the order in the
     * payload.
     */
    public LinkedTreeMap<Integer, String> entity;
}
