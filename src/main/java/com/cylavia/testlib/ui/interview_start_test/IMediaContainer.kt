/*
 * Lets a host show, hide and pause its media view when asked.
 */
package com.cylavia.testlib.ui.interview_start_test

interface IMediaContainer {
    fun showMediaView()
    fun hideMediaView()
    fun pauseMedia()
}
