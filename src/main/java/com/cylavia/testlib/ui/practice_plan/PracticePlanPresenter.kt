/*
 * Sends practice-plan requests through OkGo and passes the parsed results back to a
 * PracticePlanDelegate, which also hosts each LoaderNetCallBacks. Most calls post a userId and
 * forward the response entity, sometimes filtered or reshaped first. The calls that change state
 * (join, finish stage 1 or 2, return to stage 2) follow up with getPracticePlanState, so the
 * delegate receives the new plan state in a second response. The category-points call turns a flat
 * list of examination points into a tree. The OK-points call compares the server list with a
 * cached copy and, when there are new entries, chains into a name lookup whose result becomes a
 * tip string.
 */
package com.cylavia.testlib.ui.practice_plan

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanAnswerSheetModelPapers
import com.cylavia.testlib.bean.PracticePlanReminderBean
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.PracticePlanScoreRankListBean
import com.cylavia.testlib.bean.PracticePlanStateBean
import com.cylavia.testlib.bean.PracticePlanStatisticsBean
import com.cylavia.testlib.bean.Stage3AvgScoreBean
import com.cylavia.testlib.bean.UserOkPointsBean
import com.cylavia.testlib.bean.UserOkPointsDetailBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

/**
 * Every result goes to delegate. Most requests are tagged with delegate; the two OK-points
 * requests are tagged with the presenter itself.
 */
