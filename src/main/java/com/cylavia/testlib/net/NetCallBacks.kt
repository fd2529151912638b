/*
 * Adapts OkGo's AbsCallback: convertResponse parses the response body as JSON into the subclass's
 * type argument, then onSuccess and onCacheSuccess hand the parsed body to onResult. A null body,
 * or an exception thrown inside onResult, goes to onError, which shows a network-error toast.
 * onStart and onFinish do nothing here, so subclasses can hook them.
 */
package com.cylavia.testlib.net

import com.google.gson.stream.JsonReader
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cylavia.core.utils.toast.ToastUtils
import java.lang.reflect.ParameterizedType

abstract class NetCallBacks<T> : AbsCallback<T>() {


    override fun convertResponse(response: okhttp3.Response?): T? {
        // 取子类声明的泛型参数作为解析类型
        val type = this.javaClass.genericSuperclass?.run {
            (this as ParameterizedType).actualTypeArguments[0]
        } ?: return null

        return response?.run {
            if (body() == null) {
                return null
            }

            val t = body()?.run {
                Convert.fromJson(JsonReader(charStream()), type)
            }
            // Closes the response once its char stream has been parsed.
            close()
            t as T
        }

    }

    override fun onSuccess(response: Response<T>?) {
        if (response?.body() != null) {
            try {
                onResult(response.body())
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        onError(response)
    }

    override fun onError(response: Response<T>?) {
        ToastUtils.showToast("网络错误")
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
    }

    override fun onFinish() {
    }

    override fun onCacheSuccess(response: Response<T>?) {
        if (response?.body() != null) {
            try {
                onResult(response.body())
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        onError(response)
    }

    abstract fun onResult(result: T?)
}
