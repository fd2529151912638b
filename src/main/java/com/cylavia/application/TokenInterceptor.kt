/*
 * Checks responses from endpoints that are not exempt for an application-level 401 and, when
 * found, sends the user to the login screen. Paths matched by TokenWhiteList, or ending in
 * /refreshToken, pass straight through. Any other HTTP 200 body is peeked as JSON, and a code
 * field of 401 closes the response and calls LoginRouter.toLogin.
 */
package com.cylavia.application

import com.example.screenpixellibrary.App
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        if (TokenWhiteList.match(path) || path.endsWith("/refreshToken")) {
            return chain.proceed(request)
        }
        val response = chain.proceed(request)
        if (response.code == 200) {
            val body = response.body
            if (body != null) {
                val source = body.source()
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer
                val charset = body.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                // Reading a clone leaves the buffered bytes in place, so the caller still receives
                // the full body.
                val bodyStr = buffer.clone().readString(charset)
                // Bodies that are not JSON objects throw here and are ignored, and the response is
                // returned as it is.
                try {
                    val json = JSONObject(bodyStr)
                    val code = json.optInt("code", 0)
                    if (code == 401) {
                        response.close()
                        LoginRouter.toLogin(App.getContext())
                    }
                } catch (_: Exception) {

                }
            }
        }
        return response
    }
}
