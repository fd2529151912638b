/*
 * Binds each group row of a two-level list: the header shows timeStr, the number of children and
 * an expand/collapse arrow, and below it a nested list is filled by a new
 * StudyPlanZnttListItemAdapter with the group's list and its isZntuiMatchPaperFinish flag. Whether
 * a group is open is kept on the model in isShowSecondItem, so the state survives view recycling.
 * A tap on the header flips that flag and updates visibility and arrow directly, without notifying
 * this adapter.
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
import com.cylavia.model.PlanZnttListItemGroupModel
import com.cylavia.view.NoScrollRecyclerView

/**
 * 描述：智能推题历史列表适配器
 */
class StudyPlanZnttListAdapter :
    BaseQuickAdapter<PlanZnttListItemGroupModel, BaseViewHolder>(R.layout.plan_interview_list_item, null) {

    /**
     * Runs on every bind, including rebinding recycled holders, so each view is set in both
     * branches and a fresh child adapter is built each time instead of reusing the old one.
     */
    override fun convert(helper: BaseViewHolder, item: PlanZnttListItemGroupModel) {
        helper.itemView.findViewById<RelativeLayout>(R.id.lin_plan_item).visibility = View.VISIBLE
        helper.itemView.findViewById<ImageView>(R.id.img_plan_item).setImageResource(R.mipmap.zhinengtuiti_de)
        if ( item.timeStr.isNotEmpty()) {
            helper.itemView.findViewById<TextView>(R.id.tv_plan_item).text = item.timeStr
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_plan_item).text = "未知"
        }
        // The count appears only for a non-empty list, e.g. three children show "(3个)"; a null or
        // empty list hides it with GONE so it takes no space.
        if (item.list != null && item.list!!.size>0) {
            helper.itemView.findViewById<TextView>(R.id.tv_plan_item_num).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_plan_item_num).text = "(${item.list!!.size}个)"
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_plan_item_num).visibility = View.GONE
        }
        (helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)
        helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).isFocusableInTouchMode = false
        // With nested scrolling off, the inner list does not pass its scroll to the outer
        // scrolling parent.
        helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).isNestedScrollingEnabled = false
        helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).layoutManager =
            LinearLayoutManager(context)
        //组合适配器的使用
        val mAdapter = StudyPlanZnttListItemAdapter()
        // The flag is set before the adapter is attached below, so every child row binds with it
        // and passes it on when clicked.
        mAdapter.setIsZntuiMatchPaperFinish(item.isZntuiMatchPaperFinish)
        mAdapter.setNewData(item.list)
        helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).adapter = mAdapter
        // Initial visibility and arrow come from the model flag, so a recycled row shows the state
        // last chosen for this group.
        if (item.isShowSecondItem) {
            helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).visibility =
                View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img).setImageResource(R.mipmap.arrow_gray_up)
        } else {
            helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).visibility =
                View.GONE
            helper.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img).setImageResource(R.mipmap.arrow_gray_down)
        }
        helper.itemView.findViewById<RelativeLayout>(R.id.lin_plan_item).setOnClickListener {
            // The model is changed first so later rebinds restore the same state; e.g. a collapsed
            // group tapped becomes true, the list turns VISIBLE and the arrow points up.
            item.isShowSecondItem = !item.isShowSecondItem
            if (item.isShowSecondItem) {
                helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img).setImageResource(R.mipmap.arrow_gray_up)
            } else {
                helper.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_plan_list_item).visibility =
                    View.GONE
                helper.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker_img).setImageResource(R.mipmap.arrow_gray_down)
            }
        }
    }
}
