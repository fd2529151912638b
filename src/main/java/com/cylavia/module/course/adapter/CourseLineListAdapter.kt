/*
 * Binds course list rows, each showing a price, up to three tag chips, a trial tip, a buy count
 * and up to four teacher avatars inflated into ll_teacher_container. Items come from the base
 * adapter's getData, and clicks go to its onItemClickListener. Binding mutates the
 * CourseMergeListBean: newTeacherList is merged into teacherList, which is then sorted, and each
 * shown teacher's picPath and name are rewritten in place, so later binds see the rewritten
 * values.
 */
package com.cylavia.module.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pritanex.view.CircleImageViewForRecycleView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.CourseListBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue

class CourseLineListAdapter(context: Context, private var mIsFromSearch: Boolean) :
    BaseRecyclerViewAdapter<CourseListBean.CourseMergeListBean, CourseLineListAdapter.ViewHolder>(context) {
    /**
     * Inflating with the parent but attachToRoot false gives the view RecyclerView layout params,
     * which the margin code at the end casts to MarginLayoutParams.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseLineListAdapter.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_course, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: CourseLineListAdapter.ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        val courseLineBean = getData(position)

        val currentPrice = CommonUtils.formatPrice(courseLineBean.currentprice)
        /**
         * This is a string comparison, so only a formatted result of exactly "0.00" gets the fixed
         * free text in green; anything else is shown with a ¥ prefix in orange.
         */
        if (TextUtils.equals(currentPrice, "0.00")) {
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "免费"
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(
                CommonUtils.getColor(com.cylavia.core.R.color.GreenLite)
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "¥$currentPrice"
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(
                CommonUtils.getColor(com.cylavia.core.R.color.OrangePlus)
            )
        }
        /**
         * Null or blank tags are skipped and the rest move forward. For example, blank tagsone,
         * tagstwo "A" and tagsthree "B" give ["A", "B"], so case 2 puts A in tip 1 and B in tip 2
         * and hides tip 3.
         */
        val labelList: MutableList<String> = ArrayList()
        if (courseLineBean.tagsone != null && !courseLineBean.tagsone.isBlank()) {
            labelList.add(courseLineBean.tagsone)
        }
        if (courseLineBean.tagstwo != null && !courseLineBean.tagstwo.isBlank()) {
            labelList.add(courseLineBean.tagstwo)
        }
        if (courseLineBean.tagsthree != null && !courseLineBean.tagsthree.isBlank()) {
            labelList.add(courseLineBean.tagsthree)
        }

        /**
         * Each branch sets the later chips' visibility again because a recycled row keeps what its
         * previous bind left. With no tags, tip 1 gets a fixed fallback text.
         */
        when (labelList.size) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    "名师坐镇"
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                    View.INVISIBLE
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    labelList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                    View.INVISIBLE
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    labelList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                    labelList[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                    View.INVISIBLE
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text =
                    labelList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text =
                    labelList[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text =
                    labelList[2]

                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility =
                    View.VISIBLE
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = courseLineBean.name
        if (courseLineBean.freeMinite == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_try_view_tip).visibility =
                View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_buy_count).text =
            courseLineBean.pageBuycount.toString() + "人已购买"


        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        /**
         * A recycled row still holds the teacher views from its previous bind, so without this
         * clear the avatars would pile up.
         */
        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()
        /**
         * This mutates the bean: entries of newTeacherList not already in teacherList are appended
         * into it. Rebinding the same item does not grow the list, and the name/id filter below
         * removes any remaining repeats from what is shown.
         */
        if (courseLineBean.teacherList != null) {
            // A null newTeacherList becomes an empty list, so addAll adds nothing. When
            // teacherList is null it takes newTeacherList's reference, which may also be null.
            courseLineBean.teacherList.addAll((courseLineBean.newTeacherList ?: ArrayList()).filter { it !in courseLineBean.teacherList })
        } else {
            courseLineBean.teacherList = courseLineBean.newTeacherList
        }
        /**
         * With no teachers, a single placeholder is shown with the bundled logo and the default
         * name.
         */
        if (courseLineBean.teacherList == null || courseLineBean.teacherList.isEmpty()) { //默认
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_course_teacher, holder.itemView.findViewById(R.id.ll_teacher_container), false)
            Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                .into(view.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
            view.findViewById<TextView>(R.id.tv_teacher_name).text = "展鸿名师"
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(view)
        } else {
            val list = mutableListOf<TeacherDetailsBean.TeacherBean>()
            //有名字的排名前
            if (courseLineBean.teacherList.size > 1) {
                // sortBy is stable and ascending. The default name gets Int.MAX_VALUE and sinks to
                // the end, and others are keyed by negated picPath length. For example, path
                // lengths 30, 0 (null) and a default-named teacher give keys -30, 0 and MAX_VALUE,
                // in that order.
                courseLineBean.teacherList.sortBy {
                    if (TextUtils.equals("展鸿名师", it.name)) {
                        Int.MAX_VALUE
                    } else {
                        -(it.picPath?.length ?: 0) // 有图的排名前，用负数实现降序
                    }
                }
            }
            // A teacher whose id or name equals an already collected one is skipped untouched.
            // Every teacher that passes is rewritten in the bean, even when the four-entry limit
            // keeps it out of list.
            courseLineBean.teacherList.forEach { teacherBean ->
                if (list.any {
                        teacherBean.id == it.id || (it.name == teacherBean.name) //有时没传id
                    }) {//过滤掉重复的名字

                } else {
                    // A null or blank path becomes "". A path without "http" gets the fixed static
                    // host prefixed to its trimmed value. Since the result is stored back, a later
                    // bind finds "http" and only trims, so the prefix is never added twice.
                    teacherBean.picPath = if (teacherBean.picPath.isNullOrBlank()) {
                        ""
                    } else {
                        if (!teacherBean.picPath.contains("http")) {
                            "https://static.course-media.example" + teacherBean.picPath.trim()
                        } else {
                            teacherBean.picPath.trim()
                        }
                    }
                    // Names over four characters keep characters 0 to 3, and a null or blank name
                    // becomes the default name.
                    teacherBean.name = if (teacherBean.name.isNullOrBlank()) {
                        "展鸿名师"
                    } else {
                        if (teacherBean.name.length > 4) {
                            teacherBean.name.substring(0, 4).toString()
                        } else {
                            teacherBean.name
                        }
                    }
                    if (list.size < 4) {//最多展示4个老师
                        list.add(teacherBean)
                    }
                }
            }

            list.forEach {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.item_course_teacher,
                    holder.itemView.findViewById(R.id.ll_teacher_container),
                    false
                )
                // The empty path produced above loads the bundled logo. Other paths load as URLs
                // with user_head shown while loading, and dontAnimate turns off Glide's
                // transition.
                if (it.picPath.isNullOrBlank()) {
                    Glide.with(context).load(R.mipmap.logo_share).dontAnimate()
                        .into(view.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                } else {
                    Glide.with(context).load(it.picPath).dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(view.findViewById<CircleImageViewForRecycleView>(R.id.civ_teacher_head))
                }
                view.findViewById<TextView>(R.id.tv_teacher_name).text = it.name
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container)
                    .addView(view)

            }
        }

        /**
         * In search mode the margin is left as it is. Otherwise row 0 gets COMMON_ITEM_DIVIDER on
         * top and every other row is reset to 0, because a recycled view may still carry row 0's
         * margin.
         */
        if (!mIsFromSearch) {
            val params =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (position == 0) {//首项留出顶部间距
                params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                params.topMargin = 0
            }
        }
    }

}
