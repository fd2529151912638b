/*
 * Click handler that opens TestVideoActivity to play the video analysis of a sub-question. It uses
 * the drawer view's context to start the screen.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.ui.test_video.TestVideoActivity

class TestVideoClickListener(private val subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
                 private val bottomDrawerView: TestBottomDrawerView,
                 private val subQuestionStartIndex: Int,
                 private val isSingleQuestion: Boolean,
                 private val isSLAndZYCategoryTest: Boolean,
                 private val isHomeworkCorrect: Boolean,
                 private val recordId: Int,
                 private val pages: ArrayList<TestAnswerCardUtils.PageBean>) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null video address becomes an empty string, so the activity is started on every click
        // even when the sub-question has no analysis video.
        TestVideoActivity.startAction(bottomDrawerView.context, subQuestion.smallMainVideoAnalysisAddress?:"")
    }
}
