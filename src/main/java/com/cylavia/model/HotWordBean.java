/*
 * Wraps a list of hot word strings that the constructor stores as given.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HotWordBean implements Serializable {
    public ArrayList<String> mHotWords;

    public HotWordBean(ArrayList<String> hotWords) {
        mHotWords = hotWords;
    }


}
