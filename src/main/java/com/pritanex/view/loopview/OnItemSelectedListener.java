package com.pritanex.view.loopview;

/** Told which item of a LoopView ended up in the middle. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
