/*
 * Handles the reply to an add-mark request from VodVideoActivity; when a result arrives it closes
 * every loading dialog, makes the mark button clickable and reloads the marks.
 */
package com.cylavia.module.player.activity

import android.widget.ImageView
import com.cylavia.academy.R
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.model.LiveMarkBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback

class AddMarkCallback : SimpleJsonCallback<PublicBean<LiveMarkBean>, VodVideoActivity> {
    private val activity: VodVideoActivity

    constructor(activity: VodVideoActivity) : super(activity, true, null, "添加成功", null) {
        this.activity = activity
    }

    override fun onResult(result: PublicBean<LiveMarkBean>) {
        LoaderDialog.stopAllLoading()
        activity.findViewById<ImageView>(R.id.img_mark).isClickable = true
        // Refetches marks from the activity so the newly added one is reflected.
        activity.getLiveMark()
    }

}
