package com.cylavia.core.delegate

import com.cylavia.core.presenter.IBasePresenter

/**
 * PullToRefreshFragment that the user can close by swiping it away from the screen edge.
 */
abstract class SwipeBackPullToRefreshFragment<M, P : IBasePresenter>(
    mDividePage: Boolean = true,
    mIsLazy: Boolean = false
) :
    PullToRefreshFragment<M, P>(mDividePage, mIsLazy), SwipeBackDelegateFragment
