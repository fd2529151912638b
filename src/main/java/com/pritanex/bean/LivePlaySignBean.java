/*
 * Serializable holder of five String fields with a toString that prints them.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class LivePlaySignBean implements Serializable{

    public String room_id;
    public String user_number;
    public String user_name;
    public String user_role;
    public String user_avatar;

    /**
     * Concatenation joins the fields in declaration order, and a null field prints as null rather
     * than throwing.
     */
    @Override
    public String toString() {
        return "LivePlaySignBean{" +
                "room_id='" + room_id + '\'' +
                ", user_number='" + user_number + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_role=" + user_role +
                ", user_avatar='" + user_avatar + '\'' +
                '}';
    }
}
