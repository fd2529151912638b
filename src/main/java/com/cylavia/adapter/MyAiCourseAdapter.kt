/*
 * Binds AI course entries to list rows showing the course name, current and total stage, a
 * deadline, a progress bar and up to four teacher avatars. onBindViewHolder sorts, deduplicates
 * and normalizes the bean's teacher list in place, then inflates one teacher view per kept entry
 * into the row's container. A click on a row reports its position to onItemClickListener. When
 * mShowTopDivider is true, only the first row receives a top margin.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.TextUtils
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
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.utils.ConstValue

class MyAiCourseAdapter(context: Context, private val mShowTopDivider: Boolean = true) :
        BaseRecyclerViewAdapter<MyAiCourseBean.MyAiLiveListBean, MyAiCourseAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_my_ai_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        holder.itemView.findViewById<TextView>(R.id.tv_course_name).text = bean.aiCourseName

        holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text = bean.infoNowStage.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_study_progress1).text = bean.infoTotalStage.toString()

        // Only the first 11 characters of the deadline go to the formatter. An empty or null
        // deadline blanks the text, so a recycled row shows no stale date.
        if (bean.infoDeadline != "" && bean.infoDeadline != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = TestUtils.formatTimeChinese(bean.infoDeadline.substring(0, 11))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = ""
        }

        if (bean.infoTotalStage != null) {
            // Progress is the truncated percentage of stages done, so 3 of 4 stages gives 0.75 *
            // 100 = 75.
            holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress_plan).progress =
                    ((bean.infoNowStage.toDouble() / bean.infoTotalStage.toDouble()) * 100).toInt()
        }

        //老师
        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()
        // The container is cleared first because recycled rows still hold the teacher views added
        // at an earlier position.
        if (bean.eduTeacherVoList != null && bean.eduTeacherVoList.size > 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).visibility = View.VISIBLE
            // 排序：默认名师排在最后，其余按头像路径长度从长到短
            val newList = ArrayList<TeacherDetailsBean.TeacherBean>()
            val tempList = bean.eduTeacherVoList
            if (tempList.size > 1) {
                // The sort key puts the default name last with Int.MAX_VALUE and orders the rest
                // by negated avatar path length. Paths of 30 and 0 characters get keys -30 and 0,
                // so the longer one comes first. This reorders the bean's own list.
                tempList.sortBy { if (TextUtils.equals("示范名师", it.name)) Integer.MAX_VALUE else -(it.picPath?.length ?: 0) }
            }
            tempList.forEach {
                // A teacher whose id or name matches one already kept is skipped, so the first one
                // after sorting wins.
                val keptTeacher = newList.firstOrNull { item -> item.id == it.id || item.name == it.name }
                if (keptTeacher == null) {
                    // 头像
                    it.picPath = if (it.picPath.isNullOrBlank()) {
                        ""
                    } else {
                        // Paths already containing http are only trimmed, while the others get a
                        // fixed host prefix. A second bind therefore leaves an already prefixed
                        // path unchanged.
                        if (it.picPath!!.contains("http")) {
                            it.picPath!!.trim()
                        } else {
                            "https://static.example${it.picPath!!.trim()}"
                        }
                    }
                    // 名字
                    it.name = if (it.name.isNullOrBlank()) {
                        "示范名师"
                    } else {
                        // Names longer than four characters are cut to their first four.
                        if (it.name!!.length > 4) it.name!!.substring(0, 4) else it.name!!
                    }
                    // Entries past the fourth are still normalized on the bean but never
                    // displayed.
                    if (newList.size < 4) {
                        newList.add(it)
                    }
                }
            }
            newList.forEach {
                val v = LayoutInflater.from(context).inflate(R.layout.item_course_teacher, holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container), false)
                if (it.picPath.isNullOrBlank()) {
                    Glide.with(context).load(R.mipmap.logo_share).dontAnimate().into(v.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head)) //显示默认图片
                } else {
                    Glide.with(context).load(it.picPath).dontAnimate().placeholder(R.mipmap.user_head).into(
                            v.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                }
                v.findViewById<TextView>(R.id.tv_teacher_name).text = it.name
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(v)
            }
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        if (mShowTopDivider) {
            // The margin is reset to 0 for every other position because layout params travel with
            // recycled views. The cast requires the parent to supply margin layout params.
            val layoutParams = holder.itemView.layoutParams
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = if (holder.adapterPosition == 0) ConstValue.COMMON_ITEM_DIVIDER else 0
        }
    }

    /**
     * AI课程列表项的 ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
