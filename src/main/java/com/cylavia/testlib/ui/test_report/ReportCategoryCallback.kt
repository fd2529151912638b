/*
 * Turns a test record's flat list of examination points into a tree for the report's category
 * view. The root point is dropped and the rest are grouped by parent id. Only points whose parent
 * is the subject's value reach the delegate, each carrying its children. An unsuccessful response
 * or a missing record shows the server message as a toast.
 */
package com.cylavia.testlib.ui.test_report

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.net.LoaderNetCallBacks

class ReportCategoryCallback constructor(private val presenter: TestReportPresenter, private val typeSubject: Subject, tag: Any, showLoader: Boolean) : LoaderNetCallBacks<Model<TestRecordBean>>(tag, showLoader) {
    override fun onResult(result: Model<TestRecordBean>) {
        val answerRecord = result.entity?.examV2UserAnswerRecord
        if (result.success && answerRecord != null) {
            val data: ArrayList<ExamV2ExaminationPointListBean> = ArrayList()
            // A null point list ends here without calling the delegate; an empty list sends an
            // empty result on.
            val Points = answerRecord.examV2ExaminationPoints ?: return
            if (Points.isNotEmpty()) {
                var father: ExamV2ExaminationPointListBean? = null
                for (point in Points) {
                    if (point.parentId == 0) {
                        father = point
                        break
                    }
                }
                // Only the first point with parentId 0 is taken out, and it is removed from the
                // response's own list.
                father?.let { Points.remove(it) }
                val childMap: MutableMap<Int?, MutableList<ExamV2ExaminationPointListBean>> = HashMap()
                Points.forEach {
                    val parentId = it.parentId
                    val list: MutableList<ExamV2ExaminationPointListBean>? = childMap[parentId]
                    if (list == null) {
                        val childList = arrayListOf(it)
                        childMap[parentId] = childList
                    } else {
                        list.add(it)
                    }
                }
                childMap.forEach {
                    if (it.value.isNotEmpty()) {
                        // A group with a single child marks that child as both start and end.
                        it.value[0].isStart = true
                        it.value[it.value.lastIndex].isEnd = true
                    }
                }
                Points.forEach {
                    it.hasParent = it.parentId != typeSubject.value
                    // Top-level points count as having children even when childMap has no entry
                    // for them, so their childCategory can stay null.
                    it.hasChild = !it.hasParent || childMap.keys.contains(it.id)
                    // A path of "0,5,12" splits into three parts, which gives level 0.
                    val size = it.path.split(",").size
                    it.level = size - 3
                    if (it.hasChild) {
                        it.childCategory = childMap[it.id]
                    }
                    if (!it.hasParent) {
                        data.add(it)
                    }
                }
            }
            presenter.delegate.initPaperCategory(data)
        } else {
            ToastUtils.showToast(result.message)
        }
    }
}
