/*
 * Callback from LoopView with the index of the newly selected item.
 */
package com.pritanex.view.loopview;

/**
 * Told the index of the item a LoopView comes to rest on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
