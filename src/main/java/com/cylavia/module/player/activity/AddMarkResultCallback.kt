/*
 * Handles the server reply after a replay mark is saved by stopping all loader dialogs and hiding
 * the mark view on the doc view.
 */
package com.cylavia.module.player.activity

import com.cylavia.academy.R
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.model.LiveMarkBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.net.SimpleJsonCallback

class AddMarkResultCallback(private val activity: LiveReplayActivity) : SimpleJsonCallback<PublicBean<LiveMarkBean>, LiveReplayActivity>(activity,true,null,"更改成功",null) {
    override fun onResult(result: PublicBean<LiveMarkBean>) {
        LoaderDialog.stopAllLoading()
        activity.findViewById<LivePlayDocView>(R.id.dv_live)?.hideMarkView()
        // Reloads the marks from the activity so the list shows the saved change.
        activity.getLiveMark()
    }
}
