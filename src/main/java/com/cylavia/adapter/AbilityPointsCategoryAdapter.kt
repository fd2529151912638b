/*
 * Shows a tree of exam points as one flat RecyclerView list, where each row's level (0 to 3) sets
 * its indent-line heights and its expanded flag sets the plus or minus icon. Tapping a row that
 * has children runs expandChild, which splices the children into the shared data list after that
 * row or removes the deeper rows that follow it. After each splice, refreshLevel recomputes every
 * row's isStart and isEnd flags, and the range notifications rebind the rows after the tapped one.
 * Binding reads those flags to show or hide the connector lines and the divider.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.utils.CommonUtils
import com.cylavia.view.MarqueeTextView

/**
 *  @desc :知识点二级列表
 */
class AbilityPointsCategoryAdapter(context: Context?) :
    BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, AbilityPointsCategoryAdapter.KeyPointViewHolder>(
        context
    ) {
    /**
     * Receives the point id and text when a row's ll_item area is tapped; while it is null, taps
     * on that area do nothing.
     */
    var mOnItemClickedListener: OnItemClickedListener? = null
    /**
     * Every view state is set on both branches (visible or invisible, plus or minus icon), because
     * a recycled holder still carries the previous row's state.
     */
    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val data = getData(position)
        itemHolder.itemView.findViewById<MarqueeTextView>(R.id.tv_item_name)
            .setText(data.examinationPointContent)
        // The top line is hidden only on level-0 rows (isStart) and the bottom line only on the
        // last row of a group (isEnd), so the lines of consecutive rows join into one connector.
        showPointLine(itemHolder, !data.isStart, !data.isEnd)
        // The icon depends only on expanded, and setPointLevel receives the same level, so the
        // four branches differ only in that argument. A level outside 0 to 3 matches no branch,
        // which leaves the icon and line heights from the holder's previous row.
        if (data.expanded) {
            when (data.level) {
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
            when (data.level) {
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
        // A leaf row gets the plain point icon in place of the plus or minus icon set above, and
        // its click listener is cleared so a recycled holder cannot expand it. A row with children
        // expands only if hasChild is also true.
        if (data.childCategory != null && data.childCategory.size > 0) {
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container)
                .setOnClickListener {
                    if (data.hasChild) {
                        expandChild(data, itemHolder, position)
                    }
                }
        } else {
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container)
                .setOnClickListener(null)
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_point)
        }
        // The divider is drawn only under a row whose next row is level 0, or under the last row,
        // so it separates top-level groups.
        if (data.isEnd) {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility =
                View.VISIBLE
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility =
                View.INVISIBLE
        }
        // The accuracy is a fraction and is truncated to a whole percent: for example, 0.876 × 100
        // = 87.6, which shows as 87%.
        itemHolder.itemView.findViewById<TextView>(R.id.tv_done_count)
            .setText("已答" + data.doneQstNum + "题，答对" + data.correctQstNum + "题，答错" + data.wrongQstNum + "题，正确率" + (data.accuracy * 100).toInt() + "%")
        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
            if (mOnItemClickedListener != null) {
                mOnItemClickedListener?.onItemClicked(data.id, data.examinationPointContent)
            }
        }
    }

    /**
     * Only level-0 rows become starts. isEnd is then set from the row below it, no matter what was
     * set before: it is true when the next row is level 0 or the row is last. For example, with
     * levels [0, 1, 1, 0], the ends are the rows at indexes 2 and 3.
     */
    private fun refreshLevel() {
        val datas = allData
        var i = 0
        for (bean in datas) {
            bean.isStart = false
            bean.isEnd = false
            if (bean.level == 0) {
                bean.isStart = true
                bean.isEnd = !bean.expanded
            }
            // Indexes up to itemCount - 1 are read through getData, so this assumes itemCount
            // matches the size of allData after the splice.
            if (i < itemCount - 1) {
                bean.isEnd = getData(i + 1).level == 0
            } else {
                bean.isEnd = true
            }
            i++
        }
    }

    /**
     * A null argument leaves that line as it is, while true or false shows it or makes it
     * INVISIBLE. INVISIBLE, unlike GONE, keeps its space so the row height stays the same.
     */
    private fun showPointLine(itemHolder: KeyPointViewHolder, top: Boolean?, bottom: Boolean?) {
        if (top != null) {
            if (top) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility =
                    View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility =
                    View.INVISIBLE
            }
        }
        if (bottom != null) {
            if (bottom) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility =
                    View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * position is the adapter position captured when the row was bound. The splice and the
     * notifications are all measured from it.
     */
    private fun expandChild(
        itemBean: ExamV2ExaminationPointListBean,
        itemHolder: KeyPointViewHolder,
        position: Int
    ) {
        val deleteChildList: MutableList<ExamV2ExaminationPointListBean> = ArrayList()
        val level = itemBean.level
        if (itemBean.expanded) {
            itemBean.expanded = false
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_plus)
            // The subtree ends at the first row at the same or a shallower level. For example, if
            // the tapped row at 2 has level 0 and the rows at 3, 4 and 5 have levels 1, 2 and 0,
            // then rows 3 and 4 are removed.
            var i = position + 1
            while (i < itemCount) {
                if (level < getData(i).level) {
                    // Removed descendants are marked collapsed, so when this row is expanded again
                    // only its direct children appear, each showing the plus icon.
                    getData(i).expanded = false
                    deleteChildList.add(getData(i))
                    i++
                } else {
                    break
                }
            }
            allData.removeAll(deleteChildList)
            refreshLevel()
            // The removal notice animates the rows out. The change notice then rebinds every later
            // row, because refreshLevel may have changed their isStart and isEnd flags.
            val positionStart = position + 1
            notifyItemRangeRemoved(positionStart, deleteChildList.size)
            notifyItemRangeChanged(positionStart, itemCount - positionStart)
        } else {
            itemBean.expanded = true
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState)
                .setImageResource(R.mipmap.category_sub)
            // Only the direct childCategory list is inserted, right after this row. The children
            // keep the level values stored on their beans.
            allData.addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            val positionStart = position + 1
            notifyItemRangeInserted(positionStart, itemBean.childCategory.size)
            notifyItemRangeChanged(positionStart, itemCount - positionStart)
        }
        // Rebinds the tapped row itself, since its isEnd flag and icon have changed.
        notifyItemChanged(position)
    }

    /**
     * Deeper levels get taller top and bottom connector lines (top x40, bottom x60 at level 0, up
     * to x54 and x74 at level 3). This keeps the lines meeting up when the row content is
     * indented. The edited params are assigned back so that the view lays itself out again.
     */
    private fun setPointLevel(level: Int, itemHolder: KeyPointViewHolder?) {
        if (itemHolder != null) {
            when (level) {
                0 -> {
                    var layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x40).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams =
                        layoutParams
                    layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x60).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams =
                        layoutParams
                }

                1 -> {
                    var layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x44).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams =
                        layoutParams
                    layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x64).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams =
                        layoutParams
                }

                2 -> {
                    var layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x48).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams =
                        layoutParams
                    layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x68).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams =
                        layoutParams
                }

                3 -> {
                    var layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x54).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams =
                        layoutParams
                    layoutParams =
                        itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams
                    layoutParams.height = CommonUtils.resources
                        .getDimension(com.nzh.common.R.dimen.x74).toInt()
                    itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams =
                        layoutParams
                }
            }
        }
    }

    /**
     * Every row uses the same layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(
            R.layout.item_ability_key_point, parent, false
        )
        return KeyPointViewHolder(itemView)
    }

    /**
     * Implemented by the host to act on a tapped point, given the bean's id and
     * examinationPointContent.
     */
    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String)
    }

    /**
     * Holds no cached views, so each bind looks up its views with findViewById.
     */
    class KeyPointViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
