/*
 * Pairs a title with an icon resource id, both set by its only constructor.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class TestTopSliderItemBean implements Serializable {
    public String mTitle;
    public int mIconResId;

    public TestTopSliderItemBean(String title, int iconResId) {
        mTitle = title;
        mIconResId = iconResId;
    }
}
