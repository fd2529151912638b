/*
 * Stores and reads the parts of an audio or video answer per module and question through
 * TestAnswerListUtils: path, type tag, standard, transcript text and duration. The path, standard
 * and type setters forward one call each. putMediaAnswer and the text and duration setters read
 * the module's whole answer list, edit one entry by questionId and write the list back. The
 * getters read one answer detail and return its first path, its remark or its standard.
 */
package com.pritanex.ui.interview_start_test

import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.utils.TestAnswerListUtils

/**
 * 音视频答案列表工具类
 */
object TestMediaAnswerListUtils {
    /**
     * Constant strings that can be passed as the type argument of putMediaAnswerType or
     * putMediaAnswer.
     */
    const val ANSWER_TYPE_VIDEO = "ANSWER_TYPE_VIDEO"
    const val ANSWER_TYPE_AUDIO = "ANSWER_TYPE_AUDIO"

    //存储答案路径
    fun putMediaAnswerPath(moduleId: Int, questionId: Int, path: String) {
        TestAnswerListUtils.putAnswer(moduleId, questionId, path)
    }

    //存储答案标准
    fun putMediaAnswerStandard(moduleId: Int, questionId: Int, standard: Int) {
        TestAnswerListUtils.setAnswerStandard(moduleId, questionId, standard)
    }

    //存储答案类型（音视频...类型）
    fun putMediaAnswerType(moduleId: Int, questionId: Int, type: String) {
        TestAnswerListUtils.setAnswerRemark(moduleId, questionId, type)
    }

    //同时存储答案路径和答案类型
    fun putMediaAnswer(moduleId: Int, questionId: Int, path: String, type: String) {
        // questionId is used directly as a list position, so it must be a valid index; an empty
        // list returns without storing anything.
        val userAnswerList = TestAnswerListUtils.getUserAnswerList(moduleId)
        if (userAnswerList.size == 0) {
            return
        }
        // Replaces any earlier paths with a one-element list while also setting the remark, so
        // path and type change in a single write.
        val pathList = ArrayList<String>()
        pathList.add(path)
        userAnswerList[questionId].mAnswerList = pathList
        userAnswerList[questionId].mRemark = type
        //存储改变后的
        TestAnswerListUtils.putUserAnswerList(moduleId, userAnswerList)
    }

    //存储答案文字
    fun putMediaAnswerAiAnswerText(moduleId: Int, questionId: Int, answerText: String) {
        // Same read-edit-write cycle as putMediaAnswer: nothing is stored for an empty list, and
        // questionId must index into it.
        val userAnswerList = TestAnswerListUtils.getUserAnswerList(moduleId)
        if (userAnswerList.size == 0) {
            return
        }
        userAnswerList[questionId].answerText = answerText
        //存储改变后的
        TestAnswerListUtils.putUserAnswerList(moduleId, userAnswerList)
    }

    //存储答案时长
    fun putMediaAnswerLengthOfTime(moduleId: Int, questionId: Int, lengthOfTime: String) {
        // Same read-edit-write cycle; the duration is kept as the string passed in, with no
        // parsing.
        val userAnswerList = TestAnswerListUtils.getUserAnswerList(moduleId)
        if (userAnswerList.size == 0) {
            return
        }
        userAnswerList[questionId].lengthOfTime = lengthOfTime
        //存储改变后的
        TestAnswerListUtils.putUserAnswerList(moduleId, userAnswerList)
    }

    /**
     * Returns the detail as TestAnswerListUtils gives it, for callers that need fields beyond the
     * three getters below.
     */
    fun getAnswerDetail(moduleId: Int, questionId: Int): TestAnswerDetailBean {
        return TestAnswerListUtils.getAnswerDetail(moduleId, questionId)
    }

    //读取答案路径
    fun getAnswerPath(moduleId: Int, questionId: Int): String {
        val list = TestAnswerListUtils.getAnswerDetail(moduleId, questionId).mAnswerList
        // Only the first stored path is returned; an empty list gives an empty string.
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            ""
        }
    }

    //读取答案类型
    fun getAnswerType(moduleId: Int, questionId: Int): String {
        val type = TestAnswerListUtils.getAnswerDetail(moduleId, questionId).mRemark
        return if (type.isNotEmpty()) {
            type
        } else {
            ""
        }
    }

    //读取答案标准
    fun getAnswerStandard(moduleId: Int, questionId: Int): Int {
        return TestAnswerListUtils.getAnswerDetail(moduleId, questionId).mStandard
    }
}
