package com.cylavia.core.delegate

import com.cylavia.core.constant.ConstValue

/**
 * IndicatorWithViewPagerBaseDelegate that the user can close by swiping it away from the screen edge.
 */
abstract class SwipeBackIndicatorWithViewPagerBaseDelegate(
    mDivideEqually: Boolean = false,
    mPagePadding: Int = ConstValue.COMMON_ITEM_DIVIDER
) :
    IndicatorWithViewPagerBaseDelegate(mDivideEqually, mPagePadding), SwipeBackDelegateFragment
