/*
 * Wraps a name for display as a picker item; getPickerViewText returns it unchanged, null
 * included.
 */
package com.cylavia.testlib.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class MockTestAreaBean implements IPickerViewData,Serializable {
    public String name;

    public MockTestAreaBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
