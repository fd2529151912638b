/*
 * Holds each exam paper's list of `TestAnswerDetailBean` answers in two layers: an in-memory
 * `HashMap` and a persistent string entry in `CacheUtils` stored as JSON. Both layers share the
 * key built by `getCacheKey`. Reads prefer the memory copy when it is non-empty and otherwise
 * parse the stored JSON. Each setter loads the whole list, changes the entry at `index`, and
 * writes the full list back to both layers through `putUserAnswerList`. `initUserAnswerList` must
 * run for a paper before index-based calls can find entries; until then they hit an empty list and
 * only print the caught exception.
 */
package com.cylavia.testlib.utils

import com.alibaba.fastjson.JSON
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.testlib.bean.TestAnswerDetailBean

/**
 * 考试答案集合
 */
object SpecialTestAnswerListUtils {
    /**
    内存中的题目
     */
    private val mMemCache = HashMap<String, ArrayList<TestAnswerDetailBean>>()

    /**
    * 获取key
    */
    private fun getCacheKey(paperId: Int): String {
        // For paperId 12 the key is "12SpecialTestAnswerCache". The same key is used for memory
        // and for storage.
        return paperId.toString() + "SpecialTestAnswerCache"
    }

    /**
     * 初始化题目列表
     */
    fun initUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // Replaces whatever both layers held for this paper; nothing is merged with earlier
        // answers.
        putUserAnswerList(paperId, list)
    }

    /**
     * 判断题目列表是否已初始化
     */
    fun isUserAnswerListInit(paperId: Int, questions: ArrayList<TestAnswerDetailBean>): Boolean {
        // Only the persistent copy is checked, not `mMemCache`.
        val cacheData = CacheUtils.get().getAsString(getCacheKey(paperId))
        if (cacheData.isNullOrBlank()) {
            return false
        } else {
            val list = JSON.parseArray(cacheData, TestAnswerDetailBean::class.java)
            if (list.isEmpty() || list.size != questions.size) {
                return false
            }
            // Entries are compared by position, on question id, question index and page index
            // only; stored answers and times are ignored. `forEachIndexed` is inline, so `return
            // false` leaves the whole method.
            list.forEachIndexed { index, testAnswerDetailBean ->
                val questionBean = questions[index]
                if (testAnswerDetailBean.mQuestionId != questionBean.mQuestionId
                    || testAnswerDetailBean.mQuestionIndex != questionBean.mQuestionIndex
                    || testAnswerDetailBean.mPageIndex != questionBean.mPageIndex) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 设置AnswerListBean的缓存数据
     *
     * @param paperId
     * @param list
     */
    private fun putUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // The map keeps the caller's list reference itself, so later changes to that list show up
        // in memory without another put.
        mMemCache[getCacheKey(paperId)] = list
        // The whole list is re-serialised on every write, so each single-answer update costs a
        // full JSON write.
        val cacheData = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(paperId), cacheData)
    }

    /**
     * 获取AnswerListBean的缓存数据列表
     *
     * @param paperId
     * @return
     */
    fun getUserAnswerList(paperId: Int): ArrayList<TestAnswerDetailBean> {
        // An empty in-memory list is treated as a miss and falls through to storage.
        if (mMemCache[getCacheKey(paperId)] != null) {
            val list = mMemCache[getCacheKey(paperId)]
            if (!list!!.isEmpty()) {
                return list
            }
        }
        //取缓存
        val data = CacheUtils.get().getAsString(getCacheKey(paperId))
        val list: ArrayList<TestAnswerDetailBean>
        list = ArrayList<TestAnswerDetailBean>()
        // A list parsed from storage is returned fresh and not put into `mMemCache`; it only
        // reaches memory when a setter writes it back.
        if (!data.isNullOrBlank()) {
            list.addAll(JSON.parseArray(data, TestAnswerDetailBean::class.java))
        }
        return list
    }

    /**
     * 清空试卷答案数据
     */
    fun clearUserAnswerList(paperId: Int) {
        // Both layers are cleared, so the next read returns an empty list.
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    /**
     * 单选题、判断题刷新之后答案
     */
    fun putAnswer(paperId: Int, index: Int, answer: String) {
        // The single answer is wrapped in a one-element list. An out-of-range index throws inside
        // the try and leaves both layers unchanged.
        try {
            val list = getUserAnswerList(paperId)
            val list1 = ArrayList<String>()
            list1.add(answer)
            list[index].mAnswerList = list1
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 刷新列表答案
     * @param index 列表索引
     */
    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?) {
        try {
            val list = getUserAnswerList(paperId)
            // A null answer list is stored as an empty list.
            if (answerList == null) {
                list[index].mAnswerList = ArrayList()
            } else {
                list[index].mAnswerList = answerList
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 图文答案
     */
    fun putAnswerWithImageItems(paperId: Int, index: Int, answerList: List<String>?, imageItems: List<ImageItem>?) {
        try {
            val allList = getUserAnswerList(paperId)
            if (answerList == null) {
                allList[index].mAnswerList = ArrayList()
            } else {
                allList[index].mAnswerList = answerList
            }
            if (imageItems == null) {
                allList[index].mSelImageList = ArrayList()
            } else {
                // The image items are copied into a new `ArrayList` before storing.
                allList[index].mSelImageList = ArrayList(
                        imageItems)
            }
            putUserAnswerList(paperId, allList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 返回第index题的答案
     */
    fun getAnswer(paperId: Int, index: Int): List<String>? {
        try {
            val list = getUserAnswerList(paperId)
            return list[index].mAnswerList
        } catch (e: Exception) {
            // An out-of-range index or a missing list yields an empty list instead of an
            // exception.
            return ArrayList<String>()
        }
    }

    /**
     * 获取答案bean
     * @param index 第几道题
     */
    fun getAnswerDetail(paperId: Int, index: Int): TestAnswerDetailBean {
        try {
            val list = getUserAnswerList(paperId)
            return list[index]
        } catch (e: Exception) {
            // The fallback bean is new and is not stored in either layer.
            return TestAnswerDetailBean()
        }
    }

    /**
     * 答题耗时
     */
    fun addAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val list = getUserAnswerList(paperId)
            val answerBean = list[index]
            // Adds to the stored time, so calling this twice with 5 each leaves 10 more than
            // before.
            answerBean.mUsedTime = answerBean.mUsedTime + usedTime
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置答题耗时
     */
    fun setAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val list = getUserAnswerList(paperId)
            list[index].mUsedTime = usedTime
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取某一道题的答題时長
     */
    fun getAnswerUsedTime(paperId: Int, index: Int): Long {
        // An out-of-range index reads the time from a fresh default bean.
        return getAnswerDetail(paperId, index).mUsedTime
    }

    /**
     * 获得答案列表的长度
     */
    fun getAnswerListSize(paperId:Int): Int {
        // Any failure is swallowed and reported as size 0.
        try {
            return getUserAnswerList(paperId).size
        } catch (e: Exception) {
        }

        return 0
    }

}
