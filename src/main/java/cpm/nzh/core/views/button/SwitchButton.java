/*
 * Adds nothing to the library's switch; the two constructors pass through for creation in code and
 * for inflation from layout XML.
 */
package cpm.nzh.core.views.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the app's settings: the SwitchButton library's switch under the name the
 * app imports.
 */
public class SwitchButton extends com.suke.widget.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
