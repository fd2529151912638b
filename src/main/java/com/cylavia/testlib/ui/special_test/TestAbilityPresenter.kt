/*
 * Loads a subject's ability point tree and turns the server's flat list of points into nested
 * roots for TestAbilityFragment. The result callback removes the first point whose parentId is 0
 * and groups the remaining points by parentId. It then marks the first and last point of each
 * group and sets hierarchy flags, level and child list on every point. Only points whose parentId
 * equals the subject value are passed to onGetCategorySuccess as roots, together with the totals
 * and a percentage. The request is tagged with the fragment.
 */
package com.cylavia.testlib.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.TestCategoryBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.utils.SpUtils

class TestAbilityPresenter(private val fragment: TestAbilityFragment) {

    fun getCategoryData(typeSubject: Subject, needLoader: Boolean) {
        OkGo.post<Model<TestCategoryBean>>(TestAddress.SPECIAL_ABILITY_TREE)
                .tag(fragment)
                .params("userId", SpUtils.getUserId())
                .params("subjectId", typeSubject.value)
                .execute(object : LoaderNetCallBacks<Model<TestCategoryBean>>(fragment, needLoader) {
                    override fun onResult(result: Model<TestCategoryBean>) {
                        val entity = result.entity
                        // When the entity is null or the point list is null or empty, neither
                        // onGetCategorySuccess nor onGetCategoryFail is called.
                        if (entity != null) {
                            val examV2ExaminationPointList = entity.examV2ExaminationPointList
                            if (!examV2ExaminationPointList.isNullOrEmpty()) {
                                // Only the first point with parentId 0 is removed. Any later ones
                                // stay in the list and are grouped like other points.
                                val topData = examV2ExaminationPointList.firstOrNull {
                                    it.parentId == 0
                                }
                                if (topData != null) {
                                    examV2ExaminationPointList.remove(topData)
                                }

                                // group the points by their parent id
                                val map = LinkedHashMap<Int?, MutableList<ExamV2ExaminationPointListBean>>()

                                for (bean in examV2ExaminationPointList) {
                                    val key = bean.parentId
                                    val subList = map.getOrPut(key) { ArrayList() }
                                    subList.add(bean)
                                }
                                for ((_: Int?, value: MutableList<ExamV2ExaminationPointListBean>) in map) {
                                    if (value.isNotEmpty()) {
                                        // A group with a single point sets both isStart and isEnd
                                        // on that one bean.
                                        value[0].isStart = true
                                        value[value.size - 1].isEnd = true
                                    }
                                }

                                val data = ArrayList<ExamV2ExaminationPointListBean>()
                                for (bean in examV2ExaminationPointList) {
                                    bean.hasParent = bean.parentId != typeSubject.value

                                    // Every root gets hasChild true, even one that no point names
                                    // as parent. In that case map[bean.id] is null, so its
                                    // childCategory is null.
                                    bean.hasChild = !bean.hasParent || map.keys.contains(bean.id)

                                    val path = bean.path
                                    // The level is the number of comma-separated path parts minus
                                    // 3. For example, "a,b,c" gives 0 and "a,b,c,d" gives 1.
                                    bean.level = path.split(",").size - 3

                                    if (bean.hasChild) {
                                        // The child lists are the same list objects held in the
                                        // map, so each bean appears once and the tree is built by
                                        // reference.
                                        bean.childCategory = map[bean.id]
                                    }

                                    if (!bean.hasParent) {
                                        data.add(bean)
                                    }
                                }
                                // The rate is multiplied by 100 and truncated toward zero, so
                                // 0.756 becomes 75.
                                fragment.onGetCategorySuccess(data, entity.allQuestionSum, entity.userAnswerRecorSum, (entity.pjdtzql * 100).toInt())
                            }
                        }
                    }

                    override fun onError(response: Response<Model<TestCategoryBean>>) {
                        fragment.onGetCategoryFail("网络错误")
                    }
                })
    }
}
