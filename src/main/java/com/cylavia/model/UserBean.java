/*
 * A user's account record: id, names, contact details, token, flags, points and spending totals.
 */
package com.cylavia.model;

import java.io.Serializable;

public class UserBean implements Serializable {

    public int id;
    public String nickname;
    public String avatar;
    public String token;
    public String mobile;
    public int isavalible;
    public String createdate;
    public String password;
    public String sign;
    public String email;
    public String customerkey;
    public int userType;
    public String userip;
    public int mobileIsavalible;
    public int emailIsavalible;
    public int isCreate;
    public int bounsPoints;
    /**
     * Total spending is a double while expenses is an int, so the two are not interchangeable.
     */
    public double totalExpenses;
    public int expenses;

}
