/*
 * Stores and reads a recorded media answer for one question of one module through
 * TestAnswerListUtils: the file path is the answer, the media type is kept in the remark and the
 * standard is an integer. The put methods write single fields or, in putMediaAnswer, path and type
 * together. The get methods read the same fields back from the answer detail.
 */
package com.cylavia.testlib.ui.interview_start_test

import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.utils.TestAnswerListUtils

object TestMediaAnswerListUtils {

    /**
     * These are the type values written into the remark by putMediaAnswerType or putMediaAnswer
     * and returned by getAnswerType.
     */
    const val ANSWER_TYPE_VIDEO: String = "ANSWER_TYPE_VIDEO"
    const val ANSWER_TYPE_AUDIO: String = "ANSWER_TYPE_AUDIO"

    fun putMediaAnswerPath(moduleId: Int, questionId: Int, path: String) {
        TestAnswerListUtils.putAnswer(moduleId, questionId, path)
    }

    fun putMediaAnswerStandard(moduleId: Int, questionId: Int, standard: Int) {
        TestAnswerListUtils.setAnswerStandard(moduleId, questionId, standard)
    }

    fun putMediaAnswerType(moduleId: Int, questionId: Int, type: String) {
        TestAnswerListUtils.setAnswerRemark(moduleId, questionId, type)
    }

    /**
     * Does one read-modify-write of the module's whole list and replaces any earlier answers with
     * a one-element list. questionId is used directly as a list index, so a value outside the list
     * throws IndexOutOfBoundsException.
     */
    fun putMediaAnswer(moduleId: Int, questionId: Int, path: String, type: String) {
        val list: ArrayList<TestAnswerDetailBean> = TestAnswerListUtils.getUserAnswerList(moduleId)
        val answerList: ArrayList<String> = ArrayList()
        answerList.add(path)
        list[questionId].mAnswerList = answerList
        list[questionId].mRemark = type
        TestAnswerListUtils.putUserAnswerList(moduleId, list)
    }

    fun getAnswerDetail(moduleId: Int, questionId: Int): TestAnswerDetailBean {
        return TestAnswerListUtils.getAnswerDetail(moduleId, questionId)
    }

    /**
     * Only the first answer entry is treated as the path, and an empty answer list yields "".
     */
    fun getAnswerPath(moduleId: Int, questionId: Int): String {
        val answerDetail: TestAnswerDetailBean =
            TestAnswerListUtils.getAnswerDetail(moduleId, questionId)
        if (answerDetail.mAnswerList.isNotEmpty()) {
            return answerDetail.mAnswerList[0]
        }
        return ""
    }

    fun getAnswerType(moduleId: Int, questionId: Int): String {
        val answerDetail: TestAnswerDetailBean =
            TestAnswerListUtils.getAnswerDetail(moduleId, questionId)
        if (answerDetail.mRemark.isNotEmpty()) {
            return answerDetail.mRemark
        }
        return ""
    }

    fun getAnswerStandard(moduleId: Int, questionId: Int): Int {
        val answerDetail: TestAnswerDetailBean =
            TestAnswerListUtils.getAnswerDetail(moduleId, questionId)
        return answerDetail.mStandard
    }
}
