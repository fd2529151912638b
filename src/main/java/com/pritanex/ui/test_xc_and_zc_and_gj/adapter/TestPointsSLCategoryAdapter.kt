/*
 * Binds a flat list of exam-point records into RecyclerView rows. Each row shows the point's text,
 * five progress icons, done and total counts, connector lines and a level-sized indicator image.
 * Row decorations come from each record's isStart, isEnd and level. refreshLevel recomputes these
 * over allData after expandChild inserts or removes children, which sit directly after their
 * parent. A row click is reported through mOnItemClickedListener with the point's id and text.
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

class TestPointsSLCategoryAdapter(context: Context) :
    BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, TestPointsSLCategoryAdapter.KeyPointViewHolder>(context) {

    var mOnItemClickedListener: OnItemClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_test_sl_lib_category_point, parent, false)
        return KeyPointViewHolder(view)
    }

    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val data = getData(position)
        itemHolder.itemView.findViewById<MarqueeTextView>(R.id.tv_item_name).text = data.examinationPointContent
        //各个进度的star 个数不同
        val starProgress = if (data.doneQstNum == 0) 0 else
            (1.0f + data.doneQstNum * 1.0f / data.totalQstNum * 5).toInt()
        /**
         * starProgress above is 0 when nothing is done; otherwise it is 1 plus five times the done
         * share, truncated. For example, 3 of 10 gives 2.5, so 2 icons are lit, and 10 of 10 gives
         * 6, so all five are lit. Any non-zero count lights at least one. The container is cleared
         * first because rows are recycled and five icons are added on every bind.
         */
        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_star_container).removeAllViews()
        val starSize =
            mContext.resources.getDimension(com.nzh.common.R.dimen.x41).toInt()

        for (i in 1..5) {
            val image = ImageView(mContext)
            val lp = LinearLayout.LayoutParams(starSize, starSize)
            if (i != 1) {//不是第一个，与前一个保持间距
                lp.leftMargin = mContext.resources.getDimension(com.nzh.common.R.dimen.x15).toInt()
            }
            image.layoutParams = lp
            if (i <= starProgress)//亮起来的前M个“star”
                image.setImageResource(R.mipmap.boat)
            else
                image.setImageResource(R.mipmap.boat_gray)
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_star_container).addView(image)
        }
        /**
         * With a user id of 0 the done count reads 0 whatever the record holds, while the total
         * still shows the record's value.
         */
        if (SpUtils.getUserId() != 0) {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_done_count).text =
                data.doneQstNum.toString()
        } else {
            itemHolder.itemView.findViewById<TextView>(R.id.tv_done_count).text =
                "0"
        }
        itemHolder.itemView.findViewById<TextView>(R.id.tv_total_count).text = data.totalQstNum.toString()
        /**
         * The top line is hidden on a group's first row (isStart) and the bottom line on its last
         * (isEnd), so connectors only join rows inside one group.
         */
        showPointLine(itemHolder, !data.isStart, !data.isEnd)

        //根据级别调整选中状态图片尺寸
        setImageSize(itemHolder, data.level)
        /**
         * The divider sits under a group's last row but not under the list's final row. INVISIBLE
         * keeps its space, so row height stays the same either way.
         */
        if (data.isEnd && position != itemCount - 1) {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility =
                View.VISIBLE
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility =
                View.INVISIBLE
        }
        /**
         * The listener field is read when the click happens, so it may be set after binding.
         */
        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
            if (mOnItemClickedListener != null) {
                mOnItemClickedListener!!.onItemClicked(data.id, data.examinationPointContent!!)
            }
        }

    }

    /**
     * Sets iv_chooseState's height and top margin by level. Level 0 gets the x28 height with no
     * margin, level 1 gets x22 with an x3 margin, and any other level gets x16 with an x6 margin.
     * Fresh LayoutParams are set on every bind, so a recycled row never keeps another level's
     * size.
     */
    private fun setImageSize(itemHolder: KeyPointViewHolder, level: Int) {
        when (level) {
            0 -> {
                val height = mContext.resources.getDimension(com.nzh.common.R.dimen.x28).toInt()
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)

                lp.setMargins(0, 0, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).layoutParams = lp
            }
            1 -> {
                val height = mContext.resources.getDimension(com.nzh.common.R.dimen.x22).toInt()
                val topHeight = mContext.resources.getDimension(com.nzh.common.R.dimen.x3).toInt()
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                lp.setMargins(0, topHeight, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).layoutParams = lp
            }
            else -> {
                val height = mContext.resources.getDimension(com.nzh.common.R.dimen.x16).toInt()
                val topHeight = mContext.resources.getDimension(com.nzh.common.R.dimen.x6).toInt()
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                lp.setMargins(0, topHeight, 0, 0)
                itemHolder.itemView.findViewById<ImageView>(R.id.iv_chooseState).layoutParams = lp
            }
        }
    }

    /**
     * isStart ends up true only for level-0 records. isEnd depends only on what follows: it is
     * true when the next record has level 0 or the record is last. For levels [0, 1, 1, 0] this
     * gives isStart true, false, false, true and isEnd false, false, true, true.
     */
    private fun refreshLevel() {
        for ((index, item) in allData.withIndex()) {
            item.isStart = false
            item.isEnd = false

            if (item.level == 0) {
                item.isStart = true
                item.isEnd = !item.expanded
            }
            item.isEnd = if (index < itemCount - 1) {//当前item的下一个的level为0，那么当前item就是思维导图的最后节点
                getData(index + 1).level == 0
            } else {//如果当前是第最后head，那么没有下一个了，自然也就是最后节点
                true
            }
        }
    }

    /**
     * A null argument leaves that line's visibility unchanged.
     */
    private fun showPointLine(
        itemHolder: KeyPointViewHolder,
        top: Boolean?,
        bottom: Boolean?
    ) {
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
     * Collapsing walks forward from position + 1 and takes every record with a higher level until
     * one at the same or a lower level, so grandchildren go too, each marked collapsed. Expanding
     * inserts only childCategory, one level deep. refreshLevel runs before the notifications
     * because the rows after position change their flags and are rebound.
     */
    private fun expandChild(
        itemBean: ExamV2ExaminationPointListBean,
        itemHolder: KeyPointViewHolder,
        position: Int
    ) {
        if (itemBean.expanded) {
            itemBean.expanded = false
            val childTreeItemList = ArrayList<ExamV2ExaminationPointListBean>()
            for (i in (position + 1) until itemCount) {
                if (itemBean.level < getData(i).level) {
                    getData(i).expanded = false
                    childTreeItemList.add(getData(i))
                } else {
                    break
                }
            }
            allData.removeAll(childTreeItemList)
            refreshLevel()
            notifyItemRangeRemoved(position + 1, childTreeItemList.size)
            // itemCount is already the new size here, so every row after the clicked one is
            // rebound.
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        } else {  //展开
            itemBean.expanded = true
            allData.addAll(position + 1, itemBean.childCategory)
            refreshLevel()
            notifyItemRangeInserted(position + 1, itemBean.childCategory!!.size)
            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
        }
        // The clicked row is rebound too, so its own lines and divider follow the new flags.
        notifyItemChanged(position)
    }

    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String)
    }
}
