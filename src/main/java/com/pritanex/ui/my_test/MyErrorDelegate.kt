/*
 * Lists wrong-answer categories through the inherited category screen and reloads them whenever a
 * "refreshError" broadcast arrives. The receiver is registered when the view is created and
 * unregistered when the view is destroyed, so it is active only while the view exists. Tapping a
 * category opens the error-practice parser. In task mode it goes through the parent fragment with
 * the record id; otherwise it goes on this fragment's own stack with the user's wrong-answer ids.
 */
package com.pritanex.ui.my_test

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.constant.Subject
import com.pritanex.ui.start_test.StartParserTestDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 错题本
 */
class MyErrorDelegate : TestCategoryDelegate() {

    private var mRefreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Repeats the presenter query with the same inherited filters, so a broadcast simply
            // fetches the current categories again.
            mPresenter.getCategoryData(SpUtils.getUserId(), mTypeSubject, mType, mRecordId, studyPackageId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filter = IntentFilter("refreshError")
        NewAPiUtils.registerReceiverTool(context, mRefreshReceiver, filter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.unregisterReceiver(mRefreshReceiver)
    }

    override fun onItemClick(position: Int, bean: ExamV2ExaminationPointListBean) {
        if (bean.wrongQstNum == 0) {
            ToastUtils.showToast("该分类下没有错误的题目")
            return
        }
        if(bean.path.isNullOrBlank()){
            ToastUtils.showToast("暂无试卷")
            return
        }
        if (mIsTask) {
            parentSupportFragment?.start(StartParserTestDelegate.newInstance(Subject.TEST_ERROR, bean.path, bean.examinationPointContent, TestUtils.typeToPaper(mTypeSubject), false, mRecordId))
        } else {
            // The ids are comma-joined, so [4, 9] becomes "4,9"; a null or empty list leaves the
            // empty string.
            var errorId = ""
            if (bean.userAnswerErrorIds?.isNotEmpty() == true) {
                errorId = bean.userAnswerErrorIds?.joinToString(",") ?: ""
            }
            start(StartParserTestDelegate.newInstance(Subject.TEST_ERROR, bean.path, bean.examinationPointContent, TestUtils.typeToPaper(mTypeSubject), false, "", errorId))

        }

    }


}
