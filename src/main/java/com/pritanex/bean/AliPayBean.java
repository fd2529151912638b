/*
 * Plain serializable holder with a single public field.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * Alipay payment parameters from the server: the signed order string handed to PayTask.pay.
 */
public class AliPayBean implements Serializable {
    public String parameter;
}
