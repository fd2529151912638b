/*
 * Base for typed OkGo callbacks. convertResponse reads the body as JSON into the type argument T
 * that the concrete subclass declares, and onSuccess or onCacheSuccess passes a non-null body to
 * onResult. A null response or body goes to onError, which only shows the network-error toast.
 */
package com.pritanex.net

import com.google.gson.stream.JsonReader
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.base.Request
import com.pritanex.constant.Tip
import com.cylavia.core.utils.toast.ToastUtils

import java.lang.reflect.ParameterizedType
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.text.ParseException

import okhttp3.Response

abstract class NetCallBacks<T> : AbsCallback<T>() {

    @Throws(MalformedURLException::class, URISyntaxException::class, ParseException::class)
    public abstract fun onResult(result: T)

    override fun convertResponse(response: Response?): T? {
        // Takes the first type argument of the direct superclass, e.g. Foo for object :
        // ZhLoadingCallBack<Foo>(ctx). If the superclass has no type arguments, the
        // ParameterizedType cast throws.
        val type = javaClass.genericSuperclass ?: return null
        val t = (type as ParameterizedType).actualTypeArguments[0]
        val body = response?.body ?: return null
        val jsonReader = JsonReader(body.charStream())
        val data = Convert.fromJson<Any>(jsonReader, t)
        response!!.close()
        return data as T
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
    }

    override fun onSuccess(response: com.lzy.okgo.model.Response<T>?) {
        if (response?.body() != null) {
            try {
                // Exceptions from onResult are only printed here, whereas onCacheSuccess also
                // calls onError for them.
                onResult(response.body())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            onError(response)
        }

    }

    override fun onError(response: com.lzy.okgo.model.Response<T>?) {
        ToastUtils.showToast(Tip.NET_ERROR)
    }

    override fun onCacheSuccess(response: com.lzy.okgo.model.Response<T>?) {
        if (response?.body() != null) {
            try {
                onResult(response.body())
            } catch (e: Exception) {
                e.printStackTrace()
                onError(response)
            }
        } else {
            onError(response)
        }
    }

    override fun onFinish() {
    }
}