class PracticePlanPresenter(val delegate: PracticePlanDelegate) {
    fun getPracticePlanReward() {
        OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
                // Prizes are grouped by rewardType, and groupBy keeps the order in which keys
                // first appear, so types [1,2,2,3] produce three delegate calls in the order 1, 2,
                // 3. Only group 2 is narrowed, to prizes whose fractionInterval is exactly
                // "[60,70)". Every other group is passed on unchanged.
                override fun onResult(result: Model<PracticePlanRewardBean>) {
                    val data = result.entity
                    if (data != null) {
                        val list = data.prizeList
                        if (list != null) {
                            list.groupBy({ it.rewardType }, { it }).forEach {
                                if (it.key == 2) {
                                    delegate.initPracticeReward(it.key!!, it.value.filter { it.fractionInterval =="[60,70)" }.toList())
                                }else delegate.initPracticeReward(it.key!!, it.value)

                            }
                        }
                    }
                }

            })
    }

    /**
     * Asks for one reward type at a given score. The prize list is returned under the same type i
     * that was sent. A null entity or prize list produces no delegate call.
     */
    fun getPracticePlanRewardByType(i: Int, score: Float) {
        OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
            .tag(delegate)
            .params("rewardType", i)
            .params("score", score)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanRewardBean>) {
                    val data = result.entity?.prizeList
                    data?.let {
                        delegate.initPracticeRewardByType(i, it)
                    }
                }

            })
    }

    /**
     * The whole Model is forwarded, including its success flag, so the delegate decides how to
     * handle a failed response.
     */
    fun getPracticePlanState(userId: Int) {
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.PRACTICE_PLAN_STATE)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStateBean>) {
                    delegate.initPracticePlanState(result)
                }
            })
    }

    /**
     * answerModel carries the chosen mode i. The response body is ignored, and the updated state
     * comes from the follow-up getPracticePlanState request.
     */
    fun joinPracticePlan(userId: Int, i: Int) {
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.JOIN_PRACTICE_PLAN)
            .tag(delegate)
            .params("userId", userId)
            .params("answerModel", i)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStateBean>) {
                    getPracticePlanState(userId)
                }
            })
    }

    fun getPapersStage1(userId: Int) {
        OkGo.post<Model<PracticePlanAnswerSheetModelPapers>>(TestAddress.GET_PRACTICE_PAPERS_STATE_1)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanAnswerSheetModelPapers>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanAnswerSheetModelPapers>) {
                    val papers = result.entity?.paperMianList
                    // The delegate is called only for a successful response with at least one
                    // paper. A failed response, an empty list or a null list all show the
                    // network-error toast instead.
                    if (result.success && !papers.isNullOrEmpty()) {
                        delegate.onGetStage1Papers(papers)
                    } else {
                        ToastUtils.showToast("网络错误")
                    }
                }

            })
    }

    fun finishStage1(userId: Int) {
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.FINISH_PRACTICE_STAGE_1)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStateBean>) {
                    // The state request is only started here, so onFinishStage1 runs before the
                    // refreshed state arrives.
                    getPracticePlanState(userId)
                    delegate.onFinishStage1()
                }

            })
    }

    fun getPracticePlanCategoryPointsData(userId: Int, typeSubject: Subject, stage: Int, planInfo: PracticePlanStateBean) {
        OkGo.post<Model<PracticePlanStatisticsBean>>(TestAddress.GET_ESTIMATE_SCORE)
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStatisticsBean>>(delegate, true) {
                // Statistics are forwarded first, before and regardless of the category tree built
                // below, which is skipped when the point list is null or empty.
                override fun onResult(result: Model<PracticePlanStatisticsBean>) {
                    delegate.initPracticePlanStatistics(result, stage)
                    val data = result.entity?.examV2ExaminationPointList
                    if (!data.isNullOrEmpty()) {
                        //去掉父节点
                        data.remove(data.firstOrNull { it.parentId == 0 })
                        // Each group keeps the original list order, so first and last mark the
                        // boundary siblings under each parent.
                        val niMap = data.groupBy(ExamV2ExaminationPointListBean::parentId) { it }
                        niMap.forEach {
                            if (it.value.isNotEmpty()) {
                                it.value.first().isStart = true
                                it.value.last().isEnd = true
                            }
                        }

                        for (i in data) {
                            // A node counts as top level when its parentId equals the subject's
                            // value. Top-level nodes are always marked as having children; if
                            // niMap has no group for such a node's id, childCategory becomes null.
                            i.hasParent = i.parentId != typeSubject.value
                            i.hasChild = if (i.hasParent) {
                                niMap.keys.contains(i.id)
                            } else true
                            val path = i.path
                            // The level is the number of comma-separated segments minus 3. For
                            // example, the path "0,7,12,40" has 4 segments, giving level 1.
                            i.level = path.split(",").size - 3
                            if (i.hasChild) {
                                i.childCategory = niMap[i.id]
                            }
                        }


                        // Only top-level nodes are passed on, in list order, leaving out the one
                        // whose content is "特殊题型". Deeper nodes are reached through childCategory.
                        val bfsList: ArrayList<ExamV2ExaminationPointListBean> = arrayListOf()
                        for (i in data) {
                            if (!i.hasParent && i.examinationPointContent != "特殊题型") {
                                bfsList.add(i)
                            }
                        }
                        delegate.initPracticePlanStateCategory(bfsList, stage, planInfo)

                    }


                }
            })
    }

    fun finishStage2(userId: Int) {
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.FINISH_PRACTICE_STAGE_2)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStateBean>) {
                    // As with stage 1, onFinishStage2 fires before the refreshed state response
                    // comes back.
                    getPracticePlanState(userId)
                    delegate.onFinishStage2()
                }

            })
    }

    fun returnStage2(userId: Int) {
        OkGo.post<Model<PracticePlanStateBean>>(TestAddress.RETURN_STAGE_2)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStateBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStateBean>) {
                    // The state refresh is requested first, then onReturnStage2 is called without
                    // waiting for it.
                    getPracticePlanState(userId)
                    delegate.onReturnStage2()
                }
            })
    }

    fun setPracticeReminder(userId: Int, turnOn: Boolean, time: String) {
        val map = HashMap<String, String>()
        map["userId"] = "$userId"
        // The reminder flag is sent as "1" for on and "2" for off, and attr1 carries the time
        // string unchanged.
        map["userInfoIsRemind"] = if (turnOn) "1" else "2"
        map["attr1"] = time
        OkGo.post<Model<PracticePlanReminderBean>>(TestAddress.SET_PRACTICE_REMINDER)
            .tag(delegate)
            .params(map)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanReminderBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanReminderBean>) {
                    // The switch state shown comes from the server's userInfoIsRemind, true only
                    // when it is 1. The time shown is the one passed in, not one read from the
                    // response.
                    delegate.refreshReminder(result.entity?.studyPlanUseUserInfo?.userInfoIsRemind == 1, time)
                }

            })
    }

    fun getStage3AvgScore(userId: Int) {
        OkGo.post<Model<Stage3AvgScoreBean>>(TestAddress.QUERY_STAGE_3_AVG_SCORE)
            .tag(delegate)
            .params("userId", userId)
            .execute(object : LoaderNetCallBacks<Model<Stage3AvgScoreBean>>(delegate, true) {
                override fun onResult(result: Model<Stage3AvgScoreBean>) {
                    delegate.initAvgScore(result)
                }
            })
    }

    fun getScoreRankShareData(userId: Int) {
        // Sends page 1 with limit Int.MAX_VALUE so the whole ranking arrives in one page, filtered
        // by answerRecordType 9.
        OkGo.post<Model<PracticePlanScoreRankListBean>>(TestAddress.GET_SCORE_SHARE_RANK_LIST)
            .tag(delegate)
            .params("userId", userId)
            .params("answerRecordType", 9)
            .params("currentPage", 1)
            .params("limit", Int.MAX_VALUE)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanScoreRankListBean>>(delegate, false) {
                override fun onResult(result: Model<PracticePlanScoreRankListBean>) {
                    val data = result.entity
                    if (data != null) {
                        delegate.initPracticePlanScoreRankData(data)
                    }
                }
            })
    }

    fun getUserOkPoints(userId: Int) {
        OkGo.post<Model<List<UserOkPointsBean>>>(TestAddress.GET_USER_OK_POINTS)
            .tag(this)
            .params("userId", userId)
            .params("attr2", true)
            .execute(object : LoaderNetCallBacks<Model<List<UserOkPointsBean>>>(delegate, false) {
                // Nothing is cached or compared unless the response succeeded and contains at
                // least one point.
                override fun onResult(result: Model<List<UserOkPointsBean>>) {
                    val data = result.entity
                    if (result.success && !data.isNullOrEmpty()) {
                        val gson = GsonBuilder()
                            // 避免 '=' 像\u003d这样显示
                            .disableHtmlEscaping()
                            .create()
                        // The cache holds the JSON of the list saved on the previous successful
                        // call. When nothing is cached yet, no tip is requested and the current
                        // list is only stored.
                        var cash = CacheUtils.get().getAsString(KEY_OK_POINTS)
                        var ids = ""
                        if (!cash.isNullOrEmpty()) {
                            val type = object : TypeToken<List<UserOkPointsBean>>() {}.getType()
                            val listBean = Gson().fromJson<List<UserOkPointsBean>>(cash, type)
                            // subtract depends on UserOkPointsBean equality and returns the points
                            // present now but absent from the cached list, as a set.
                            var newPoints = data subtract listBean
                            if (newPoints.isNotEmpty()) {
                                // At most five new points are reported. Sets from subtract keep
                                // insertion order, so these are the first five in server order.
                                if (newPoints.size > 5) {
                                    newPoints = newPoints.take(5).toMutableSet()
                                }
                                for (i in newPoints) {
                                    ids += i.fkExamV2ExaminationPoint
                                    ids += ","
                                }
                            }
                        }
                        if (ids.isNotEmpty()) {
                            // Drops the trailing comma, turning "12,34," into "12,34" before the
                            // name lookup.
                            ids = ids.substring(0, ids.lastIndex)
                            getUserOkPointsNames(ids)
                        }
                        // The cache is overwritten with the current list whether or not new points
                        // were found. gson disables HTML escaping, so characters such as '=' are
                        // stored as they are.
                        cash = gson.toJson(data)
                        CacheUtils.get().put(KEY_OK_POINTS, cash)

                    }
                }
            })
    }

    /**
     * The cache key shared by the read and the write in getUserOkPoints.
     */
    private val KEY_OK_POINTS = "KEY_OK_POINTS"

    /**
     * ids is a comma-separated list of examination-point ids. The names that come back are joined
     * for the stage-2 tip.
     */
    fun getUserOkPointsNames(ids: String) {
        OkGo.post<Model<UserOkPointsDetailBean>>(TestAddress.GET_OK_POINTS_NAME)
            .tag(this)
            .params("ids", ids)
            .execute(object : LoaderNetCallBacks<Model<UserOkPointsDetailBean>>(delegate, false) {
                override fun onResult(result: Model<UserOkPointsDetailBean>) {
                    val list = result.entity?.data
                    if (list != null && list.isNotEmpty()) {
                        var ms = ""
                        // Names are joined with the full-width comma "，". The trailing separator
                        // is then cut, so ["A","B"] becomes "A，B".
                        list.forEach {
                            ms += it.examinationPointContent
                            ms += "，"
                        }
                        if (ms.isNotEmpty()) {
                            ms = ms.substring(0, ms.lastIndex)
                            delegate.initStage2OkTip(ms)
                        }
                    }
                }
            })
    }
}
