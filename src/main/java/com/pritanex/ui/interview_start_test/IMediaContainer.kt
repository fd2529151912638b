/*
 * Lets a holder pause its media and show or hide the media view.
 */
package com.pritanex.ui.interview_start_test

interface IMediaContainer {
    fun pauseMedia()

    fun showMediaView()

    fun hideMediaView()
}
