/*
 * Loads the category tree and the real test papers for a subject page and passes them to
 * TestSLAndZYDelegate. getSlTestCategory turns the flat category response into a tree: it drops
 * the root, groups nodes by parent, flags the first and last sibling, links children, and collects
 * top-level nodes. The delegate receives both the top-level list and the full flattened list.
 */
package com.cylavia.testlib.ui.test_sl_and_zy

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.RealTestPaperBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.NetCallBacks

class TestSLAndZYPresenter(private val delegate: TestSLAndZYDelegate) {

    /**
     * With this cache mode, OkGo reads a cached copy before the network request goes out.
     */
    fun getSlTestCategory(userId: Int) {
        OkGo.post<Model<List<ExamV2ExaminationPointListBean>>>(TestAddress.GET_SL_TEST_CATEGORY)
                .params("userId", userId)
                .params("subjectId", Subject.TYPE_SL.value)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(object: NetCallBacks<Model<List<ExamV2ExaminationPointListBean>>>() {
                    override fun onResult(result: Model<List<ExamV2ExaminationPointListBean>>) {

                        // Copies the entity so that the removal and grouping below leave the
                        // response list unchanged; a null or empty list ends without calling the
                        // delegate.
                        val temp = ArrayList(result.entity ?: return)
                        if (temp.isEmpty()) return

                        //删除根节点
                        val first = temp.firstOrNull { it.parentId == 0 }
                        // Only the first node with parentId 0 is dropped, and this happens before
                        // grouping, so it is never listed as anyone's child.
                        if (first != null) temp.remove(first)

                        //判断节点顺序
                        val itemGroupList = temp.groupBy { it.parentId }
                        // groupBy keeps response order within each group, so the start and end
                        // flags follow server order; a group of one gets both flags.
                        itemGroupList.values.forEach {
                            if (it.isNotEmpty()) {
                                it[0].isStart = true
                                it[it.size - 1].isEnd = true
                            }
                        }

                        val nodeList = ArrayList<ExamV2ExaminationPointListBean>()

                        //重置数据
                        temp.forEach {
                            // Nodes whose parent is the subject id are top level and always count
                            // as having children; deeper nodes have children only if some node
                            // names them as parent.
                            val isParentData = it.parentId != Subject.TYPE_SL.value
                            val hasChild = !isParentData || itemGroupList.keys.contains(it.id)
                            it.hasParent = isParentData
                            it.hasChild = hasChild
                            // A path of four comma-separated parts gives level 1.
                            it.level = it.path.split(",").size - 3
                            if (hasChild) {
                                it.childCategory = itemGroupList[it.id]
                            }

                            //目录数据加入nodeList
                            if (!isParentData) {
                                nodeList.add(it)
                            }
                        }
                        delegate.initTestCategoryData(nodeList, temp, Subject.TYPE_SL)
                    }
                })
    }

    fun getTestPaperList(paperSubject: Subject) {
        OkGo.post<Model<RealTestPaperBean>>(TestAddress.GET_REAL_PAPER_LIST)
                .tag(delegate)
                .params("page", 1)
                .params("limit", 20)
                .params("paperMainIsOpen", 0)
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .execute(object: NetCallBacks<Model<RealTestPaperBean>>() {
                    override fun onResult(result: Model<RealTestPaperBean>) {
                        // A missing entity, pageInfo or list skips the delegate; only page 1, with
                        // 20 items, is ever requested here.
                        val list = result.entity?.pageInfo?.list ?: return
                        delegate.initPaperList(list)
                    }
                })
    }
}
