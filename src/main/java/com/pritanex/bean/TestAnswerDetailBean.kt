/*
 * Per-question answer record for a test paper: ids, the learner's answer, timing, correctness,
 * remarks and attached images, made Serializable so it can be passed whole. The constructors copy
 * ids and turn null text into empty strings, trimming most of it. setAnswer breaks an option
 * string into sorted one-character entries, while setSubjectiveAnswer keeps free text as a single
 * entry. getAnswerStr and getAnswerTile join those lists back into one string.
 */
package com.pritanex.bean

import com.lzy.imagepicker.bean.ImageItem
import java.io.Serializable

class TestAnswerDetailBean : Serializable {

    /**
     * Ten-argument form leaves mPath empty and mHasSubmit false; null module name, question name
     * or correct answer become "" after trimming.
     */
    constructor(
        questionIndex: Int, paperId: Int, moduleId: Int, moduleName: String?,
        basicQuestionId: Int, basicQuestionName: String?, questionId: Int, correctAnswer: String?,
        pageIndex: Int, type: Int
    ) {
        this.mQuestionIndex = questionIndex
        this.mPaperId = paperId
        this.mModuleId = moduleId
        this.mModuleName = moduleName?.trim() ?: ""
        this.mBasicQuestionId = basicQuestionId
        this.mBasicQuestionName = basicQuestionName?.trim() ?: ""
        this.mQuestionId = questionId
        this.mCorrectAnswer = correctAnswer?.trim() ?: ""
        this.mPageIndex = pageIndex
        this.mType = type
    }

    /**
     * Adds path, which is only null-replaced here and not trimmed, unlike the twelve-argument
     * constructor.
     */
    constructor(
        questionIndex: Int, paperId: Int, moduleId: Int, moduleName: String?,
        basicQuestionId: Int, basicQuestionName: String?, questionId: Int, correctAnswer: String?,
        pageIndex: Int, path: String?, type: Int
    ) {
        this.mQuestionIndex = questionIndex
        this.mPaperId = paperId
        this.mModuleId = moduleId
        this.mModuleName = moduleName?.trim() ?: ""
        this.mBasicQuestionId = basicQuestionId
        this.mBasicQuestionName = basicQuestionName?.trim() ?: ""
        this.mQuestionId = questionId
        this.mCorrectAnswer = correctAnswer?.trim() ?: ""
        this.mPageIndex = pageIndex
        this.mPath = path ?: ""
        this.mType = type
    }

    /**
     * Also sets mHasSubmit, and here path is trimmed as well.
     */
    constructor(
        questionIndex: Int, paperId: Int, moduleId: Int, moduleName: String?,
        basicQuestionId: Int, basicQuestionName: String?, questionId: Int, correctAnswer: String?,
        pageIndex: Int, path: String?, type: Int, hasSubmit: Boolean
    ) {
        this.mQuestionIndex = questionIndex
        this.mPaperId = paperId
        this.mModuleId = moduleId
        this.mModuleName = moduleName?.trim() ?: ""
        this.mBasicQuestionId = basicQuestionId
        this.mBasicQuestionName = basicQuestionName?.trim() ?: ""
        this.mQuestionId = questionId
        this.mCorrectAnswer = correctAnswer?.trim() ?: ""
        this.mPageIndex = pageIndex
        this.mPath = path?.trim() ?: ""
        this.mType = type
        this.mHasSubmit = hasSubmit
    }

    /**
     * Keeps every field default, such as mType -1 and mStandard 1.
     */
    constructor()

    /**
     * Example: ["A","C"] gives "A,C", or "AC" when needSeparator is false; one entry is returned
     * as is, and an empty list gives "".
     */
    fun getAnswerStr(needSeparator: Boolean = true): String {
        return when {
            mAnswerList.size > 1 -> {
                if (needSeparator) mAnswerList.joinToString(",") else mAnswerList.joinToString(
                    ""
                )
            }
            mAnswerList.size == 1 -> mAnswerList.first()
            else -> ""
        }
    }

    /**
     * Joins mAnswerTitleList the same way as getAnswerStr; no method in this class writes to that
     * list, so it holds only what callers put there.
     */
    fun getAnswerTile(needSeparator: Boolean = true): String {
        return when {
            mAnswerTitleList.size > 1 -> {
                if (needSeparator) mAnswerTitleList.joinToString(",") else mAnswerTitleList.joinToString(
                    ""
                )
            }
            mAnswerTitleList.size == 1 -> mAnswerTitleList.first()
            else -> ""
        }
    }

