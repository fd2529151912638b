/*
 * Shows a tree of examination points as a flat, expandable list, where each row's level is its
 * depth and its descendants follow it directly. onBindViewHolder draws one row: connector lines,
 * name, a question count chosen by the constructor's type, an expand or collapse icon, and line
 * heights set through setPointLevel. Tapping a row's point container either splices its
 * childCategory into allData after it or cuts out the deeper rows that follow, then notifies the
 * adapter so the shifted rows rebind.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.cylavia.view.MarqueeTextView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * type picks which count the row shows by comparison with TYPE_COLLECT and TYPE_ERROR; any other
 * value leaves the count text as the layout or a recycled row left it.
 */
class TestCategoryAdapter(context: Context?, private val type: Int) : BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, TestCategoryAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(itemHolder: ViewHolder, position: Int) {
        val data = getData(position)
        // The first row hides its upper connector, and the last row (position + 1 == itemCount)
        // hides its lower connector and divider, so the chain starts and ends at real items; a
        // single row hides all three.
        if (position == 0) {
            itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).visibility = View.INVISIBLE
        } else {
            itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).visibility = View.VISIBLE
        }
        if (position + 1 < itemCount) {
            itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).visibility = View.VISIBLE
            itemHolder.itemView.findViewById<View>(R.id.iv_divide_line).visibility = View.VISIBLE
        } else {
            itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).visibility = View.INVISIBLE
            itemHolder.itemView.findViewById<View>(R.id.iv_divide_line).visibility = View.INVISIBLE
        }
        itemHolder.itemView.findViewById<MarqueeTextView>(R.id.tv_item_name).text = data.examinationPointContent
        if (type == TYPE_COLLECT) {
            //收藏
            itemHolder.itemView.findViewById<TextView>(R.id.tv_total_count).text = data.collectionQstNum.toString() + "题"
        } else if (type == TYPE_ERROR) {
            //错题
            itemHolder.itemView.findViewById<TextView>(R.id.tv_total_count).text = data.wrongQstNum.toString() + "题"
        }
        // Expanded rows get the minus icon and collapsed rows the plus icon, and in both cases the
        // level sets the connector height. Only levels 0 to 3 are matched, so a row at any other
        // level keeps the icon and heights it already had.
        if (data.expanded) {
            when (data.level) {
                0 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
                    setPointLevel(3, itemHolder)
                }
            }
        } else {
            when (data.level) {
                0 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
                    setPointLevel(3, itemHolder)
                }
            }
        }
        // A row without children is a leaf: its container click is cleared, and the point icon
        // replaces the plus or minus icon set above, so a leaf's expanded flag has no visible
        // effect.
        if (data.childCategory == null || data.childCategory.size <= 0) {
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container).setOnClickListener(null)
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_point)
        } else {
            // The toggle runs only when hasChild is true, although a non-empty childCategory is
            // what installs this listener.
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container).setOnClickListener {
                if (data.hasChild) {
                    if (data.expanded) {
                        //收起
                        data.expanded = false
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
                        //折叠，移除子节点
                        val removeOptions = ArrayList<ExamV2ExaminationPointListBean>()
                        var j = position + 1
                        val countBeforeRemoval = itemCount
                        while (j < countBeforeRemoval) {
                            if (data.level < getData(j).level) {
                                // Each removed descendant is marked collapsed, so expanding this
                                // row again shows its direct children with the plus icon and none
                                // of their subtrees.
                                getData(j).expanded = false
                                removeOptions.add(getData(j))
                                j++
                            } else {
                                break
                            }
                        }
                        allData.removeAll(removeOptions)
                        notifyItemRangeRemoved(position + 1, removeOptions.size)
                        // Rows after the change have moved, and every click listener holds the
                        // position it was bound with. All rows from position + 1 to the end are
                        // rebound so those positions and the first and last line visibility are
                        // refreshed.
                        notifyItemRangeChanged(position + 1, itemCount - (position + 1))
                    } else {
                        //展开
                        data.expanded = true
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
                        //添加子类
                        allData.addAll(position + 1, data.childCategory)
                        notifyItemRangeInserted(position + 1, data.childCategory.size)
                        notifyItemRangeChanged(position + 1, itemCount - (position + 1))
                    }
                    // The toggled row is rebound as well, because collapsing can make it the last
                    // row, and then its bottom line must hide.
                    notifyItemChanged(position)
                }
            }
        }
        // A tap elsewhere on the row reports the bound position, but only when a listener is set.
        itemHolder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
    }

    // Sets the height of the connector lines according to the category level
    private fun setPointLevel(level: Int, itemHolder: ViewHolder) {
        // Heights grow with depth: levels 0, 1, 2 and 3 use the x38, x42, x46 and x52 dimensions,
        // read in pixels from the application resources and truncated to Int. Any other level
        // changes nothing.
        when (level) {
            0 -> {
                // Each line's LayoutParams is edited and then assigned back, which makes the view
                // lay itself out again at the new height.
                var layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x38).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams = layoutParams
                layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x38).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams = layoutParams
            }
            1 -> {
                var layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x42).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams = layoutParams
                layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x42).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams = layoutParams
            }
            2 -> {
                var layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x46).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams = layoutParams
                layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x46).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams = layoutParams
            }
            3 -> {
                var layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x52).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams = layoutParams
                layoutParams = itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                layoutParams.height = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x52).toInt()
                itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams = layoutParams
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_test_collection_record, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Values for the constructor's type: 0 shows collectionQstNum and 1 shows wrongQstNum, each
     * followed by 题.
     */
    companion object {
        const val TYPE_COLLECT = 0
        const val TYPE_ERROR = 1
    }
}
