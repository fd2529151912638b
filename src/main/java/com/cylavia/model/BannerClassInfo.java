/*
 * Four boxed fields, so each can be null when absent rather than zero or false.
 */
package com.cylavia.model;

import java.io.Serializable;

public class BannerClassInfo implements Serializable{
    public Integer id;
    public Integer upgType;
    public Integer fkAiCourseId;
    public Boolean isOk;

}
