/*
 * Clock-in task of the picture-and-text type. loadTask fetches the subtask by the id given to
 * startAction, keeps it with any earlier completion id, and fills the shared task views. submit
 * posts the answer for that subtask with taskType "2" and lets the base class handle the reply.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.content.Intent
import com.cylavia.core.url.Address
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.model.clock.TaskDetailBean
import com.cylavia.net.SimpleJsonCallback
import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.utils.SpUtils

/**
 * Clock-in task of the picture-and-text kind ("2"): shows the subtask and clocks it in with the
 * user's text (content3) and uploaded pictures (content1, comma-joined).
 */
class TaskImgDetailActivity : ImgTaskUploadActivity() {

    /**
     * Filled by loadTask. submit does nothing until it is set, so an answer sent before the task
     * loads is dropped.
     */
    private var mSubTask: TaskDetailBean.SubTaskDetailBean? = null
    /** Id of an earlier completion, sent again so the record is updated rather than doubled. */
    private var mCompleteId: String? = null

    override fun loadTask() {
        OkGo.post<PublicBean<TaskDetailBean>>(Address.URL_TASK_DETAIL)
            .tag(this)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("id", intent.getStringExtra(KEY_ID))
            .execute(object : SimpleJsonCallback<PublicBean<TaskDetailBean>, TaskImgDetailActivity>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<TaskDetailBean>) {
                    val sub = result.entity?.clockSubTaskList ?: return
                    mSubTask = sub
                    // Only the first earlier completion is reused. Without one, no id is sent and
                    // a new completion is posted.
                    mCompleteId = sub.clockTaskCompleteDetailList?.firstOrNull()?.id
                    // The description falls back to the image text. A completeStatus of "1"
                    // switches the submit button to its resubmit label.
                    showTask("图文打卡", sub.subtaskName, sub.subtaskDesc ?: sub.subtaskImageText, sub.subtaskImageTheme, sub.completeStatus == "1")
                }
            })
    }

    override fun submit(content: String, images: String) {
        val sub = mSubTask ?: return
        val request = OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_TASK).tag(this)
        mCompleteId?.let { request.params("id", it) }
        request.params("fkClockUserId", SpUtils.getUserId())
            .params("fkClockSubtaskListId", sub.id)
            .params("fkClockCourseId", sub.fkClockCourseId)
            .params("fkClockTaskListId", sub.fkClockTaskListId)
            .params("taskType", "2")
            .params("completeStatus", "1")
            .params("content1", images)
            .params("content3", content)
            .execute(submitted<Model<ClockDetailCouseBean>> { it.success to it.message })
    }

    companion object {
        private const val KEY_ID = "id"

        /** Opens the task by its subtask id. */
        fun startAction(context: Context?, id: String?) {
            val intent = Intent(context, TaskImgDetailActivity::class.java)
            intent.putExtra(KEY_ID, id)
            context?.startActivity(intent)
        }
    }
}
