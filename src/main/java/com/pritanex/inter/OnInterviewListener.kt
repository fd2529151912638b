/*
 * Callback asked to resubmit the interview item with this id.
 */
package com.pritanex.inter

interface OnInterviewListener {
    fun onResubmit(id: Int)
}
