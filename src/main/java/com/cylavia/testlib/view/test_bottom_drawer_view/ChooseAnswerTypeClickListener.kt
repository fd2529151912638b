/*
 * Forwards a tap on an answer view to the drawer view, which shows the answer-type dialog for one
 * question using only values captured when this listener was built.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter

import java.util.ArrayList

/**
 * answerView点击选择答题方式
 */
class ChooseAnswerTypeClickListener(
    private val questionIndex: Int,
    private val voiceRecorderPresenter: VoiceRecorderPresenter,
    private val videoPlayerPresenter: VideoPlayerPresenter,
    val itemView: View,
    val drawerView: TestBottomDrawerView,
    val subQuestionStartIndex: Int,
    val moduleId: Int,
    val pages: ArrayList<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The clicked view v is not passed on. The dialog is tied to the stored itemView and both
        // presenters for this moduleId and questionIndex.
        drawerView.showChooseAnswerTypeDialog(
            moduleId,
            questionIndex,
            voiceRecorderPresenter,
            videoPlayerPresenter,
            itemView
        )
    }
}
