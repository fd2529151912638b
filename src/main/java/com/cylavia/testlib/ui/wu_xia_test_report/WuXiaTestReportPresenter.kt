/*
 * Fetches test-report data with OkGo POST requests and hands each parsed response to a
 * WuXiaTestReportBaseDelegate, which serves as both the view callback target and the request tag.
 * Each public method builds one request to a TestAddress endpoint and runs it through a
 * LoaderNetCallBacks bound to the delegate. In onResult, each method either forwards the model
 * unchanged or reshapes it first. The methods share no state and need no call order. The heaviest
 * work is in getReportCategory, which turns a flat list of examination points into top-level
 * categories that carry their child groups.
 */
package com.cylavia.testlib.ui.wu_xia_test_report

import com.lzy.okgo.OkGo
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.CheckDoneQuestionBean
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.PracticePlanStage3RankBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class WuXiaTestReportPresenter(private val delegate: WuXiaTestReportBaseDelegate) {

    fun checkGetReward(userId: Int) {
        // Tagging with the delegate lets OkGo cancel all of this presenter's requests by that one
        // tag. The whole model goes to checkRewardShow without a success check, so the delegate
        // must handle failed responses itself.
        val getRewardRequest = OkGo.post<Model<CheckDoneQuestionBean>>(TestAddress.CHECK_DONE_QUESTION_COUNT)
            .tag(delegate)
            .params("userId", userId)
        getRewardRequest.execute(object : LoaderNetCallBacks<Model<CheckDoneQuestionBean>>(delegate, true) {
            override fun onResult(result: Model<CheckDoneQuestionBean>) {
                delegate.checkRewardShow(result)
            }
        })
    }

    fun getReportCategory(recordId: Int, typeSubject: Subject) {
        val request = OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD_CATEGORY)
            .tag(delegate)
            .params("id", recordId)
        request.execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, false) {
            override fun onResult(body: Model<TestRecordBean>) {
                val record = body.entity?.examV2UserAnswerRecord
                // A null point list returns without any callback, and an empty list sends an empty
                // category list. A failed response, or one without a record, shows the server
                // message as a toast.
                if (body.success && record != null) {
                    val examV2ExaminationPoints = record.examV2ExaminationPoints
                    val paperCategory = ArrayList<ExamV2ExaminationPointListBean>()
                    if (examV2ExaminationPoints == null) {
                        return
                    }
                    if (examV2ExaminationPoints.isEmpty()) {
                        delegate.initPaperCategory(paperCategory)
                        return
                    }
                    // Only the first point whose parentId is 0 is dropped. It is removed from the
                    // record's own list before grouping, so it appears neither in group 0 nor in
                    // the loop below.
                    val parentBean = examV2ExaminationPoints.find {
                        it.parentId == 0
                    }
                    parentBean?.let {
                        examV2ExaminationPoints.remove(it)
                    }

                    // Groups points into siblings by parentId. The first and last point of each
                    // group are flagged, so a group with a single point gets both isStart and
                    // isEnd.
                    val mapGroup = examV2ExaminationPoints.groupBy {
                        it.parentId
                    }
                    mapGroup.forEach { (t, u) ->
                        if (u.isNotEmpty()) {
                            u.first().isStart = true
                            u.last().isEnd = true
                        }
                    }
                    for (bean in examV2ExaminationPoints) {
                        // A point whose parentId equals the subject value is top level and is the
                        // only kind added to paperCategory. Top-level points always count as
                        // having children, so one without children gets a null childCategory.
                        // Other points count only when some point names them as parent, and then
                        // receive that sibling group in list order.
                        bean.hasParent = bean.parentId != typeSubject.value
                        bean.hasChild = !bean.hasParent || mapGroup.containsKey(bean.id)
                        // depth taken from the number of comma-separated segments in the path
                        bean.level = bean.path.split(",").size - 3
                        if (bean.hasChild) {
                            bean.childCategory = mapGroup[bean.id]
                        }
                        if (!bean.hasParent)
                            paperCategory.add(bean)
                    }
                    delegate.initPaperCategory(paperCategory)
                } else {
                    ToastUtils.showToast(body.message)
                }
            }
        })
    }

    fun getReportData(recordId: Int) {
        val request = OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)

        request.execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
            override fun onResult(body: Model<TestRecordBean>) {
                val record = body.entity?.examV2UserAnswerRecord
                if (body.success && record != null) {
                    // A success carrying this message text is reported as a failure with that
                    // text. Otherwise only answerRecordState 3 delivers the record, and any other
                    // state reports the same text. A failed response, or one without a record,
                    // reports a separate fixed message instead.
                    if (body.message == "正在处理") {
                        delegate.initPaperRecordFail(body.message)
                        return
                    }
                    if (record.answerRecordState == 3) {
                        delegate?.initPaperRecord(record)
                    } else {
                        delegate?.initPaperRecordFail("正在处理")
                    }
                } else {
                    delegate?.initPaperRecordFail("网络错误")
                }

            }
        })
    }

    fun getPracticePlanRewardByType(type: Int) {
        val praiseRequest = OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
            .tag(delegate)
            .params("rewardType", type)

        praiseRequest.execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
            override fun onResult(body: Model<PracticePlanRewardBean>) {
                // The delegate is called only when a prize list is present, with the requested
                // type passed back. A missing entity or list ends without any callback.
                body?.entity?.prizeList?.let { delegate.initPracticeReward(type, it) }
            }
        })
    }

    fun getRankData(paperId: Int, userId: Int) {
        val request = OkGo.post<Model<PracticePlanStage3RankBean>>(TestAddress.STAGE_3_RANK_LIST)
            .tag(delegate)
            .params("fkExamV2PaperMain", paperId)
            .params("answerRecordUserId", userId)
            .params("answerRecordType", 9)
            .params("limit", Int.MAX_VALUE)
        request.execute(object : LoaderNetCallBacks<Model<PracticePlanStage3RankBean>>(delegate, true) {
            override fun onResult(body: Model<PracticePlanStage3RankBean>) {
                delegate.initRank(body)
            }
        })
    }
}
