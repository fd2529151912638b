/*
 * Adapts an OkGo JsonCallback so that request lifecycle events drive the UI of a host page M, and
 * passes parsed bodies to onResult. Each callback first returns early if the Activity or Fragment
 * host is dead. It then routes through changeState to show a loading tip, a success tip, a
 * net-error state or the end of loading, and then runs the matching after* hook. Exceptions from
 * the hooks are printed and swallowed. Whether tips appear depends on mIsForceTip and the host
 * type. The loading tip shown at start is ended by changeComplete when onFinish runs.
 */
package com.cylavia.net

import android.app.Activity
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cylavia.academy.R
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.framework.ui.fragment.BaseNetFragment
import com.cylavia.utils.CommonUtils

import java.text.ParseException

abstract class SimpleJsonCallback<T, M>(
    private val mContext: M
) : JsonCallback<T>() {

    private var mLoadingTip: String? = null
    private var mSuccessTip: String? = null
    private var mErrorTip: String? = null
    /**
     * This is a three-state flag, and the first two constructors leave it null. Null shows tips on
     * BaseActivity and BaseFragment hosts but not on BaseNetActivity or BaseNetFragment hosts;
     * true shows them on all four; false shows them on none.
     */
    private var mIsForceTip: Boolean? = null

    constructor(
        context: M,
        loadingTip: String? = null,
        successTip: String? = null,
        errorTip: String? = null
    ) : this(context) {
        this.mLoadingTip = loadingTip
        this.mSuccessTip = successTip
        this.mErrorTip = errorTip
    }

    constructor(
        context: M,
        isForceTip: Boolean,
        loadingTip: String? = null,
        successTip: String? = null,
        errorTip: String? = null
    ) : this(context, loadingTip, successTip, errorTip) {
        // This runs after the delegated constructor has already stored the three tips.
        this.mIsForceTip = isForceTip
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>) {
        if (isDead(mContext)) return
        changeState("onBefore", null)
        try {
            afterBefore()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(response: Response<T>?) {
        if (isDead(mContext)) return
        // A null response or body does not reach onResult and shows the net-error state instead.
        // afterSuccess still runs afterwards, even then or when onResult threw.
        changeState("onSuccess", response?.body())
        try {
            afterSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onError(response: Response<T>?) {
        if (isDead(mContext)) return
        // changeError is empty, so the visible error state comes from the onCacheError branch.
        // Both hooks share one try, so afterCacheError is skipped if afterError throws.
        changeState("onError", null)
        changeState("onCacheError", null)
        try {
            afterError()
            afterCacheError()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCacheSuccess(response: Response<T>?) {
        if (isDead(mContext)) return
        // Cached bodies take the same path as network ones, so onResult receives both in the same
        // way.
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
     * Any exception thrown here, including ParseException, is caught in changeState and turns into
     * the net-error state.
     */
    @Throws(ParseException::class)
    abstract fun onResult(result: T)
    open fun afterBefore() {}
    open fun afterSuccess() {}
    open fun afterError() {}
    open fun afterCacheError() {}
    open fun afterCacheSuccess() {}
    open fun afterAll() {}

    /**
     * 根据状态改变页面显示
     */
    private fun changeState(type: String, data: T?) {
        // A type string with no matching branch does nothing.
        when (type) {
            "onError" -> {
                //error
                changeError()
            }
            "onCacheError" -> {
                //cacheError
                changeCacheError()
            }
            "onSuccess" -> {
                //成功
                data?.let {
                    try {
                        //静默捕捉异常
                        changeSuccess()
                        onResult(data)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        changeCacheError()
                    }
                } ?: run { changeCacheError() }
            }
            "onBefore" -> {
                //加载中
                changeLoading()
            }
            "onAfter" -> {
                //完成(class判断处理)
                changeComplete()
            }
        }
    }

    /**
     * 检查当前页面是否已经销毁了
     */
    private fun isDead(context: M): Boolean {
        // A Fragment counts as dead while it is being removed, once detached, or when its view is
        // null. An Activity counts as dead when it is finishing or destroyed. Hosts of any other
        // type are never dead.
        if (context is Fragment) {
            //fragment判定
            (context as Fragment).apply {
                if (isRemoving || isDetached || view == null) return true
            }

        } else if (context is Activity) {
            (context as Activity).apply {
                if (isFinishing || isDestroyed) return true
            }
        }
        return false
    }

    /**
     * 显示加载中
     */
    private fun changeLoading() {
        // A caller-supplied loading tip replaces this default string.
        val strRes = CommonUtils.getStrRes(R.string.tip_loading)
        // The BaseNet checks come first, so a host that matches both kinds follows the BaseNet
        // rule.
        if (mContext is BaseNetActivity) {
            if (mIsForceTip == true) (mContext as BaseNetActivity).showTip(
                TipType.LOADING,
                mLoadingTip ?: strRes
            )
        } else if (mContext is BaseNetFragment) {
            if (mIsForceTip == true) (mContext as BaseNetFragment).showTip(
                TipType.LOADING,
                mLoadingTip ?: strRes
            )
        } else if (mContext is BaseActivity) {
            if (mIsForceTip != false) (mContext as BaseActivity).showTip(
                TipType.LOADING,
                mLoadingTip ?: strRes
            )
        } else if (mContext is BaseFragment) {
            if (mIsForceTip != false) (mContext as BaseFragment).showTip(
                TipType.LOADING,
                mLoadingTip ?: strRes
            )
        }
    }

    /**
     * 成功时处理动作
     */
    private fun changeSuccess() {
        // Without a non-empty mSuccessTip, nothing is shown; there is no default success text.
        if (!TextUtils.isEmpty(mSuccessTip))
            if (mContext is BaseNetActivity) {
                if (mIsForceTip == true) (mContext as BaseNetActivity).showTip(
                    TipType.SUCCESS,
                    mSuccessTip
                )
            } else if (mContext is BaseNetFragment) {
                if (mIsForceTip == true) (mContext as BaseNetFragment).showTip(
                    TipType.SUCCESS,
                    mSuccessTip
                )
            } else if (mContext is BaseActivity) {
                if (mIsForceTip != false) (mContext as BaseActivity).showTip(
                    TipType.SUCCESS,
                    mSuccessTip
                )
            } else if (mContext is BaseFragment) {
                if (mIsForceTip != false) (mContext as BaseFragment).showTip(
                    TipType.SUCCESS,
                    mSuccessTip
                )
            }
    }

    /**
     * 失败时处理动作
     */
    private fun changeError() {
    }

    /**
     * 缓存失败时处理动作
     */
    private fun changeCacheError() {
        // Only BaseNet hosts get a net-error state; other hosts show nothing on failure.
        if (mContext is BaseNetActivity) {
            (mContext as BaseNetActivity).setNetError()
        } else if (mContext is BaseNetFragment) {
            (mContext as BaseNetFragment).setNetError()
        }
    }

    /**
     * 结束加载中提示
     */
    private fun changeComplete() {
        // This uses the same host and flag conditions as changeLoading, so it ends exactly the
        // loading tips that were shown.
        if (mContext is BaseNetActivity) {
            if (mIsForceTip == true) (mContext as BaseNetActivity).endLoading()
        } else if (mContext is BaseNetFragment) {
            if (mIsForceTip == true) (mContext as BaseNetFragment).endLoading()
        } else if (mContext is BaseActivity) {
            if (mIsForceTip != false) (mContext as BaseActivity).endLoading()
        } else if (mContext is BaseFragment) {
            if (mIsForceTip != false) (mContext as BaseFragment).endLoading()
        }
    }
}
