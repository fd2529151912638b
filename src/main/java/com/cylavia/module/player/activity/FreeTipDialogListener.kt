/*
 * Handles the two buttons of the CustomVideoFreeTipDialog shown over VodVideoActivity. Cancel only
 * dismisses it. Submit opens ConfirmOrderActivity. In plan mode it first posts a sticky EventBus
 * event carrying the selected class; otherwise it goes through ConfirmOrderActivity.startAction.
 * Both paths record the mode in SpUtils, and the dialog is dismissed afterwards.
 */
package com.cylavia.module.player.activity

import android.content.Intent
import com.pritanex.utils.SpUtils
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.EvBean
import com.cylavia.view.CustomVideoFreeTipDialog
import org.greenrobot.eventbus.EventBus

class FreeTipDialogListener(
    private val freeTipDialog: CustomVideoFreeTipDialog,
    private val vodVideoActivity: VodVideoActivity
) : CustomVideoFreeTipDialog.OnButtonClickListener {
    override fun onCancelClick() {
        freeTipDialog.dismiss()
    }

    override fun onSubmitClick() {
        if (vodVideoActivity.mIsPlan) {
            // Requires mCourseInfo to be set and eduIndex to be a valid index into eduCourseClass;
            // otherwise this throws before anything is posted or started.
            val courseId = vodVideoActivity.mCourseInfo!!.courseInfo.eduCourseClass[vodVideoActivity.eduIndex].id
            val eduCourseClass = vodVideoActivity.mCourseInfo!!.courseInfo.eduCourseClass[vodVideoActivity.eduIndex]
            // postSticky keeps the event in EventBus, so a subscriber that registers after this
            // post still receives it.
            EventBus.getDefault().postSticky(
                EvBean(
                    vodVideoActivity.getOrderBean(vodVideoActivity.mCourseInfo!!),
                    vodVideoActivity.mCourseInfo!!,
                    vodVideoActivity.eduIndex,
                    true,
                    courseId.toString(),
                    eduCourseClass
                )
            )
            SpUtils.putIsStudyPlan(true)
            vodVideoActivity.startActivity(Intent(vodVideoActivity, ConfirmOrderActivity::class.java))
        } else {
            // Prefers a CourseDetailsBean passed in the "course" extra; if the extra is absent or
            // of another type, the current mCourseInfo is kept.
            vodVideoActivity.mCourseInfo = vodVideoActivity.intent.getSerializableExtra("course") as? CourseDetailsBean ?: vodVideoActivity.mCourseInfo
            if (vodVideoActivity.mCourseInfo != null) {
                if (vodVideoActivity.mCourseInfo != null) {
                    SpUtils.putIsStudyPlan(false)
                    ConfirmOrderActivity.startAction(
                        vodVideoActivity,
                        vodVideoActivity.getOrderBean(vodVideoActivity.mCourseInfo!!)
                    )
                }
            }

        }
        freeTipDialog.dismiss()
    }
}
