/*
 * Opens and runs the picture-and-text study-plan task screen. Both startAction overloads turn
 * their bean into the same eight intent extras through start, and loadTask reads those extras back
 * to fill the inherited task view. The extras are the only state shared between the launch and the
 * screen, so a key must keep the same string in both places. The other overrides supply hooks
 * declared by ImgTaskUploadActivity: the request that records the task, a listener per upload, and
 * the listener for the upload tip dialog.
 */
package com.cylavia.module.plan.activity

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.mine.activity.clockin.ImgTaskUploadActivity
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okserver.upload.UploadListener
import com.pritanex.utils.SpUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

/**
 * Study-plan task of the picture-and-text kind: shows the task and records it as done with the
 * user's text (attr2) and uploaded pictures (attr1, comma-joined).
 */
class PlanTaskImgDetailActivity : ImgTaskUploadActivity() {

    override fun loadTask() {
        // A launch without this extra counts as submittable, because the default is true.
        val canSubmit = intent.getBooleanExtra(KEY_CAN_SUBMIT, true)
        // The done flag given to showTask is true only when the stored status is exactly "1",
        // which is the value submit sends. A null or any other value shows the task as not done.
        showTask("图文任务", intent.getStringExtra(KEY_NAME), intent.getStringExtra(KEY_DESC), intent.getStringExtra(KEY_IMAGE),
            intent.getStringExtra(KEY_REC_STATUS) == "1")
        // In view-only mode both the submit and add-picture buttons are hidden, so nothing can be
        // posted, but the task itself still shows.
        if (!canSubmit) {
            findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add_pic).visibility = View.GONE
        }
    }

    override fun submit(content: String, images: String) {
        // Every ID comes from the launch extras, and recStatus is always "1", so each submit
        // records the task as done. The response is reduced to a (success, message) pair for the
        // inherited submitted handler. Tagging the request with this activity lets OkGo cancel it
        // by that tag.
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
            .tag(this)
            .params("fkService", intent.getStringExtra(KEY_SERVICE_ID))
            .params("fkUser", SpUtils.getUserId())
            .params("fkSubTask", intent.getStringExtra(KEY_SUB_TASK_ID))
            .params("fkPackage", intent.getStringExtra(KEY_PACKAGE_ID))
            .params("recStatus", "1")
            .params("attr1", images)
            .params("attr2", content)
            .execute(submitted<PublicBean<StudyPlanDetailsBean>> { it.success to it.message })
    }

    /**
     * The tag argument is not used here, and each upload gets a new empty ArrayMap alongside the
     * shared size map.
     */
    override fun uploadListener(tag: Int, sizeMap: ArrayMap<Int, Long>, totalSize: Long): UploadListener<String> =
        UploadResListener(sizeMap, this, totalSize, ArrayMap())

    /**
     * A retry uses the failure listener, and every other case uses the normal upload listener.
     * Both receive the same dialog, images and append flag.
     */
    override fun dialogListener(dialog: BaseTipDialog, images: ArrayList<ImageItem>, append: Boolean, retry: Boolean): BaseTipDialog.OnBtnClickListener =
        if (retry) UploadImagesFailListener(dialog, this, images, append) else UploadPicsListener(dialog, this, images, append)

    companion object {
        private const val KEY_CAN_SUBMIT = "canSubmit"
        private const val KEY_NAME = "name"
        private const val KEY_DESC = "desc"
        private const val KEY_IMAGE = "image"
        private const val KEY_REC_STATUS = "recStatus"
        private const val KEY_SERVICE_ID = "serviceId"
        private const val KEY_SUB_TASK_ID = "subTaskId"
        private const val KEY_PACKAGE_ID = "packageId"

        /** A task of the plan timeline; canSubmit false only shows it. */
        fun startAction(context: Context?, data: StudyPlanDetailsBean.ListBean, canSubmit: Boolean, studyPackageId: String? = data.packageId) {
            // For a timeline item, taskUniversal1 is passed as the description and taskUniversal3
            // as the image. The package ID defaults to the item's own packageId.
            start(context, canSubmit, data.subTaskName, data.taskUniversal1, data.taskUniversal3, data.recStatus, data.serviceId, data.subTaskId, studyPackageId)
        }

        /** A task found by the plan search or the interview plan. */
        fun startAction(context: Context?, data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, canSubmit: Boolean, studyPackageId: String?) {
            // For a search or interview record, richContent becomes the description,
            // rsrcAttachmentUrl the image, and the numeric id is turned into the sub-task ID
            // string.
            start(context, canSubmit, data.taskName, data.richContent, data.rsrcAttachmentUrl, data.recStatus, data.fkService, data.id.toString(), studyPackageId)
        }

        private fun start(context: Context?, canSubmit: Boolean, name: String?, desc: String?, image: String?, recStatus: String?,
                          serviceId: String?, subTaskId: String?, packageId: String?) {
            val intent = Intent(context, PlanTaskImgDetailActivity::class.java)
            intent.putExtra(KEY_CAN_SUBMIT, canSubmit)
            intent.putExtra(KEY_NAME, name)
            intent.putExtra(KEY_DESC, desc)
            intent.putExtra(KEY_IMAGE, image)
            intent.putExtra(KEY_REC_STATUS, recStatus)
            intent.putExtra(KEY_SERVICE_ID, serviceId)
            intent.putExtra(KEY_SUB_TASK_ID, subTaskId)
            intent.putExtra(KEY_PACKAGE_ID, packageId)
            // With a null context the intent is built but nothing is started.
            context?.startActivity(intent)
        }
    }
}
