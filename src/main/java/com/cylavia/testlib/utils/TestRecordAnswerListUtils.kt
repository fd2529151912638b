/*
 * Keeps the answer sheet for an exam record, keyed by record id. It uses the same memory-map and
 * JSON-in-CacheUtils cache as the paper sheet, but under its own key suffix, so the two never
 * share entries. Writing the whole list is private, so the sheet can only be set through
 * initUserAnswerList. After that, the update methods change it one index at a time, and each one
 * reads, edits and rewrites the full list.
 */
package com.cylavia.testlib.utils

import com.alibaba.fastjson.JSON
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.testlib.bean.TestAnswerDetailBean

/**
 * 考试记录答题卡缓存
 */
object TestRecordAnswerListUtils {

    private val mMemCache = HashMap<String, ArrayList<TestAnswerDetailBean>>()

    private fun getCacheKey(recordId: Int) : String {
        return recordId.toString() + "TestRecordAnswerCache"
    }

    fun initUserAnswerList(recordId: Int, list: ArrayList<TestAnswerDetailBean>){
        putUserAnswerList(recordId, list)
    }

    /**
     * Stores the list object itself in memory, then serialises the whole list to storage.
     */
    private fun putUserAnswerList(recordId: Int, list: ArrayList<TestAnswerDetailBean>){
        mMemCache.put(getCacheKey(recordId), list)
        val cache = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(recordId), cache)
    }

    fun getUserAnswerList(recordId: Int) : ArrayList<TestAnswerDetailBean>{
        val cache = mMemCache[getCacheKey(recordId)]
        // An empty in-memory list falls through to storage, and a list parsed from storage is not
        // kept in mMemCache. Updates persist only because each one ends by calling
        // putUserAnswerList.
        if(cache != null && cache.isNotEmpty()){
            return cache
        }
        val str = CacheUtils.get().getAsString(getCacheKey(recordId))
        val resultList = ArrayList<TestAnswerDetailBean>()
        if(!str.isNullOrBlank()){
            resultList.addAll(JSON.parseArray(str, TestAnswerDetailBean::class.java))
        }
        return resultList
    }

    fun clearUserAnswerList(recordId: Int){
        mMemCache.remove(getCacheKey(recordId))
        CacheUtils.get().remove(getCacheKey(recordId))
    }

    fun putAnswer(recordId: Int, index: Int, answer: String){
        try {
            val list = getUserAnswerList(recordId)
            val answerList = ArrayList<String>()
            answerList.add(answer)
            list[index].mAnswerList = answerList
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(recordId: Int, index: Int, answerList: List<String>){
        try {
            val list = getUserAnswerList(recordId)
            // Takes a non-null list and stores it as given, replacing earlier answers. An index
            // outside the list is caught and logged.
            list[index].mAnswerList = answerList
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnswer(recordId: Int, index: Int) : List<String> {
        try {
            val list = getUserAnswerList(recordId)
            return list[index].mAnswerList
        } catch (e: Exception) {
            return ArrayList()
        }
    }

    fun getAnswerDetail(recordId: Int, index: Int) : TestAnswerDetailBean {
        try {
            val list = getUserAnswerList(recordId)
            return list[index]
        } catch (e: Exception) {
            return TestAnswerDetailBean()
        }
    }

    fun addAnswerUsedTime(recordId: Int, index: Int, usedTime: Long){
        try {
            val list = getUserAnswerList(recordId)
            val answerDetail = list[index]
            // Adds to the stored time: 20 plus 5 saves 25.
            answerDetail.mUsedTime += usedTime
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAnswerUsedTime(recordId: Int, index: Int, usedTime: Long){
        try {
            val list = getUserAnswerList(recordId)
            val answerDetail = list[index]
            answerDetail.mUsedTime = usedTime
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnswerUsedTime(recordId: Int, index: Int) : Long{
        val answerDetail = getAnswerDetail(recordId, index)
        return answerDetail.mUsedTime
    }

    fun getAnswerListSize(recordId: Int) : Int{
        try {
            return getUserAnswerList(recordId).size
        } catch (e: Exception) {
        }
        return 0
    }

}
