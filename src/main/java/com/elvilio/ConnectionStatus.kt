/*
 * Lists the link states that WsManager tracks and posts to its subscribers.
 */
package com.elvilio

enum class ConnectionStatus {
    CONNECTED,
    DISCONNECTED,
    RECONNECTING
}
