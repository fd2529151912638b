/*
 * Click handler that opens the teacher's correction detail for a subjective sub-question. It takes
 * the correction data from the sub-question's subjectiveQuestionCorrectionV2 record, joins it with
 * the user's own answer text and the sub-question's full score, and starts
 * SubjectiveTeacherCorrectDetailDelegate using the drawer's context.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.ui.subjective_teacher_correct_detail.SubjectiveTeacherCorrectDetailDelegate

class TeacherCorrectV2ClickListener(private val userAnswerContent: String,
                                     private val subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
                                     private val bottomDrawerView: TestBottomDrawerView,
                                     private val subQuestionStartIndex: Int,
                                     private val isSingleQuestion: Boolean,
                                     private val isSLAndZYCategoryTest: Boolean,
                                     private val isHomeworkCorrect: Boolean,
                                     private val recordId: Int,
                                     private val pages: ArrayList<View>):View.OnClickListener{
    override fun onClick(v: View) {
        // The score is read at click time, not at construction, so any change to the
        // sub-question's correction record after the listener was built is still shown.
        val subjectiveScore = subQuestion.subjectiveQuestionCorrectionV2.subjectiveScore
        // The score goes in as a Float next to smallMainScore, so the detail screen gets both the
        // awarded score and the full score, followed by the teacher's opinion and attr1.
        SubjectiveTeacherCorrectDetailDelegate.startAction(bottomDrawerView.context,userAnswerContent
                ,subjectiveScore.toFloat(),subQuestion.smallMainScore,subQuestion.subjectiveQuestionCorrectionV2.subjectiveOpinion,subQuestion.subjectiveQuestionCorrectionV2.attr1)
    }
}
