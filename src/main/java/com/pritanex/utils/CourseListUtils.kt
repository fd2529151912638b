/*
 * Keeps four kinds of course data in a two-level cache: a HashMap in memory and a string entry in
 * CacheUtils, both under the same key. Each put clears the old entry, then stores the caller's
 * object in memory and a fastjson string in CacheUtils. Each list getter prefers a non-empty
 * memory list and otherwise parses the stored string, without refilling memory. The AI
 * second-class entry is read back only from CacheUtils, field by field with org.json. The maps are
 * plain HashMaps with no locking.
 */
package com.pritanex.utils

import com.alibaba.fastjson.JSON
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.MyCourseBean
import com.cylavia.model.StudyDataBean

import org.json.JSONObject

/**
 * 我的课程内容缓存
 */
object CourseListUtils {
    /**
     * The memory maps hold the very objects passed to the puts and last only as long as the
     * process, which is why every getter falls back to the CacheUtils copy.
     */
    private val mMemCache = HashMap<String, ArrayList<MyCourseBean.MyLiveListBean>>()
    private val mMemCacheCourseCalendar = HashMap<String, ArrayList<StudyDataBean>>()
    private val mMemCacheCourseDetail = HashMap<String, ArrayList<CourseDetailsBean.FKpointsBean>>()

    //缓存AI二战班级
    private val mMemCacheAiCourseCalendar = HashMap<String, MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean>()

    /**
     * All four kinds share this suffix, so one cacheName used for two kinds points both at one
     * stored entry, and the later put overwrites it; e.g. "u1" is stored as "u1TestAnswerCache"
     * whichever put is called.
     */
    private fun getCacheKey(cacheName: String): String {
        return cacheName + "TestAnswerCache"
    }

    fun getUserAnswerList(cacheName: String): ArrayList<MyCourseBean.MyLiveListBean> {
        val cachedList = mMemCache.get(getCacheKey(cacheName))
        // An empty memory list counts as a miss, so the stored copy is read; after putting an
        // empty list, the stored "[]" gives a new empty list anyway.
        if (cachedList != null && cachedList.isNotEmpty()) {
            return cachedList
        }
        // A list parsed here is new on each call and is never put back in memory, so changes to it
        // are not cached.
        val cachedJson = CacheUtils.get().getAsString(getCacheKey(cacheName))
        val data = ArrayList<MyCourseBean.MyLiveListBean>()
        if (!cachedJson.isNullOrBlank()) {
            data.addAll(JSON.parseArray(cachedJson, MyCourseBean.MyLiveListBean::class.java))
        }
        return data
    }

    //清除
    fun clearUserAnswerList(cacheName: String) {
        LGUtil.v("clearUserAnswerList")
        mMemCache.remove(getCacheKey(cacheName))
        CacheUtils.get().remove(getCacheKey(cacheName))
    }

    //清除
    fun clearUserCourseCalendar(cacheName: String) {
        LGUtil.v("clearUserAnswerList")
        mMemCacheCourseCalendar.remove(getCacheKey(cacheName))
        CacheUtils.get().remove(getCacheKey(cacheName))
    }

    /**
     * Memory keeps the caller's list itself, so later changes to it show up in memory reads but
     * not in the snapshot string written here.
     */
    fun putCourse(cacheName: String, data: ArrayList<MyCourseBean.MyLiveListBean>) {
        clearUserAnswerList(cacheName)
        mMemCache.put(getCacheKey(cacheName), data)
        CacheUtils.get().put(
            getCacheKey(cacheName),
            JSON.toJSON(data).toString()
        )
    }

    fun putCourseCalendar(cacheName: String, tempStudyData: ArrayList<StudyDataBean>) {
        clearUserCourseCalendar(cacheName)
        mMemCacheCourseCalendar.put(getCacheKey(cacheName), tempStudyData)
        CacheUtils.get().put(
            getCacheKey(cacheName),
            JSON.toJSON(tempStudyData).toString()
        )
    }

