/*
 * Posts user id and subject value for estimate-score data, hands the whole response to the
 * delegate, then turns its examination point list into a tree: points are grouped by parentId,
 * each group's ends are flagged, and each point gets hasParent, hasChild, level and children. Only
 * top-level points, whose parentId equals the subject value, reach initPracticePlanState2Category,
 * which is called only after initPracticePlanState2.
 */
package com.pritanex.ui.wu_xia_estimate

import com.lzy.okgo.OkGo
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanStatisticsBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class WuXiaEstimatePresenter constructor(private val delegate: WuXiaEstimateDelegate) {
    /**
     * 获取预估得分数据
     */
    fun getEstimateScoreData(userId: Int, typeSubject: Subject) {
        OkGo.post<Model<PracticePlanStatisticsBean>>(TestAddress.GET_ESTIMATE_SCORE)
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStatisticsBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStatisticsBean>) {
                    delegate.initPracticePlanState2(result)
                    result.entity?.run {
                        if (examV2ExaminationPointList?.isNotEmpty() == true) {
                            // Drops the first point with parentId 0 before grouping, so it forms
                            // no group and is in no child list.
                            examV2ExaminationPointList.remove(examV2ExaminationPointList.find { it.parentId == 0 })
                            // groupBy keeps list order and holds the same objects, so flags set
                            // through the map show up on the items in outList.
                            val map = examV2ExaminationPointList.groupBy { it.parentId }
                            // 每组的首尾项分别标记开始与结束
                            map.entries.forEach { entry ->
                                if (entry.value.isNotEmpty()) {
                                    entry.value.first().let {
                                        it.isStart = true
                                    }
                                    entry.value.last().let {
                                        it.isEnd = true
                                    }
                                }
                            }
                            val outList = mutableListOf<ExamV2ExaminationPointListBean>()
                            examV2ExaminationPointList.forEach { item ->
                                item.hasParent = item.parentId != typeSubject.value
                                // 第一级为全部 全部没有父级
                                item.hasChild = !item.hasParent || map.keys.contains(item.id)
                                // For example, path "0,1,5,12" has four segments, giving level 1.
                                item.level = item.path.split(",").size - 3
                                if (item.hasChild) item.childCategory = map[item.id]
                                if (!item.hasParent && !item.hasParent && item.examinationPointContent != "特殊题型") {
                                    outList.add(item)
                                }
                            }
                            delegate.initPracticePlanState2Category(outList)
                        }
                    }
                }
            })
    }
}
