/*
 * All six values are strings, timestamp included, so they go into PayReq's string fields without
 * conversion.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * WeChat Pay parameters from the server, named as the JSON keys; they fill a PayReq.
 */
public class WeChatPayBean implements Serializable {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
