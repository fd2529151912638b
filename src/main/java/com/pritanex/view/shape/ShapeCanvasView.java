/*
 * A plain View that passes its context and attributes to View and adds no drawing.
 */
package com.pritanex.view.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Canvas view for shapes drawn over the draft paper.
 */
public class ShapeCanvasView extends View {

    public ShapeCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
