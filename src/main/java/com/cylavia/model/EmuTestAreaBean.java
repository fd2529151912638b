/*
 * Wraps an area name so the pickerview widget can show it, using the name as the row text.
 */
package com.cylavia.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class EmuTestAreaBean implements IPickerViewData ,Serializable{


    public EmuTestAreaBean(String area){
        name=area;
    }


    public String name;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
