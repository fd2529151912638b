/*
 * Keeps teacher grading records per correction id, both in a memory map and as JSON in CacheUtils
 * under the same key. initTeacherCorrectList must run first to fill one empty record per question,
 * because both putCorrectDetail overloads only replace an existing index. Reads use the memory
 * list when it is non-empty and otherwise parse the disk JSON. Every write replaces the memory
 * entry and rewrites the whole JSON.
 */
package com.cylavia.testlib.ui.interview_start_test

import com.alibaba.fastjson.JSON
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.testlib.bean.InterviewCorrectRecordBean

/**
 * 本地缓存教师批阅记录（内存 + 磁盘）
 */
object InterviewCorrectRecordUtils {

    /**
     * Holds the same list object that getTeacherCorrectList returns on a hit, so edits to that
     * list are visible here before they are persisted.
     */
    private val mMemCache: HashMap<String, ArrayList<InterviewCorrectRecordBean>> = HashMap()

    private fun getCacheKey(correctId: Int): String {
        // Id 5 gives "5InterviewTestCorrectRecordCache"; memory and disk use this same key.
        return "${correctId}InterviewTestCorrectRecordCache"
    }

    /**
     * 初始化批阅记录
     * @param correctId 批阅id
     * @param questionSize 对应批阅的题目总数
     */
    fun initTeacherCorrectList(correctId: Int, questionSize: Int) {
        val list = ArrayList<InterviewCorrectRecordBean>()
        for (i in 0 until questionSize) {
            list.add(InterviewCorrectRecordBean())
        }

        putTeacherCorrectList(correctId, list)
    }

    /**
     * 批阅记录是否初始化
     * @param correctId 批阅记录id
     * @param questionSize 题目总数
     * @return true初始化过，false没有初始化过
     */
    fun isTeacherCorrectListInit(correctId: Int, questionSize: Int): Boolean {
        var init = false
        // Checks only the disk copy, not mMemCache.
        val jsonStr = CacheUtils.get().getAsString(getCacheKey(correctId))
        if (!jsonStr.isNullOrBlank()) {
            try {
                val array = JSON.parseArray(jsonStr, InterviewCorrectRecordBean::class.java)
                // Counts as initialised only when the JSON parses to a non-empty list of exactly
                // questionSize records; blank text, parse errors or another size give false.
                if (!array.isEmpty() && array.size == questionSize) {
                    init = true
                }
            } catch (e: Exception) {}
        }

        return init
    }

    /**
     * 记录本地批阅记录
     */
    private fun putTeacherCorrectList(correctId: Int, list: ArrayList<InterviewCorrectRecordBean>) {
        mMemCache[getCacheKey(correctId)] = list

        // Serialises the full list on every write, so the disk copy matches the latest memory
        // list.
        val jsonStr = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(correctId), jsonStr)
    }

    /**
     * 获取本地批阅记录
     */
    fun getTeacherCorrectList(correctId: Int): ArrayList<InterviewCorrectRecordBean> {
        var list = mMemCache[getCacheKey(correctId)]
        // An empty memory list is treated as a miss and reloaded from disk.
        if (list != null && !list.isEmpty()) {
            return list
        } else {
            val jsonStr = CacheUtils.get().getAsString(getCacheKey(correctId))
            // This reloaded list is not put into mMemCache until a later putTeacherCorrectList
            // call.
            list = ArrayList()
            if (!jsonStr.isNullOrBlank()) {
                list.addAll(JSON.parseArray(jsonStr, InterviewCorrectRecordBean::class.java))
            }
            return list
        }
    }

    /**
     * 清空当前所有记录
     */
    fun clearTeacherCorrectList(correctId: Int) {
        mMemCache.remove(getCacheKey(correctId))
        CacheUtils.get().remove(getCacheKey(correctId))
    }

    /**
     * 记录本地批阅路径
     */
    fun putCorrectDetail(correctId: Int, index: Int, labels: String, commentAllPath: String,
                         commentExpressPath: String, commentContentPath: String, commentStr: String = "") {
        try {
            val list = getTeacherCorrectList(correctId)
            // An index outside the list, for example before initialisation, throws and is only
            // logged, so nothing is saved.
            list[index] = InterviewCorrectRecordBean(
                    labels,
                    commentAllPath,
                    commentExpressPath,
                    commentContentPath,
                    commentStr
            )

            putTeacherCorrectList(correctId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 记录本地批阅详情
     */
    fun putCorrectDetail(correctId: Int, index: Int, score: String, opinionStr: String, commentContentPath: String) {
        try {
            val list = getTeacherCorrectList(correctId)
            // Replaces the record in the same way, using the score, opinion and content-path
            // constructor.
            list[index] = InterviewCorrectRecordBean(
                    score,
                    opinionStr,
                    commentContentPath
            )

            putTeacherCorrectList(correctId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取本地批阅详情
     */
    fun getCorrectDetail(correctId: Int, index: Int): InterviewCorrectRecordBean {
        try {
            return getTeacherCorrectList(correctId)[index]
        } catch (e: Exception) {
            // An out-of-range index or unreadable cache gives a new empty record instead of an
            // exception.
            return InterviewCorrectRecordBean()
        }
    }

    fun getCorrectListSize(correctId: Int): Int {
        // Stays 0 when the cached data cannot be read.
        var size = 0
        try {
            size = getTeacherCorrectList(correctId).size
        } catch (e: Exception) {}

        return size
    }
}
