/*
 * Shows a tree of exam points as a flat RecyclerView list: expanding a row inserts its
 * childCategory rows right after it, and collapsing removes every deeper row that follows it. Each
 * bind draws a five-boat progress bar, an expand, collapse or leaf icon sized by level, and
 * connector lines and a divider driven by the beans' isStart and isEnd flags. refreshLevel
 * recomputes those flags after each insert or removal, before the notify calls make RecyclerView
 * rebind the rows. Taps on the row body go to mOnItemClickedListener, and taps on the category
 * area toggle expansion.
 */
package com.cylavia.testlib.ui.test_xc_and_zc_and_gj.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.view.MarqueeTextView

class TestPointsCategoryAdapter(context: Context?) :
    BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, TestPointsCategoryAdapter.KeyPointViewHolder>(
        context
    ) {

    /**
     * Optional callback for taps on the row body; while it is null those taps do nothing.
     */
    var mOnItemClickedListener: OnItemClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): KeyPointViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_test_lib_category_point, parent, false)

        return KeyPointViewHolder(view)

    }

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val itemBean = getData(position)!!

        itemHolder.itemView.findViewById<MarqueeTextView>(R.id.tv_item_name).text =
            itemBean.examinationPointContent
        // Number of lit boats (out of 5) from the share of answered questions
        val starCount = if (itemBean.doneQstNum == 0) {
            0
        } else {
            (itemBean.doneQstNum * 1.0f / itemBean.totalQstNum * 5 + 1.0f).toInt()
        }
        // Holders are recycled, so boats from an earlier bind must be cleared or they would pile
        // up past five.
        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_star_container).removeAllViews()
        val imageView_size = mContext.resources.getDimension(R.dimen.x30).toInt()
        for (i in 1..5) {
            val imageView = ImageView(mContext)
            val layoutParams = LinearLayout.LayoutParams(imageView_size, imageView_size)
            if (i != 1) {
                // Only the boats after the first get a gap, so no margin sits before the first
                // one.
                layoutParams.leftMargin = mContext.resources.getDimension(R.dimen.x15).toInt()
            }
            imageView.layoutParams = layoutParams
            if (i <= starCount) {
                imageView.setImageResource(R.mipmap.boat)
            } else {
                imageView.setImageResource(R.mipmap.boat_gray)
            }
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_star_container).addView(imageView)
        }
        itemHolder.itemView.findViewById<TextView>(R.id.tv_done_count).text = itemBean.doneQstNum.toString()
        itemHolder.itemView.findViewById<TextView>(R.id.tv_total_count).text = itemBean.totalQstNum.toString()

        // A group's first row has no line above it, and a row that ends a group has no line below
        // it.
        showPointLine(itemHolder, !itemBean.isStart, !itemBean.isEnd)
        if (itemBean.expanded) {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
        }

        // Only rows with children get the toggle handler; the click also needs hasChild to be set.
        if (itemBean.childCategory != null && itemBean.childCategory.size > 0) {
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (itemBean.hasChild) {
                        expandChild(itemBean, itemHolder, position)
                    }
                }

            })
        } else {
            // The listener is cleared because a recycled view may still hold one from a row that
            // had children.
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_category_point_container).setOnClickListener(null)
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_point)
        }
        setImageSize(itemHolder, itemBean.level)

        // The divider separates groups but is never drawn under the list's last row.
        if (itemBean.isEnd && position != itemCount - 1) {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.INVISIBLE

        }

        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mOnItemClickedListener != null){
                    // Passes the point's id and content text, whatever the row's level.
                    mOnItemClickedListener!!.onItemClicked(itemBean.id, itemBean.examinationPointContent)
                }
            }
        })

    }

    private fun setImageSize(itemHolder: KeyPointViewHolder, level: Int) {
        // Deeper rows get a smaller icon pushed down by a top margin: level 0 uses x24 with no
        // margin, level 1 uses x20 with an x2 margin, and anything deeper uses x14 with an x5
        // margin.
        when (level) {
            0 -> {
                val imageView_height = mContext.resources.getDimension(R.dimen.x24).toInt()
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageView_height)
                layoutParams.setMargins(0, 0, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).layoutParams = layoutParams
            }

            1 -> {
                val imageView_height = mContext.resources.getDimension(R.dimen.x20).toInt()
                val margin_top = mContext.resources.getDimension(R.dimen.x2).toInt()
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageView_height)
                layoutParams.setMargins(0, margin_top, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).layoutParams = layoutParams
            }
            else -> {
                val imageView_height = mContext.resources.getDimension(R.dimen.x14).toInt()
                val margin_top = mContext.resources.getDimension(R.dimen.x5).toInt()
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageView_height)
                layoutParams.setMargins(0, margin_top, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).layoutParams = layoutParams
            }
        }
    }

    // Recomputes the start/end markers used to draw the connecting lines
    private fun refreshLevel() {
        val datas = allData
        for (index in datas.indices) {
            val itemBean = datas[index]
            itemBean.isStart = false
            itemBean.isEnd = false
            if(itemBean.level == 0){
                itemBean.isStart = true
                itemBean.isEnd = !itemBean.expanded
            }

            // isEnd is true when the row is last or the next row is level 0. For levels [0,1,1,0],
            // the flags come out false, false, true, true, and only the two level-0 rows are
            // starts.
            itemBean.isEnd = !(index < itemCount - 1 && getData(index + 1)!!.level != 0)
        }
    }

    private fun showPointLine(itemHolder: KeyPointViewHolder, hasTopLine: Boolean?, hasBottomLine: Boolean?) {
        if (hasTopLine != null) {
            if (hasTopLine) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility = View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_top).visibility = View.INVISIBLE
            }
        }

        if (hasBottomLine != null) {
            if (hasBottomLine) {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility = View.VISIBLE
            } else {
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).visibility = View.INVISIBLE
            }
        }
    }

    private fun expandChild(
        itemBean: ExamV2ExaminationPointListBean,
        itemHolder: KeyPointViewHolder,
        position: Int
    ) {
        if (itemBean.expanded) {
            itemBean.expanded = false
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_plus)
            val deleteList = ArrayList<ExamV2ExaminationPointListBean>()
            // Descendants follow their parent directly, so the scan stops at the first row at the
            // same or a shallower level. For a level-0 row at 2 followed by levels 1, 1, 2, 0,
            // rows 3 to 5 are removed.
            var i = position + 1
            val deleteCount = itemCount
            while (i < deleteCount) {
                if (itemBean.level < getData(i)!!.level) {
                    // Descendants are reset to collapsed so that reopening the parent shows only
                    // its direct children.
                    getData(i)!!.expanded = false
                    deleteList.add(getData(i)!!)
                    i++
                } else {
                    break
                }
            }
            allData.removeAll(deleteList)
            // The flags must be recomputed before the notify calls, because the rebinds read
            // isStart and isEnd.
            refreshLevel()
            notifyItemRangeRemoved(position + 1, deleteList.size)
            // The rows after the change are rebound, since their lines, dividers and positions
            // captured in click handlers may have shifted.
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        } else {
            itemBean.expanded = true
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_sub)
            // Only the direct children are inserted, and they appear collapsed after a prior
            // collapse reset them.
            allData.addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        }
        // Rebinds the tapped row, whose isEnd and bottom line change with its expansion.
        notifyItemChanged(position)

    }

    /**
     * Holds no cached views; each bind looks up its children with findViewById.
     */
    class KeyPointViewHolder: RecyclerView.ViewHolder{
        constructor(itemView: View) : super(itemView)
    }

    interface OnItemClickedListener{
        /**
         * Receives the tapped point's id and its examinationPointContent.
         */
        fun onItemClicked(pointId: Int, pointName: String)
    }
}
