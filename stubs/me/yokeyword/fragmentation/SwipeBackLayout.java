// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: swipe-back holder.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Plain frame around a swipe-back fragment's view. There is no swipe gesture, so edges and
 * shadows have no effect.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    /**
     * Empty here, while the library's enum has MAX, MIN and MED edge sizes.
     */
    public enum EdgeLevel {
    }

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /** No shadow is drawn without a swipe gesture. */
    public void setShadow(int resId, int edgeFlag) {
    }
}
