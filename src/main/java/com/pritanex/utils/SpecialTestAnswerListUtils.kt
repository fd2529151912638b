/*
 * Keeps each paper's answer list both in an in-memory map and as a JSON string in `CacheUtils`,
 * stored under `paperId` followed by "SpecialTestAnswerCache". Reads use the memory list when it
 * is non-empty and otherwise parse the stored JSON. Every mutator reads the whole list, changes
 * the item at `index`, and writes the whole list back to both stores through `putUserAnswerList`.
 * Index or parse errors are caught and printed, and the stored data is left unchanged.
 */
package com.pritanex.utils

import com.alibaba.fastjson.JSON
import com.lzy.imagepicker.bean.ImageItem
import com.pritanex.bean.TestAnswerDetailBean
import com.cylavia.core.utils.storage.CacheUtils

/**
 * 特殊类型卷子的答案缓存工具(内存 + 硬盘)
 */
object SpecialTestAnswerListUtils {

    /**
     * 内存中的卷子缓存
     */
    private val mMemCache = HashMap<String, ArrayList<TestAnswerDetailBean>>()

    /**
     * 获取缓存key
     */
    private fun getCacheKey(paperId: Int) = StringBuilder()
            .append(paperId)
            .append("SpecialTestAnswerCache")
            .toString()

    /**
     * 初始化答案列表
     */
    fun initUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // Writes the list to memory and to the JSON store, replacing any list already saved for
        // this paper.
        putUserAnswerList(paperId, list)
    }

    /**
     * 是否初始化过
     */
    fun isUserAnswerListInit(paperId: Int, questions: ArrayList<TestAnswerDetailBean>): Boolean {
        // Reads only the stored JSON, not the memory map, so a list that exists only in memory is
        // not counted.
        val userAnswer = CacheUtils.get().getAsString(getCacheKey(paperId))
        if (userAnswer.isNullOrBlank()) {
            return false
        }
        val answerList = JSON.parseArray(userAnswer, TestAnswerDetailBean::class.java)
        // An empty saved list counts as not initialised, as does a list whose size differs from
        // `questions`.
        if (answerList.isEmpty() || answerList.size != questions.size) {
            return false
        }
        answerList.withIndex().forEach {
            val answer = it.value
            val question = questions[it.index]
            // Items are compared position by position on question id, question index and page
            // index, so a reordered question list fails the check.
            if (!(
                            answer.mQuestionId == question.mQuestionId &&
                                    answer.mQuestionIndex == question.mQuestionIndex &&
                                    answer.mPageIndex == question.mPageIndex
                            )
            ) {
                return false
            }
        }
        return true
    }

    /**
     * 放入答案列表
     */
    private fun putUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // For `paperId` 12 the key is "12SpecialTestAnswerCache"; the memory entry holds the list
        // object itself, and the JSON store holds a serialised copy.
        mMemCache[getCacheKey(paperId)] = list
        CacheUtils.get().put(getCacheKey(paperId), JSON.toJSON(list).toString())
    }

    /**
     * 获取答案列表
     */
    fun getUserAnswerList(paperId: Int): ArrayList<TestAnswerDetailBean> {
        // 如果内存缓存有最新的,先用内存的
        val memCacheList = mMemCache[getCacheKey(paperId)]
        if (memCacheList != null && memCacheList.isNotEmpty()) {
            // This returns the cached object itself, so changes made by callers alter the memory
            // copy before they are written back.
            return memCacheList
        }

        // 否则,用硬盘的
        val userAnswerList = CacheUtils.get().getAsString(getCacheKey(paperId))
        // An empty or missing entry yields a new empty list, which makes any index access below
        // throw.
        val list = ArrayList<TestAnswerDetailBean>()
        if (!userAnswerList.isNullOrBlank()) {
            list.addAll(JSON.parseArray(userAnswerList, TestAnswerDetailBean::class.java))
        }
        return list
    }

    /**
     * 清空缓存的答案列表
     */
    fun clearUserAnswerList(paperId: Int) {
        // Both stores are cleared, so the next `getUserAnswerList` returns an empty list.
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    /**
     * 放入一条答案
     */
    fun putAnswer(paperId: Int, index: Int, answer: String) {
        try {
            val list = getUserAnswerList(paperId)
            val items = ArrayList<String>()
            items.add(answer)
            // Replaces any earlier answers with a one-element list; an out-of-range index throws
            // here, and nothing is written.
            list[index].mAnswerList = items
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 放入答案
     */
    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?) {
        try {
            val userAnswerList = getUserAnswerList(paperId)
            // A null `answerList` clears the answers; otherwise `toMutableList` stores a copy.
            if (answerList == null) {
                userAnswerList[index].mAnswerList = ArrayList()
            } else {
                userAnswerList[index].mAnswerList = answerList.toMutableList()
            }
            putUserAnswerList(paperId, userAnswerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置答案
     */
    fun putAnswerWithImageItems(
            paperId: Int,
            index: Int,
            answerList: List<String>?,
            imageItems: List<ImageItem>?) {

        try {
            val userAnswerList = getUserAnswerList(paperId)
            if (answerList == null) {
                userAnswerList[index].mAnswerList = ArrayList()
            } else {
                userAnswerList[index].mAnswerList = answerList.toMutableList()
            }
            if (imageItems == null) {
                userAnswerList[index].mSelImageList = ArrayList()
            } else {
                // The images are copied, so later changes to `imageItems` do not reach the cache
                // until it is set again.
                userAnswerList[index].mSelImageList = ArrayList<ImageItem>(imageItems)
            }
            putUserAnswerList(paperId, userAnswerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取答案
     */
    fun getAnswer(paperId: Int, index: Int): List<String> {
        return try {
            // Any failure, such as a missing list or a bad index, returns a new empty list.
            getUserAnswerList(paperId)[index].mAnswerList
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * 获取答案详情
     */
    fun getAnswerDetail(paperId: Int, index: Int): TestAnswerDetailBean {
        return try {
            getUserAnswerList(paperId)[index]
        } catch (e: Exception) {
            // The fallback bean is new and is never stored, so changes made to it are lost.
            TestAnswerDetailBean()
        }

    }

    /**
     * 增加答题用时时间
     */
    fun addAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val list = getUserAnswerList(paperId)
            val answer = list[index]
            val originUsedTime = answer.mUsedTime
            // Time accumulates across calls: a stored 30 plus 15 becomes 45.
            answer.mUsedTime = originUsedTime + usedTime
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置答题用时时间
     */
    fun setAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val list = getUserAnswerList(paperId)
            val answer = list[index]
            // Overwrites the total, unlike `addAnswerUsedTime`.
            answer.mUsedTime = usedTime
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取答题用时时间
     */
    fun getAnswerUsedTime(paperId: Int, index: Int): Long {
        // For a missing entry this reads `mUsedTime` from the new fallback bean of
        // `getAnswerDetail`.
        return getAnswerDetail(paperId, index).mUsedTime
    }

    /**
     * 获取答案列表的长度
     */
    fun getAnswerListSize(paperId: Int): Int {
        try {
            return getUserAnswerList(paperId).size
        } catch (e: Exception) {
            return 0
        }

    }
}
