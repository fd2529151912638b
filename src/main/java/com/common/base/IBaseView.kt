package com.common.base

/**
 * Marker for a screen that a presenter (IPresenter) attaches to.
 */
interface IBaseView
