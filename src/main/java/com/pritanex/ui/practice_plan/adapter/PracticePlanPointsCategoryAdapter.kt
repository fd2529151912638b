/*
 * Shows exam points as an expandable tree flattened into one list. Each bean carries a level from
 * 0 to 3, an expanded flag and its direct children, and onBindViewHolder draws its name, a sub,
 * plus or point icon, connector lines and accuracy text. Tapping a row with children calls
 * expandChild, which either inserts the direct children after that row or removes every deeper row
 * that follows it. After each change, refreshLevel recomputes isStart and isEnd across the whole
 * list, and the notify calls rebind the rows whose lines or captured positions changed.
 */
package com.pritanex.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.cylavia.view.MarqueeTextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class PracticePlanPointsCategoryAdapter(
    context: Context?
) : BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, PracticePlanPointsCategoryAdapter.KeyPointViewHolder>(
    context
) {
    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String?)
    }

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val tempBean = getData(position)
        (itemHolder.itemView.findViewById<View>(R.id.tv_item_name) as MarqueeTextView).setText(tempBean.examinationPointContent)
        // The top line is hidden on rows where isStart is set, and the bottom line on rows where
        // isEnd is set. Both flags come from refreshLevel.
        showPointLine(itemHolder, !tempBean.isStart, !tempBean.isEnd)
        // Expanded rows get the sub icon and collapsed rows the plus icon. The level only chooses
        // the line heights through setPointLevel, and only levels 0 to 3 are handled.
        if (tempBean.expanded) {
            when (tempBean.level) {
                0 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_sub
                    )
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_sub
                    )
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_sub
                    )
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_sub
                    )
                    setPointLevel(3, itemHolder)
                }
            }
        } else {
            when (tempBean.level) {
                0 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_plus
                    )
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_plus
                    )
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_plus
                    )
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                        R.mipmap.wu_xia_category_plus
                    )
                    setPointLevel(3, itemHolder)
                }
            }
        }
        // Only rows with a non-empty childCategory get a click listener, and a tap toggles only
        // when hasChild is true. The captured position stays right because expandChild rebinds
        // every row after the one that changed.
        if (tempBean.childCategory != null && tempBean.childCategory.size > 0) {
            itemHolder.itemView.setOnClickListener {
                if (tempBean.hasChild) expandChild(
                    tempBean,
                    itemHolder,
                    position
                )
            }
        } else {
            // Leaf rows drop any listener left on a recycled holder and replace the sub or plus
            // icon set above with the point icon.
            itemHolder.itemView.setOnClickListener(null)
            (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                R.mipmap.wu_xia_category_point
            )
        }
        // 设置正确率（总共x题，回答正确x题,正确率为x）
        (itemHolder.itemView.findViewById<View>(R.id.tv_total_correct) as TextView).text =
            ("共" + tempBean.doneQstNum.toString() + "题，" + "答对"
                    + tempBean.correctQstNum.toString() + "题，" + "正确率"
                    + (tempBean.accuracy * 100).toInt().toString() + "%")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_wu_xia_practice_plan_category_point, parent, false)
        return KeyPointViewHolder(view)
    }

    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    /**
     * Recomputes the line flags for the whole flattened list. isStart is true only on level-0
     * rows. For levels 0, 1, 1, 0 this gives isStart true, false, false, true and isEnd false,
     * false, true, true.
     */
    private fun refreshLevel() {
        val allData = getAllData()
        for (i in allData.indices) {
            allData[i].isStart = false
            allData[i].isEnd = false
            if (allData[i].level == 0) {
                allData[i].isStart = true
                allData[i].isEnd = !allData[i].expanded
            }
            // This assignment sets the final isEnd for every row, level 0 included: true when the
            // next row starts a level-0 group or when there is no next row.
            if (i < itemCount - 1) {
                allData[i].isEnd = getData(i + 1).level == 0
            } else {
                allData[i].isEnd = true
            }
        }
    }

    /**
     * A null flag leaves that line's visibility as it was. Hidden lines use INVISIBLE, so the row
     * layout keeps its spacing.
     */
    private fun showPointLine(
        itemHolder: KeyPointViewHolder,
        topVisible: Boolean?,
        bottomVisible: Boolean?
    ) {
        if (topVisible != null) {
            if (topVisible) itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).visibility =
                View.VISIBLE else itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).visibility =
                View.INVISIBLE
        }
        if (bottomVisible != null) {
            if (bottomVisible) itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).visibility =
                View.VISIBLE else itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).visibility =
                View.INVISIBLE
        }
    }

    /**
     * Toggles one row. Collapsing removes the following rows whose level is deeper than the tapped
     * bean's, and expanding inserts only its direct childCategory right after it. Both paths
     * refresh the flags before notifying, because rebinding reads isStart and isEnd.
     */
    private fun expandChild(
        itemBean: ExamV2ExaminationPointListBean,
        itemHolder: KeyPointViewHolder,
        position: Int
    ) {
        if (itemBean.expanded) {
            itemBean.expanded = false
            (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                R.mipmap.wu_xia_category_plus
            )
            val childList: MutableList<ExamV2ExaminationPointListBean> =
                ArrayList()
            // Example: the tapped row is at position 2 with level 1, and the rows after it have
            // levels 2, 3, 2, 1. The loop collects positions 3, 4 and 5 and stops at the level-1
            // row, so three rows are removed.
            var i = position + 1
            val count = itemCount
            while (i < count && itemBean.level < getData(i).level) {
                // Descendants are marked collapsed. A later expand inserts only direct children,
                // so they all show the plus icon and none of their own children.
                getData(i).expanded = false
                childList.add(getData(i))
                i++
            }
            getAllData().removeAll(childList)
            refreshLevel()
            notifyItemRangeRemoved(position + 1, childList.size)
            // itemCount is read after the removal, so this range covers every row now below the
            // tapped one. Those rows need rebinding because their lines and the positions captured
            // by their click listeners have changed.
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        } else {
            itemBean.expanded = true
            (itemHolder.itemView.findViewById<View>(R.id.iv_chooseState) as ImageView).setImageResource(
                R.mipmap.wu_xia_category_sub
            )
            // The children are inserted in list order at position + 1. For example, a bean at
            // position 4 with 3 children places them at positions 5 to 7 and shifts later rows
            // down by 3.
            getAllData()
                .addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
            notifyItemRangeChanged(
                position + 1,
                itemCount - (position + 1)
            ) //需要这个来刷新position以下的线
        }
        // The tapped row is rebound as well, because its isEnd flag and icon depend on whether
        // children now follow it.
        notifyItemChanged(position)
    }

    /**
     * Deeper levels get taller connector lines: the top and bottom heights come from x40 and x80
     * at level 0 and rise to x54 and x94 at level 3. getDimension returns pixels as a float, which
     * toInt truncates, and assigning layoutParams back makes the view lay out again. A null holder
     * or a level outside 0 to 3 changes nothing.
     */
    private fun setPointLevel(level: Int, itemHolder: KeyPointViewHolder?) {
        if (itemHolder != null) {
            when (level) {
                0 -> {
                    val topLinGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                    topLinGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x40).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams =
                        topLinGroup
                    val bottomLineGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                    bottomLineGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x80).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams =
                        bottomLineGroup
                }
                1 -> {
                    val topLinGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                    topLinGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x44).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams =
                        topLinGroup
                    val bottomLineGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                    bottomLineGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x84).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams =
                        bottomLineGroup
                }
                2 -> {
                    val topLinGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                    topLinGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x48).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams =
                        topLinGroup
                    val bottomLineGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                    bottomLineGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x88).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams =
                        bottomLineGroup
                }
                3 -> {
                    val topLinGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams
                    topLinGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x54).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_top).layoutParams =
                        topLinGroup
                    val bottomLineGroup =
                        itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams
                    bottomLineGroup.height =
                        mContext.getResources().getDimension(com.nzh.common.R.dimen.x94).toInt()
                    itemHolder.itemView.findViewById<View>(R.id.iv_point_line_bottom).layoutParams =
                        bottomLineGroup
                }
            }
        }
    }
}
