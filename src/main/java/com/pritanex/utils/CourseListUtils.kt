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
    private val mMemCache = HashMap<String, ArrayList<MyCourseBean.MyLiveListBean>>()
    private val mMemCacheCourseCalendar = HashMap<String, ArrayList<StudyDataBean>>()
    private val mMemCacheCourseDetail = HashMap<String, ArrayList<CourseDetailsBean.FKpointsBean>>()

    //缓存AI二战班级
    private val mMemCacheAiCourseCalendar = HashMap<String, MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean>()

    /**
     * Every cache in this object builds its key the same way, so course, calendar, detail and AI
     * data stored under the same id overwrite one another on disk.
     */
    private fun getCacheKey(paperId: String): String {
        return paperId + "TestAnswerCache"
    }

    /**
     * An empty in-memory list counts as a miss and falls through to disk; the disk read does not
     * refill mMemCache.
     */
    fun getUserAnswerList(paperId: String): ArrayList<MyCourseBean.MyLiveListBean> {
        val t = mMemCache.get(getCacheKey(paperId))
        if (t != null && t.isNotEmpty()) {
            return t
        }
        val get = CacheUtils.get().getAsString(getCacheKey(paperId))
        val data = ArrayList<MyCourseBean.MyLiveListBean>()
        // A null or blank stored string gives an empty list rather than a parse error.
        if (!get.isNullOrBlank()) {
            data.addAll(JSON.parseArray(get, MyCourseBean.MyLiveListBean::class.java))
        }
        return data
    }

    //清除
    fun clearUserAnswerList(paperId: String) {
        LGUtil.v("clearUserAnswerList")
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    //清除
    fun clearUserCourseCalendar(paperId: String) {
        LGUtil.v("clearUserAnswerList")
        mMemCacheCourseCalendar.remove(getCacheKey(paperId))
        // This removes the shared disk key, so it also drops any course list or course detail
        // saved under the same id.
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    fun putCourse(s: String, data: ArrayList<MyCourseBean.MyLiveListBean>) {
        // Clearing first removes the old disk entry before the new JSON is written; the memory map
        // is then replaced with the caller's list itself.
        clearUserAnswerList(s)
        mMemCache.put(getCacheKey(s), data)
        CacheUtils.get().put(
            getCacheKey(s),
            JSON.toJSON(data).toString()
        )
    }

    fun putCourseCalendar(s: String, tempStudyData: ArrayList<StudyDataBean>) {
        clearUserCourseCalendar(s)
        mMemCacheCourseCalendar.put(getCacheKey(s), tempStudyData)
        CacheUtils.get().put(
            getCacheKey(s),
            JSON.toJSON(tempStudyData).toString()
        )
    }

    fun getUserCourseCalendar(paperId: String): ArrayList<StudyDataBean> {
        val t = mMemCacheCourseCalendar.get(getCacheKey(paperId))
        if (t != null && t.isNotEmpty()) {
            return t
        }
        val get = CacheUtils.get().getAsString(getCacheKey(paperId))
        val data = ArrayList<StudyDataBean>()
        if (!get.isNullOrBlank()) {
            data.addAll(JSON.parseArray(get, StudyDataBean::class.java))
        }
        return data
    }

    fun putCourseDetail(s: String, allData: ArrayList<CourseDetailsBean.FKpointsBean>) {
        clearCourseDetail(s)
        mMemCacheCourseDetail.put(getCacheKey(s), allData)
        CacheUtils.get().put(
            getCacheKey(s),
            JSON.toJSON(allData).toString()
        )
    }

    //清除
    fun clearCourseDetail(paperId: String) {
        LGUtil.v("clearUserAnswerList")
        mMemCacheCourseDetail.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    fun getCourseDetail(paperId: String): ArrayList<CourseDetailsBean.FKpointsBean> {
        val t = mMemCacheCourseDetail.get(getCacheKey(paperId))
        if (t != null && t.isNotEmpty()) {
            return t
        }
        val get = CacheUtils.get().getAsString(getCacheKey(paperId))
        val data = ArrayList<CourseDetailsBean.FKpointsBean>()
        if (!get.isNullOrBlank()) {
            data.addAll(JSON.parseArray(get, CourseDetailsBean.FKpointsBean::class.java))
        }
        return data
    }

    /**
     * AI二战班级
     */

    fun putAiSecondCourse(
        s: String,
        data: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
    ) {
        mMemCacheAiCourseCalendar.remove(getCacheKey(s))
        CacheUtils.get().remove(getCacheKey(s))
        mMemCacheAiCourseCalendar.put(getCacheKey(s), data)
        CacheUtils.get().put(
            getCacheKey(s),
            JSON.toJSON(data).toString()
        )
    }

    //清除AI二战班级
    fun clearAiSecondCourse(paperId: String) {
        mMemCacheAiCourseCalendar.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    /**
     * Reads disk only and ignores the memory map. With no stored value, null is returned; a
     * missing required field makes getString throw.
     */
    fun getAiSecondCourse(paperId: String): MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean? {
        val get = CacheUtils.get().getAsString(getCacheKey(paperId))
        if (get.isNullOrBlank()) {
            return null
        }
        val jsonObject = JSONObject(get.toString())
        val data = MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean()
        data.specializedSubjectId = jsonObject.getString("specializedSubjectId")
        data.specializedSubjectName = jsonObject.getString("specializedSubjectName")
        data.examStudyStatus = jsonObject.getString("examStudyStatus")
        // optString returns "" for a missing key, so an absent or empty record id leaves the field
        // at its default.
        if (jsonObject.optString("examFkAnswerRecordId") != null && jsonObject.optString("examFkAnswerRecordId") != "") {
            data.examFkAnswerRecordId = jsonObject.optString("examFkAnswerRecordId")
        }
        return data
    }
}
