/*
 * Lists a teacher's courses taken from the TeacherDetailsBean passed in the arguments, without any
 * network request. initData reads the bean under "teacherDetail", the key newInstance writes. If
 * the bean is missing or its CourseMergeList is empty, the no-data view is shown instead.
 * Otherwise a CourseListAdapter fills rv_course, and tapping an item logs an analytics event and
 * then opens the package or single-course details by sellType.
 */
package com.cylavia.academy

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.umeng.analytics.MobclickAgent
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import kotlinx.android.synthetic.main.fragment_teacher_course.*

/**
 * 描述：老师课程
 */
class TeacherCourseFragment : BaseFragment() {

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_course, container,false)
    }

    override fun initView(view: View) {
    }

    override fun initData() {
        // The nullable cast yields null when the argument is absent, and that leads to the no-data
        // branch.
        val teacherDetailsBean: TeacherDetailsBean? = arguments?.getSerializable("teacherDetail") as TeacherDetailsBean?
        if (teacherDetailsBean?.CourseMergeList != null && !teacherDetailsBean.CourseMergeList.isEmpty()) {
            tv_no_data.visibility = View.GONE
            val mTeacherCourseAdapter = CourseListAdapter(context, false,false)
            mTeacherCourseAdapter.setData(teacherDetailsBean.CourseMergeList)
            mTeacherCourseAdapter.setOnItemClickListener {
                // An item the adapter returns as null is ignored, so no event is logged and no
                // screen is opened.
                val bean = mTeacherCourseAdapter.getData(it)
                if (bean != null) {
                    //友盟统计
                    val map = HashMap<String,String>()
                    map["id"] = bean.courseId.toString()
                    map["name"] = bean.name
                    // Event "23D" carries the tapped course's id and name.
                    MobclickAgent.onEvent(getContext(),"23D",map)
                    // TextUtils.equals accepts a null sellType, and any value other than "PACKAGE"
                    // opens the single-course page.
                    if (TextUtils.equals("PACKAGE", bean.sellType)) {
                        CoursePackageDetailsActivity.startAction(context, bean.courseId)
                    } else {
                        CourseDetailsActivity.startAction(context, bean.courseId)
                    }
                }
            }
            (rv_course.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Together with change animations being turned off above, the list takes no focus in
            // touch mode and takes no part in nested scrolling, the same setup as the comment
            // list.
            rv_course.isFocusableInTouchMode = false
            rv_course.isNestedScrollingEnabled = false
            rv_course.layoutManager = LinearLayoutManager(context)
            rv_course.adapter = mTeacherCourseAdapter
        } else {
            tv_no_data.visibility = View.VISIBLE
        }
    }

    companion object {

        private val ARG_TEACHER_DETAILS = "teacherDetail"

        fun newInstance(teacherDetailsBean: TeacherDetailsBean): TeacherCourseFragment {
            val fragment = TeacherCourseFragment()
            val args = Bundle()
            // The bean is stored under "teacherDetail", the key initData reads.
            args.putSerializable(ARG_TEACHER_DETAILS, teacherDetailsBean)
            fragment.arguments = args
            return fragment
        }
    }
}
