/*
 * One area node with id, name, full name, type and parent id.
 */
package com.cylavia.model;

import java.io.Serializable;

public class VideoAreaBean implements Serializable {

    public int id;
    public String name;
    public int type;
    public String fullName;
    public int parentId;
}
