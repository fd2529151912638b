/*
 * Holds a list of class addresses, reusing ClassPackageDetailsBean's nested address type.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InterviewLocationBean implements Serializable {
    public ArrayList<ClassPackageDetailsBean.ClassInfoListBean.AddressListBean> classAddrList;
}
