/*
 * One third-party account binding with its type, date, ids and name.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ThirdPartyBindBean implements Serializable {


    /**
     * profiledate : 2016-09-20 15:46:58
     * id : 2099
     * profiletype : PASSPORT_WEIXIN
     * name :
     */

    public String profiledate;
    public String value;
    public int userid;
    public int id;
    public String profiletype;
    public String name;

    /**
     * The sole constructor takes only the binding type; other fields start null or 0.
     */
    public ThirdPartyBindBean(String profiletype) {
        this.profiletype = profiletype;
    }
}
