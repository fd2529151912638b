/*
 * Stores, for each paper, one Boolean per question that marks whether the user flagged a doubt
 * about it. It uses the same pattern as the answer sheet: reads prefer the live in-memory list,
 * and each put replaces that list and rewrites the full JSON array in CacheUtils.
 */
package com.cylavia.testlib.utils

import com.alibaba.fastjson.JSON
import com.cylavia.core.utils.storage.CacheUtils

/**
 * 考试题目是否存在疑问的缓存
 */
object TestAnswerQuestionUtils {

    private val mMemCache = HashMap<String, ArrayList<Boolean>>()

    private fun getCacheKey(paperId: Int) : String {
        return paperId.toString() + "TestAnswerQuestionCache"
    }

    fun initUserAnswerQuestionList(paperId: Int, questionCount: Int){
        val list = ArrayList<Boolean>()
        // Seeds every question as false, so a count of 3 gives [false, false, false] and a count
        // of 0 leaves an empty list.
        for (i: Int in 0 until questionCount){
            list.add(false)
        }
        putUserAnswerQuestionList(paperId, list)
    }

    fun putUserAnswerQuestionList(paperId: Int, list: ArrayList<Boolean>){
        mMemCache.put(getCacheKey(paperId), list)
        val cache = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(paperId), cache)
    }

    fun getUserAnswerQuestionList(paperId: Int) : ArrayList<Boolean>{
        val cache = mMemCache[getCacheKey(paperId)]
        if(cache != null && cache.isNotEmpty()){
            return cache
        }
        val str = CacheUtils.get().getAsString(getCacheKey(paperId))
        val resultList = ArrayList<Boolean>()
        if(!str.isNullOrBlank()){
            resultList.addAll(JSON.parseArray(str, Boolean::class.java))
        }
        return resultList
    }

    fun clearUserAnswerQuestionList(paperId: Int){
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    fun putAnswerQuestion(paperId: Int, index: Int, hasQuestion: Boolean){
        try {
            val list = getUserAnswerQuestionList(paperId)
            // Only replaces an existing slot. An index past the end is caught and nothing is
            // saved.
            list[index] = hasQuestion
            putUserAnswerQuestionList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnswerQuestion(paperId: Int, index: Int) : Boolean {
        try {
            val list = getUserAnswerQuestionList(paperId)
            return list[index]
        } catch (e: Exception) {
            // An out-of-range index or unreadable storage reads as no doubt.
            return false
        }
    }

}
