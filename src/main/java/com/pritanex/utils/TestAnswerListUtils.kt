/*
 * Keeps each paper's per-question answer entries (a TestAnswerDetailBean list) in a process-wide
 * memory map, with a JSON copy in CacheUtils; both are keyed by the paper id. Every write follows
 * the same path: getUserAnswerList fetches the list, one entry is changed in place by its
 * position, and putUserAnswerList saves the whole list to memory, to CacheUtils and to SpUtils.
 * Reads prefer the memory map and fall back to parsing the stored JSON. The list must be seeded
 * with initUserAnswerList before answers are set, because writes only replace existing positions
 * and never grow the list.
 */
package com.pritanex.utils

import com.alibaba.fastjson.JSON
import com.lzy.imagepicker.bean.ImageItem
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSimple
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.CacheUtils

object TestAnswerListUtils {

    /**
     * Holds the memory copy of each paper's list, using the same key as the disk cache. The lists
     * returned by getUserAnswerList are these same objects, so changes made through them show up
     * here even before any save.
     */
    private val mMemCache: HashMap<String, ArrayList<TestAnswerDetailBean>> = HashMap()

    /**
     * Builds the key shared by the memory map and CacheUtils; for example, paper 12 gives
     * "12TestAnswerCache".
     */
    private fun getCacheKey(paperId: Int): String {
        return "${paperId}TestAnswerCache"
    }