    /**
     * Null or blank input returns early and keeps the previous answer, unlike setAnswer, which
     * clears first; otherwise the whole text becomes the single entry.
     */
    fun setSubjectiveAnswer(answerStr: String?) {
        if (answerStr.isNullOrBlank()) {
            return
        }
        mAnswerList.clear()
        mAnswerList.add(answerStr)
    }

    fun setAnswer(answerStr: String?) {
        mAnswerList.clear()
        // Commas, backslashes and double quotes are stripped, so "A,C" and "\"A,C\"" both become
        // "AC"; only outer spaces are trimmed, so inner spaces would become entries.
        val answer = answerStr?.replace(",", "")?.replace("\\", "")?.replace("\"", "")?.trim()
        if (answer.isNullOrBlank()) {
            return
        }
        // Each character becomes its own entry, so "CA" gives ["C","A"]; duplicates are kept.
        answer.forEach {
            mAnswerList.add(it.toString())
        }
        // Sorting makes the order of selection irrelevant: "BA" and "AB" both read back as "A,B".
        mAnswerList.sort()
    }

    /**
     * Entries are copied without splitting or cleaning; an empty list leaves the answer cleared.
     */
    fun setAnswer(answerList: List<String>) {
        mAnswerList.clear()
        if (answerList.isEmpty()) {
            return
        }
        mAnswerList.addAll(answerList)
        mAnswerList.sort()
    }

    /**
     * Null counts as incorrect.
     */
    fun setIsCorrect(isCorrect: Boolean?) {
        this.mIsCorrect = isCorrect ?: false
    }

    override fun toString(): String {
        return "TestAnswerDetailBean(mAnswerList=$mAnswerList, " +
                "mQuestionIndex=$mQuestionIndex, " +
                "mPaperId=$mPaperId, " +
                "mModuleId=$mModuleId, " +
                "mModuleName='$mModuleName', " +
                "mBasicQuestionId=$mBasicQuestionId, " +
                "mBasicQuestionName='$mBasicQuestionName', " +
                "mQuestionId=$mQuestionId, " +
                "mUsedTime=$mUsedTime, " +
                "mCorrectAnswer='$mCorrectAnswer', " +
                "mPageIndex=$mPageIndex, " +
                "mPath='$mPath', " +
                "mIsCorrect=$mIsCorrect, " +
                "mSelImageList=$mSelImageList)"
    }

    /**
     * Codes for mType; its default of -1 matches none of them.
     */
    companion object {

        //主观题
        const val TYPE_SUBJECTIVE = 0

        //单选
        const val TYPE_SINGLE_CHOICE = 1

        //多选
        const val TYPE_MULTIPLE_CHOICE = 2

        //判断题
        const val TYPE_JUDGE = 3

        //不定项
        const val TYPE_UNDEFINED_CHOICE = 4
    }

    /**
     * Filled by setAnswer (sorted single characters) or setSubjectiveAnswer (one unsorted entry).
     */
    var mAnswerList: MutableList<String> = mutableListOf()

    var mAnswerTitleList: MutableList<String> = mutableListOf()

    var mRemoveList: MutableList<String> = mutableListOf()

    var mQuestionIndex = 0

    var mPaperId = 0

    var mModuleId = 0

    var mModuleName: String = ""

    var mBasicQuestionId = 0

    var mBasicQuestionName: String = ""

    var mQuestionId = 0

    var mUsedTime: Long = 0L

    var mCorrectAnswer: String = ""

    var mPageIndex = 0

    var mPath: String = ""

    var mRemark: String = ""  //ai批注

    var mErrorIndex = 0

    var mIsCorrect = false

    var mStandard = 1

    var answerText: String = ""

    var lengthOfTime: String = ""  //答题时间

    var mAccept = true

    var mType = -1 //题目类型

    var mHasQuestion = false //是否有问题

    /**
     * Images from the image picker library attached to this answer; printed by toString.
     */
    var mSelImageList = ArrayList<ImageItem>()

    var mHasSubmit = false

    var mCorrectData: AiCorrectBean? = null
}
