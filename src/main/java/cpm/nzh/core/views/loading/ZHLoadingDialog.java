/*
 * Builds its whole look in the constructor: the progress bar is the only content, and a
 * transparent window background leaves just the spinner over the dim.
 */
package cpm.nzh.core.views.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中 dialog: a spinning progress bar on a dim, untitled, non-cancelable dialog.
 */
public class ZHLoadingDialog extends Dialog {

    public ZHLoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
