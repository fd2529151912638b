/*
 * Serializable response data class pairing a boolean msg flag, a ResultArr payload and a result
 * message string.
 */
package com.pritanex.bean

import java.io.Serializable

data class ComposAllContentItemBean(
    val msg: Boolean,
    val result_arr: ResultArr,
    val result_msg: String
) : Serializable {
    override fun toString(): String {
        return "ComposAllContentItemBean(msg='$msg', result_arr=$result_arr, result_msg='$result_msg')"
    }
}
