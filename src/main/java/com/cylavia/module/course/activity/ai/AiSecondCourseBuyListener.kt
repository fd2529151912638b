/*
 * Clears the activity's mTwoSeeId and the stored do-AI flag, starts the test for the course given
 * at construction, then dismisses the pass dialog.
 */
package com.cylavia.module.course.activity.ai

import com.pritanex.utils.SpUtils
import com.cylavia.model.MyAiRobotSecondClassStrengBean

class AiSecondCourseBuyListener(
    private val activity: CourseDetailsAiStageActivity1,
    private val aiSecondCourse: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
) : AiPassDialog.ItemClickListener {


    override fun onItemBuy() {
        activity.mTwoSeeId = 0
		SpUtils.putAiSecondIsDoAi(false)
        activity.onDoTest(aiSecondCourse)
        activity.aiPassDialog?.dismiss()
    }
}
