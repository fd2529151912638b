/*
 * Opens the teacher's correction detail screen for a subjective sub-question when the view is
 * tapped.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.ui.subjective_teacher_correct_detail.SubjectiveTeacherCorrectDetailDelegate

import java.util.ArrayList

/**
 * 点击看批改
 */
class TeacherCorrectClickListener(
    private val userAnswerContent: String,
    private val subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
    val drawerView: TestBottomDrawerView,
    val subQuestionStartIndex: Int,
    val isSingleQuestion: Boolean,
    val isSLAndZYCategoryTest: Boolean,
    val isHomeworkCorrect: Boolean,
    val recordId: Int,
    val pages: ArrayList<View>
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The screen receives the answer text given at construction. From the sub-question it also
        // gets the correction's awarded score, smallMainScore as the full mark, and the correction
        // opinion, all read at tap time.
        SubjectiveTeacherCorrectDetailDelegate.startAction(
            drawerView.getContext(),
            userAnswerContent,
            subQuestion.subjectiveQuestionCorrection.score,
            subQuestion.smallMainScore,
            subQuestion.subjectiveQuestionCorrection.opinion
        )
    }
}
