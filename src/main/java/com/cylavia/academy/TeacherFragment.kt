/*
 * Shows up to four instructors of a course in a list, using the serialized CourseDetailsBean
 * passed under "bean". initData fills the adapter that initView creates. It prefers newTeacherList
 * over courseInfo.teacherList, then sorts the list and drops duplicates. It also normalizes each
 * picture path and name before showing either the list or the empty-state text. A click opens the
 * teacher's details and logs analytics events.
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
import com.cylavia.adapter.TeacherAdapter
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_teacher.*

/**
 * 讲师Fragment
 */
class TeacherFragment : BaseFragment() {

    // Stays null until initView runs, so initData reaches it only through safe calls.
    private var mTeacherAdapter: TeacherAdapter? = null

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_teacher, container, false)
    }

    override fun initView(view: View) {

        rv_teacher_list.layoutManager = LinearLayoutManager(context)
        mTeacherAdapter = TeacherAdapter(context)
        rv_teacher_list.adapter = mTeacherAdapter
        rv_teacher_list.isFocusableInTouchMode = false
        rv_teacher_list.isNestedScrollingEnabled = false
        (rv_teacher_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initData() {
        // This is a non-null cast, so a missing "bean" argument throws here.
        val bean: CourseDetailsBean = arguments?.getSerializable("bean") as CourseDetailsBean
        val teachers = mutableListOf<TeacherDetailsBean.TeacherBean>()
        // Uses newTeacherList when it is non-null and otherwise falls back to
        // courseInfo.teacherList. The chosen list is sorted in place, so the bean itself is
        // reordered.
        bean.newTeacherList?.let {
            bean.newTeacherList
        } ?: run {
            bean.courseInfo.teacherList
        }?.let { list ->
            // 默认名称的讲师排最后，其余按头像路径长度降序
            if (list.size > 1) {
                // Sort key example: a picPath of length 20 gets -20 and sorts before one of length
                // 5 (-5). A null path gets 0, and the default name gets Int.MAX_VALUE, which puts
                // it last.
                list.sortBy {
                    if (TextUtils.equals("星河名师", it.name)) {
                        Int.MAX_VALUE
                    } else {
                        -(it.picPath?.length ?: 0)
                    }
                }
            }
            for (teacher in list) {
                // Skips a teacher whose id or name matches one already kept.
                if (teachers.any { it.id == teacher.id || it.name == teacher.name }) {
                    continue
                } else {
                    // Relative paths get the static host prefixed and are trimmed. Null or blank
                    // paths become an empty string.
                    teacher.picPath = teacher.picPath.takeIf { !it.isNullOrBlank() }?.let { path ->
                        if (path.contains("http")) {
                            path.trim()
                        } else {
                            "https://static.academy.example${path.trim()}"
                        }
                    } ?: ""
                    teacher.name = teacher.name.takeIf { !it.isNullOrBlank() } ?: "星河名师"
                    // Names longer than four characters keep only their first four.
                    if (teacher.name?.length?:0>4){
                        teacher.name = (teacher.name?:"").substring(0,4)
                    }
                    // Keeps at most four teachers. Later ones are still normalized above but are
                    // not added.
                    if (teachers.size < 4) {
                        teachers.add(teacher)
                    }
                }
            }
        }
        // With nothing kept, the list is hidden and the no-data text is shown instead.
        if (teachers.isEmpty()) {
            rv_teacher_list.visibility = View.GONE
            tv_no_data.visibility = View.VISIBLE
        } else {
            rv_teacher_list.visibility = View.VISIBLE
            tv_no_data.visibility = View.GONE
            mTeacherAdapter?.setData(teachers)
            // 设置点击事件
            mTeacherAdapter?.setOnItemClickListener { position ->
                val teacherBean = mTeacherAdapter?.getData(position)
                // An id of 0 is treated as no usable teacher, so the click shows the network-error
                // tip instead of opening details.
                val teacherId = teacherBean?.id ?: 0
                val teacherName = teacherBean?.name ?: ""
                val context = context
                if (teacherId != 0) {
                    TeacherDetailsActivity.startAction(context, teacherId, teacherName)
                    val params = HashMap<String, String>()
                    params["teacherName"] = teacherName
                    // The event id depends on the hosting activity. Any other host logs no event.
                    if (context is CourseDetailsActivity) {
                        // 点击讲师
                        MobclickAgent.onEvent(context, "8I", params)
                    } else if (context is ClassPackageDetailsActivity) {
                        // 点击讲师
                        MobclickAgent.onEvent(context, "12I", params)
                    }
                } else {
                    CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
                }
                // This BI record is sent on every click, even when the id is 0. The label depends
                // on courseInfo.isok.
                if (bean.courseInfo?.isok == true) {
                    CommonUtils.addBiData("app/teacher/lecturerHomePage", "网课详情(已购买)讲师详情页")
                } else {
                    CommonUtils.addBiData("app/teacher/lecturerHomePage", "网课详情(未购买)讲师详情页")
                }
            }
        }

    }
}
