/*
 * Holds one class type node with sort order, parentId and grade, plus its subTypes string.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ClassTypeBean implements Serializable {
    public int id;
    public int sort;
    public int parentId;
    public int grade;
    public String typeName;
    public String subTypes;
}
