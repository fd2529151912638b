/*
 * Presenters attach to a view of type V, then detach it.
 */
package com.obnelia.kotlinmvp.base

import com.common.base.IBaseView

/**
 * desc   : Presenter基类
 */

interface IPresenter<in V : IBaseView> {
    fun attachView(mRootView: V)
    fun detachView()
}
