/*
 * Envelope of the product list; each product has a double price, three counts as text, and an
 * isChecked flag that starts false and is set by the buy screen.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The correction-count products on sale: type "1" packages, "2" questions, "3" articles, "4" papers.
 */
public class SLProductListBean implements Serializable {
    public boolean success;
    public String message;
    public EntityBean entity;

    public static class EntityBean implements Serializable {
        public List<ProductListBean> productList;

        public static class ProductListBean implements Serializable {
            public String id;
            public String productType;
            public String productName;
            public double productPrice;
            /**
             * The counts are text; parse them before adding them up.
             */
            public String productQuestionsCorrectionNum;
            public String productPaperCorrectionNum;
            public String productCompositionCorrectionNum;
            /** Ticked on the buy screen; not sent by the server. */
            public boolean isChecked;
        }
    }
}
