/*
 * Provides a WebSocket client using the RFC 6455 draft whose callbacks only log their own name.
 * WsManager subclasses it and calls each super method first, so these logs come before its status
 * handling.
 */
package com.elvilio

import android.util.Log

import java.net.URI

import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

open class JWebSocketClient(serverUri: URI?) : WebSocketClient(serverUri, Draft_6455()) {
    override fun onOpen(handshakedata: ServerHandshake) {
        Log.e("JWebSocketClient", "onOpen()")
    }

    override fun onMessage(message: String) {
        Log.e("JWebSocketClient", "onMessage()")
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        Log.e("JWebSocketClient", "onClose()")


    }

    override fun onError(ex: Exception) {
        Log.e("JWebSocketClient", "onError()")
    }
}
