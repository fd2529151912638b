/*
 * Adds no behaviour to the library's bar; the two constructors pass through for creation in code
 * and for inflation from layout XML.
 */
package cpm.nzh.core.views.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The star rating bar of the app's layouts: the ScaleRatingBar library's bar under the name the
 * app imports.
 */
public class ScaleRatingBar extends com.willy.ratingbar.ScaleRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
