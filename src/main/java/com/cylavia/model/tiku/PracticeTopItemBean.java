/*
 * Holds one top-level practice branch as a serializable record: its id, the id of its source
 * resource and its display name.
 */
package com.cylavia.model.tiku;

import java.io.Serializable;

public class PracticeTopItemBean implements Serializable {
    // top分支Id
    public int id;
    // top分支资源的Id
    public int srcResId;
    // top分支资源的名称
    public String name;

    public PracticeTopItemBean(int id, int srcResId, String name) {
        this.id = id;
        this.srcResId = srcResId;
        this.name = name;
    }
}
