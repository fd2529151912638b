/*
 * Handles a tip dialog's buttons: confirming dismisses it, passes the images to changeImageName,
 * then starts uploadPicsTask with them and the append flag, in that order, while cancelling only
 * dismisses it.
 */
package com.cylavia.module.plan.activity

import com.lzy.imagepicker.bean.ImageItem

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.util.ArrayList

class UploadPicsListener(private val dialog: BaseTipDialog, private val activity: PlanTaskImgDetailActivity, private val images: ArrayList<ImageItem>?, private val isAppend: Boolean) : BaseTipDialog.OnBtnClickListener {

    override fun go() {
        dialog.dismiss()
        activity.changeImageName(images)
        activity.uploadPicsTask(images, isAppend)
    }

    override fun cancel() {
        dialog.dismiss()
    }
}
