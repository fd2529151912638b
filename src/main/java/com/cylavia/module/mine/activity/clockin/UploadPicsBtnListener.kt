/*
 * On confirm, closes the dialog, runs changeImageName on the image list, and only then passes that
 * same list to uploadPicsTask; cancel only closes the dialog.
 */
package com.cylavia.module.mine.activity.clockin

import com.lzy.imagepicker.bean.ImageItem

import cpm.nzh.core.views.dialog.BaseTipDialog

class UploadPicsBtnListener(
    private val dialog: BaseTipDialog, private val activity: ImgTaskUploadActivity,
    private val images: ArrayList<ImageItem>, private val isAppend: Boolean
) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        dialog.dismiss()
        activity.changeImageName(images)
        activity.uploadPicsTask(images, isAppend)
    }
    override fun cancel() {
        dialog.dismiss()
    }
}