    /**
     * 初始化用户作答
     */
    fun initUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        LGUtil.v("initUserAnswerList")
        // Seeding is a full save of the given list, so it overwrites any answers already stored
        // for this paper.
        putUserAnswerList(paperId, list)
    }

    /**
     * 判断用户作答是否初始化
     */
    fun isUserAnswerListInit(paperId: Int, questions: ArrayList<TestAnswerDetailBean>): Boolean {
        // Only the disk JSON is checked, not the memory map; a missing or blank entry means no
        // list was saved.
        val cache = CacheUtils.get().getAsString(getCacheKey(paperId))
        if (cache.isNullOrBlank()) {
            return false
        }

        return try {
            val cacheList = JSON.parseArray(cache, TestAnswerDetailBean::class.java)
            // The stored list must line up one-to-one with the questions: 3 cached entries against
            // 4 questions returns false, and so does an empty cached list.
            if (cacheList.isEmpty() || cacheList.size != questions.size){
                return false
            }
            // Entries are compared position by position on question id, question index, page index
            // and module name. The first mismatch returns false for the whole method, so a
            // reordered paper counts as not initialised.
            cacheList.forEachIndexed { index, cacheItem ->
                val currentItem = questions[index]
                if (cacheItem.mQuestionId != currentItem.mQuestionId
                    || cacheItem.mQuestionIndex != currentItem.mQuestionIndex
                    || cacheItem.mPageIndex != currentItem.mPageIndex
                    || cacheItem.mModuleName != currentItem.mModuleName){
                    return false
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }


    /**
     * 存入用户作答
     */
    fun putUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // Memory is updated first. The same list is then serialised twice: once wrapped in a
        // TestAnswerSimple together with the paper id for SpUtils, and once on its own under the
        // paper key for CacheUtils.
        mMemCache[getCacheKey(paperId)] = list
        val listJson = JSON.toJSON(list).toString()
        SpUtils.saveAiFirstTest(JSON.toJSON(TestAnswerSimple().apply {
            this.paperId = paperId
            mAnswerList = list
        }).toString())
        CacheUtils.get().put(getCacheKey(paperId), listJson)
    }

    /**
     * 获取用户作答
     */
    fun getUserAnswerList(paperId: Int): ArrayList<TestAnswerDetailBean> {

        // An empty list in memory counts as missing, so the disk copy is consulted instead.
        val memAnswerList = mMemCache[getCacheKey(paperId)]
        if (memAnswerList != null && memAnswerList.isNotEmpty()) {
            return memAnswerList
        }

        // On a memory miss, the parsed list is returned but not placed in the memory map; it only
        // lands there when a write method saves it back. A blank or absent entry yields a new
        // empty list.
        val cachedJson = CacheUtils.get().getAsString(getCacheKey(paperId))

        val answerList: ArrayList<TestAnswerDetailBean> = arrayListOf()
        if (!cachedJson.isNullOrBlank()) {
            answerList.addAll(JSON.parseArray(cachedJson, TestAnswerDetailBean::class.java))
        }

        return answerList
    }

    /**
     * 清除用户作答
     */
    fun clearUserAnswerList(paperId: Int) {
        LGUtil.v("clearUserAnswerList")
        // The memory and CacheUtils copies are removed, so later reads return an empty list; the
        // SpUtils copy written by putUserAnswerList is not touched here.
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    /**
     * 用户作答
     */
    fun putAnswer(paperId: Int, index: Int, answer: String) {
        // A single string replaces the entry's whole answer list with a one-element list. An index
        // outside the list, including any index when nothing was seeded, throws; the exception is
        // printed and nothing is saved. All the write methods below share this handling.
        try {
            val answerList = getUserAnswerList(paperId)
            val answers = arrayListOf<String>()
            answers.add(answer)
            answerList[index].mAnswerList = answers
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works like the single-answer form and also sets the entry's submit flag before saving.
     */
    fun putAnswer(paperId: Int, index: Int, answer: String, hasSubmit: Boolean) {
        try {
            val answerList = getUserAnswerList(paperId)
            val answers = arrayListOf<String>()
            answers.add(answer)
            answerList[index].mAnswerList = answers
            answerList[index].mHasSubmit = hasSubmit
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the whole entry at this position with the given bean instead of editing its fields.
     */
    fun putAnswerDetail(paperId: Int, index: Int, answerDetail: TestAnswerDetailBean) {
        try {
            val answerList = getUserAnswerList(paperId)
            answerList[index] = answerDetail
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 排除解析用户作答
     */
    fun putRemove(paperId: Int, index: Int, removeList: List<String>?) {
        try {
            val answerList = getUserAnswerList(paperId)
            // A null removeList clears the entry's removed options. Otherwise a copy of the list
            // is stored, so later changes to the caller's list do not reach the stored entry.
            if (removeList == null) {
                answerList[index].mRemoveList = arrayListOf()
            } else {
                answerList[index].mRemoveList = removeList.toMutableList()
            }
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 选择题用户作答
     */
    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?) {
        try {
            val answerDetailBeans = getUserAnswerList(paperId)
            // A null list clears the chosen answers; a non-null list is copied in.
            if (answerList == null) {
                answerDetailBeans[index].mAnswerList = arrayListOf()
            } else {
                answerDetailBeans[index].mAnswerList = answerList.toMutableList()
            }
            putUserAnswerList(paperId, answerDetailBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 用户作答
     */
    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?, answerTile: List<String>?) {
        try {
            val answerDetailBeans = getUserAnswerList(paperId)
            // Answers and their titles are set together, and a null answerList clears both lists.
            if (answerList == null) {
                answerDetailBeans[index].mAnswerList = arrayListOf()
                answerDetailBeans[index].mAnswerTitleList = arrayListOf()
            } else {
                answerDetailBeans[index].mAnswerList = answerList.toMutableList()
                answerDetailBeans[index].mAnswerTitleList = answerTile!!.toMutableList()
            }
            putUserAnswerList(paperId, answerDetailBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 选择题用户作答
     */
    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?, hasSubmit: Boolean) {
        try {
            val answerDetailBeans = getUserAnswerList(paperId)
            if (answerList == null) {
                answerDetailBeans[index].mAnswerList = arrayListOf()
            } else {
                answerDetailBeans[index].mAnswerList = answerList.toMutableList()
            }
            // The submit flag is set whichever branch ran above.
            answerDetailBeans[index].mHasSubmit = hasSubmit
            putUserAnswerList(paperId, answerDetailBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 选择题用户作答
     */
    fun putAnswerWithImageItems(paperId: Int, index: Int, answerList: List<String>?, imageItems: List<ImageItem>?) {
        try {
            val answerDetailBeans = getUserAnswerList(paperId)
            if (answerList == null) {
                answerDetailBeans[index].mAnswerList = arrayListOf()
            } else {
                answerDetailBeans[index].mAnswerList = answerList.toMutableList()
            }
            // Answers and selected images are set independently: each null argument clears only
            // its own list, and the images are copied into a new ArrayList.
            if (imageItems == null) {
                answerDetailBeans[index].mSelImageList = arrayListOf()
            } else {
                answerDetailBeans[index].mSelImageList = ArrayList(imageItems)
            }
            putUserAnswerList(paperId, answerDetailBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取用户作答
     */
    fun getAnswer(paperId: Int, index: Int): List<String> {
        return try {
            // Returns the stored list itself, not a copy; a bad index or a parse failure yields a
            // new empty list.
            getUserAnswerList(paperId)[index].mAnswerList
        } catch (e: Exception) {
            arrayListOf()
        }
    }

    /**
     * 获取用户排除内容
     */
    fun getRemove(paperId: Int, index: Int): List<String> {
        return try {
            // Looks up removed options the same way and returns an empty list on a bad index.
            getUserAnswerList(paperId)[index].mRemoveList
        } catch (e: Exception) {
            arrayListOf()
        }
    }

    /**
     * 根据角标获取
     */
    fun getAnswerDetail(paperId: Int, index: Int): TestAnswerDetailBean {
        return try {
            // A bad index returns a fresh default bean that is not stored anywhere, so edits made
            // to it are not kept.
            getUserAnswerList(paperId)[index]
        } catch (e: Exception) {
            TestAnswerDetailBean()
        }
    }

    /**
     * 增加用户作答时间
     */
    fun addAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val answerList = getUserAnswerList(paperId)
            val answerDetailBean = answerList[index]
            // Adds to the running total: 30 already stored plus 15 gives 45. setAnswerUsedTime
            // below overwrites the value instead.
            answerDetailBean.mUsedTime += usedTime
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置用户作答时间
     */
    fun setAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val answerList = getUserAnswerList(paperId)
            answerList[index].mUsedTime = usedTime
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置用户作答分级难度
     */
    fun setAnswerStandard(paperId: Int, index: Int, standard: Int) {
        try {
            val answerList = getUserAnswerList(paperId)
            answerList[index].mStandard = standard
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置用户作答主观备注
     */
    fun setAnswerRemark(paperId: Int, index: Int, remark: String) {
        try {
            val answerList = getUserAnswerList(paperId)
            answerList[index].mRemark = remark
            putUserAnswerList(paperId, answerList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取用户作答时间
     */
    fun getAnswerUsedTime(paperId: Int, index: Int): Long {
        // Goes through getAnswerDetail, so a bad index returns the default bean's used time
        // instead of throwing.
        return getAnswerDetail(paperId, index).mUsedTime
    }

    /**
     * 获取用户作总数
     */
    fun getAnswerListSize(paperId: Int): Int {
        return try {
            // Counts entries after the same memory-then-disk lookup, and returns 0 when nothing is
            // stored or the JSON cannot be parsed.
            getUserAnswerList(paperId).size
        } catch (e: Exception) {
            0
        }
    }

}
