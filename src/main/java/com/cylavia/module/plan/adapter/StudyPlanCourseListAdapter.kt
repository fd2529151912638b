/*
 * Shows plan records as folder groups, each row holding a folder name and a nested, non-scrolling
 * list of that record's courses. convert builds a fresh StudyPlanCourseListItemAdapter on every
 * bind and passes svcType and fromSearch through to it.
 */
package com.cylavia.module.plan.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.view.NoScrollRecyclerView

class StudyPlanCourseListAdapter(
    var svcType:String,
    //是不是从查找页面过来的
    var fromSearch:Boolean)
    : BaseQuickAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, BaseViewHolder>(R.layout.item_plan_ms_course) {
    override fun convert(
        holder: BaseViewHolder,
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean
    ) {
        // A fkFolder of "-1" hides the folder name; any other value shows folderName.
        if (data!!.fkFolder != "-1") {
            holder!!.itemView.findViewById<TextView>(R.id.tv_course_plan_name).visibility = View.VISIBLE
            holder!!.itemView.findViewById<TextView>(R.id.tv_course_plan_name).text = data!!.folderName.toString()
        } else {
            holder!!.itemView.findViewById<TextView>(R.id.tv_course_plan_name).visibility = View.GONE
        }
        (holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.recy_item_course).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
            false
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.recy_item_course).setFocusableInTouchMode(false)
        // With nested scrolling off, the inner list does not share scroll gestures with its
        // scrolling parent.
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.recy_item_course).setNestedScrollingEnabled(false)
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.recy_item_course).setLayoutManager(LinearLayoutManager(context))
        // A new layout manager and adapter on each bind keep a recycled row from showing the
        // previous record's courses.
        var itemAdapter = StudyPlanCourseListItemAdapter(svcType,fromSearch)
        itemAdapter.setNewData(data!!.courserRecords)
        holder!!.itemView.findViewById<NoScrollRecyclerView>(R.id.recy_item_course).setAdapter(itemAdapter)

    }


}
