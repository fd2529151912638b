/*
 * Shows a tree of examination points as a flat RecyclerView list. Tapping a row that has children
 * either splices its direct children in after it or removes all the deeper rows that follow it.
 * Each bean carries its own level, expanded flag and isStart/isEnd flags. After each splice,
 * refreshLevel recomputes those flags over the whole list, and onBindViewHolder turns them into
 * the visibility of the connector lines above and below each row. A row's level picks the lengths
 * of those lines and its expanded state picks the plus or minus icon, while rows with no children
 * show a point icon and ignore taps.
 */
package com.cylavia.testlib.ui.practice_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import kotlinx.android.synthetic.main.item_wu_xia_practice_plan_category_point.view.*

class PracticePlanPointsCategoryAdapter(context: Context) :
    BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, PracticePlanPointsCategoryAdapter.KeyPointViewHolder>(
        context) {

    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String)
    }

    // Binds one row: the top line shows unless the row starts a group, and the bottom line shows
    // unless it ends one, using the flags that refreshLevel last set.
    override fun onBindViewHolder(holder: KeyPointViewHolder, position: Int) {
        val itemBean = getData(position)
        holder.itemView.tv_item_name.text = itemBean.examinationPointContent

        //设置线是否可见
        showPointLine(holder, !itemBean.isStart, !itemBean.isEnd)
        //设置展开与收起符号
        if (itemBean.expanded) {
            // Expanded rows get the minus icon; for levels 0 to 3 the line heights also come from
            // setPointLevel, while any other level leaves the icon and heights as the recycled
            // view had them.
            when (itemBean.level) {
                0 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_sub)
                    setPointLevel(0, holder)
                }
                1 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_sub)
                    setPointLevel(1, holder)
                }
                2 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_sub)
                    setPointLevel(2, holder)
                }
                3 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_sub)
                    setPointLevel(3, holder)
                }
            }
        } else {
            when (itemBean.level) {
                0 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_plus)
                    setPointLevel(0, holder)
                }
                1 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_plus)
                    setPointLevel(1, holder)
                }
                2 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_plus)
                    setPointLevel(2, holder)
                }
                3 -> {
                    holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_plus)
                    setPointLevel(3, holder)
                }
            }
        }

        // Only rows with a non-empty child list get a tap handler, and it also requires hasChild;
        // leaf rows clear any listener left over from a recycled view and replace the plus or
        // minus icon set above with the point icon.
        if (itemBean.childCategory != null && itemBean.childCategory.size > 0) {
            holder.itemView.setOnClickListener(View.OnClickListener {
                if (itemBean.hasChild) {
                    expandChild(itemBean, holder, position)
                }
            })
        } else {
            holder.itemView.setOnClickListener(null)
            holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_point)
        }

        val examinationDoneTotalTimeMinute = itemBean.examinationDoneTotalTime / 60
        val examinationDoneTotalTimeSecond = itemBean.examinationDoneTotalTime - 60 * examinationDoneTotalTimeMinute
        var totalTime = ""
        totalTime += if (examinationDoneTotalTimeMinute == 0L) {
            "${examinationDoneTotalTimeSecond}秒"
        } else {
            "${examinationDoneTotalTimeMinute}分${examinationDoneTotalTimeSecond}秒"
        }
        // Accuracy is a fraction truncated to a whole percent, so 0.876 shows as 87%.
        holder.itemView.tv_total_correct.text = "共${itemBean.doneQstNum}题，答对${itemBean.correctQstNum}题，正确率${(itemBean.accuracy * 100).toInt()}%"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        var view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_wu_xia_practice_plan_category_point, parent, false)
        return KeyPointViewHolder(view)
    }

    // Relies on itemCount and getData indexing the same list as allData. isStart ends up true only
    // for level-0 rows, and isEnd ends up true when the next row is level 0 or this is the last
    // row. For levels [0, 1, 1, 0] this gives isStart T,F,F,T and isEnd F,F,T,T, so the lines join
    // the rows inside each top-level group.
    private fun refreshLevel() {
        for ((index, item) in this.allData.withIndex()) {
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


    //展开/关闭子节点
    private fun expandChild(itemBean: ExamV2ExaminationPointListBean, holder: KeyPointViewHolder, position: Int) {
        // position is the value captured when this row was bound; it stays correct because every
        // splice rebinds all rows after it through the range-changed notifications below.
        if (itemBean.expanded) {
            //先收起子节点
            itemBean.expanded = false
            holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_plus)
            val tempList = ArrayList<ExamV2ExaminationPointListBean>()
            // Collects the run of following rows that are deeper than the clicked row and stops at
            // the first row of equal or lower level. For example, clicking a level-1 row at 2,
            // with rows 3 and 4 at level 2 and row 5 at level 1, collects rows 3 and 4. Their
            // expanded flags are reset so they come back collapsed when the parent is reopened.
            for (i in position + 1 until itemCount) {
                if (itemBean.level < getData(i).level) {
                    getData(i).expanded = false
                    tempList.add(getData(i))
                } else {
                    break
                }
            }
            // removeAll drops every element equal to one that was collected, and the flags are
            // recomputed before the adapter is notified.
            this.allData.removeAll(tempList)
            refreshLevel()
            notifyItemRangeRemoved(position + 1, tempList.size)
            // Rows after the removed range have shifted, so they are rebound to refresh their line
            // flags and the positions their click handlers captured.
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        } else {
            itemBean.expanded = true
            holder.itemView.iv_chooseState.setImageResource(R.mipmap.wu_xia_category_sub)
            // Only the direct children are inserted, and each shows as collapsed unless its own
            // expanded flag is still set.
            this.allData.addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        }
        // Rebinds the clicked row so its icon and bottom line match its new neighbour below.
        notifyItemChanged(position)
    }

    //设置考点连接线样式
    private fun setPointLevel(i: Int, holder: KeyPointViewHolder?) {
        if (holder != null) {
            when (i) {
                0 -> {
                    val lp = holder.itemView.iv_point_line_top.getLayoutParams()
                    lp.height = mContext.getResources().getDimension(R.dimen.x40).toInt()
                    holder.itemView.iv_point_line_top.setLayoutParams(lp)
                    val lp1 = holder.itemView.iv_point_line_bottom.getLayoutParams()
                    lp1.height = mContext.getResources().getDimension(R.dimen.x80).toInt()
                    holder.itemView.iv_point_line_bottom.setLayoutParams(lp1)
                }
                1 -> {
                    val lp = holder.itemView.iv_point_line_top.getLayoutParams()
                    lp.height = mContext.getResources().getDimension(R.dimen.x44).toInt()
                    holder.itemView.iv_point_line_top.setLayoutParams(lp)
                    val lp1 = holder.itemView.iv_point_line_bottom.getLayoutParams()
                    lp1.height = mContext.getResources().getDimension(R.dimen.x84).toInt()
                    holder.itemView.iv_point_line_bottom.setLayoutParams(lp1)
                }
                2 -> {
                    val lp = holder.itemView.iv_point_line_top.getLayoutParams()
                    lp.height = mContext.getResources().getDimension(R.dimen.x48).toInt()
                    holder.itemView.iv_point_line_top.setLayoutParams(lp)
                    val lp1 = holder.itemView.iv_point_line_bottom.getLayoutParams()
                    lp1.height = mContext.getResources().getDimension(R.dimen.x88).toInt()
                    holder.itemView.iv_point_line_bottom.setLayoutParams(lp1)
                }
                3 -> {
                    val lp = holder.itemView.iv_point_line_top.getLayoutParams()
                    lp.height = mContext.getResources().getDimension(R.dimen.x54).toInt()
                    holder.itemView.iv_point_line_top.setLayoutParams(lp)
                    val lp1 = holder.itemView.iv_point_line_bottom.getLayoutParams()
                    lp1.height = mContext.getResources().getDimension(R.dimen.x94).toInt()
                    holder.itemView.iv_point_line_bottom.setLayoutParams(lp1)
                }
            }
        }
    }

    // INVISIBLE keeps each line's space so the row layout does not shift, and a null flag leaves
    // that line's visibility as it was.
    private fun showPointLine(holder: KeyPointViewHolder, isShowUp: Boolean?, isShowBottom: Boolean?) {
        if (isShowUp != null) {
            if (isShowUp) {
                holder.itemView.iv_point_line_top.visibility = View.VISIBLE
            } else {
                holder.itemView.iv_point_line_top.visibility = View.INVISIBLE
            }
        }
        if (isShowBottom != null) {
            if (isShowBottom) {
                holder.itemView.iv_point_line_bottom.visibility = View.VISIBLE
            } else {
                holder.itemView.iv_point_line_bottom.visibility = View.INVISIBLE
            }
        }
    }

    // Plain holder; its child views are reached through synthetic properties on itemView.
    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
