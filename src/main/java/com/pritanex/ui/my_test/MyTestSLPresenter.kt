/*
 * Sends paged OkGo POST requests for a user's practice history and hands the results back to a
 * MyTestSLDelegate. Each request is tagged with the delegate, asks for 50 items per page, and
 * passes needLoader to LoaderNetCallBacks. A successful reply with a non-null list goes to an init
 * method on the delegate. A failed reply shows its message as a toast and calls onGetHistoryFail,
 * and a network error also calls onGetHistoryFail once the base callback has run.
 */
package com.pritanex.ui.my_test

import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.InterviewTestRecordListBean
import com.pritanex.bean.Model
import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class MyTestSLPresenter (private val delegate: MyTestSLDelegate) {

    /**
     * 面试练习记录
     */
    fun getInterviewTestHistory(userId:Int, page:Int,needLoader: Boolean){
        val params = OkGo.post<Model<InterviewTestRecordListBean>>(TestAddress.MY_INTERVIEW_TEST_HISTORY)
            .tag(delegate)
            .params("userId", userId)
            .params("page", page)
            .params("limit", 50)
        params.execute(object :LoaderNetCallBacks<Model<InterviewTestRecordListBean>>(delegate,needLoader){
            override fun onResult(result: Model<InterviewTestRecordListBean>) {
                // A reply counts as a failure when success is false or when entity, list or the
                // inner list is null, even if success is true.
                if (result.success&&result.entity?.list?.list!=null){
                    delegate.initInterviewTestHistory(result.entity?.list?.list!!)
                }else{
                    ToastUtils.showToast(result.message)
                    delegate.onGetHistoryFail()
                }
            }

            override fun onError(response: Response<Model<InterviewTestRecordListBean>>?) {
                // The base handler runs first, and then the delegate is told the load failed.
                super.onError(response)
                delegate.onGetHistoryFail()
            }

        })
    }

    /**
     * 练习记录
     * @param answerRecordTypes 答的状态
     * @param correctionType 批改的状态
     */
    fun getTestHistoryData(userId:Int,paperSubject:Subject, page:Int, needLoader: Boolean,correctionType:String,answerRecordTypes:String){
        // Empty or "0" values are left out, so "0" means no filter: correctionType "0" with
        // answerRecordTypes "2" sends only answerRecordTypes=2.
        val map = HashMap<String,String>()
        if (!TextUtils.isEmpty(answerRecordTypes)&&answerRecordTypes!="0") {
            map["answerRecordTypes"] = answerRecordTypes
        }
        if (!TextUtils.isEmpty(correctionType)&&correctionType!="0") {
            map["correctionType"] = correctionType
        }
        // The user goes under answerRecordUserId here, unlike the userId key used by the interview
        // request.
        val params = OkGo.post<Model<TestHistoryBean>>(TestAddress.URL_SL_ARGU_EXE_RECORD)
            .tag(delegate)
            .params("answerRecordUserId", userId)
            .params("page", page)
            .params("limit", 50)
            .params(map)
        params.execute(object :LoaderNetCallBacks<Model<TestHistoryBean>>(delegate,needLoader){
            override fun onResult(result: Model<TestHistoryBean>) {
                // Only a non-null nested list is forwarded; otherwise the message is toasted and
                // onGetHistoryFail is called.
                if (result.success&&result.entity?.myExercisesHistoryRecord?.list!=null){
                    delegate.initTestHistory(result.entity?.myExercisesHistoryRecord?.list!!)
                }else{
                    ToastUtils.showToast(result.message)
                    delegate.onGetHistoryFail()
                }
            }

            // Network failures go through the same onGetHistoryFail path as an unsuccessful reply.
            override fun onError(response: Response<Model<TestHistoryBean>>?) {
                super.onError(response)
                delegate.onGetHistoryFail()
            }

        })
    }
}
