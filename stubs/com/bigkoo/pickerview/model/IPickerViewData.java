// Replacement of PickerView (com.bigkoo.pickerview) for this build: written from the app's calls.
package com.bigkoo.pickerview.model;

/** An option that supplies its own label for the picker. */
public interface IPickerViewData {

    String getPickerViewText();
}
