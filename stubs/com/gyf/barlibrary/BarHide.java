// Replacement of ImmersionBar (com.gyf.barlibrary) for this build: written from the app's calls.
package com.gyf.barlibrary;

/** What {@link ImmersionBar#hideBar(BarHide)} does with the status and navigation bars. */
public enum BarHide {
    /** Hide both bars (immersive; a swipe from the edge shows them for a while). */
    FLAG_HIDE_BAR,
    /** Show both bars. */
    FLAG_SHOW_BAR
}
