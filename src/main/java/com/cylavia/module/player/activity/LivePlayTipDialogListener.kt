/*
 * Handles the two buttons of the booking tip dialog on the live play screen. Submit clears the
 * stored live teacher name and closes the activity; view opens the try-see course details for
 * mLivePointBean's courseId.
 */
package com.cylavia.module.player.activity

import com.pritanex.utils.SpUtils
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.view.CustomBookCourseTipDialog

class LivePlayTipDialogListener(
    private val dialog: CustomBookCourseTipDialog,
    private val livePlayActivity: LivePlayActivity
) :
    CustomBookCourseTipDialog.OnBtnClickListener {
    override fun onSubmitClick() {
        dialog.dismiss()
        SpUtils.putLiveTeacherName("")
        livePlayActivity.finish()
    }

    override fun onViewClick() {
        dialog.dismiss()
        // Falls back to course id 0 when mLivePointBean is null, and the live activity stays open.
        CourseDetailsTrySeeActivity.startAction(
            livePlayActivity,
            livePlayActivity.mLivePointBean?.courseId ?: 0
        )

    }
}
