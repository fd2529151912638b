package com.elvilio.subscribe

/**
 * Names the two models, MAIN and CHAT, that a subscribing method can target.
 */
enum class WsModel {
    MAIN,
    CHAT
}
