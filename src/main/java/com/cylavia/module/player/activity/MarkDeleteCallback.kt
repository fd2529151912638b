/*
 * Handles the reply to a mark deletion. On success the doc view removes the mark at the stored
 * position; otherwise the server's message is shown as a toast.
 */
package com.cylavia.module.player.activity

import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.course.view.LivePlayDocView

class MarkDeleteCallback(private val activity: LiveReplayActivity, private val position:Int) : LoaderNetCallBacks<Model<Any>>(activity, true){

    override fun onResult(result: Model<Any>) {
        if(result.success){
           activity.findViewById<LivePlayDocView>(R.id.dv_live)?.deleMarkSuccess(position)
        }else{
            ToastUtils.showToast(result.message)
        }
    }

    /**
     * Any transport error shows a fixed network-error toast instead of the base handling.
     */
    override fun onError(response: Response<Model<Any>>?) {
        ToastUtils.showToast("网络错误")
    }
}
