/*
 * Sets the message and turns off cancelling in the constructor, so neither back nor an outside tap
 * can dismiss it.
 */
package cpm.nzh.core.views.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 系统加载器: the platform's spinning progress dialog with a "加载中…" message, not cancelable.
 */
public class BaseLoadingDialog extends ProgressDialog {

    public BaseLoadingDialog(Context context) {
        super(context);
        setMessage("加载中…");
        setCancelable(false);
    }
}
