/*
 * Holds identity card fields as Strings: name, sex, nationality, card number, address, birth,
 * direction and image status.
 */
package com.cylavia.model;

import java.io.Serializable;

public class IdCardORCBean implements Serializable {

    public String name;
    public String sex;
    public String nationality;
    public String idcardno;
    public String address;
    public String birth;
    public String direction;
    public String image_status;
}
