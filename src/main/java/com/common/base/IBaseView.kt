package com.common.base

/**
 * desc   : View基类: the screen side that a presenter (IPresenter) attaches to.
 */
interface IBaseView
