/*
 * Shows study-plan subtasks as RecyclerView rows. Each row holds today's finished-versus-planned
 * count, a course name led by an image, overall progress as text and as a bar, and a deadline.
 * onCreateViewHolder inflates the row and onBindViewHolder fills it from getData. Row taps go to
 * the OnItemClickListener registered through setOnItemClickListener.
 */
package com.cylavia.module.plan.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.app.Core
import com.cylavia.model.PlanSubTaskListBean
import com.cylavia.module.discuss.view.MyImageSpan
import com.cylavia.utils.ConstValue

/**
 * mShowTopDivider decides whether bind touches the top margin of each row.
 */
class PlanClassSubTaskAdapter(context: Context?, private val mShowTopDivider: Boolean = true) :
    BaseRecyclerViewAdapter<PlanSubTaskListBean.DataBean,PlanClassSubTaskAdapter.ViewHolder>(context) {
    /**
     * Stays null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private var mItemClickListener: OnItemClickListener? = null

   inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_my_plan_sub_task , parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val studyBean = getData(position)
        if (studyBean != null) {
            holder.itemView.findViewById<View>(R.id.view_plan).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.lin_plan).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_study_paln).text= studyBean.todayFinishStudy.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_study_plan1).text= "/" + studyBean.todayStudy + " "
            // The two leading spaces give the span a character to cover: the image replaces index
            // 0, and index 1 remains as a gap before the name.
            val spannableStringBuilder =
                SpannableStringBuilder("  " + studyBean.names)
            val img = Core.getResources().getDrawable(R.mipmap.xxjh_list)
            // The x120 and x30 dimension resources fix the image's drawn width and height,
            // whatever the drawable's own size.
            img.setBounds(
                0, 0, Core.getResources()
                    .getDimension(com.nzh.common.R.dimen.x120).toInt(), Core.getResources().getDimension(com.nzh.common.R.dimen.x30)
                    .toInt()
            )
            var span =
                MyImageSpan(context, img, ImageSpan.ALIGN_BASELINE)
            spannableStringBuilder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tv_course_name).text= spannableStringBuilder
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text= studyBean.studyTotal.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress1).text= "/" + studyBean.totalPlanStudy
            holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress_plan).visibility = View.VISIBLE
            // Float division keeps the fraction until truncation, e.g. 3 of 8 gives 37.5 and a bar
            // at 37. A zero total yields NaN, which converts to 0, or infinity, which ProgressBar
            // clamps to its maximum.
            holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress_plan).progress = (studyBean
                .studyTotal.toFloat() / studyBean.totalPlanStudy * 100).toInt()
            // Only the first 11 characters of deadlineTime are formatted, so a non-empty value
            // shorter than that throws.
            if (studyBean.deadlineTime != null && studyBean.deadlineTime != "") {
                holder.itemView.findViewById<TextView>(R.id.tv_study_time_plan).setText(
                    TestUtils.formatTimeChinese(
                        studyBean.deadlineTime.substring(0, 11)
                    )
                )
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_study_time_plan).setText("")
            }

            // The listener receives the position captured at this bind, not one looked up at click
            // time.
            holder.itemView.setOnClickListener {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onOrderClick(position)
                }
            }

            var layoutParams =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // With the divider enabled, only row 0 gets the COMMON_ITEM_DIVIDER margin. Other rows
            // are reset to 0 so a recycled first-row view loses it. With it disabled, the inflated
            // margin is left alone.
            if (mShowTopDivider) {
                if (position == 0) {
                    layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
                } else {
                    layoutParams.topMargin = 0
                }
            }

        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onOrderClick(position: Int)
    }

}
