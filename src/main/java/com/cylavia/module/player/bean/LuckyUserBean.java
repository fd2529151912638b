/*
 * Serializable holder of a numeric user reference and its name.
 */
package com.cylavia.module.player.bean;

import java.io.Serializable;

public class LuckyUserBean implements Serializable{

    public int fkUserUser;
    public String fkUserUserName;
}
