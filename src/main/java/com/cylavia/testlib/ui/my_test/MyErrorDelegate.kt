/*
 * Shows wrong-question categories and reloads them when a "refreshError" broadcast arrives. The
 * receiver is registered in onViewCreated and unregistered in onDestroyView, so it is live only
 * while the view exists. Each reload goes through the inherited presenter with the current user,
 * mTypeSubject and mType. A tap opens the parser test only for rows that have wrong questions and
 * a path.
 */
package com.cylavia.testlib.ui.my_test

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.start_test.StartParserTestDelegate
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestUtils
import me.yokeyword.fragmentation.ISupportFragment

class MyErrorDelegate: TestCategoryDelegate() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filter = IntentFilter("refreshError")
        // Each registration here is paired with exactly one unregisterReceiver call in
        // onDestroyView, so a view that is recreated registers again without stacking receivers.
        context?.registerReceiver(mRefreshReceiver, filter)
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
        if (bean.path.isNullOrBlank()) {
            ToastUtils.showToast("暂无试卷")
            return
        }
        // The session starts as Subject.TEST_ERROR, and the paper kind is mapped back from
        // mTypeSubject through TestUtils.typeToPaper.
        start(StartParserTestDelegate.newInstance(Subject.TEST_ERROR, bean.path,
            TestUtils.typeToPaper(mTypeSubject), false) as ISupportFragment)
    }

    /**
     * The property initializer runs when the object is constructed, so the receiver already exists
     * when onViewCreated registers it.
     */
    private val mRefreshReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            mPresenter.getCategoryData(SpUtils.getUserId(), mTypeSubject, mType)
        }
    }
}
