/*
 * Shows a report's exam-point tree as a flat RecyclerView list, where each row's level and
 * expanded, isStart and isEnd flags drive its indentation lines, icon and answer counts. Binding
 * reads these flags. Tapping a row that has children calls expandChild, which inserts or removes
 * the descendant rows in allData. It then calls refreshLevel to recompute the start and end flags
 * across the whole list, and finally notifies the adapter so that the affected rows are bound
 * again with the new flags. Tree shape is kept only through row order and the level values, not
 * through parent links.
 */
package com.cylavia.testlib.ui.test_report.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.view.MarqueeTextView

/**
 * 测试组件-我的报告-考点分类
 * */
class TestReportPointsCategoryAdapter(context: Context) :
    BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, TestReportPointsCategoryAdapter.KeyPointViewHolder>(context) {

    /**
     * Binds one row from its bean. The top connector line shows unless the row starts a group, and
     * the bottom line shows unless it ends one. The icon and line heights depend on level and
     * expanded state. Rows with no children are then overridden to the point icon and lose their
     * click handler.
     */
    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val itemBean = getData(position)
        itemHolder.itemView.findViewById<MarqueeTextView>(R.id.tv_item_name)
            .text = itemBean.examinationPointContent
        // 根据头尾状态显示上下连线
        showPointLine(itemHolder, !itemBean.isStart, !itemBean.isEnd)
        // 图标效果、子考点
        if (itemBean.expanded) {
            // 考点展开样式
            when (itemBean.level) {
                // Only levels 0 to 3 are handled. A row with any other level keeps whatever icon
                // and line heights its recycled view last had.
                0 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_sub)
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_sub)
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_sub)
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_sub)
                    setPointLevel(3, itemHolder)
                }
            }
        } else {
            // 考点没有展开的样式
            when (itemBean.level) {
                0 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_plus)
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_plus)
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_plus)
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                        .setImageResource(R.mipmap.category_plus)
                    setPointLevel(3, itemHolder)
                }
            }
        }
        // 是否是真正的的考点
        if (itemBean.childCategory == null || itemBean.childCategory.size <= 0) {
            // The listener is cleared explicitly so that a recycled view that last held an
            // expandable row does not keep its handler. The icon set here replaces the plus or
            // minus icon chosen above.
            itemHolder.itemView.setOnClickListener(null)
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_point)
        }else{
            // The lambda captures position at bind time. expandChild rebinds the tapped row and
            // every row after it, which keeps these captured positions current after rows are
            // inserted or removed below.
            itemHolder.itemView.setOnClickListener {
                // 有子考点才有点击事件
                if (itemBean.hasChild) {
                    expandChild(itemBean, itemHolder, position)
                }
            }
        }

        // 答题统计
        itemHolder.itemView.findViewById<TextView>(R.id.tv_total_correct)
            .text = "已答" + itemBean.doneQstNum + "题，答对" +
                itemBean.correctQstNum + "题，答错" + itemBean.wrongQstNum + "题"
    }

    /**
     * Recomputes isStart and isEnd for every row. Level-0 rows start a group. A row ends a group
     * when the next row is level 0 or when it is the last row. Example with levels [0,1,1,0]: row
     * 0 is start but not end, row 1 is neither, row 2 is end, and row 3 is both.
     */
    private fun refreshLevel() {
        // 下一条数据的下标
        var startIndex = 0
        for ((index, bean) in allData.withIndex()) {
            // startIndex is incremented first, so at the check below it always equals index + 1,
            // the position of the following row.
            startIndex++
            bean.isStart = false
            bean.isEnd = false
            // 先根据考点level确定是几级考点，再根据后一条数据的level确定是否应该截线
            if (bean.level == 0) {
                // 0级考点都是第一级，一直是start
                bean.isStart = true
                bean.isEnd = !bean.expanded
            }
            // Whatever isEnd was set to above, it is finally decided here by the following row's
            // level or by this being the last row.
            if (index < itemCount - 1) {
                // 不是最后一条数据
                bean.isEnd = if (getData(startIndex).level == 0) {
                    true
                } else {
                    false
                }
            } else {
                bean.isEnd = true
            }
        }
    }

    // 层级起点，层级中点，层级终点
    private fun showPointLine(
        itemHolder: KeyPointViewHolder,
        top: Boolean?,
        bottom: Boolean?
    ) {
        // A null argument leaves that line's visibility untouched. INVISIBLE rather than GONE
        // keeps the line's space, so the icons stay aligned between rows.
        if (top != null) {
            if (top) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                    .visibility = View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                    .visibility = View.INVISIBLE
            }
        }
        if (bottom != null) {
            if (bottom) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                    .visibility = View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                    .visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 展开子目录
     * */
    private fun expandChild(itemBean: ExamV2ExaminationPointListBean, itemHolder: KeyPointViewHolder, position: Int) {
        // Collapsing marks the row closed and removes all of its descendants, closing them too. A
        // later expand therefore inserts only direct children again, with grandchildren hidden.
        if (itemBean.expanded) {
            itemBean.expanded = false
            // 收起
            itemHolder.itemView
                .findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
            // 收起时，regroup全部数据，除开父级
            val tempList = arrayListOf<ExamV2ExaminationPointListBean>()
            // Descendants are the contiguous rows below with a greater level. Example: tapping the
            // level-0 row at position 2 when rows 3, 4 and 5 have levels 1, 2 and 0 collects rows
            // 3 and 4 and stops at row 5.
            for (i in (position + 1) until itemCount) {
                // 根据级数判断子目录是否收起
                if (itemBean.level < getData(i).level) {
                    // 收起所有子目录
                    getData(i).expanded = false
                    tempList.add(getData(i))
                } else {
                    // 子目录收起完毕
                    break
                }
            }
            // removeAll matches by equality, not by position, and removes the collected rows in
            // one pass.
            allData.removeAll(tempList)
            // 刷新层级关系、头尾图标
            refreshLevel()
            // refreshLevel runs before these notifications, so the rebound rows already see the
            // new start and end flags. The range change redraws the connector lines on every row
            // that moved up.
            notifyItemRangeRemoved(position + 1, tempList.size)
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        } else {
            // Only childCategory, the direct children, is inserted right after the tapped row.
            // Those children carry their own expanded flags, which a previous collapse left false.
            itemBean.expanded = true
            itemHolder.itemView
                .findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
            // 展开时，regroup全部数据并添加
            allData.addAll(
                position + 1,
                itemBean.childCategory
            )
            // 刷新层级关系、头尾图标
            refreshLevel()
            // The insert notice uses the child count. The range change then rebinds all rows from
            // the insertion point to the end, so their lines and captured click positions are
            // refreshed.
            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        }
        // 刷新最外层的考点图标
        notifyItemChanged(position)
    }

    /**
     * Sets the heights of the top and bottom connector lines from dimension resources, using a
     * longer pair for each deeper level. A null holder or a level outside 0 to 3 changes nothing.
     */
    private fun setPointLevel(level: Int, itemHolder: KeyPointViewHolder?) {
        // 根据层级设置上下竖线高度
        itemHolder?.let { item ->
            when (level) {
                0 -> {
                    val params = item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams
                    // getDimension returns pixels as a float, and toInt truncates them. Assigning
                    // the params back below makes the view request a new layout.
                    params.height = mContext.resources.getDimension(R.dimen.x40).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams = params
                    val params2 = item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams
                    params2.height = mContext.resources.getDimension(R.dimen.x80).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams = params2
                }
                1 -> {
                    val params = item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams
                    params.height = mContext.resources.getDimension(R.dimen.x44).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams = params
                    val params2 = item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams
                    params2.height = mContext.resources.getDimension(R.dimen.x84).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams = params2
                }
                2 -> {
                    val params = item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams
                    params.height = mContext.resources.getDimension(R.dimen.x48).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams = params
                    val params2 = item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams
                    params2.height = mContext.resources.getDimension(R.dimen.x88).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams = params2
                }
                3 -> {
                    val params = item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams
                    params.height = mContext.resources.getDimension(R.dimen.x54).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                        .layoutParams = params
                    val params2 = item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams
                    params2.height = mContext.resources.getDimension(R.dimen.x94).toInt()
                    item.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                        .layoutParams = params2
                }
            }
        }
    }

    /**
     * Every row uses the same layout regardless of the second argument. attachToRoot is false
     * because RecyclerView attaches the view itself, while parent still supplies the layout
     * params.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        position: Int,
    ): KeyPointViewHolder {
        return KeyPointViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_test_report_lib_category_point,
                parent,
                false
            )
        )
    }

    /**
     * Holds only the row view. Child views are looked up with findViewById on every bind rather
     * than cached here.
     */
    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
