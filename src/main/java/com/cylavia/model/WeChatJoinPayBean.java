/*
 * Holds payment order details (app id, product name, amount, order and transaction numbers, payee)
 * as plain text fields with no behavior.
 */
package com.cylavia.model;

import java.io.Serializable;

public class WeChatJoinPayBean implements Serializable{
    public String app_id;
    public String product_name;
    public String order_amout;
    public String order_no;
    public String payee_name;
    public String trx_no;
    public String original_id;
}
