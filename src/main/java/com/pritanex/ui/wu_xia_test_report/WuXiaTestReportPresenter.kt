/*
 * Sends the report screen's POST requests through OkGo and passes each parsed result to the
 * delegate given at construction, which is the only state the class keeps. Each public method is
 * an independent request whose callback calls the matching delegate method, so callers may invoke
 * them in any order. Only the category request reshapes data, turning a flat point list into a
 * tree first.
 */
package com.pritanex.ui.wu_xia_test_report

import com.lzy.okgo.OkGo
import com.pritanex.bean.CheckDoneQuestionBean
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanRewardBean
import com.pritanex.bean.PracticePlanStage3RankBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class WuXiaTestReportPresenter(private val delegate: WuXiaTestReportBaseDelegate) {

    /**
     * 查询已做题目数量，判断是否显示奖励
     */
    fun checkGetReward(userId: Int) {
        // The model goes to checkRewardShow unchecked, so that method must handle a failed
        // response itself.
        OkGo.post<Model<CheckDoneQuestionBean>>(TestAddress.CHECK_DONE_QUESTION_COUNT)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<CheckDoneQuestionBean>>(delegate, true) {
                override fun onResult(model: Model<CheckDoneQuestionBean>) {
                    delegate.checkRewardShow(model)
                }
            })
    }


    /**
     * Top-level points are those whose parentId equals typeSubject.value. A null point list ends
     * the callback with no delegate call and no toast, and an empty list yields an empty category
     * list.
     */
    fun getReportCategory(recordId: Int, typeSubject: Subject) {
        OkGo.post<Model<TestRecordBean?>>(TestAddress.QUERY_TEST_RECORD_CATEGORY)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean?>>(delegate, false) {
                override fun onResult(model: Model<TestRecordBean?>) {
                    val answerRecord = model.entity?.examV2UserAnswerRecord
                    if (model.success && answerRecord != null) {
                        val childs = arrayListOf<ExamV2ExaminationPointListBean>()
                        val items = answerRecord.examV2ExaminationPoints ?: return
                        if (items.isNotEmpty()) {
                            // The point with parentId 0 is removed, so it neither forms a group
                            // nor appears in the tree.
                            val root = items.find { it.parentId == 0 }
                            root?.let { items.remove(it) }
                            // Each group is one parent's ordered child list; a single-item group
                            // gets both isStart and isEnd.
                            val groups = items.groupBy { it.parentId }
                            groups.forEach {
                                if (it.value.isNotEmpty()) {
                                    it.value.first().isStart = true
                                    it.value.last().isEnd = true
                                }
                            }
                            // Example with typeSubject.value 5: A(id 10, parent 5), B(id 11,
                            // parent 10) and C(id 12, parent 10) give groups 5->[A] and 10->[B,
                            // C]; A gets childCategory [B, C], B and C have no children, and only
                            // A is passed to initPaperCategory.
                            items.forEachIndexed { _, item ->
                                item.hasParent = item.parentId != typeSubject.value
                                // Top-level points always count as having children, so their
                                // childCategory may be set to null.
                                item.hasChild =
                                    if (item.hasParent) groups.containsKey(item.id) else true
                                // Depth comes from the comma-separated path: a path with four
                                // segments gives level 1.
                                item.level = item.path.split(",").size - 3
                                if (item.hasChild) {
                                    item.childCategory = groups[item.id]
                                }
                                if (!item.hasParent) {
                                    childs.add(item)
                                }
                            }
                        }
                        delegate.initPaperCategory(childs)
                    } else {
                        // An unsuccessful response or a missing record shows the server message
                        // instead of calling the delegate.
                        ToastUtils.showToast(model.message)
                    }
                }
            })
    }

    /**
     * 获取答题报告
     */
    fun getReportData(recordId: Int) {
        OkGo.post<Model<TestRecordBean?>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean?>>(delegate, true) {
                override fun onResult(model: Model<TestRecordBean?>) {
                    val answerRecord = model.entity?.examV2UserAnswerRecord
                    if (model.success && answerRecord != null) {
                        // Order matters: a message of "正在处理" fails even when the state is 3, and
                        // any state other than 3 reports that same text.
                        when {
                            model.message == "正在处理" -> delegate.initPaperRecordFail(model.message)
                            answerRecord.answerRecordState == 3 -> {
                                delegate.initPaperRecord(answerRecord)
                            }
                            else -> {
                                delegate.initPaperRecordFail("正在处理")
                            }
                        }
                    } else {
                        delegate.initPaperRecordFail("网络错误")
                    }
                }
            })
    }

    /**
     * 获取奖励物品
     */
    fun getPracticePlanRewardByType(type: Int) {
        OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
            .tag(delegate)
            .params("rewardType", type)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
                override fun onResult(model: Model<PracticePlanRewardBean>) {
                    // A missing entity or prize list returns silently, so initPracticeReward is
                    // not called for that type.
                    val items = model.entity?.prizeList ?: return
                    delegate.initPracticeReward(type, items)
                }
            })
    }

    /**
     * 获取3阶段排名列表
     */
    fun getRankData(paperId: Int, userId: Int) {
        // The limit of Int.MAX_VALUE asks for the whole ranking in one response, and the model
        // goes to initRank unchecked.
        OkGo.post<Model<PracticePlanStage3RankBean>>(TestAddress.STAGE_3_RANK_LIST)
            .tag(delegate)
            .params("fkExamV2PaperMain", paperId)
            .params("answerRecordUserId", userId)
            .params("answerRecordType", Subject.TEST_WU_XIA.value)
            .params("limit", Int.MAX_VALUE)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStage3RankBean>>(delegate, true) {
                override fun onResult(model: Model<PracticePlanStage3RankBean>) {
                    delegate.initRank(model)
                }
            })
    }

}
