package com.elvilio

import com.cylavia.utils.ThreadUtils
import com.elvilio.subscribe.WsModel
import com.elvilio.subscribe.WsSubscribe
import com.elvilio.subscribe.WsSubscriberMethod
import com.elvilio.subscribe.WsSubscription
import com.lzy.okgo.OkGo
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import java.lang.reflect.Modifier
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Flag mask kept as a private constant of this file.
 */
private const val MODIFIERS_IGNORE = 1032

/**
 * The AI robot's single WebSocket link: opens and closes it, sends the user's questions (with the
 * key of the attached file) and hands every frame received to the @WsSubscribe methods of the
 * registered screens (CHAT gets the text frames, MAIN the ConnectionStatus changes) on the main
 * thread, in the order they arrive on the socket's own thread.
 */
object WsManager {

    private var client: JWebSocketClient? = null
    @Volatile
    private var status = ConnectionStatus.DISCONNECTED
    private var fileKey = "fileid0"
    private var lastContent: String? = null
    /** Messages sent before the link was open; they go out once it opens. */
    private val pending = CopyOnWriteArrayList<String>()
    private val subscriptions = CopyOnWriteArrayList<WsSubscription>()

    fun getConnectStatus(): ConnectionStatus = status

    /** "fileid0" means no file attached; after an upload "fileid" plus the file's id. */
    fun setFileKey(key: String) {
        fileKey = key
    }

    /** Opens the link to url (an address on the app's server is redirected by the academy.server setting). */
    fun openWs(url: String) {
        client?.close()
        status = ConnectionStatus.RECONNECTING
        val socket = object : JWebSocketClient(OkGo.redirect(URI(url))) {
            override fun onOpen(handshakedata: ServerHandshake) {
                super.onOpen(handshakedata)
                if (client !== this) return
                status = ConnectionStatus.CONNECTED
                post(WsModel.MAIN, ConnectionStatus.CONNECTED)
                for (message in pending) {
                    pending.remove(message)
                    send(message)
                }
            }

            override fun onMessage(message: String) {
                super.onMessage(message)
                if (client === this) post(WsModel.CHAT, message)
            }

            override fun onClose(code: Int, reason: String, remote: Boolean) {
                super.onClose(code, reason, remote)
                if (client !== this) return
                status = ConnectionStatus.DISCONNECTED
                post(WsModel.MAIN, ConnectionStatus.DISCONNECTED)
            }

            override fun onError(ex: Exception) {
                super.onError(ex)
                if (client === this && !isOpen) status = ConnectionStatus.DISCONNECTED
            }
        }
        client = socket
        socket.connect()
    }

    /** Sends a question; the answer streams back to the CHAT subscribers. */
    fun sendNormal(content: String) {
        lastContent = content
        val message = JSONObject()
                .put("content", content)
                .put("fileKey", fileKey)
                .toString()
        val socket = client
        if (socket != null && socket.isOpen) {
            socket.send(message)
        } else {
            pending.add(message)
        }
    }

    /** Asks the last question again (the reply bubble's retry). */
    fun sendNormalRetry() {
        lastContent?.let { sendNormal(it) }
    }

    fun closeWebSocket() {
        val socket = client
        client = null
        pending.clear()
        status = ConnectionStatus.DISCONNECTED
        socket?.close()
    }

    /** Registers every public one-argument @WsSubscribe method of subscriber (once). */
    fun register(subscriber: Any) {
        for (method in subscriber.javaClass.methods) {
            if (method.modifiers and MODIFIERS_IGNORE != 0 || method.parameterTypes.size != 1) continue
            val annotation = method.getAnnotation(WsSubscribe::class.java) ?: continue
            val subscription = WsSubscription(subscriber, WsSubscriberMethod(annotation.model, method, annotation.priority))
            if (subscriptions.contains(subscription)) continue
            // Higher priority first.
            val index = subscriptions.indexOfFirst { it.subscriberMethod.priority < annotation.priority }
            if (index < 0) subscriptions.add(subscription) else subscriptions.add(index, subscription)
        }
    }

    fun unregister(subscriber: Any) {
        subscriptions.removeAll { it.subscriber === subscriber }
    }

    private fun post(model: WsModel, event: Any) = ThreadUtils.runOnUIThread {
        for (subscription in subscriptions) {
            val method = subscription.subscriberMethod
            if (method.modelType != model || !Modifier.isPublic(method.method.modifiers)) continue
            if (!method.method.parameterTypes[0].isInstance(event)) continue
            method.method.invoke(subscription.subscriber, event)
        }
    }
}
