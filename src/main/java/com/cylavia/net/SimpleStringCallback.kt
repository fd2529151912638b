/*
 * Adapts an OkGo string callback to a screen-bound host of type M, turning each request lifecycle
 * event into tip, loading and error calls on that host. Each callback first checks isDead, then
 * passes a state name to changeState, which dispatches to one change* method, and finally runs an
 * overridable after* hook whose exceptions are caught and printed. Which tips appear depends on
 * the host's runtime type and the optional mIsForceTip flag, and any text passed in replaces the
 * resource default. Subclasses parse the body in onResult.
 */
package com.cylavia.net

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cylavia.academy.R
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.framework.ui.fragment.BaseNetFragment
import com.cylavia.utils.CommonUtils

abstract class SimpleStringCallback<M> : StringCallback {
    private var mContext: M? = null
    private var mLoadingTip: String? = null
    private var mSuccessTip: String? = null
    private var mErrorTip: String? = null
    /**
     * Three-state flag: it stays null with the one- and four-argument constructors and is set only
     * by the five-argument one. Network-aware hosts show tips only when it is true; plain base
     * hosts show them unless it is false.
     */
    private var mIsForceTip: Boolean? = null

    constructor(context: M) {
        mContext = context
    }

    constructor(context: M, isForceTip : Boolean, loadingTip: String?, successTip: String?, errorTip: String?) : this(context, loadingTip, successTip, errorTip) {
        this.mIsForceTip = isForceTip
    }

