package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of an area or class-type choice list: id, name, whether it is chosen, and its
 * sub-entries (the cities of a province).
 */
public class ChooseClassItemBean implements Serializable {
    public int itemId;
    public String itemName;
    public boolean isChecked;
    public ArrayList<ChooseClassItemBean> subList = new ArrayList<>();
}