    fun getUserCourseCalendar(cacheName: String): ArrayList<StudyDataBean> {
        val cachedList = mMemCacheCourseCalendar.get(getCacheKey(cacheName))
        if (cachedList != null && cachedList.isNotEmpty()) {
            return cachedList
        }
        val cachedJson = CacheUtils.get().getAsString(getCacheKey(cacheName))
        val data = ArrayList<StudyDataBean>()
        if (!cachedJson.isNullOrBlank()) {
            data.addAll(JSON.parseArray(cachedJson, StudyDataBean::class.java))
        }
        return data
    }

    /**
     * Same order as putCourse: clear both copies, then write memory and CacheUtils.
     */
    fun putCourseDetail(cacheName: String, allData: ArrayList<CourseDetailsBean.FKpointsBean>) {
        clearCourseDetail(cacheName)
        mMemCacheCourseDetail.put(getCacheKey(cacheName), allData)
        CacheUtils.get().put(
            getCacheKey(cacheName),
            JSON.toJSON(allData).toString()
        )
    }

    //清除
    fun clearCourseDetail(cacheName: String) {
        LGUtil.v("clearUserAnswerList")
        mMemCacheCourseDetail.remove(getCacheKey(cacheName))
        CacheUtils.get().remove(getCacheKey(cacheName))
    }

    fun getCourseDetail(cacheName: String): ArrayList<CourseDetailsBean.FKpointsBean> {
        val cachedList = mMemCacheCourseDetail.get(getCacheKey(cacheName))
        if (cachedList != null && cachedList.isNotEmpty()) {
            return cachedList
        }
        val cachedJson = CacheUtils.get().getAsString(getCacheKey(cacheName))
        val data = ArrayList<CourseDetailsBean.FKpointsBean>()
        if (!cachedJson.isNullOrBlank()) {
            data.addAll(JSON.parseArray(cachedJson, CourseDetailsBean.FKpointsBean::class.java))
        }
        return data
    }

    /**
     * AI二战班级
     */

    fun putAiSecondCourse(
        cacheName: String,
        data: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
    ) {
        mMemCacheAiCourseCalendar.remove(getCacheKey(cacheName))
        CacheUtils.get().remove(getCacheKey(cacheName))
        mMemCacheAiCourseCalendar.put(getCacheKey(cacheName), data)
        // getAiSecondCourse reads this JSON back by the names specializedSubjectId,
        // specializedSubjectName, examStudyStatus and examFkAnswerRecordId, so the first three
        // must appear in what JSON.toJSON writes.
        CacheUtils.get().put(
            getCacheKey(cacheName),
            JSON.toJSON(data).toString()
        )
    }

    //清除AI二战班级
    fun clearAiSecondCourse(cacheName: String) {
        mMemCacheAiCourseCalendar.remove(getCacheKey(cacheName))
        CacheUtils.get().remove(getCacheKey(cacheName))
    }

    /**
     * Reads disk only and ignores the memory map. With no stored value, null is returned; a
     * missing required field makes getString throw.
     */
    fun getAiSecondCourse(cacheName: String): MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean? {
        val cachedJson = CacheUtils.get().getAsString(getCacheKey(cacheName))
        if (cachedJson.isNullOrBlank()) {
            return null
        }
        val jsonObject = JSONObject(cachedJson.toString())
        val data = MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean()
        data.specializedSubjectId = jsonObject.getString("specializedSubjectId")
        data.specializedSubjectName = jsonObject.getString("specializedSubjectName")
        data.examStudyStatus = jsonObject.getString("examStudyStatus")
        // examFkAnswerRecordId is optional: optString gives an empty string when it is missing,
        // and the bean then keeps its own default.
        if (jsonObject.optString("examFkAnswerRecordId") != null && jsonObject.optString("examFkAnswerRecordId") != "") {
            data.examFkAnswerRecordId = jsonObject.optString("examFkAnswerRecordId")
        }
        return data
    }
}
