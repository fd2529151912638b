/*
 * Draws a flat list of course sections as collapsible chapters, where consecutive items sharing a
 * parentId form one chapter. The first item of a chapter shows the chapter header, and each item's
 * isOpen flag decides whether its section row is visible. onBindViewHolder compares each item's
 * parentId with its neighbours to choose header visibility, margins and rounded corners, so each
 * chapter looks like one card. Tapping a header flips isOpen for every item of that chapter and
 * refreshes them, while tapping an open section reports it to the registered OnItemClickListener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.model.CourseDetailsBean
import com.cylavia.utils.ConstValue

class PaperDownloadChapterAdapter(context: Context) :
    BaseRecyclerViewAdapter<CourseDetailsBean.FKpointsBean.ChildKpointsBean, PaperDownloadChapterAdapter.ViewHolder>(context) {
    /**
     * Receives the position captured at bind time together with that row's item.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, data: CourseDetailsBean.FKpointsBean.ChildKpointsBean)
    }

    private var mOnChapterClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnChapterClickListener = onItemClickListener
    }

    /**
     * The default margin spaces chapter cards apart, while 0 joins a row to the one above it in
     * the same chapter.
     */
    private fun setTopMargin(holder: ViewHolder, topMargin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        holder.itemView.layoutParams = layoutParams

    }

    private fun setBottomMargin(
        holder: ViewHolder,
        bottomMargin: Int = ConstValue.COMMON_ITEM_DIVIDER
    ) {

        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = bottomMargin
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Header bottom corners are rounded only when requested. Callers pass !isOpen, so a collapsed
     * chapter's header closes the card by itself.
     */
    private fun setParentTitleCorner(holder: ViewHolder, isFirstItem: Boolean) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg)
            .setLeftBottomCornerEnable(isFirstItem)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg)
            .setRightBottomCornerEnable(isFirstItem)

    }

    /**
     * The default radius comes from the x16 dimension. Bottom corners are rounded only for the
     * last section of a chapter.
     */
    private fun setChildContentCorner(
        holder: ViewHolder,
        isLastItem: Boolean,
        corner: Float = Core.getApplicationContext().resources
            .getDimension(com.nzh.common.R.dimen.x16)
    ) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg)
            .corner = corner

        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg)
            .setLeftBottomCornerEnable(isLastItem)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg)
            .setRightBottomCornerEnable(isLastItem)
    }

    private fun changeChildItemVisibility(
        dataBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        holder: ViewHolder
    ) {
        if (dataBean.isOpen) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container)
                .visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container)
                .visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_paper_download_chapter, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataBean = getData(position)
        //箭头
        if (dataBean.isOpen) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker)
                .setImageResource(R.mipmap.arrow_gray_up)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker)
                .setImageResource(R.mipmap.arrow_gray_down)
        }
        // Position 0 always starts a chapter; a later item starts one only when the previous
        // item's parentId differs.
        if (position > 0) {
            // If the previous item is null, binding stops before any margin, text or listener is
            // set.
            if (getData(position - 1) == null) return
            // An item in the same chapter as the previous one gets no gap and no header, so its
            // section continues the card above.
            if (getData(position - 1)?.parentId == dataBean.parentId) {
                setTopMargin(holder, 0)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility =
                    View.GONE
                changeChildItemVisibility(dataBean, holder)
            } else {
                setTopMargin(holder)
                setParentTitleCorner(holder, !dataBean.isOpen)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility =
                    View.VISIBLE
                changeChildItemVisibility(dataBean, holder)
            }
        } else {
            setTopMargin(holder)
            setParentTitleCorner(holder, !dataBean.isOpen)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility =
                View.VISIBLE
            changeChildItemVisibility(dataBean, holder)
        }

        // The last item of the list closes its card with a bottom margin and rounded section
        // corners.
        if (position == itemCount - 1) {
            setBottomMargin(holder)
            //因为是最后一个所以要设圆角
            setChildContentCorner(holder, true)
        } else {
            if (getData(position + 1) == null) return
            setBottomMargin(holder, 0)
            // If the next item is in the same chapter, this row gets square corners and no bottom
            // margin so the sections join. If the next item starts a new chapter, this row is the
            // chapter's last section and gets rounded corners.
            val isSameParentNext: Boolean = (getData(position + 1)?.parentId == dataBean.parentId)
            if (isSameParentNext) {
                setChildContentCorner(holder, !isSameParentNext, 0f)
            } else {
                setChildContentCorner(
                    holder,
                    !isSameParentNext,
                    Core.getApplicationContext().resources
                        .getDimension(com.nzh.common.R.dimen.x16)
                )
            }
        }

        holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container)
            .setOnClickListener {
                // Flips isOpen on every item in allData that has the tapped item's parentId, then
                // refreshes from the first match for as many items as matched. For a chapter at
                // indices 3 to 5 this calls notifyItemRangeChanged(3, 3), which relies on the
                // chapter's items sitting next to each other.
                var firstChangePosition = -1
                var changeCount = 0
                for ((i, bean) in allData.withIndex()) {
                    if (bean.parentId == getData(position)?.parentId) {
                        if (firstChangePosition == -1) {
                            firstChangePosition = i
                        }
                        changeCount++
                        bean.isOpen = !bean.isOpen
                    }
                }
                if (firstChangePosition != -1 && changeCount != 0) {
                    notifyItemRangeChanged(firstChangePosition, changeCount)
                }
            }

        // The header text is set even when the header is hidden; with parentIndex 2 it starts with
        // "第2章 ".
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).text =
            "第" + dataBean.parentIndex + "章 " + dataBean.parentName
        // A collapsed item stops here because its section container is hidden, so the section
        // texts and the row click are not set.
        if (!dataBean.isOpen) return
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no)
            .text = "第" + dataBean.childIndex + "节 "
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text = dataBean.name
        //直播
        if (dataBean.courseVideoType == 1) {
            // For every other type the time row is hidden explicitly, so a recycled view does not
            // keep an earlier live time.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_chapter_child_time_container)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text =
                dataBean.liveTime
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_chapter_child_time_container)
                .visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            mOnChapterClickListener?.onItemClick(position, dataBean!!)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
