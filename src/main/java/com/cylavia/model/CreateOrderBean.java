package com.cylavia.model;

import java.io.Serializable;

public class CreateOrderBean implements Serializable {

      /**
       * The amounts are kept as strings, so they must be parsed before any arithmetic.
       */
      public  String sumPrice;//订单金额
      public  boolean success;//是否成功
      public  String priceKey;//订单编号
      public  String orderNo;//订单编号
      /**
       * Compared as a string, so "1" and 1 are different values.
       */
      public  String payType;//1表示微信支付2：支付宝支付 3：苹果支付 4：余额支付
      public  String bankAmount;//银行需要付的金额
      public  String orderStatus;//订单状态 1等待支付  6 已支付
      public  String balance;//余额支付的金额
      public  int orderId;//订单id
      /**
       * A second copy of the order amount. It is not tied to sumPrice, so the two can differ.
       */
      public  String _sumPrice;//订单金额

}
