/*
 * Result of a third-party login: avatar, user record and a memTime string.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ThirdPartyLoginBean implements Serializable {


    public String avatar;
    public UserBean user;
    public String memTime;



}
