/*
 * Pairs a subscriber object with one of its methods; two subscriptions are equal only for the very
 * same subscriber instance and methods whose class, name and model keys match.
 */
package com.elvilio.subscribe

data class WsSubscription constructor(
    var subscriber: Any,
    var subscriberMethod: WsSubscriberMethod
) {
    override fun equals(other: Any?): Boolean {
        // 判断是否是同一个订阅者的订阅方法
        return other is WsSubscription
                && subscriber === other.subscriber
                && subscriberMethod == other.subscriberMethod
    }

    override fun hashCode(): Int {
        return subscriber.hashCode() + subscriberMethod.methodString.hashCode()
    }

    override fun toString(): String {
        return "WsSubscription(subscriber=$subscriber, subscriberMethod=$subscriberMethod)"
    }
}
