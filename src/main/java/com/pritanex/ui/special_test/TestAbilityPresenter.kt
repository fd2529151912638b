/*
 * Loads the category tree for one subject and turns it into top-level items with child lists for
 * TestAbilityFragment. The first node with parentId 0 is dropped and the rest are grouped by
 * parentId. Each node then gets start/end, parent/child and level flags, and the top-level nodes
 * and the totals are handed to the fragment.
 */
package com.pritanex.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.TestCategoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.utils.SpUtils

class TestAbilityPresenter(val fragment: TestAbilityFragment){
    fun getCategoryData(typeSubject:Subject,needLoader:Boolean){
        OkGo.post<Model<TestCategoryBean>>(TestAddress.SPECIAL_ABILITY_TREE)
            .tag(fragment)
            .params("userId",SpUtils.getUserId())
            .params("subjectId",typeSubject.value)
            .execute(object : ZhLoadingCallBack<Model<TestCategoryBean>>(fragment.context,needLoader){
                override fun onResult(result: Model<TestCategoryBean>) {
                    // A null entity, or a null or empty point list below, ends the call without
                    // any fragment callback.
                    val entity = result.entity?:return
                    val allList = entity.examV2ExaminationPointList
                    if(allList!=null && allList.isNotEmpty()){
                        val paperSelectionList = allList.find { it.parentId==0 }
                        allList.remove(paperSelectionList)
                        // groupBy keeps the list order, so the first and last entries of each
                        // group are the first and last siblings as received.
                        val allListS = allList.groupBy { it.parentId }
                        for (allListMapBean in allListS.entries) {
                            if(allListMapBean.value.isNotEmpty()){
                                allListMapBean.value.first().isStart = true
                                allListMapBean.value.last().isEnd = true
                            }
                        }
                        val bookPaperList = mutableListOf<ExamV2ExaminationPointListBean>()
                        allList.forEach {
                            // Nodes whose parentId equals the subject value are top level. They
                            // always count as having children, and childCategory stays null for
                            // one that has no group.
                            it.hasParent = it.parentId != typeSubject.value
                            it.hasChild = !it.hasParent || allListS.keys.contains(it.id)
                            // Counts the comma-separated path parts and subtracts 3, so a path
                            // with four parts gives level 1.
                            it.level = it.path.split(",").size - 3
                            if(it.hasChild){
                                it.childCategory = allListS[it.id]
                            }
                            if(!it.hasParent){
                                bookPaperList.add(it)
                            }
                        }
                        // Accuracy becomes a whole percent by truncation, so 0.857 gives 85.
                        fragment.onGetCategorySuccess(bookPaperList,entity.allQuestionSum,entity.userAnswerRecorSum,(entity.pjdtzql*100).toInt())
                    }
                }

                override fun onError(response: Response<Model<TestCategoryBean>>?) {
                    fragment.onGetCategoryFail("网络错误")
                }
            })
    }
}
