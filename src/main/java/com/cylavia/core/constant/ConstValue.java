/*
 * Holds static constants shared by the app; only the divider size is computed, read from a
 * dimension resource once when the class is first initialized and fixed after that.
 */
package com.cylavia.core.constant;

import com.cylavia.core.R;
import com.cylavia.core.app.Core;

public class ConstValue {

    /**
     * 平常用到的分隔线
     */
    public static final int COMMON_ITEM_DIVIDER = (int) Core.getDimen(R.dimen.x24);

    /**
     * 团队讨论组的官方用户id
     */
    public static final int DISCUSS_OFFICIAL_USER_ID = 32;

    /**
     * 团队讨论组的官方用户昵称
     */
    public static final String  DISCUSS_OFFICIAL_NAME = "示例教师";

    public static final String KFDH = "4000123456";

    /**
     * 条目数量
     */
    public static final int PAGE_SIZE = 20;

}
