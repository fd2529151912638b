/*
 * Holds one chat row's mutable state; isDone is a second name for done, and its setter is exposed
 * to Java as setIsDone.
 */
package com.elvilio.adapter

/**
 * One row of an AI chat: type 1 a text bubble (2–4 the AI course cards, 4 also the robot's starter
 * questions, 5 an attached file), isReceive true for the robot's side, done once the reply is complete.
 */
class MsgBean(var type: Int?, var isReceive: Boolean, var content: String, var done: Boolean) {
    var isDone: Boolean
        get() = done
        @JvmName("setIsDone")
        set(value) {
            done = value
        }
}
