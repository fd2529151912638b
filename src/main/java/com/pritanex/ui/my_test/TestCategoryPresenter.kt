/*
 * Sends one POST request that is chosen by type and the two optional ids, and hands the list it
 * returns to the delegate. Type 0 asks for the collected questions of the user and subject. Any
 * other type asks for wrong questions, optionally limited to the given answer record ids. It uses
 * the plan error address when studyPackageId is non-empty and the general error address otherwise.
 * Every request shares the same userId and subjectId map and is tagged with the delegate.
 */
package com.pritanex.ui.my_test

import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.TestCollectBean
import com.pritanex.bean.TestErrorBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.NetCallBacks

/**
 * Loads one of three question lists for the delegate. A list, even an empty one, goes to
 * onGetDataSuccess; a failure, a null entity or a network error goes to onGetDataFail.
 */
class TestCategoryPresenter(private val delegate: TestCategoryDelegate) {

    /**
     * The params map is built once and filled step by step, so keys added in the else branch go
     * only to the two error addresses.
     */
    fun getCategoryData(userId: Int, typeSubject: Subject, type: Int, mRecordId: String, studyPackageId: String = "") {
        val params = HashMap<String, String>()
        params["userId"] = userId.toString()
        params["subjectId"] = typeSubject.value.toString()

        if (type == 0) {
            // tag(delegate) labels the request with the delegate, so OkGo can cancel it by that
            // tag.
            OkGo.post<Model<TestCollectBean>>(TestAddress.MY_COLLECT).tag(delegate).params(params)
                .execute(object : NetCallBacks<Model<TestCollectBean>>() {
                    override fun onResult(result: Model<TestCollectBean>) {
                        // The success path needs both the success flag and a non-null
                        // collectionQstList. A missing entity is read as null and counts as a
                        // failure.
                        val collectionQstList = result.entity?.collectionQstList
                        if (result.success && null != collectionQstList) {
                            delegate.onGetDataSuccess(collectionQstList)
                        } else {
                            delegate.onGetDataFail()
                        }
                    }

                    override fun onError(response: Response<Model<TestCollectBean>>?) {
                        // The base callback handles the error first, and the delegate is told
                        // after it.
                        super.onError(response)
                        delegate.onGetDataFail()
                    }
                })
        } else {
            // When mRecordId is null-free and empty, the record id key is left out of the request.
            if (!TextUtils.isEmpty(mRecordId)) {
                // When any comma is present, the last character is dropped. For example, "12,34,"
                // is sent as "12,34", while "12" goes unchanged.
                val recordIds = if (mRecordId.contains(",")) {
                    mRecordId.substring(0, mRecordId.length - 1)
                } else {
                    mRecordId
                }
                params["examV2UserAnswerRecordIds"] = recordIds
            }
            // A non-empty studyPackageId adds that key and switches the address to the plan error
            // list. The record ids, if any, are kept.
            if (studyPackageId.isNotEmpty()) {
                params["studyPackageId"] = studyPackageId
                params["userId"] = userId.toString()

                OkGo.post<Model<TestErrorBean>>(TestAddress.MY_PLAN_ERROR).tag(delegate).params(params)
                    .execute(object : NetCallBacks<Model<TestErrorBean>>() {
                        override fun onResult(result: Model<TestErrorBean>) {
                            val wrongQuestionRecord = result.entity?.wrongQuestionRecord
                            if (result.success && null != wrongQuestionRecord) {
                                delegate.onGetDataSuccess(wrongQuestionRecord)
                            } else {
                                delegate.onGetDataFail()
                            }
                        }

                        override fun onError(response: Response<Model<TestErrorBean>>?) {
                            super.onError(response)
                            delegate.onGetDataFail()
                        }
                    })
            } else {
                OkGo.post<Model<TestErrorBean>>(TestAddress.MY_ERROR).tag(delegate).params(params)
                    .execute(object : NetCallBacks<Model<TestErrorBean>>() {
                        override fun onResult(result: Model<TestErrorBean>) {
                            val wrongQuestionRecord = result.entity?.wrongQuestionRecord
                            if (result.success && null != wrongQuestionRecord) {
                                delegate.onGetDataSuccess(wrongQuestionRecord)
                            } else {
                                delegate.onGetDataFail()
                            }
                        }

                        override fun onError(response: Response<Model<TestErrorBean>>?) {
                            super.onError(response)
                            delegate.onGetDataFail()
                        }
                    })
            }
        }
    }
}
