/*
 * Keeps each paper's answer sheet, an ordered list of TestAnswerDetailBean, in an in-memory map
 * and mirrors every change to CacheUtils as one JSON array string under the same key. Each update
 * follows one read-modify-write path: getUserAnswerList fetches the list, one entry is changed by
 * index, and putUserAnswerList stores the list in memory and rewrites the whole JSON.
 * initUserAnswerList must seed the sheet before the per-index calls, because they only change
 * entries that already exist.
 */
package com.cylavia.testlib.utils

import com.alibaba.fastjson.JSON
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.testlib.bean.TestAnswerDetailBean

/**
 * 考试答题卡缓存
 */
object TestAnswerListUtils {

    /**
     * Maps the derived key to the live list. Callers of getUserAnswerList get this same instance,
     * so edits to its entries show in memory at once but reach storage only on the next put.
     */
    private val mMemCache = HashMap<String, ArrayList<TestAnswerDetailBean>>()

    private fun getCacheKey(paperId: Int) : String {
        // The key is the id followed by a fixed suffix, so paper 12 uses "12TestAnswerCache" for
        // both the map and storage.
        return paperId.toString() + "TestAnswerCache"
    }

    fun initUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>){
        LGUtil.v("initUserAnswerList")
        putUserAnswerList(paperId, list)
    }

    /**
     * 用户答案是否初始化
     * 用题目内容判断
     */
    fun isUserAnswerListInit(paperId: Int, questions: ArrayList<TestAnswerDetailBean>) : Boolean{
        // Reads storage only, not mMemCache, so the check reflects what was last written there.
        val cache = CacheUtils.get().getAsString(getCacheKey(paperId))
        if(cache.isNullOrBlank()){
            return false
        }
        try {
            val objs: List<TestAnswerDetailBean> = JSON.parseArray(cache, TestAnswerDetailBean::class.java)
            // A stored sheet matches only if it has the same length as questions and, index by
            // index, the same question id, question index, page index and module name; answers are
            // not compared. For example, 10 stored entries against 11 questions gives false.
            if(objs.isNullOrEmpty() || objs.size != questions.size){
                return false
            }
            objs.forEachIndexed { index, questionStruct ->
                val question = questions[index]
                if(questionStruct.mQuestionId != question.mQuestionId
                        || questionStruct.mQuestionIndex != question.mQuestionIndex
                        || questionStruct.mPageIndex != question.mPageIndex
                        || questionStruct.mModuleName != question.mModuleName){
                    return false
                }
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun putUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>){
        mMemCache.put(getCacheKey(paperId), list)
        // The whole list is serialised on every put, not just the changed entry.
        val cache = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(paperId), cache)
    }

    fun getUserAnswerList(paperId: Int) : ArrayList<TestAnswerDetailBean>{
        val cache = mMemCache[getCacheKey(paperId)]
        // An empty list in memory is treated like a missing one and falls through to storage. A
        // list parsed from storage is not put into mMemCache, so each such call parses again and
        // returns a new list until a put stores one.
        if(cache != null && cache.isNotEmpty()){
            return cache
        }
        val str = CacheUtils.get().getAsString(getCacheKey(paperId))
        val resultList = ArrayList<TestAnswerDetailBean>()
        if(!str.isNullOrBlank()){
            // A parse failure here is thrown out of this method; the per-index callers below catch
            // it.
            resultList.addAll(JSON.parseArray(str, TestAnswerDetailBean::class.java))
        }
        return resultList
    }

    fun clearUserAnswerList(paperId: Int){
        LGUtil.v("clearUserAnswerList")
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    fun putAnswer(paperId: Int, index: Int, answer: String){
        try {
            val list = getUserAnswerList(paperId)
            val answerList = ArrayList<String>()
            answerList.add(answer)
            // The single answer becomes a one-element list and replaces any earlier answers for
            // that question. An index outside the list, or a failed read, is caught and logged,
            // and stored data stays unchanged.
            list[index].mAnswerList = answerList
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(paperId: Int, index: Int, answer: String, hasSubmit: Boolean){
        try {
            val list = getUserAnswerList(paperId)
            val answerList = ArrayList<String>()
            answerList.add(answer)
            list[index].mAnswerList = answerList
            list[index].mHasSubmit = hasSubmit
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswerDetail(paperId: Int, index: Int, answerDetail: TestAnswerDetailBean){
        try {
            val list = getUserAnswerList(paperId)
            // Replaces the whole entry, so every field of that question now holds whatever
            // answerDetail carries.
            list[index] = answerDetail
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putRemove(paperId: Int, index: Int, removeList: List<String>?){
        try {
            val list = getUserAnswerList(paperId)
            if(removeList == null){
                // A null removeList is stored as an empty list, not as null.
                list[index].mRemoveList = arrayListOf()
            } else {
                list[index].mRemoveList = removeList
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?){
        try {
            val list = getUserAnswerList(paperId)
            if(answerList == null){
                list[index].mAnswerList = arrayListOf()
            } else {
                list[index].mAnswerList = answerList
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?, hasSubmit: Boolean){
        try {
            val list = getUserAnswerList(paperId)
            if(answerList == null){
                list[index].mAnswerList = arrayListOf()
            } else {
                list[index].mAnswerList = answerList
            }
            list[index].mHasSubmit = hasSubmit
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswerWithImageItems(paperId: Int, index: Int, answerList: List<String>?, imageItems: List<ImageItem>?){
        try {
            val list = getUserAnswerList(paperId)
            if(answerList == null){
                list[index].mAnswerList = arrayListOf()
            } else {
                list[index].mAnswerList = answerList
            }
            if(imageItems == null){
                list[index].mSelImageList = arrayListOf()
            } else {
                // Copies imageItems into a new ArrayList, so later changes to the caller's list do
                // not alter the stored entry.
                list[index].mSelImageList = ArrayList(imageItems)
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnswer(paperId: Int, index: Int) : List<String> {
        try {
            val list = getUserAnswerList(paperId)
            // Returns the entry's own list object from the cached sheet. An out-of-range index or
            // unreadable storage gives a new empty list.
            return list[index].mAnswerList
        } catch (e: Exception) {
            return ArrayList()
        }
    }

    fun getRemove(paperId: Int, index: Int) : List<String> {
        try {
            val list = getUserAnswerList(paperId)
            return list[index].mRemoveList
        } catch (e: Exception) {
            return ArrayList()
        }
    }

    fun getAnswerDetail(paperId: Int, index: Int) : TestAnswerDetailBean {
        try {
            val list = getUserAnswerList(paperId)
            return list[index]
        } catch (e: Exception) {
            // The fallback is a freshly constructed bean that is not stored, so changes to it are
            // never saved.
            return TestAnswerDetailBean()
        }
    }

    fun addAnswerUsedTime(paperId: Int, index: Int, usedTime: Long){
        try {
            val list = getUserAnswerList(paperId)
            val answerDetail = list[index]
            // Accumulates instead of overwriting: a stored 30 plus a usedTime of 15 saves 45.
            answerDetail.mUsedTime += usedTime
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAnswerUsedTime(paperId: Int, index: Int, usedTime: Long){
        try {
            val list = getUserAnswerList(paperId)
            val answerDetail = list[index]
            answerDetail.mUsedTime = usedTime
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAnswerStandard(paperId: Int, index: Int, standard: Int){
        try {
            val list = getUserAnswerList(paperId)
            val answerDetail = list[index]
            answerDetail.mStandard = standard
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAnswerRemark(paperId: Int, index: Int, remark: String){
        try {
            val list = getUserAnswerList(paperId)
            val answerDetail = list[index]
            answerDetail.mRemark = remark
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnswerUsedTime(paperId: Int, index: Int) : Long{
        // There is no try block here; getAnswerDetail absorbs failures, so a bad index yields the
        // fresh default bean's mUsedTime.
        val answerDetail = getAnswerDetail(paperId, index)
        return answerDetail.mUsedTime
    }

    fun getAnswerListSize(paperId: Int) : Int{
        try {
            // Returns 0 when storage holds a string that cannot be parsed. An absent sheet also
            // gives 0, through the empty list.
            return getUserAnswerList(paperId).size
        } catch (e: Exception) {
        }
        return 0
    }

}
