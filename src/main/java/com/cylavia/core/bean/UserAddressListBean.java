/*
 * Serializable record for one user postal address: receiver and contact details, province, city
 * and town IDs with their display strings, plus numeric flags.
 */
package com.cylavia.core.bean;

import java.io.Serializable;

public class UserAddressListBean implements Serializable {

    public boolean isCheck;

    public int userId;
    public int id;
    public String createTime;
    public String receiver;
    public String postCode;
    public String mobile;
    public int provinceId;
    public int cityId;
    public int townId;
    public int sendTime;
    public String provinceStr;
    public String cityStr;
    public String townStr;
    public String address;
    public int isFirst;
}
