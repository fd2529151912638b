/*
 * Stores the per-question answer entries for a record id, following the same pattern as
 * TestAnswerListUtils but under keys such as "7TestRecordAnswerCache", with no SpUtils write and
 * no initialisation check. The memory map holds the live lists returned by getUserAnswerList, and
 * CacheUtils holds their JSON. Each setter reads the list, edits one entry by its position and
 * saves the list back through the private putUserAnswerList. Entries must be seeded with
 * initUserAnswerList, because the setters never grow the list.
 */
package com.pritanex.utils

import com.alibaba.fastjson.JSON
import com.pritanex.bean.TestAnswerDetailBean
import com.cylavia.core.utils.storage.CacheUtils

object TestRecordAnswerListUtils {

    /**
     * Holds the memory copies keyed like the disk cache; callers of getUserAnswerList receive
     * these same list objects.
     */
    private val mMemCache: HashMap<String, ArrayList<TestAnswerDetailBean>> = HashMap()

    private fun getCacheKey(recordId: Int): String{
        return "${recordId}TestRecordAnswerCache"
    }

    /**
     * 初始化用户作答
     */
    fun initUserAnswerList(recordId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // Seeding overwrites whatever is stored for this record.
        putUserAnswerList(recordId, list)
    }

    /**
     * 存入用户作答
     */
    private fun putUserAnswerList(recordId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // Memory is updated before the JSON copy is written under the same key.
        mMemCache[getCacheKey(recordId)] = list
        val listJson = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(recordId), listJson)
    }

    /**
     * 获取用户作答
     */
    fun getUserAnswerList(recordId: Int): ArrayList<TestAnswerDetailBean>{

        val memAnswerList = mMemCache[getCacheKey(recordId)]
        // An empty memory list counts as a miss. A list parsed from disk is not cached in memory
        // until the next save; a blank entry yields an empty list.
        if (memAnswerList != null && memAnswerList.isNotEmpty()){
            return memAnswerList
        }

        val cachedJson = CacheUtils.get().getAsString(getCacheKey(recordId))

        val answerList: ArrayList<TestAnswerDetailBean> = arrayListOf()
        if (!cachedJson.isNullOrBlank()){
            answerList.addAll(JSON.parseArray(cachedJson, TestAnswerDetailBean::class.java))
        }

        return answerList
    }

    /**
     * 清除用户作答
     */
    fun clearUserAnswerList(recordId: Int){
        mMemCache.remove(getCacheKey(recordId))
        CacheUtils.get().remove(getCacheKey(recordId))
    }

    /**
     * 填空题用户作答
     */
    fun putAnswer(recordId: Int, index: Int, answer: String) {
        try {
            // One string becomes a one-element answer list. A bad index throws; the exception is
            // printed and nothing is saved.
            val answerList = getUserAnswerList(recordId)
            val answers = arrayListOf<String>()
            answers.add(answer)
            answerList[index].mAnswerList = answers
            putUserAnswerList(recordId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 填空题用户作答
     */
    fun putAnswer(recordId: Int, index: Int, answerList: List<String>) {
        try {
            val answerDetailBeans = getUserAnswerList(recordId)
            // The given list is copied, so later edits to the caller's list do not change the
            // stored entry.
            answerDetailBeans[index].mAnswerList = answerList.toMutableList()
            putUserAnswerList(recordId, answerDetailBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 填空题用户作答
     */
    fun getAnswer(recordId: Int, index: Int): List<String> {
        return try {
            // Returns the stored list itself, or an empty list on a bad index.
            getUserAnswerList(recordId)[index].mAnswerList
        } catch (e: Exception) {
            arrayListOf()
        }
    }

    /**
     * 根据角标获取
     */
    fun getAnswerDetail(recordId: Int, index: Int): TestAnswerDetailBean {
        return try {
            // A bad index returns a new default bean that is not stored anywhere.
            getUserAnswerList(recordId)[index]
        } catch (e: Exception) {
            TestAnswerDetailBean()
        }
    }

    /**
     * 增加用户作答时间
     */
    fun addAnswerUsedTime(recordId: Int, index: Int, usedTime: Long) {
        try {
            val answerList = getUserAnswerList(recordId)
            val answerDetailBean = answerList[index]
            // Adds to the running total: 30 stored plus 15 gives 45. setAnswerUsedTime overwrites
            // the value instead.
            answerDetailBean.mUsedTime += usedTime
            putUserAnswerList(recordId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置用户作答时间
     */
    fun setAnswerUsedTime(recordId: Int, index: Int, usedTime: Long) {
        try {
            val answerList = getUserAnswerList(recordId)
            answerList[index].mUsedTime = usedTime
            putUserAnswerList(recordId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取用户作答时间
     */
    fun getAnswerUsedTime(recordId: Int, index: Int): Long {
        // Goes through getAnswerDetail, so a bad index returns the default bean's used time
        // instead of throwing.
        return getAnswerDetail(recordId, index).mUsedTime
    }

    /**
     * 获取用户作总数
     */
    fun getAnswerListSize(recordId: Int): Int {
        return try {
            // Returns 0 when nothing is stored or the stored JSON cannot be parsed.
            getUserAnswerList(recordId).size
        } catch (e: Exception) {
            0
        }
    }

}
