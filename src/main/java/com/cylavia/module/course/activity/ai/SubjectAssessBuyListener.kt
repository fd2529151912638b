/*
 * On the dialog button, loads the must-study courses when mStudyType is 1 and the elective courses
 * otherwise, then dismisses the pass dialog.
 */
package com.cylavia.module.course.activity.ai

class SubjectAssessBuyListener(private val activity: CourseDetailsAiStageActivity1) : AiPassDialog.ItemClickListener {


    override fun onItemBuy() {
        if (activity.mStudyType == 1) {
            activity.getMustStudyCourse()
            activity.aiPassDialog?.dismiss()
        }else{
            activity.getElectiveStudyCourse()
            activity.aiPassDialog?.dismiss()
        }

    }
}
