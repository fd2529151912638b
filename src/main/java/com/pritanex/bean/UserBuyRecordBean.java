/*
 * Purchase page: each order has a create time, a total price and a state, plus its products with
 * amount and unit price.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's correction-count purchases.
 */
public class UserBuyRecordBean implements Serializable {
    public List<BuyRecordListBean> correctionList;

    public static class BuyRecordListBean implements Serializable {
        public String interviewCorrectCreateTime;
        /**
         * The order total is text, while each product price is a double.
         */
        public String interviewCorrectSumPrice;
        /** INIT, SUCCESS, REFUND or CANCEL. */
        public String interviewCorrectOrderState;
        public List<ProductListBean> productList;

        public static class ProductListBean implements Serializable {
            public String productName;
            public int amount;
            public double productPrice;
        }
    }
}
