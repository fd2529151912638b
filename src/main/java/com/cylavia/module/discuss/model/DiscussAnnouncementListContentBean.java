/*
 * One announcement entry as public fields; the ints default to 0 and the strings to null until
 * assigned.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;

public class DiscussAnnouncementListContentBean implements Serializable {

    public String description;
    public int id;
    public String link;

    public int signStatus;
    public String rq;
    public String title;
    public String orginLink;
    public String area;

    public int views;
}
