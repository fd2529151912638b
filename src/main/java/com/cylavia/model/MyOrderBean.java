package com.cylavia.model;

import com.cylavia.core.bean.UserAddressListBean;
import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单: the response of the user's order list (course and book orders); its order entries are
 * also built locally to carry a course to the confirm-order and pay screens.
 */
public class MyOrderBean implements Serializable {
    public boolean success;
    public String message;
    public EntityBean entity;

    public static class EntityBean implements Serializable {
        public PageBean page;
        public List<OrderListBean> orderList;

        /**
         * One order; orderDetailsList holds what was bought, the first entry names it.
         */
        public static class OrderListBean implements Serializable {
            public String orderNo;
            public int orderId;
            /** The AI course of an order with aiCourseOrderType 3. */
            public int fkAiCourseId;
            /** Id of the study-plan service bought with the course; 0 when there is none. */
            public int fkPlanService;
            /**
             * "INIT" waits for payment; other states come from the server as text.
             */
            public String orderState;
            public String payTime;
            public String sumPrice;
            public String yhPrice;
            public String realPrice;
            public String preOrderId;
            /**
             * "0" when the course's materials have no waybill yet.
             */
            public String courseBillCode;
            public int isAgr;
            public int isOrderDataPost;
            /**
             * "0" or "1": whether a coupon may be used for the chosen class item.
             */
            public String isCouponForItem;
            public String recommendMobile;
            public int aiCourseOrderType;
            public int aiCourseBuyType;
            public UserAddressListBean userAddress;
            public List<OrderDetailsListBean> orderDetailsList;

            /**
             * One bought item: dataType "COURSE", "BOOK", "ACCOUNT"…, courseType "LIVE", "COURSE"….
             */
            public static class OrderDetailsListBean implements Serializable {
                public int dataId;
                public String dataType;
                /** "PACKAGE" for a course package, else a single course. */
                public String sellType;
                public String courseType;
                public String shopName;
                public String shopImg;
                public String price;
                public String yhPrice;
            }
        }

        /**
         * How an AI course is bought: buyType ("0"–"3") and the course's order type, sent with the
         * order.
         */
        public static class OrderListAiRobotBean implements Serializable {
            public String buyType;
            public String aiCourseOrderType;
        }
    }
}
