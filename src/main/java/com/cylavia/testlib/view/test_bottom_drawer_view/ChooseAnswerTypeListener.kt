/*
 * Reacts to the user's pick in the answer-type dialog for one interview question. Audio puts the
 * question's answer view into its audio-ready state right away. Video opens a recorder screen
 * whose results come back through ChooseAnswerVideoStateListener, which reads this listener's
 * moduleId, questionIndex and itemView. Either way, any playback or recording is released before
 * switching, and the dialog closes afterwards.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import android.widget.TextView
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.cylavia.testlib.ui.dialog.CustomChooseInterviewAnswerTypeDialog.ChooseType
import com.cylavia.testlib.ui.interview_start_test.InterviewStartTestDelegate
import com.cylavia.testlib.ui.interview_start_test.InterviewTestVideoRecorderDelegate
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView
import me.yokeyword.fragmentation.SupportActivity

/**
 * Holds the row view and the question keys so that the video callback can write its results back
 * to the same row.
 */
class ChooseAnswerTypeListener(val bottomDrawerView: TestBottomDrawerView, private val voiceRecorderPresenter: VoiceRecorderPresenter, private val videoPlayerPresenter: VideoPlayerPresenter,
                               val itemView: View, val moduleId:Int, val questionIndex:Int, private val dialog: CustomChooseInterviewAnswerTypeDialog
) : CustomChooseInterviewAnswerTypeDialog.OnChooseTypeListener{
    override fun onChooseType(type: ChooseType?) {
        // Release any running playback or recording before switching the answer type
        voiceRecorderPresenter.destroy()
        videoPlayerPresenter.destroy()
        // A null type matches neither branch, so nothing changes except that the dialog is
        // dismissed.
        when(type){
            ChooseType.TYPE_AUDIO->{
                // Audio needs no other screen: the answer view switches in place, and the
                // choose-again link is shown so the user can pick a different type later.
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORDING_READY")
                itemView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
            }
            ChooseType.TYPE_VIDEO->{
                // The recorder is started from the running InterviewStartTestDelegate, found
                // through the drawer's activity; if that fragment is not found, no recorder opens.
                val fragment:InterviewStartTestDelegate? = (bottomDrawerView.context as SupportActivity?)?.findFragment(InterviewStartTestDelegate::class.java)
                val delegate = InterviewTestVideoRecorderDelegate()
                // Passing this listener lets the video callbacks reach the same question and row
                // once recording starts and ends.
                delegate.setVideoRecordResultListener(ChooseAnswerVideoStateListener(this))
                fragment?.start(delegate)
            }
        }
        // Runs after both branches, so the dialog closes whatever type was chosen.
        dialog.dismiss()
    }
}
