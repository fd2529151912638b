/*
 * Keeps per-correction lists of teacher marking records, one entry per question, in an in-memory
 * map and as a JSON string in CacheUtils under the same key. initTeacherCorrectList must run first
 * to create one empty record per question, because the put methods replace an entry by index and
 * cannot grow the list. Reads prefer the memory copy and fall back to parsing the stored string,
 * while every write goes through putTeacherCorrectList and so updates both.
 */
package com.pritanex.ui.interview_start_test

import com.alibaba.fastjson.JSON
import com.pritanex.bean.InterviewCorrectRecordBean
import com.cylavia.core.utils.storage.CacheUtils

/**
 *
 * @Description:老师批注记录，保存在本地
 */
object InterviewCorrectRecordUtils {
    /**
     * Maps cache key to the live list; getTeacherCorrectList returns this same instance, so edits
     * to it change the cached data.
     */
    private val mMemCache = HashMap<String, ArrayList<InterviewCorrectRecordBean>>()

    private fun getCacheKey(correctId:Int): String {
        // The key is the id followed by a fixed suffix, e.g. id 7 gives
        // "7InterviewTestCorrectRecordCache".
        return "$correctId" + "InterviewTestCorrectRecordCache"
    }

    /**
     * 初始化老师压批记录
     */
    fun initTeacherCorrectList(correctId: Int, questionSize: Int) {
        val list = ArrayList<InterviewCorrectRecordBean>()
        for (i in 0 until questionSize) {
            list.add(InterviewCorrectRecordBean())
        }
        putTeacherCorrectList(correctId, list)
    }

    /**
     * 本地是否初始化了老师批注记录
     */
    fun isTeacherCorrectListInit(correctId: Int, questionSize: Int): Boolean {
        val jsonStr = CacheUtils.get().getAsString(getCacheKey(correctId))
        if (jsonStr != null && jsonStr.isNotBlank()) {
            try {
                val list = JSON.parseArray(jsonStr, InterviewCorrectRecordBean::class.java)
                // True only if the stored list is non-empty and has exactly questionSize entries,
                // so questionSize 0 always yields false; unparsable JSON also yields false.
                return !(list.isEmpty() || list.size != questionSize)
            } catch (_: Exception) {

            }
        }
        return false
    }

    /**
     * 保存老师批注记录
     */
    private fun putTeacherCorrectList(correctId: Int, list: ArrayList<InterviewCorrectRecordBean>) {
        mMemCache[getCacheKey(correctId)] = list
        val jsonStr = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(correctId), jsonStr)
    }

    /**
     * 获取老师批注记录
     */
    fun getTeacherCorrectList(correctId: Int): ArrayList<InterviewCorrectRecordBean> {
        val list = mMemCache[getCacheKey(correctId)]
        // An empty in-memory list is treated as absent and storage is consulted.
        if (list != null && list.isNotEmpty()){
            return list
        }
        val jsonStr = CacheUtils.get().getAsString(getCacheKey(correctId))
        val resultList = ArrayList<InterviewCorrectRecordBean>()
        if (jsonStr != null && jsonStr.isNotBlank()) {
            // Parse errors are not caught here; the callers in this object wrap the call in try.
            val list = JSON.parseArray(jsonStr, InterviewCorrectRecordBean::class.java)
            resultList.addAll(list)
        }
        return resultList
    }

    /**
     * 清除老师批注记录
     */
    fun clearTeacherCorrectList(correctId: Int) {
        mMemCache.remove(getCacheKey(correctId))
        CacheUtils.get().remove(getCacheKey(correctId))
    }

    /**
     * 存入老师批改的内容
     */
    fun putCorrectDetail(
        correctId: Int,
        index: Int,
        labels: String,
        commentAllPath: String,
        commentExpressPath: String,
        commentContentPath: String,
        commentStr: String = ""
    ) {
        try {
            val list = getTeacherCorrectList(correctId)
            val bean = InterviewCorrectRecordBean(
                labels,
                commentAllPath,
                commentExpressPath,
                commentContentPath,
                commentStr
            )
            // An index outside the list, e.g. before initTeacherCorrectList, throws and is only
            // logged, leaving storage unchanged.
            list[index] = bean
            putTeacherCorrectList(correctId, list)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 存入老师批改的内容
     */
    fun putCorrectDetail(
        correctId: Int,
        index: Int,
        score: String,
        opinionStr: String,
        commentContentPath: String
    ) {
        try {
            val list = getTeacherCorrectList(correctId)
            val bean = InterviewCorrectRecordBean(
                score,
                opinionStr,
                commentContentPath
            )
            list[index] = bean
            putTeacherCorrectList(correctId, list)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 获取老师批改的内容
     */
    fun getCorrectDetail(correctId: Int, index: Int): InterviewCorrectRecordBean {
        return try {
            val list = getTeacherCorrectList(correctId)
            list[index]
        }catch (e:Exception){
            // Missing or unreadable entries come back as an empty record, never as an exception.
            InterviewCorrectRecordBean()
        }
    }

    fun getCorrectListSize(correctId: Int): Int {
        return try {
            getTeacherCorrectList(correctId).size
        }catch (e:Exception){
            // Any read failure reports size 0.
            0
        }
    }
}