    constructor(context: M, loadingTip: String?, successTip: String?, errorTip: String?) {
        this.mContext = context
        this.mLoadingTip = loadingTip
        this.mSuccessTip = successTip
        this.mErrorTip = errorTip
    }

    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
        // A finished or detached host turns the whole callback into a no-op, so afterBefore is
        // skipped too.
        if (isDead(mContext)) return
        changeState("onBefore", null)
        try {
            afterBefore()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(response: Response<String>?) {
        if (isDead(mContext)) return
        // A null response or null body arrives as null data and is handled as a cache error, not
        // as a success.
        changeState("onSuccess", response?.body())
        try {
            afterSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(response: Response<String>?) {
        if (isDead(mContext)) return
        // Both error states run in this order: changeError shows the error tip, then
        // changeCacheError calls setNetError on network-aware hosts. The hook that runs afterwards
        // is afterCacheError.
        changeState("onError", null)
        changeState("onCacheError", null)
        try {
            afterCacheError()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCacheSuccess(response: Response<String>?) {
        if (isDead(mContext)) return
        changeState("onSuccess", response?.body())
        try {
            afterSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFinish() {
        if (isDead(mContext)) return
        changeState("onAfter", null)
        try {
            afterAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any state name other than the five handled here falls into the empty else branch and does
     * nothing.
     */
    private fun changeState(type: String, data: String?) {
        when (type) {
            "onBefore" -> changeLoading()
            "onSuccess" -> if (data == null) {
                changeCacheError()
            } else {
                try {
                    //解析数据
                    onResult(data)
                    // Runs only if onResult returned normally; a parse exception skips the success
                    // tip and takes the cache-error path below.
                    changeSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    //数据异常时当做缓存异常处理
                    changeCacheError()
                }
            }
            "onError" -> changeError()
            "onCacheError" -> changeCacheError()
            "onAfter" -> changeComplete()
            else -> {}
        }
    }

    /**
     * Only Fragment and Activity hosts can be reported dead, so any other M always proceeds. A
     * Fragment without a view counts as dead, which drops callbacks that arrive after its view is
     * gone.
     */
    private fun isDead(context: M?): Boolean {
        if (context is Fragment) {
            if (context.isRemoving || context.isDetached || context.view == null) return true
        } else if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) return true
        }
        return false
    }

    private fun changeLoading() {
        val loadingTip: String = CommonUtils.getStrRes(R.string.tip_loading)
        // when takes the first matching branch, so BaseNetActivity and BaseNetFragment hosts
        // follow the stricter == true rule and never reach the later branches. Example: with
        // mIsForceTip null, a BaseNetActivity gets no loading tip but a BaseActivity does.
        when (mContext) {
            is BaseNetActivity -> {
                if (mIsForceTip == true){
                    (mContext as BaseNetActivity).showTip(TipType.LOADING, mLoadingTip ?: loadingTip)
                }
            }
            is BaseNetFragment -> {
                if (mIsForceTip == true){
                    (mContext as BaseNetFragment).showTip(TipType.LOADING, mLoadingTip ?: loadingTip)
                }
            }
            is BaseActivity -> {
                if (mIsForceTip != false){
                    (mContext as BaseActivity).showTip(TipType.LOADING, mLoadingTip ?: loadingTip)
                }
            }
            is BaseFragment -> {
                if (mIsForceTip != false){
                    (mContext as BaseFragment).showTip(TipType.LOADING, mLoadingTip ?: loadingTip)
                }
            }
        }
    }

    private fun changeSuccess() {
        // A success tip has no resource default, so an empty or null mSuccessTip skips it for
        // every host type.
        if (!TextUtils.isEmpty(mSuccessTip)) {
            when (mContext) {
                is BaseNetActivity -> {
                    if (mIsForceTip == true){
                        (mContext as BaseNetActivity).showTip(TipType.SUCCESS, mSuccessTip!!)
                    }
                }
                is BaseNetFragment -> {
                    if (mIsForceTip == true){
                        (mContext as BaseNetFragment).showTip(TipType.SUCCESS, mSuccessTip!!)
                    }
                }
                is BaseActivity -> {
                    if (mIsForceTip != false){
                        (mContext as BaseActivity).showTip(TipType.SUCCESS, mSuccessTip!!)
                    }
                }
                is BaseFragment -> {
                    if (mIsForceTip != false){
                        (mContext as BaseFragment).showTip(TipType.SUCCESS, mSuccessTip!!)
                    }
                }
            }
        }
    }

    private fun changeError() {
        val errorTip: String = CommonUtils.getStrRes(R.string.tip_net_error)
        // Unlike loading and success, the BaseActivity and BaseFragment branches show the error
        // tip whatever mIsForceTip holds. Only network-aware hosts need it to be true.
        when (mContext) {
            is BaseNetActivity -> {
                if (mIsForceTip == true){
                    (mContext as BaseNetActivity).showTip(TipType.ERROR, mErrorTip ?: errorTip)
                }
            }
            is BaseNetFragment -> {
                if (mIsForceTip == true){
                    (mContext as BaseNetFragment).showTip(TipType.ERROR, mErrorTip ?: errorTip)
                }
            }
            is BaseActivity -> {
                (mContext as BaseActivity).showTip(TipType.ERROR, mErrorTip ?: errorTip)
            }
            is BaseFragment -> {
                (mContext as BaseFragment).showTip(TipType.ERROR, mErrorTip ?: errorTip)
            }
        }
    }

    private fun changeCacheError() {
        when (mContext) {
            is BaseNetActivity -> (mContext as BaseNetActivity).setNetError()
            is BaseNetFragment -> (mContext as BaseNetFragment).setNetError()
        }
    }

    /**
     * Uses the same conditions as changeLoading, so for a given host and flag endLoading runs
     * exactly when a loading tip was shown at start.
     */
    private fun changeComplete() {
        when (mContext) {
            is BaseNetActivity -> {
                if (mIsForceTip == true){
                    (mContext as BaseNetActivity).endLoading()
                }
            }
            is BaseNetFragment -> {
                if (mIsForceTip == true){
                    (mContext as BaseNetFragment).endLoading()
                }
            }
            is BaseActivity -> {
                if (mIsForceTip != false){
                    (mContext as BaseActivity).endLoading()
                }
            }
            is BaseFragment -> {
                if (mIsForceTip != false){
                    (mContext as BaseFragment).endLoading()
                }
            }
        }
    }

    /**
     * Receives the non-null body. Throwing here is caught in changeState and turns the outcome
     * into a cache error.
     */
    abstract fun onResult(result: String)

    /**
     * onBefore之后执行
     */
    open fun afterBefore(){}

    /**
     * onSuccess之后执行
     */
    open fun afterSuccess(){}

    open fun afterCacheSuccess(){}

    /**
     * onError之后执行
     */
    open fun afterCacheError(){}

    /**
     * onAfter之后执行
     */
    open fun afterAll(){}
}
