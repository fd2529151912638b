/*
 * Shows a tree of exam knowledge-point categories as a flat RecyclerView list. Each bean's level
 * gives its depth, and expanded says whether its children sit right after it in allData. Tapping a
 * row that has children calls expandChild, which splices those children in or cuts out every
 * deeper row below it. refreshLevel then recomputes each row's isStart and isEnd flags before the
 * adapter is notified. onBindViewHolder reads those flags to show or hide the connector lines,
 * picks the icon, and sizes the lines through setPointLevel.
 */
package com.pritanex.ui.test_report.adapter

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

class TestReportPointsCategoryAdapter(context: Context?) : BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, TestReportPointsCategoryAdapter.KeyPointViewHolder>(context) {

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches it itself, and
     * the second argument is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): KeyPointViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_test_report_lib_category_point, parent, false)
        return KeyPointViewHolder(itemView)
    }

    /**
     * 更新level
     */
    private fun refreshLevel() {
        // isStart is true only for level-0 rows. isEnd ends up true when the next row is level 0
        // or the row is last, because the next-row check replaces the value set in the level-0
        // branch. For example, levels [0,1,1,0] give isStart true,false,false,true and isEnd
        // false,false,true,true.
        var nextData: ExamV2ExaminationPointListBean?
        var i = 0
        for (itemBean in allData) {
            itemBean.isStart = false
            itemBean.isEnd = false
            if (itemBean.level == 0) {
                itemBean.isStart = true
                itemBean.isEnd = !itemBean.expanded
            }
            // i tracks itemBean's index so that getData(i + 1) reads its successor, and the final
            // row has no successor.
            if (i < itemCount - 1) {
                nextData = getData(i + 1)
                itemBean.isEnd = nextData.level == 0
            } else {
                itemBean.isEnd = true
            }
            i++
        }
    }

    /**
     * 显示知识点线
     */
    private fun showPointLine(itemHolder: KeyPointViewHolder, top: Boolean?, bottom: Boolean?) {
        // A null argument leaves that line untouched, and INVISIBLE rather than GONE keeps the
        // line's space in the layout.
        top?.apply {
            if (this) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility = View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility = View.INVISIBLE
            }
        }
        bottom?.apply {
            if (this) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility = View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility = View.INVISIBLE
            }
        }
    }

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val itemBean = getData(position)
        itemHolder.itemView.findViewById<MarqueeTextView>(R.id.tv_item_name).text = itemBean.examinationPointContent
        // The flags are inverted here. With levels [0,1,1,0], the first row shows only its bottom
        // line, the second shows both, the third shows only its top line, and the last level-0 row
        // shows neither.
        showPointLine(itemHolder, !itemBean.isStart, !itemBean.isEnd)
        // Expanded rows get the minus icon and collapsed rows the plus icon. A level outside 0 to
        // 3 matches no branch, so the icon and line heights left by the recycled view stay.
        if (itemBean.expanded) {
            when (itemBean.level) {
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
                0 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
                    setPointLevel(0, itemHolder)
                }
            }
        } else {
            when (itemBean.level) {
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
                0 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
                    setPointLevel(0, itemHolder)
                }
            }
        }
        // The click listener captures the position at bind time, which is why expandChild rebinds
        // every row after the tapped one.
        if (itemBean.childCategory != null && itemBean.childCategory.size > 0) {
            itemHolder.itemView.setOnClickListener { v: View? ->
                if (itemBean.hasChild) {
                    expandChild(itemBean, itemHolder, position)
                }
            }
        } else {
            // Clearing the listener matters because holders are recycled and a leaf row would
            // otherwise keep a parent's click action.
            itemHolder.itemView.setOnClickListener(null)
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_point)
        }
        val textView = itemHolder.itemView.findViewById<TextView>(R.id.tv_total_correct)
        // The text reads, in Chinese, that N questions were answered, M correctly and K wrongly.
        textView.text = "已答" + itemBean.doneQstNum + "题，答对" + itemBean.correctQstNum + "题，答错" + itemBean.wrongQstNum + "题"
    }

    /**
     * 展开折叠子项
     */
    private fun expandChild(itemBean: ExamV2ExaminationPointListBean, itemHolder: KeyPointViewHolder, position: Int) {
        // Collapse walks forward while rows are deeper than itemBean and resets their expanded
        // flag. It stops at the first row of the same or a shallower level. For a level-1 row
        // followed by levels 2,3,2,1, it removes three rows.
        val removeList: MutableList<ExamV2ExaminationPointListBean?> = ArrayList()
        if (itemBean.expanded) {
            itemBean.expanded = false
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
            for (i in position + 1 until itemCount) {
                if (itemBean.level < getData(i).level) {
                    getData(i).expanded = false
                    removeList.add(getData(i))
                } else {
                    break
                }
            }
            // refreshLevel runs after the list edit and before the notifications, so rebound rows
            // read flags for the new order.
            allData.removeAll(removeList)
            refreshLevel()
            notifyItemRangeRemoved(position + 1, removeList.size)
            // itemCount - position - 1 counts the rows below the tapped one, for example 7 when 10
            // rows remain and position is 2.
            notifyItemRangeChanged(position + 1, itemCount - position - 1)
        } else {
            itemBean.expanded = true
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
            // Only direct children are inserted, and deeper rows appear when a child is expanded
            // in turn.
            allData.addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
            notifyItemRangeChanged(position + 1, itemCount - position - 1)
        }
        // The tapped row is rebound so that its own lines and icon match the new flags.
        notifyItemChanged(position)
    }

    /**
     * 设置level
     */
    private fun setPointLevel(level: Int, itemHolder: KeyPointViewHolder) {
        // Deeper levels get taller lines: level 0 uses x40 and x80, rising to x54 and x94 at level
        // 3. getDimension returns a float pixel value that toInt truncates, and assigning
        // layoutParams back applies the new height.
        itemHolder?.let {
            when (level) {
                0 -> {
                    val layoutParams1 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams1.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x40).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = layoutParams1
                    val layoutParams2 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams2.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x80).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = layoutParams2
                }
                1 -> {
                    val layoutParams1 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams1.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x44).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = layoutParams1
                    val layoutParams2 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams2.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x84).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = layoutParams2
                }
                2 -> {
                    val layoutParams1 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams1.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x48).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = layoutParams1
                    val layoutParams2 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams2.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x88).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = layoutParams2
                }
                3 -> {
                    val layoutParams3 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams3.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x54).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = layoutParams3
                    val layoutParams4 = itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams4.height = mContext.resources.getDimension(com.nzh.common.R.dimen.x94).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = layoutParams4
                }
            }
        }
    }

    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
