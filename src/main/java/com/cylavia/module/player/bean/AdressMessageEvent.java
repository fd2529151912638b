/*
 * Carries one UserAddressListBean; the get and set methods read and replace it under the name
 * "message".
 */
package com.cylavia.module.player.bean;

import com.cylavia.core.bean.UserAddressListBean;

public class AdressMessageEvent {

    private UserAddressListBean data;

    public AdressMessageEvent(UserAddressListBean data) {
        this.data = data;
    }

    public UserAddressListBean getMessage() {
        return data;
    }

    public void setMessage(UserAddressListBean data) {
        this.data = data;
    }
}
