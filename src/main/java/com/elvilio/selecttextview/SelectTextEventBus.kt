/*
 * Wraps the default greenrobot EventBus in a lazily created singleton that also tracks, for each
 * subscriber, the event classes it was registered with. register puts a subscriber on EventBus
 * once and adds the class to that subscriber's list. Both unregister calls take subscribers off
 * EventBus and out of the map, and dispatch posts straight to EventBus.
 */
package com.elvilio.selecttextview

import org.greenrobot.eventbus.EventBus

class SelectTextEventBus {

    companion object {
        @Volatile
        private var defaultInstance: SelectTextEventBus? = null

        fun getInstance(): SelectTextEventBus {
            if (defaultInstance == null) {
                synchronized(SelectTextEventBus::class.java) {
                    if (defaultInstance == null) {
                        defaultInstance = SelectTextEventBus()
                    }
                }
            }
            return defaultInstance!!
        }
    }

    /**
     * Keys are subscriber objects; a list can hold the same class more than once, because register
     * appends without checking.
     */
    private val typesBySubscriber: MutableMap<Any, MutableList<Class<*>>>

    constructor() {
        typesBySubscriber = HashMap()
    }

    /**
     * 订阅者注册
     *
     * @param subscriber       订阅者对象
     * @param eventClass   订阅者关心的事件
     */
    fun register(subscriber: Any, eventClass: Class<*>) {
        // The guard keeps EventBus from being asked to register the same subscriber twice when it
        // is called again with another event class.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
        var eventTypes = typesBySubscriber[subscriber]
        if (eventTypes == null) {
            eventTypes = ArrayList()
            typesBySubscriber[subscriber] = eventTypes
        }
        eventTypes.add(eventClass)
    }


    /**
     * 订阅者是否已经注册
     *
     * @param subscriber       订阅者对象
     * @return true，已经注册，否则，false
     */
    @Synchronized
    fun isRegistered(subscriber: Any): Boolean {
        // This is also true for a subscriber registered on EventBus directly rather than through
        // register.
        return EventBus.getDefault().isRegistered(subscriber) || typesBySubscriber.containsKey(subscriber)
    }

    /**
     * 一次性注销所有订阅者
     */
    @Synchronized
    fun unregister() {
        // Only subscribers known from the map are removed from EventBus, and the map is emptied
        // afterwards.
        for (keySubscriber in typesBySubscriber.keys) {
            EventBus.getDefault().unregister(keySubscriber)
        }
        typesBySubscriber.clear()
    }


    /**
     * 注销订阅者
     *
     * @param subscriber       订阅者对象
     */
    @Synchronized
    fun unregister(subscriber: Any) {
        // A subscriber put on EventBus elsewhere, but not through register here, is left
        // untouched.
        if (typesBySubscriber.containsKey(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
            typesBySubscriber.remove(subscriber)
        }
    }

    fun dispatch(event: Any?) {
        EventBus.getDefault().post(event)
    }

}
