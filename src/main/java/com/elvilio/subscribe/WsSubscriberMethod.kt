/*
 * Holds one subscribing method with its model and priority. Two instances count as equal when a
 * key built from the declaring class, the method name and the model name matches. Priority never
 * affects equality. The key is built lazily the first time equals touches an instance.
 */
package com.elvilio.subscribe

import java.lang.reflect.Method

/**
 * 保存接口/订阅方法相关的信息
 */
data class WsSubscriberMethod constructor(
    val modelType: WsModel,
    val method: Method,
    val priority: Int
) {
    /**
     * Stays null until equals runs checkMethodString on this instance.
     */
    var methodString: String? = null

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other is WsSubscriberMethod -> {
                checkMethodString()
                other.checkMethodString()
                // 将订阅方法的值作为Key值
                methodString == other.methodString
            }
            else -> false
        }
    }

    @Synchronized
    private fun checkMethodString() {
        if (methodString == null) {
            // For a method onMessage in class a.B with model CHAT, the key becomes
            // "a.B#onMessage(CHAT".
            val builder = StringBuilder(64)
            // 将订阅方法所在对象的完整类名，订阅方法的名称，以及订阅方法所在的线程模式，拼装起来。
            builder.append(method.declaringClass.name)
            builder.append('#').append(method.name)
            builder.append('(').append(modelType.name)
            methodString = builder.toString()
        }
    }

    /**
     * Only the Method goes into the hash; model and priority do not.
     */
    override fun hashCode(): Int {
        return method.hashCode()
    }

    override fun toString(): String {
        return "WsSubscriberMethod(modelType=$modelType, method=$method, priority=$priority)"
    }


}
