/*
 * Wraps one display name so a picker view can list it; getPickerViewText returns that name as it
 * is, including null.
 */
package com.pritanex.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class MockTestAreaBean implements IPickerViewData, Serializable {

    /**
     * name : 区域类型
     */

    public String name;

    public MockTestAreaBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
