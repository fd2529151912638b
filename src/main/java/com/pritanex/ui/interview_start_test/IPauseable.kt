/*
 * Single-method contract for anything whose activity can be paused on request.
 */
package com.pritanex.ui.interview_start_test

interface IPauseable {
    fun pause()
}
