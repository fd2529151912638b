/*
 * Forwards a tap on a text button to the drawer view, which shows the answer-type dialog for one
 * question using only values captured when this listener was built.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter

import java.util.ArrayList

/**
 * 文字按钮点击选择答题方式
 */
class ChooseAnswerTypeButtonClickListener(
    private val questionIndex: Int,
    private val voiceRecorderPresenter: VoiceRecorderPresenter,
    private val videoPlayerPresenter: VideoPlayerPresenter,
    val itemView: View,
    val drawerView: TestBottomDrawerView,
    val subQuestionStartIndex: Int,
    val moduleId: Int,
    val pages: ArrayList<*>
) : View.OnClickListener {


    override fun onClick(view: View?) {
        // The tapped view is not passed on. The dialog works on the stored itemView and both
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
