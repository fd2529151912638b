/*
 * Tracks one Boolean flag per question of a paper, stored in a memory map and as a JSON array in
 * CacheUtils under keys such as "12TestAnswerQuestionCache". initUserAnswerQuestionList must run
 * first to create a list of the right length. After that, putAnswerQuestion changes single
 * positions through the same read, modify and save path, and getAnswerQuestion reads them back.
 */
package com.pritanex.utils

import com.alibaba.fastjson.JSON
import com.cylavia.core.utils.storage.CacheUtils

object TestAnswerQuestionUtils {

    private val mMemCache: HashMap<String, ArrayList<Boolean>> = HashMap()

    private fun getCacheKey(paperId: Int): String{
        return "${paperId}TestAnswerQuestionCache"
    }

    /**
     * 初始化用户答疑情况记录
     */
    fun initUserAnswerQuestionList(paperId: Int, questionCount: Int) {
        val list = arrayListOf<Boolean>()
        // A questionCount of 3 gives [false, false, false]; zero or a negative count gives an
        // empty list.
        for (i in 0 until questionCount){
            list.add(false)
        }
        putUserAnswerQuestionList(paperId, list)
    }

    /**
     * 存入用户答疑情况记录
     */
    fun putUserAnswerQuestionList(paperId: Int, list: ArrayList<Boolean>){
        mMemCache[getCacheKey(paperId)] = list
        val json = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(paperId), json)
    }

    /**
     * 获取用户答疑情况记录
     */
    fun getUserAnswerQuestionList(paperId: Int): ArrayList<Boolean>{
        val memQuestionList: ArrayList<Boolean>? = mMemCache[getCacheKey(paperId)]
        // An empty memory list falls through to the disk copy. A list parsed from disk is returned
        // without being cached in memory until the next save.
        if (memQuestionList != null && memQuestionList.isNotEmpty()){
            return memQuestionList
        }
        val json = CacheUtils.get().getAsString(getCacheKey(paperId))
        val questionList = arrayListOf<Boolean>()
        if (!json.isNullOrBlank()){
            questionList.addAll(JSON.parseArray(json, Boolean::class.java))
        }
        return questionList
    }

    /**
     * 清除用户答疑情况记录
     */
    fun clearUserAnswerQuestionList(paperId: Int){
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    /**
     * 用户答疑情况记录
     */
    fun putAnswerQuestion(paperId: Int, index: Int, hasQuestion: Boolean) {
        try {
            val questionList = getUserAnswerQuestionList(paperId)
            // A position outside the list throws; the exception is printed and both copies stay
            // unchanged.
            questionList[index] = hasQuestion
            putUserAnswerQuestionList(paperId, questionList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取用户答疑情况
     */
    fun getAnswerQuestion(paperId: Int, index: Int): Boolean {
        return try {
            // Positions that are out of range or were never seeded read as false.
            getUserAnswerQuestionList(paperId)[index]
        } catch (e: Exception) {
            false
        }
    }

}
