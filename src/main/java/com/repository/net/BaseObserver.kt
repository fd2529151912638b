/*
 * Base RxJava observer that can show a loading dialog while a request runs. onSubscribe creates
 * the dialog chosen by loadingType, and onNext, onError and onComplete each dismiss it. onNext
 * then passes a non-null value to onSuccess or NORESPONSE to onFail. onError passes HTTPERROR to
 * onFail. Subclasses implement onSuccess and may extend onFail.
 */
package com.repository.net

import android.content.Context

import com.repository.enums.LoadingType
import com.repository.enums.ReErrorCode

import cpm.nzh.core.utils.ToastUtils
import cpm.nzh.core.views.loading.BaseLoadingDialog
import cpm.nzh.core.views.loading.ZHLoadingDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 功能：请求相应主体类
 */
abstract class BaseObserver<T>(
    var mContext: Context? = null,//上下文
    var loadingType: LoadingType = LoadingType.NO//加载样式
) : Observer<T> {
    /**
     * These two fields are assigned only in onSubscribe, and at most one is set, matching
     * loadingType; the other stays null, so the ?. dismissals skip it.
     */
    var mZHLoadingDialog: ZHLoadingDialog? = null//自定义样式加载器
    var mBaseLoadingDialog: BaseLoadingDialog? = null//系统加载器

    override fun onSubscribe(d: Disposable) {
        // With no context or with type NO, no dialog is created, and every later dismiss call
        // finds null and does nothing.
        if (mContext != null && loadingType != LoadingType.NO) {
            if (loadingType == LoadingType.DEFULT) {
                mBaseLoadingDialog = BaseLoadingDialog(mContext!!)
                mBaseLoadingDialog!!.show()
            } else if (loadingType == LoadingType.CYLAVIA) {
                mZHLoadingDialog = ZHLoadingDialog(mContext)
                mZHLoadingDialog!!.show()
            }
        }
    }


    override fun onNext(t: T) {
        //隐藏加载提示并可继续
        if (loadingType == LoadingType.DEFULT) {
            mBaseLoadingDialog?.dismiss()
        } else if (loadingType == LoadingType.CYLAVIA) {
            mZHLoadingDialog?.dismiss()
        }
        // A null value is reported as NORESPONSE and never reaches onSuccess.
        if (t != null) {
            onSuccess(t)
        } else {
            onFail(ReErrorCode.NORESPONSE)
        }
    }

    override fun onError(e: Throwable) {
        //隐藏加载提示
        if (loadingType == LoadingType.DEFULT) {
            mBaseLoadingDialog?.dismiss()
        } else if (loadingType == LoadingType.CYLAVIA) {
            mZHLoadingDialog?.dismiss()
        }
        // Every throwable, whatever its type, maps to HTTPERROR, so subclasses cannot tell causes
        // apart here.
        onFail(ReErrorCode.HTTPERROR)
    }

    /**
     * Dialogs are dismissed in onNext or onError; a stream that completes without emitting has
     * its loader dismissed here.
     */
    override fun onComplete() {
        //隐藏加载提示
        if (loadingType == LoadingType.DEFULT) {
            mBaseLoadingDialog?.dismiss()
        } else if (loadingType == LoadingType.CYLAVIA) {
            mZHLoadingDialog?.dismiss()
        }
    }

    /**
     * 提示：目前上下文为空情况下不回显提示
     *
     * @param code 错误码
     * 在子类重写之后需要进行super回调
     */
    open fun onFail(code: ReErrorCode) {
        // A null context suppresses the toast for every code; INFOFAIL and NOINFO hit the empty
        // branch and stay silent even with a context.
        if (mContext != null) {
            when (code) {
                ReErrorCode.HTTPERROR -> ToastUtils.showShort(mContext!!, "网络请求错误")
                ReErrorCode.HTTPFLASE -> ToastUtils.showShort(mContext!!, "网络请求失败")
                ReErrorCode.NORESPONSE -> ToastUtils.showShort(mContext!!, "获取数据主体为空")
                ReErrorCode.HTTPDOFAIL -> ToastUtils.showShort(mContext!!, "操作失败")
                else -> {
                }
            }
        }
    }


    abstract fun onSuccess(t: T)
}
