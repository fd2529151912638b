/*
 * Marks a component that can be told to pause what it is doing.
 */
package com.cylavia.testlib.ui.interview_start_test

interface IPauseable {
    fun pause()
}
