/*
 * Requests the estimated-score statistics for a user and subject and passes the whole response to
 * the delegate. It then reshapes the examination-point list into a tree: it groups items by
 * parentId in an ordered map and flags the first and last item of each group. It then sets parent,
 * child, level and child-list fields on every item and passes the top-level items to
 * initPracticePlanState2Category.
 */
package com.cylavia.testlib.ui.wu_xia_estimate

import com.lzy.okgo.OkGo
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanStatisticsBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class WuXiaEstimatePresenter(private val delegate: WuXiaEstimateDelegate) {
    fun getEstimateScoreData(userId: Int, typeSubject: Subject) {
        OkGo.post<Model<PracticePlanStatisticsBean>>(TestAddress.GET_ESTIMATE_SCORE)
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStatisticsBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStatisticsBean>) {
                    // The delegate gets the response before the list is reshaped, so the removal
                    // and flag changes below alter the same list objects it can reach through
                    // result.
                    delegate.initPracticePlanState2(result)
                    val examV2ExaminationPointList =
                        result.entity?.examV2ExaminationPointList ?: return
                    if (examV2ExaminationPointList.isEmpty()) return
                    // Only the first item with parentId 0 is dropped; any further such items stay
                    // and are grouped under key 0.
                    examV2ExaminationPointList.find { it.parentId == 0 }
                        ?.let { examV2ExaminationPointList.remove(it) }
                    // Insertion order keeps each group in list order, so first and last below are
                    // the earliest and latest siblings.
                    val map = LinkedHashMap<Int?, ArrayList<ExamV2ExaminationPointListBean>>()
                    for (i in examV2ExaminationPointList) {
                        val value = map.getOrPut(i.parentId) { arrayListOf() }
                        value.add(i)
                    }
                    for (mutableEntry in map) {
                        if (mutableEntry.value.isNotEmpty()) {
                            mutableEntry.value.first().isStart = true
                            mutableEntry.value.last().isEnd = true
                        }
                    }
                    val sublist = arrayListOf<ExamV2ExaminationPointListBean>()
                    for ((index, item) in examV2ExaminationPointList.withIndex()) {
                        // Top level here means parentId equals the subject's value, not 0;
                        // top-level items always end up with hasChild true.
                        item.hasParent = item.parentId != typeSubject.value
                        item.hasChild =
                            !item.hasParent || map.keys.contains(item.id)
                        val splitList = item.path.split(",")
                        // Depth comes from the comma path: "1,2,3,4" splits into 4 parts, giving
                        // level 1.
                        item.level = splitList.size - 3
                        if (item.hasChild) {
                            item.childCategory = map[item.id]
                        }
                        if (!item.hasParent && !item.hasParent && item.examinationPointContent != "特殊题型") {
                            sublist.add(item)
                        }
                    }
                    delegate.initPracticePlanState2Category(sublist)
                }
            })
    }
}
