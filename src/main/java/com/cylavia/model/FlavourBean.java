/*
 * Pairs an id and a name with a checked flag, which the constructor sets and callers may change.
 */
package com.cylavia.model;

import java.io.Serializable;

public class FlavourBean implements Serializable {
    public int mId;
    public String mName;
    public boolean mIsChecked;

    public FlavourBean(int id, String name, boolean isChecked) {
        mId = id;
        mName = name;
        this.mIsChecked = isChecked;
    }
}
