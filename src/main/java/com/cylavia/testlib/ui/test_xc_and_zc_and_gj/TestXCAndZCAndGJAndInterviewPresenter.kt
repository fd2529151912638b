/*
 * Checks whether real exam papers exist for a subject and loads a subject's test categories as a
 * tree, reporting both results through the delegate. Each call sends an OkGo POST tagged with the
 * delegate and keeps no state between calls. checkHasRealPaper always answers with a boolean, and
 * gives false when the request fails. getCategoryData picks the interview or general endpoint and
 * result list by subject. It then groups the flat list by parent, links the groups into the tree
 * and passes only the root items to initTestCategoryData.
 */
package com.cylavia.testlib.ui.test_xc_and_zc_and_gj

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.RealTestPaperBean
import com.cylavia.testlib.bean.TestCategoryBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.net.NetCallBacks

class TestXCAndZCAndGJAndInterviewPresenter(val delegate: TestXCAndZCAndGJAndInterviewDelegate) {
    fun checkHasRealPaper(paperSubject: Subject) {
        // Only page 1 with a limit of 1 is requested, because the delegate only needs to know
        // whether any paper exists.
        OkGo
            .post<Model<RealTestPaperBean>>(TestAddress.GET_REAL_PAPER_LIST)
            .tag(delegate)
            .params("page", 1)
            .params("limit", 1)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("paperMainIsOpen", 0)
            .execute(object : NetCallBacks<Model<RealTestPaperBean>>() {
                override fun onResult(result: Model<RealTestPaperBean>) {
                    // A missing entity, page info or list counts as no paper.
                    delegate.hasRealPaper(result.entity?.pageInfo?.list?.isNotEmpty() ?: false)
                }

                override fun onError(response: Response<Model<RealTestPaperBean>>) {
                    delegate.hasRealPaper(false)
                }
            })
    }


    fun getCategoryData(userId: Int, typeSubject: Subject, areaId: Int) {
        OkGo
            .post<Model<TestCategoryBean>>(
                if (typeSubject == Subject.TYPE_INTERVIEW) {
                    TestAddress.GET_INTERVIEW_TEST_CATEGORY
                } else {
                    TestAddress.GET_TEST_CATEGORY
                }
            )
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .params("fkExamV2IntentionManager", areaId)
            .execute(object : LoaderNetCallBacks<Model<TestCategoryBean>>(delegate, false) {
                // When the chosen list is null or empty, the delegate gets no call at all.
                override fun onResult(result: Model<TestCategoryBean>) {
                    val resultList = if (typeSubject == Subject.TYPE_INTERVIEW) {
                        result.entity?.examV2ExaminationPointsByInterviewQuestionList
                    } else {
                        result.entity?.examV2ExaminationPointList
                    }
                    if (!resultList.isNullOrEmpty()) {
                        // Only the first item with parentId 0 is removed, so it never enters the
                        // tree; any later items with parentId 0 stay in the list.
                        val fistCategory =
                            resultList.firstOrNull { category -> category.parentId == 0 }
                        fistCategory?.let {
                            resultList.remove(it)
                        }

                        // Groups items by parentId in the order they arrive; e.g. items a, b, c
                        // with parentIds 5, 7, 5 give 5 -> [a, c] and 7 -> [b].
                        val map = LinkedHashMap<Int?, ArrayList<ExamV2ExaminationPointListBean>>()
                        resultList.forEach {
                            var arrayList = map[it.parentId]
                            if (arrayList == null) {
                                arrayList = ArrayList()
                                map[it.parentId] = arrayList
                            }
                            arrayList.add(it)
                        }

                        // Flags the first and last sibling of each group, so a group of one item
                        // is both start and end.
                        map.forEach {
                            if (it.value.isNotEmpty()) {
                                it.value.first().isStart = true
                                it.value.last().isEnd = true
                            }
                        }

                        val categoryList = ArrayList<ExamV2ExaminationPointListBean>()
                        resultList.forEach {
                            // Items whose parentId equals the subject value are roots. A root is
                            // always marked hasChild, even when no group exists for it, and then
                            // its childCategory is null.
                            it.hasParent = it.parentId != typeSubject.value
                            it.hasChild = !it.hasParent || map.keys.contains(it.id)

                            // level is the number of comma-separated path segments minus three;
                            // e.g. path "0,1,5,9" splits into 4 parts, giving level 1.
                            it.level = it.path.split(",").size - 3
                            if (it.hasChild) {
                                it.childCategory = map[it.id]
                            }

                            // Only roots go into the delegate list; deeper items are reached
                            // through childCategory.
                            if (!it.hasParent) {
                                categoryList.add(it)
                            }
                        }

                        delegate.initTestCategoryData(categoryList)
                        return
                    }
                }


            })
    }

}
