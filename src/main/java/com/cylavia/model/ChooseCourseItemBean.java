package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a choice list (course type, price, sort, menu item): id, name, icon, whether it is
 * chosen, and its sub-entries.
 */
public class ChooseCourseItemBean implements Serializable {
    public int itemId;
    public String itemName;
    public int picId;
    public boolean isChecked;
    public ArrayList<ChooseCourseItemBean> subList = new ArrayList<>();

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /** The sub-entries (subList itself). */
    public ArrayList<ChooseCourseItemBean> getSubCourseItems() {
        return subList;
    }
}
