/*
 * Shared UI constants; the divider size is read from resources at class load, so the application
 * context must already exist.
 */
package com.cylavia.utils;

import com.nzh.common.R;
import com.cylavia.core.app.Core;

public class ConstValue {
    /**
     * 普通动画 时长
     */
    public static final long COMMON_ANIM_DURATION = 300L;

    /**
     * recycler view 分割线大小
     */
    public static final int COMMON_ITEM_DIVIDER = (int) Core.getApplicationContext().getResources().getDimension(R.dimen.x19);
}
