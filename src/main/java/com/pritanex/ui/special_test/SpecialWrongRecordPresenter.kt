/*
 * Issues the network calls for the wrong-question record screen and reports each outcome to a
 * SpecialWrongRecordDelegate: a paged record list, a count figure and a submission request. Every
 * request is tagged with the delegate, so OkGo can cancel them together by that tag. The
 * delegate's context also feeds the loading callbacks. Results reach the screen only through
 * delegate methods, and the presenter keeps no state of its own.
 */
package com.pritanex.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.TestHistoryBean
import com.pritanex.bean.TestWrongBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.ZhLoadingCallBack
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.utils.TextUtil

class SpecialWrongRecordPresenter(val delegate: SpecialWrongRecordDelegate){
   /**
    * Requests the given page with a fixed limit of 20. needLoader is passed to ZhLoadingCallBack,
    * so the caller chooses this for each page.
    */
   fun getTestHistoryData(userId:Int,page:Int,fkOmoPlanUserStage:Int,needLoader:Boolean){
       OkGo.get<TestWrongBean>(TestAddress.WRONG_ERROR_RECORD)
           .tag(delegate)
           .params("user",userId)
           .params("currentPage",page)
           .params("limit",20)
           .params("fkOmoPlanUserStage",fkOmoPlanUserStage)
           .execute(object : ZhLoadingCallBack<TestWrongBean>(delegate.context,needLoader){
               override fun onResult(result: TestWrongBean) {
                   val entity = result.entity
                   if(result.success){
                       // A successful reply with a null or empty list goes to getFail with the
                       // server message. This is kept apart from onRecordDataFail, which covers
                       // unsuccessful replies and network errors.
                       if(entity!=null&&entity.size>0){
                           delegate.initRecordData(entity)
                       }else{
                           delegate.getFail(result.message)
                       }
                   }else{
                       // On a failed response a toast is shown and the delegate steps the page
                       // back.
                       ToastUtils.showToast(result.message)
                       delegate.onRecordDataFail()
                   }
               }

               override fun onError(response: Response<TestWrongBean>?) {
                   // The default error handling of ZhLoadingCallBack runs first, and then the
                   // delegate is told, the same way as for an unsuccessful reply.
                   super.onError(response)
                   delegate.onRecordDataFail()
               }
           })
    }
    fun getTestNum(userId:Int,fkOmoPlanUserStage:Int){
        OkGo.get<Model<TestHistoryBean>>(TestAddress.WRONG_NUM)
            .tag(delegate)
            .params("user",userId)
            .params("fkOmoPlanUserStage",fkOmoPlanUserStage)
            .execute(object : ZhLoadingCallBack<Model<TestHistoryBean>>(delegate.context,true){
                override fun onResult(result: Model<TestHistoryBean>) {
                    // This is read before the success check, so it is null when the entity is
                    // missing, and on success that null reaches getTestNumSucess unchanged. There
                    // is no onError override here, so network failures get only the callback's
                    // default handling.
                    val testNum = result.entity?.applyErrorQuestionNum
                    if(result.success){
                        delegate.getTestNumSucess(testNum)
                    }else{
                        ToastUtils.showToast(result.message)
                    }
                }

            })
    }

    fun submitRequest(userId:Int,typeSubject:Subject,projectName:String,fkOmoPlanUserStage:Int) {
        OkGo.post<Any>(TestAddress.SPECIAL_REQUEST_POST)
            .tag(delegate)
            .params("applyUserId",userId)
            .params("applyType",3)
            .params("applySubject",typeSubject.value)
            .params("projectName",projectName)
            .params("fkOmoPlanUserStage",fkOmoPlanUserStage)
            .execute(object : LoaderNetCallBacks<Any?>(delegate,true){
                // Unlike getTestHistoryData, this does not call super.onError, and every network
                // failure is reported with the same fixed message.
                override fun onError(response: Response<Any?>?) {
                    delegate.onSubmitRequestFail("网络错误")
                }
                override fun onResult(result: Any?) {
                    if (result==null) {
                        delegate.onSubmitRequestFail("添加失败！result为空！")
                    }else{
                        // Success is judged by text: the reply's toString must contain 添加成功. Any
                        // other non-empty text is passed to the delegate as the failure message.
                        val vResultString = result.toString()
                        if(TextUtil.isNotEmpty(vResultString)){
                            if(vResultString.contains("添加成功")){
                                delegate.onSubmitRequestSuccess()
                            }else{
                                delegate.onSubmitRequestFail(vResultString)
                            }
                        }else{
                            delegate.onSubmitRequestFail("添加失败！v为空！")
                        }
                    }
                }
            })
    }

}
