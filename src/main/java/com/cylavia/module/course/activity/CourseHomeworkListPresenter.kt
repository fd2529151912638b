/*
 * Posts the user and course ids with OkGo and reports the result to CourseHomeworkListActivity. A
 * successful response that has an entity is flattened by initChapter into a single list of
 * sections, each tagged with one-based chapter and section indices. Every other outcome goes to
 * the activity's failure method.
 */
package com.cylavia.module.course.activity

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseHomeworkListBean

class CourseHomeworkListPresenter(private val delegate: CourseHomeworkListActivity) {

    fun getCourseHomeworkList(userId: Int, courseId: Int) {
        OkGo.post<Model<CourseHomeworkListBean>>(TestAddress.QUERY_COURSE_HOMEWORK_LIST)
                .params("userId", userId)
                .params("courseId", courseId)
                .execute(object : LoaderNetCallBacks<Model<CourseHomeworkListBean>>(delegate, false) {
                    override fun onResult(result: Model<CourseHomeworkListBean>) {
                        val data = result.entity
                        // The request counts as a success only with both the flag and a non-null
                        // entity, so an empty success reports the server message as a failure.
                        if (result.success && data != null) {
                            delegate.onGetCourseHomeworkListSuccess(initChapter(data))
                        } else {
                            delegate.onGetCourseHomeworkListFail(result.message)
                        }
                    }

                    // Transport errors get a fixed text instead of a server message.
                    override fun onError(response: Response<Model<CourseHomeworkListBean>>?) {
                        delegate.onGetCourseHomeworkListFail("网络错误")
                    }
                })
    }

    /**
     * Returns an empty list when courseKpointList is null or empty.
     */
    private fun initChapter(data: CourseHomeworkListBean): ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> {
        val list = arrayListOf<CourseDetailsBean.FKpointsBean.ChildKpointsBean>()
        val chapterList = data.courseKpointList
        if (chapterList?.isNotEmpty() == true) {
            for ((i0, parentBean) in chapterList.withIndex()) {
                // In the second chapter, the third section gets parentIndex 2 and childIndex 3.
                val i = i0 + 1
                val section = parentBean.childKpoints
                if (section?.isNotEmpty() == true) {
                    for ((j0, chapterBean) in section.withIndex()) {
                        val j = j0 + 1
                        // These fields are written onto the server's own section objects, which
                        // are then added as they are.
                        chapterBean.parentIndex = i
                        chapterBean.childIndex = j
                        chapterBean.parentName = parentBean.name
                        chapterBean.isok = true
                        chapterBean.isOpen = false
                        list.add(chapterBean)
                    }
                } else {
                    // A chapter without sections still yields one new row with the chapter's id
                    // and name, and its childIndex is set to -1.
                    val bean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                    bean.parentIndex = i
                    bean.parentId = parentBean.id
                    bean.childIndex = -1
                    bean.parentName = parentBean.name
                    bean.isok = true
                    bean.isOpen = false
                    list.add(bean)
                }
            }
        }
        return list
    }
}
