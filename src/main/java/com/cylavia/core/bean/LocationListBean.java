/*
 * Serializable response shape: a message and success flag wrapping an entity with an agreement
 * URL, buy and user flags, and addresses.
 */
package com.cylavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class LocationListBean implements Serializable {

    public String message;
    public boolean success;
    public EntityBean entity;

    /**
     * Non-static inner class, so each instance belongs to an enclosing LocationListBean.
     */
    public class EntityBean implements Serializable {

        public AgreementBean agreement;
        public Boolean buyFlag;
        public Boolean userFlag;
        public List<UserAddressListBean> userAddressList;

        public class AgreementBean implements Serializable {
            public String url;
        }

    }
}
