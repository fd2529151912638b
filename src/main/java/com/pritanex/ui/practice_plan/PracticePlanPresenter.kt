/*
 * Wraps the practice-plan HTTP endpoints and turns each server reply into calls on the delegate.
 * Each public method posts one request with OkGo and handles the reply in a LoaderNetCallBacks
 * callback. Calls that change plan state (join, finish or return a stage) then re-request the plan
 * state, so the delegate receives a fresh state after its own step callback. Two replies are
 * reshaped before delivery: the category points list becomes a tree of top-level categories, and
 * newly mastered points are found by diffing against a cached copy of the last list.
 */
package com.pritanex.ui.practice_plan

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanAnswerSheetModelPapers
import com.pritanex.bean.PracticePlanReminderBean
import com.pritanex.bean.PracticePlanRewardBean
import com.pritanex.bean.PracticePlanScoreRankListBean
import com.pritanex.bean.PracticePlanStateBean
import com.pritanex.bean.PracticePlanStatisticsBean
import com.pritanex.bean.Stage3AvgScoreBean
import com.pritanex.bean.UserOkPointsBean
import com.pritanex.bean.UserOkPointsDetailBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils

class PracticePlanPresenter(private val delegate: PracticePlanDelegate) {

    fun getPracticePlanReward() {
        val request = OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD).tag(delegate)
        request.execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanRewardBean>) {
                val data = result.entity?.prizeList ?: return

                // groupBy keeps the order in which each rewardType first appears, so the delegate
                // gets one call per type in that order; an empty prizeList produces no calls.
                val groups = data.groupBy { it.rewardType }
                for ((type, group) in groups) {
                    // For type 2 only the prizes whose fractionInterval is exactly "[60,70)" are
                    // passed on; every other type gets its whole group.
                    if (type == 2) {
                        delegate.initPracticeReward(type, group.filter { it.fractionInterval == "[60,70)" })
                    } else {
                        delegate.initPracticeReward(type, group)
                    }
                }
            }
        })
    }

    fun getPracticePlanRewardByType(type: Int, score: Float) {
        val request = OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
        request.params("rewardType", type)
        request.params("score", score)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanRewardBean>) {
                val data = result.entity?.prizeList ?: return
                // The type passed in is echoed back, not read from the reply.
                delegate.initPracticeRewardByType(type, data)
            }
        })
    }

    fun getPracticePlanState(userId: Int) {
        val request = OkGo.post<Model<PracticePlanStateBean>>(TestAddress.PRACTICE_PLAN_STATE)
        request.params("userId", userId)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanStateBean>) = delegate.initPracticePlanState(result)
        })
    }

    fun joinPracticePlan(userId: Int, answerModel: Int) {
        val request = OkGo.post<Model<PracticePlanStateBean>>(TestAddress.JOIN_PRACTICE_PLAN)
        request.params("userId", userId)
        request.params("answerModel", answerModel)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanStateBean>) {
                // The join reply itself is ignored; the delegate learns the result only through
                // the state re-request.
                getPracticePlanState(userId)
            }
        })
    }

    fun getPapersStage1(userId: Int) {
        val request = OkGo.post<Model<PracticePlanAnswerSheetModelPapers>>(TestAddress.GET_PRACTICE_PAPERS_STATE_1)
        request.params("userId", userId)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanAnswerSheetModelPapers>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanAnswerSheetModelPapers>) {
                val paperMianList = result.entity?.paperMianList
                // paperMianList is smart-cast to non-null here, and an unsuccessful reply or an
                // empty list shows a toast instead of calling the delegate.
                if (result.success && !paperMianList.isNullOrEmpty()) {
                    delegate.onGetStage1Papers(paperMianList)
                } else ToastUtils.showToast("网络错误")
            }
        })
    }

    fun finishStage1(userId: Int) {
        val request = OkGo.post<Model<PracticePlanStateBean>>(TestAddress.FINISH_PRACTICE_STAGE_1)
        request.params("userId", userId)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanStateBean>) {
                // The state request is only sent here, so its reply arrives asynchronously,
                // normally after onFinishStage1 has already run on the delegate.
                getPracticePlanState(userId)
                delegate.onFinishStage1()
            }
        })
    }

    fun getPracticePlanCategoryPointsData(userId: Int, typeSubject: Subject, stage: Int, planInfo: PracticePlanStateBean) {
        val request = OkGo.post<Model<PracticePlanStatisticsBean>>(TestAddress.GET_ESTIMATE_SCORE)
        request.params("userId", userId)
        request.params("subjectId", typeSubject.value)

        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanStatisticsBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanStatisticsBean>) {
                // Statistics are delivered first, even when the reply carries no category points
                // and the method returns below.
                delegate.initPracticePlanStatistics(result, stage)

                val categoryPointList = result.entity?.examV2ExaminationPointList ?: return
                if (categoryPointList.isEmpty()) return
                // Only the first item with parentId 0 is taken as the root, and the loop stops
                // there; if none exists, nothing is removed.
                var root: ExamV2ExaminationPointListBean? = null
                for (item in categoryPointList) {
                    if (item.parentId == 0) {
                        root = item
                        break
                    }
                }
                if (root != null) {
                    // The root is removed before grouping, so it never appears as a child group or
                    // in the output list; this mutates the server's list in place.
                    categoryPointList.remove(root)
                }
                // Each group keeps server order, so first and last below mark the first and last
                // sibling under the same parent.
                val childrenByParentId = categoryPointList.groupBy { it.parentId }
                for (item in childrenByParentId) {
                    if (item.value.isNotEmpty()) {
                        item.value.first().isStart = true
                        item.value.last().isEnd = true
                    }
                }
                val list = ArrayList<ExamV2ExaminationPointListBean>()
                for (item in categoryPointList) {
                    // An item whose parentId equals the subject value counts as top-level, so
                    // hasParent is false for it.
                    item.hasParent = item.parentId != typeSubject.value
                    // Top-level items are always flagged as having children, even when no group
                    // uses their id, in which case childCategory below becomes null.
                    item.hasChild = if (!item.hasParent) true else childrenByParentId.keys.contains(item.id)

                    // depth derived from the comma-separated ancestor path
                    item.level = item.path.split(",").size - 3

                    if (item.hasChild) {
                        item.childCategory = childrenByParentId[item.id]
                    }
                    // Only top-level items go into the list, and the one named 特殊题型 is skipped;
                    // deeper items are reached through childCategory.
                    if (!item.hasParent && item.examinationPointContent != "特殊题型") {
                        list.add(item)
                    }
                }

                delegate.initPracticePlanStateCategory(list, stage, planInfo)
            }
        })
    }

    fun finishStage2(userId: Int) {
        val request = OkGo.post<Model<PracticePlanStateBean>>(TestAddress.FINISH_PRACTICE_STAGE_2)
        request.params("userId", userId)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanStateBean>) {
                getPracticePlanState(userId)
                // As in finishStage1, the delegate's step callback runs before the refreshed state
                // arrives.
                delegate.onFinishStage2()
            }
        })
    }

    fun returnStage2(userId: Int) {
        val request = OkGo.post<Model<PracticePlanStateBean>>(TestAddress.RETURN_STAGE_2)
        request.params("userId", userId)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanStateBean>) {
                getPracticePlanState(userId)
                delegate.onReturnStage2()
            }
        })
    }

    fun setPracticeReminder(userId: Int, turnOn: Boolean, time: String) {
        val params: HashMap<String, String> = HashMap()
        params["userId"] = userId.toString()
        // The server flag uses 1 for on and 2 for off, not 1 and 0.
        params["userInfoIsRemind"] = if (turnOn) "1" else "2"
        params["attr1"] = time

        val request = OkGo.post<Model<PracticePlanReminderBean>>(TestAddress.SET_PRACTICE_REMINDER)
        request.tag(delegate).params(params)
        request.execute(object : LoaderNetCallBacks<Model<PracticePlanReminderBean>>(delegate, true) {
            override fun onResult(result: Model<PracticePlanReminderBean>) {
                val state = result.entity
                        ?.studyPlanUseUserInfo?.userInfoIsRemind == 1
                delegate.refreshReminder(state, time)
            }
        })
    }

    fun getStage3AvgScore(userId: Int) {
        val request = OkGo.post<Model<Stage3AvgScoreBean>>(TestAddress.QUERY_STAGE_3_AVG_SCORE)
        request.params("userId", userId)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<Stage3AvgScoreBean>>(delegate, true) {
            override fun onResult(result: Model<Stage3AvgScoreBean>) = delegate.initAvgScore(result)
        })
    }

    fun getScoreRankShareData(userId: Int) {
        val request = OkGo.post<Model<PracticePlanScoreRankListBean>>(TestAddress.GET_SCORE_SHARE_RANK_LIST)
        request.params("userId",userId)
        request.params("answerRecordType", Subject.TEST_WU_XIA.value)
        // The first page with Int.MAX_VALUE as the limit asks for the whole rank list in one
        // response.
        request.params("currentPage", 1)
        request.params("limit", Int.MAX_VALUE)
        request.tag(delegate).execute(object : LoaderNetCallBacks<Model<PracticePlanScoreRankListBean>>(delegate, false) {
            override fun onResult(result: Model<PracticePlanScoreRankListBean>) {
                val data = result.entity ?: return
                delegate.initPracticePlanScoreRankData(data)
            }
        })
    }

    /**
     * Cache key under which the last successful points list is stored as JSON and read back on the
     * next call.
     */
    private val KEY_OK_POINTS = "KEY_OK_POINTS"

    fun getUserOkPoints(userId: Int) {
        // These requests are tagged with the presenter rather than the delegate.
        val request = OkGo.post<Model<List<UserOkPointsBean>>>(TestAddress.GET_USER_OK_POINTS)
                .tag(this)
                .params("userId",userId)
                .params("attr2",true)
        request.execute(object : LoaderNetCallBacks<Model<List<UserOkPointsBean>>>(delegate, false) {
            override fun onResult(result: Model<List<UserOkPointsBean>>) {
                val data = result.entity
                // Nothing is compared or cached when the call fails or returns an empty list, so
                // the previous cached list stays.
                if (result.success && data != null && !data.isEmpty()) {
                    val gson = GsonBuilder().disableHtmlEscaping().create()
                    val json = CacheUtils.get().getAsString(KEY_OK_POINTS)
                    var ids = ""
                    // On the first call there is no cached JSON, so nothing is reported and the
                    // list is only stored.
                    if (!json.isNullOrEmpty()) {
                        val list: List<UserOkPointsBean> = Gson().fromJson(json, object : TypeToken<List<UserOkPointsBean>>() {}.type)
                        // The difference relies on UserOkPointsBean equality, so a point counts as
                        // new when no equal bean is in the cached list.
                        val new = data.subtract(list) // 做差
                        if (new.isNotEmpty()) {
                            // At most five new points are reported, in the order subtract yields
                            // them.
                            val pointsToReport = if (new.size > 5) {
                                new.take(5).toSet()
                            } else new
                            for (item in pointsToReport) {
                                // For example, new points 3 and 8 build "3,8," and the trailing
                                // comma is cut below, giving "3,8".
                                ids += "${item.fkExamV2ExaminationPoint},"
                            }
                        }
                    }
                    if (ids.isNotEmpty()) {
                        ids = ids.substring(0, ids.length - 1)
                        getUserOkPointsNames(ids)
                    }
                    // The full current list replaces the cache on every successful non-empty
                    // reply, so new points beyond the first five are also stored and are not
                    // reported on a later call.
                    CacheUtils.get().put(KEY_OK_POINTS, gson.toJson(data))
                }
            }
        })
    }

    fun getUserOkPointsNames(ids: String) {
        val request = OkGo.post<Model<UserOkPointsDetailBean>>(TestAddress.GET_OK_POINTS_NAME)
                .tag(this)
                .params("ids",ids)
        request.execute(object : LoaderNetCallBacks<Model<UserOkPointsDetailBean>>(delegate, false) {
            override fun onResult(result: Model<UserOkPointsDetailBean>) {
                val data = result.entity?.data
                if (data != null && !data.isEmpty()) {
                    var names = ""
                    for (item in data) {
                        // Names are joined with a full-width comma, and the last one is stripped
                        // below, so two names A and B become "A，B".
                        names = "$names${item.examinationPointContent}，"
                    }
                    if (names.isNotEmpty()) {
                        names = names.substring(0, names.length - 1)
                        // This is the only path that calls initStage2OkTip, and it runs only when
                        // the reply lists at least one point.
                        delegate.initStage2OkTip(names)
                    }

                }
            }
        })
    }

}
