/*
 * Binds one row per course bean into a RecyclerView, choosing between a plain course layout and a
 * study-plan layout depending on whether both plan ids are set and not "0". The base adapter
 * supplies the data list, the context and the optional item click listener. Each bind shows or
 * hides the matching views and fills in the name, progress counts, deadline and progress bar. It
 * also merges, sorts, normalizes and caps the teacher list, which mutates the bean and its teacher
 * objects in place. When enabled, it sets a top margin on the first row only.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.utils.TestUtils
import com.pritanex.view.CircleImageViewForRecycleView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.model.MyCourseBean.MyLiveListBean
import com.cylavia.model.TeacherDetailsBean.TeacherBean
import com.cylavia.module.discuss.view.MyImageSpan
import com.cylavia.utils.ConstValue

/**
 * mShowTopDivider controls whether the binder touches the row's top margin at all; when false, the
 * margin stays as the layout defines it.
 */
class MyCourseAdapter(context: Context, private val mShowTopDivider: Boolean = true) :
        BaseRecyclerViewAdapter<MyLiveListBean, MyCourseAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent without attaching gives the row layout params generated by
        // the RecyclerView, which the margin cast near the end of the bind relies on.
        val v = LayoutInflater.from(context).inflate(R.layout.item_my_course, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)
        // A bean counts as a plan when both fkPlanService and fkEduCourseClassId are non-empty and
        // not "0"; failing either check falls back to the course layout.
        if (TextUtils.isEmpty(bean.fkPlanService) || bean.fkPlanService == "0" ||
                TextUtils.isEmpty(bean.fkEduCourseClassId) || bean.fkEduCourseClassId == "0"
        ) {
            holder.itemView.findViewById<TextView>(R.id.tv_course_name).text = bean.name
            holder.itemView.findViewById<View>(R.id.view_plan).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_plan).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view_course).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text = bean.studyCount.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress1).text = bean.lessionnum.toString()
            if (!TextUtils.isEmpty(bean.learningDeadline) && bean.learningDeadline != null) {
                // Keeps the first 11 characters of the deadline string before formatting, so a
                // non-empty value shorter than 11 characters throws here, outside the try block
                // below.
                val time = bean.learningDeadline.substring(0, 11)
                holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = TestUtils.formatTimeChinese(time)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = ""
            }
        } else {
            holder.itemView.findViewById<View>(R.id.view_plan).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_plan).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view_course).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_study_paln).text = bean.todayFinishStudy ?: ""
            holder.itemView.findViewById<TextView>(R.id.tv_study_plan1).text = "${bean.todayStudy ?: ""} "
            // The two leading spaces reserve room for the icon: the span covers only index 0, so
            // the first space is drawn as the icon and the second stays as a gap before the name.
            val sb = SpannableStringBuilder("  " + bean.name)
            val drawable = Core.getResources().getDrawable(R.mipmap.xxjh_list)
            // The icon is sized from the x120 and x30 dimensions; an image span draws its drawable
            // at these bounds.
            drawable.setBounds(0, 0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x120).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt())
            sb.setSpan(MyImageSpan(context, drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tv_course_name).text = sb
            // Both plan counts treat null, empty and the literal text "null" the same way and show
            // an empty string.
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text = if (bean.studyTotal != null && bean.studyTotal.isNotEmpty() && bean.studyTotal != "null") bean.studyTotal else ""
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress1).text = if (bean.totalPlanStudy != null && bean.totalPlanStudy.isNotEmpty() && bean.totalPlanStudy != "null") bean.totalPlanStudy else ""
            if (!TextUtils.isEmpty(bean.deadlineTime) && bean.deadlineTime != null) {
                val time = bean.deadlineTime.substring(0, 11)
                holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = TestUtils.formatTimeChinese(time)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = ""
            }
        }
        Log.d(
                "12345678", holder.itemView.findViewById<TextView>(R.id.tv_course_name).text.toString()
                +
                ""
        )
        val llTeacherContainer =
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container)
        // Rows are recycled, so teacher views from an earlier bind are cleared before new ones are
        // added.
        llTeacherContainer.removeAllViews()
        if (bean.teacherList != null) {
            // Merging mutates the bean itself, so only teachers not already in teacherList are
            // appended on a rebind; duplicates are also filtered below by id or name.
            bean.teacherList.addAll((bean.newTeacherList ?: arrayListOf()).filterNot { bean.teacherList.contains(it) })
        } else {
            // This stores the same list object, so the sorting and in-place edits below also
            // change newTeacherList.
            bean.teacherList = bean.newTeacherList
        }
        if (bean.teacherList == null || bean.teacherList.isEmpty()) {
            // With no teachers, one fallback entry is shown with the share logo and the fixed name
            // string.
            val teacherItem = LayoutInflater.from(context).inflate(
                    R.layout.item_course_teacher, llTeacherContainer,
                    false
            )
            Glide.with(context).load(R.mipmap.logo_share).dontAnimate().into(
                    teacherItem.findViewById<View>
                    (R.id.civ_teacher_head) as CircleImageViewForRecycleView
            )
            teacherItem.findViewById<TextView>(R.id.tv_teacher_name).text = "示例名师"
            llTeacherContainer.addView(teacherItem)
        } else {
            val showTeacherList = ArrayList<TeacherBean>()
            // Sorting runs before names are normalized, so a teacher with a blank name is not yet
            // moved to the end here. Example: picture paths of lengths 30 and 20 give keys -30 and
            // -20, so the longer one sorts first.
            if (bean.teacherList.size > 1) {
                //默认名师排在最后，其他老师根据图片地址长短由长到短排序
                bean.teacherList.sortWith { o1, o2 ->
                    val sort1 =
                            if (TextUtils.equals("示例名师", o1.name)) Int.MAX_VALUE else -(o1.picPath?.length ?: 0)
                    val sort2 =
                            if (TextUtils.equals("示例名师", o2.name)) Int.MAX_VALUE else -(o2.picPath?.length ?: 0)
                    return@sortWith sort1.compareTo(sort2)
                }
            }
            // A teacher is skipped when an already accepted one has the same id or name; accepted
            // names are already cut to four characters, while the current name is compared before
            // cutting.
            bean.teacherList.forEach { teacher ->
                if (showTeacherList.none { teacher.id == it.id || teacher.name == it.name }) {
                    // A blank path becomes empty, a path containing "http" is only trimmed, and
                    // any other path is trimmed and prefixed with the fixed host.
                    teacher.picPath = if (teacher.picPath.isNullOrBlank()) "" else if (
                            teacher
                                    .picPath
                                    .contains("http")
                    ) teacher.picPath.trim() else "https://static.example${teacher.picPath.trim()}"
                    // Names longer than four characters are cut to the first four, so "ABCDEFG"
                    // becomes "ABCD".
                    teacher.name =
                            if (teacher.name.isNullOrBlank()) "示例名师" else if (teacher.name.length > 4)
                                teacher.name.substring(0, 4) else teacher.name
                    // At most four teachers are shown, but the loop keeps going, so later teachers
                    // are still normalized in place.
                    if (showTeacherList.size < 4) {
                        showTeacherList.add(teacher)
                    }
                }
            }
            showTeacherList.forEach { teacher ->
                val teacherItem = LayoutInflater.from(context).inflate(
                        R.layout.item_course_teacher, llTeacherContainer,
                        false
                )
                // An empty path loads the share logo; otherwise the URL loads with the user head
                // image as placeholder.
                if (teacher.picPath.isNullOrBlank()) {
                    Glide.with(context).load(R.mipmap.logo_share).dontAnimate().into(
                            teacherItem.findViewById<View>
                            (R.id.civ_teacher_head) as CircleImageViewForRecycleView
                    )
                } else {
                    Glide.with(context).load(teacher.picPath).dontAnimate()
                            .placeholder(R.mipmap.user_head).into(
                                    teacherItem.findViewById<View>
                                    (R.id.civ_teacher_head) as CircleImageViewForRecycleView
                            )
                }
                teacherItem.findViewById<TextView>(R.id.tv_teacher_name).text = teacher.name
                llTeacherContainer.addView(teacherItem)
            }
        }
        //进度
        try {
            // This test matches the layout test above, so a bean with "0" ids gets the course
            // progress bar here.
            if (!TextUtils.isEmpty(bean.fkPlanService) && bean.fkPlanService != "0" &&
                    !TextUtils.isEmpty(bean.fkEduCourseClassId) && bean.fkEduCourseClassId != "0") {
                val progressBar = holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress_plan)
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.GONE
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress_plan).visibility =
                        View.VISIBLE
                // Any parse failure or null lands in the catch, which resets both bars.
                // If totalPlanStudy is 0, the float division gives Infinity or NaN, and toInt
                // turns these into Int.MAX_VALUE or 0 instead of throwing. Example: "3" of "12"
                // gives 25.
                progressBar.progress = ((bean.studyTotal.toFloat() / bean.totalPlanStudy.toFloat()) * 100).toInt()
            } else {
                val progressBar = holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress).visibility = View.VISIBLE
                holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress_plan).visibility = View.GONE
                // For the course bar, 7 of 10 lessons gives 70; only the plan bar's fields are
                // strings parsed with toFloat.
                progressBar.progress = ((bean.studyCount.toFloat() / bean.lessionnum) * 100).toInt()
            }
        } catch (e: Exception) {
            // Both bars are reset, because this row may be recycled and still hold an earlier
            // value.
            val progressBar = holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress)
            progressBar.progress = 0
            holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress_plan).progress = 0
        }
        // The listener captures the position of this bind, which is only correct until items move
        // without a rebind.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(position) }
        if (mShowTopDivider) {
            val marginLayoutParams: ViewGroup.MarginLayoutParams =
                    holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Only adapter position 0 gets the divider margin, and every other row is set back to
            // 0 so a recycled first row loses its margin.
            if (holder.adapterPosition == 0) {
                marginLayoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                marginLayoutParams.topMargin = 0
            }
        }
    }

    /**
     * The holder keeps no view references, so every bind looks up its views with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
