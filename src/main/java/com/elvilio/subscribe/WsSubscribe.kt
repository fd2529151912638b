package com.elvilio.subscribe

/**
 * Marks a function, kept at runtime for reflection, with its WsModel and a priority defaulting to
 * 0.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class WsSubscribe(val model: WsModel, val priority: Int = 0)
