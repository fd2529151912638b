package cpm.nzh.core.views.loading;

import android.content.Context;

/**
 * 系统加载器: the plain loading dialog that a request shows while it runs.
 */
public class BaseLoadingDialog extends ZHLoadingDialog {

    public BaseLoadingDialog(Context context) {
        super(context);
    }
}
