package com.pritanex.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads one file into the app's cache folder; the callback is told on the main thread.
 */
object SimpleDownload {

    interface DownloadCallback {
        fun onSuccess(file: File?)
        fun onFailure(errorMsg: String)
        /** Percent (0–100) received, when the size is known. */
        fun onProgress(progress: Int)
    }

    private val client by lazy { OkHttpClient() }
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Fetches [url] (an app-server address goes where academy.server says) into cacheDir/[fileName], replacing an older file of that name. */
    @JvmStatic
    fun downloadFile(context: Context?, url: String?, fileName: String, callback: DownloadCallback) {
        if (context == null || url.isNullOrBlank()) {
            callback.onFailure("no context or address")
            return
        }
        val request = try {
            Request.Builder().url(OkGo.redirect(url.toHttpUrl())).build()
        } catch (e: IllegalArgumentException) {
            callback.onFailure(e.message ?: "bad address")
            return
        }
        val target = File(context.cacheDir, fileName)
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onFailure(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = it.body
                    if (!it.isSuccessful || body == null) {
                        mainHandler.post { callback.onFailure("HTTP ${it.code}") }
                        return
                    }
                    try {
                        val total = body.contentLength()
                        var received = 0L
                        var lastPercent = -1
                        body.byteStream().use { input ->
                            target.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    received += read
                                    if (total > 0) {
                                        val percent = (received * 100 / total).toInt()
                                        if (percent != lastPercent) {
                                            lastPercent = percent
                                            mainHandler.post { callback.onProgress(percent) }
                                        }
                                    }
                                }
                            }
                        }
                        mainHandler.post { callback.onSuccess(target) }
                    } catch (e: IOException) {
                        target.delete()
                        mainHandler.post { callback.onFailure(e.message ?: e.toString()) }
                    }
                }
            }
        })
    }
}
