/*
 * Callback to open an answer page from jump data and a type.
 */
package com.pritanex.inter

import com.pritanex.bean.TestPageJumpBean

interface AnswerJumpInter {
    fun onJumpAnswerPage(pageJump: TestPageJumpBean, type: String)
}
