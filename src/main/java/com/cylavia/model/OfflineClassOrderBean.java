/*
 * Carries one offline class sign-up as flat public fields, with its order and shipment nested as
 * beans. Money stays in strings and every state stays a raw int, so callers parse and map them.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * A row of the user's offline class orders: the sign-up, its order, shipment and agreement state.
 */
public class OfflineClassOrderBean implements Serializable {
    /** The student (sign-up) id. */
    public int id;
    public int classId;
    public String className;
    public String packageName;
    /** 1 written, 2 interview. */
    public int type;
    public int types;
    public int status;
    public int verification;
    public String remarks;
    /**
     * payable and paidIn are strings, so any sum or comparison needs parsing first.
     */
    public String payable;
    public String paidIn;
    public String name;
    public String phone;
    public int addressId;
    public String province;
    public String city;
    public String district;
    public String address;
    public String classManageName;
    public String classManagerMobile;
    public int isAgr;
    public int classIsAgr;
    public ClassOrderBean order;
    public ClassExpressBean classExpress;

    public static class ClassExpressBean implements Serializable {
        public String billCode;
    }
}
