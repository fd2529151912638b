/*
 * Captures the drawer, module and question index, both media presenters and the row view at
 * construction. On each click it hands them, plus the clicked view, to
 * TestBottomDrawerView.onItemClick.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.VideoPlayerPresenter
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter

class ItemClickListener(
        val drawerView: TestBottomDrawerView,
        val moduleId: Int,
        val questionIndex: Int,
        val voiceRecorderPresenter: VoiceRecorderPresenter,
        val videoPlayerPresenter: VideoPlayerPresenter,
        val itemView: View
) : View.OnClickListener {

    override fun onClick(view: View) {
        TestBottomDrawerView.onItemClick(drawerView, moduleId, questionIndex, voiceRecorderPresenter, videoPlayerPresenter, itemView, view)
    }
}
