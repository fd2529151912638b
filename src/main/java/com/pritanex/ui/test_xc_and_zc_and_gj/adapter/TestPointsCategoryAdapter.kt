/*
 * Shows a tree of examination points as a flat, expandable list; each item's level sets its icon
 * size, and its place in the list sets its connecting lines. Bind draws the name, a five-icon
 * progress row, the done and total counts, the lines and the expand icon. Tapping the point
 * container of an item with children runs expandChild, which splices descendants out of, or
 * children into, the shared data list. refreshLevel then recomputes every isStart and isEnd flag,
 * and the notify calls rebind the shifted rows so those flags show. Taps on ll_item report the
 * point's id and content to mOnItemClickedListener.
 */
package com.pritanex.ui.test_xc_and_zc_and_gj.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.utils.SpUtils
import com.cylavia.view.MarqueeTextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class TestPointsCategoryAdapter(context: Context) :
    BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, TestPointsCategoryAdapter.KeyPointViewHolder>(
        context
    ) {

    /**
     * 知识点的监听器
     */
    var mOnItemClickedListener: OnItemClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        return KeyPointViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_test_lib_category_point, parent, false)
        )
    }

    /**
     * 渲染知识点列表
     * @param itemHolder KeyPointViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val itemBean = getData(position)
        //绘制知识点
        itemHolder.itemView.findViewById<MarqueeTextView>(R.id.tv_item_name)
            .setText(itemBean.examinationPointContent)
        //绘制进度
        var starCount = 0
        // Filled icons equal done / total * 5 + 1, truncated, so any progress shows at least one.
        // For example, 3 of 10 gives 1.5 + 1 = 2.5, so 2 icons, and 10 of 10 gives 6, which fills
        // all five. Zero done leaves all five grey.
        if (itemBean.doneQstNum != 0) {
            starCount = (itemBean.doneQstNum * 1.0f / itemBean.totalQstNum * 5 + 1.0f).toInt()
        }
        // The container is cleared first because a recycled row still holds the previous item's
        // icons; without this, the icons would pile up on every bind.
        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_star_container)
            .removeAllViews()
        val width = mContext.resources.getDimension(com.nzh.common.R.dimen.x41).toInt()
        for (j in 1..5) {
            val imageView = ImageView(mContext)
            val layoutParams = LinearLayout.LayoutParams(width, width)
            if (j != 1) {
                layoutParams.leftMargin = mContext.resources.getDimension(com.nzh.common.R.dimen.x15).toInt()
            }
            imageView.setLayoutParams(layoutParams)
            if (j <= starCount) {
                imageView.setImageResource(R.mipmap.boat)
            } else {
                imageView.setImageResource(R.mipmap.boat_gray)
            }
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_star_container)
                .addView(imageView)
        }
        // When the stored user id is 0, the done count shows 0 whatever the data holds, while the
        // total is always shown.
        if (SpUtils.getUserId() != 0) {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_done_count)
                .setText(itemBean.doneQstNum.toString())
        } else {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_done_count).setText("0")
        }
        itemHolder.itemView.findViewById<TextView>(R.id.tv_total_count)
            .setText(itemBean.totalQstNum.toString())
        //显示分割线
        showPointLine(itemHolder, !itemBean.isStart, !itemBean.isEnd)
        // The icon follows the stored expanded flag so that recycled rows redraw it. The
        // no-children branch below overrides it with category_point.
        if (itemBean.expanded) {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_sub)
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_plus)
        }
        //如果没有子节点，则不添加点击事件，否则点击后展开子节点
        if (itemBean.childCategory != null&&itemBean.childCategory.size > 0) {
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container)
                .setOnClickListener {
                // hasChild is checked at tap time, so an item with a non-empty childCategory but a
                // false hasChild shows the expand icon, yet tapping does nothing.
                if (itemBean.hasChild) {
                    expandChild(itemBean, itemHolder, position)
                }
            }
        } else {
            // Clearing the listener stops a recycled row from keeping the previous item's expand
            // handler.
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container)
                .setOnClickListener(null)
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_point)
        }
        //渲染level
        setImageSize(itemHolder, itemBean.level)

        // This tap is separate from the expand tap on ll_category_point_container and passes the
        // point's id and content text.
        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
            if (mOnItemClickedListener != null) {
                mOnItemClickedListener!!.onItemClicked(itemBean.id, itemBean.examinationPointContent)
            }
        }
    }

    /**
     * 是否显示分割线
     * @param itemHolder KeyPointViewHolder
     * @param top Boolean?
     * @param bottom Boolean?
     */
    private fun showPointLine(
        itemHolder: KeyPointViewHolder,
        top: Boolean?,
        bottom: Boolean?
    ) {
        // Each flag is applied only when it is non-null, and INVISIBLE keeps the line's space, so
        // the row layout does not shift. Because bind passes the negated isStart and isEnd, a
        // start item hides its top line and an end item hides its bottom line.
        if (top != null) {
            if (top) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).setVisibility(
                    View.VISIBLE
                )
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                    .setVisibility(View.INVISIBLE)
            }
        }
        if (bottom != null) {
            if (bottom) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                    .setVisibility(View.VISIBLE)
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).setVisibility(
                    View.INVISIBLE
                )
            }
        }
    }

    /**
     * 设置图片的大小
     * @param itemHolder KeyPointViewHolder
     * @param level Int
     */
    private fun setImageSize(itemHolder: KeyPointViewHolder, level: Int) {
        // Level 0 gets an x28 icon with no top margin, level 1 gets x22 with an x3 top margin, and
        // any other level gets x16 with an x6 top margin. New params are set on every bind, so a
        // recycled row drops the previous level's size.
        when (level) {
            0 -> {
                val height0 = mContext.resources.getDimension(com.nzh.common.R.dimen.x28).toInt()
                var lp0 = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height0
                )
                lp0.setMargins(0, 0, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setLayoutParams(lp0)
            }
            1 -> {
                val height1 = mContext.resources.getDimension(com.nzh.common.R.dimen.x22).toInt()
                val margin1 = mContext.resources.getDimension(com.nzh.common.R.dimen.x3).toInt()
                var lp1 = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height1
                )
                lp1.setMargins(0, margin1, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setLayoutParams(lp1)
            }
            else -> {
                val height2 = mContext.resources.getDimension(com.nzh.common.R.dimen.x16).toInt()
                val margin2 = mContext.resources.getDimension(com.nzh.common.R.dimen.x6).toInt()
                var lp2 = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height2
                )
                lp2.setMargins(0, margin2, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setLayoutParams(lp2)
            }
        }
    }

    /**
     * 展开或关闭知识点
     * @param itemBean ExamV2ExaminationPointListBean
     * @param itemHolder KeyPointViewHolder
     * @param position Int
     */
    private fun expandChild(
        itemBean: ExamV2ExaminationPointListBean,
        itemHolder: KeyPointViewHolder,
        position: Int
    ) {
        if (itemBean.expanded) {
            itemBean.expanded = false
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_plus)
            val removeList = ArrayList<ExamV2ExaminationPointListBean>()
            val startPos = position + 1
            var i = startPos
            val size = getItemCount()
            // Descendants sit right after the item with a greater level, so this loop collects the
            // whole subtree. For example, a level-0 parent at 2 followed by levels 1, 2, 1, 0
            // collects positions 3 to 5. Resetting each item's expanded flag means that
            // re-expanding the parent shows its children collapsed.
            while (i < size && itemBean.level < getData(i).level) {
                getData(i).expanded = false
                removeList.add(getData(i))
                i++
            }
            // Removal comes before refreshLevel so the flags are computed over the new list. The
            // range-changed call then rebinds every row after the cut so their lines match those
            // flags.
            getAllData().removeAll(removeList)
            refreshLevel()
            notifyItemRangeRemoved(startPos, removeList.size)
            notifyItemRangeChanged(startPos, getItemCount() - startPos)
        } else {
            itemBean.expanded = true
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_sub)
            // Only the direct children are inserted right after the item; a grandchild appears
            // only when its own parent is expanded.
            getAllData().addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
            notifyItemRangeChanged(position + 1, getItemCount() - (position + 1))
        }
        // The tapped row is rebound as well, since refreshLevel can change its own isEnd.
        notifyItemChanged(position)
    }

    /**
     * 刷新分割线
     */
    private fun refreshLevel() {
        // Level-0 items are starts, and an item is an end when the next item is level 0 or when it
        // is last. For example, levels 0, 1, 1, 0 give starts at 0 and 3 and ends at 2 and 3.
        getAllData().forEachIndexed { index, item ->
            item.isStart = false
            item.isEnd = false
            if (item.level == 0) {
                item.isStart = true
                item.isEnd = !item.expanded
            }
            if (index < itemCount - 1) {
                item.isEnd = getData(index + 1).level == 0
            } else {
                item.isEnd = true
            }
        }
    }


    /**
     * The holder keeps no view references, so every bind looks each child up by id.
     */
    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 知识点的点击回调
     */
    interface OnItemClickedListener {
        /**
         * Receives the tapped point's id and its content text.
         */
        fun onItemClicked(pointId: Int, pointName: String)
    }
}
