/*
 * Serializable node with a name, an id and a check flag that can hold a list of child AiBean
 * nodes.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AiBean implements Serializable {

    public ArrayList<AiBean> mAiBean = new ArrayList<>();
    public String name;
    public int id;
    public boolean isCheck;

}
