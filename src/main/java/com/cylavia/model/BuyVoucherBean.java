/*
 * Splits coupons into two VoucherInfoBean lists, available and unavailable, with no logic.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class BuyVoucherBean implements Serializable{
    public List<VoucherInfoBean> availableCouponList;
    public List<VoucherInfoBean> unavailableCouponList;
}
