/*
 * Renders a grouped list. Each group row shows a folder name, a type icon chosen by svcType, a
 * count of its child records, and a nested list of those records. A fresh
 * StudyPlanInterviewListItemAdapter is created on every bind and filled with courserRecords, and
 * svcType and fromSearch are passed down to it. Whether a group is expanded is kept on the record
 * itself in isShowSecondItem. That way the state survives view recycling, and the header click
 * toggles it in place.
 */
package com.cylavia.module.plan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.academy.R
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.view.NoScrollRecyclerView

/**
 * svcType picks the header icon here and is also handed to the child adapter. fromSearch is only
 * passed through.
 */
class StudyPlanInterviewListAdapter(var svcType: String, var fromSearch: Boolean) :
    BaseQuickAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, BaseViewHolder>(
        R.layout.plan_interview_list_item,
        null
    ) {

    override fun convert(
        holder: BaseViewHolder,
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean
    ) {
        // Items whose fkFolder is "-1" or "-2" hide the header row; all others show it.
        if (data.fkFolder == "-1" || data.fkFolder == "-2") {
            holder.itemView.findViewById<RelativeLayout>(R.id.lin_plan_item)
                .setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.lin_plan_item)
                .setVisibility(View.VISIBLE);
        }
        // Only the values "1" to "4" set an icon. For any other svcType this method leaves the
        // ImageView as it was.
        if (svcType == "1") {
            holder.itemView.findViewById<ImageView>(R.id.img_plan_item)
                .setImageResource(R.mipmap.shenlunpigai_ittem);
        }
        if (svcType == "2") {
            holder.itemView.findViewById<ImageView>(R.id.img_plan_item)
                .setImageResource(R.mipmap.kehouzuoye_item);
        }
        if (svcType == "3") {
            holder.itemView.findViewById<ImageView>(R.id.img_plan_item)
                .setImageResource(R.mipmap.mokaodasai_item);
        }
        if (svcType == "4") {
            holder.itemView.findViewById<ImageView>(R.id.img_plan_item)
                .setImageResource(R.mipmap.dianzitushu_item);
        }
        holder.itemView.findViewById<TextView>(R.id.tv_plan_item).setText(data.folderName);
        // The count label appears only for a non-null, non-empty courserRecords list. It shows the
        // size followed by 个 inside parentheses.
        if (data.courserRecords != null && data.courserRecords.size > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_plan_item_num)
                .setText("(${data.courserRecords.size}个)");
            holder.itemView.findViewById<TextView>(R.id.tv_plan_item_num)
                .setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_plan_item_num)
                .setVisibility(View.GONE);
        }
        (holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item)
            .getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // Nested scrolling and touch focus are turned off on the inner list, so scrolling stays
        // with the outer list while the child rows are laid out in full.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item)
            .setFocusableInTouchMode(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item)
            .setNestedScrollingEnabled(false)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).layoutManager =
            LinearLayoutManager(context)
        // A new child adapter and layout manager are created on each bind, so a recycled row never
        // keeps a previous group's records.
        val adapter = StudyPlanInterviewListItemAdapter(svcType, fromSearch)
        adapter.setNewData(data.courserRecords)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).adapter = adapter
        // The expanded flag drives both the inner list's visibility and the arrow icon: up when
        // expanded, down when collapsed.
        if (data.isShowSecondItem) {
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item)
                .setVisibility(View.VISIBLE);
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img)
                .setImageResource(R.mipmap.arrow_gray_up)
        } else {
            holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item)
                .setVisibility(View.GONE);
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img)
                .setImageResource(R.mipmap.arrow_gray_down)
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.lin_plan_item)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Flipping the flag on the record, rather than in the view, lets a later
                    // rebind restore the same state. The views are updated directly here with no
                    // notify call, so only this row changes.
                    data.isShowSecondItem = !data.isShowSecondItem
                    if (data.isShowSecondItem) {
                        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item)
                            .setVisibility(View.VISIBLE);
                        holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img)
                            .setImageResource(R.mipmap.arrow_gray_up)
                    } else {
                        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item)
                            .setVisibility(View.GONE);
                        holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img)
                            .setImageResource(R.mipmap.arrow_gray_down)
                    }
                }
            })

    }
}
