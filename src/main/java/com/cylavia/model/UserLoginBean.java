/*
 * Login result: id, name, avatar, token, sale-user flag, the full UserBean and two time strings.
 */
package com.cylavia.model;

import java.io.Serializable;

public class UserLoginBean implements Serializable {


    public int id;
    public String nickname;
    public String avatar;
    public String token;
    public boolean isSaleUser;
    public UserBean user;
    public String memTime;
    public String lastLoginTime;


}
