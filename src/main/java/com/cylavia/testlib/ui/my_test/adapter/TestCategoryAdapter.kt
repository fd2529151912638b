/*
 * Binds a flat list of examination-point beans as a collapsible tree in a RecyclerView, drawing
 * each row as a point on a vertical connector line. onBindViewHolder sets the connector visibility
 * from the row's place in the list and the connector heights from its nesting level, using
 * setPointLevel. The constructor's type chooses which count field is shown. Tapping a row that has
 * children expands it by splicing its direct children into the adapter's data list right after it,
 * or collapses it by removing the deeper rows that follow. Whole-row taps go to the base adapter's
 * item listener with the bound position.
 */
package com.cylavia.testlib.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.view.MarqueeTextView

/**
 * The type argument should be TYPE_COLLECT or TYPE_ERROR. Any other value leaves tv_total_count as
 * the layout or an earlier bind set it.
 */
class TestCategoryAdapter(context: Context, private val type: Int) :
    BaseRecyclerViewAdapter<ExamV2ExaminationPointListBean, TestCategoryAdapter.ViewHolder>(context) {

    /**
     * Each visibility is set both ways because holders are recycled. A view last bound at the end
     * of the list would otherwise keep its hidden lines when reused in the middle.
     */
    override fun onBindViewHolder(itemHolder: ViewHolder, position: Int) {
        val itemBean = getData(position)
        val itemView: View = itemHolder.itemView
        // The first row hides its upper connector so the line begins at the first point.
        if (position == 0) {
            val img_line_top = itemView.findViewById<ImageView>(R.id.iv_point_line_top)
            img_line_top.visibility = View.INVISIBLE
        } else {
            val img_line_top = itemView.findViewById<ImageView>(R.id.iv_point_line_top)
            img_line_top.visibility = View.VISIBLE
        }

        // With 5 items, positions 0 to 3 show the bottom line and divider, and position 4 hides
        // them.
        if (position + 1 < itemCount) {
            val lineBottom = itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
            lineBottom.visibility = View.VISIBLE
            val divideLine = itemView.findViewById<ImageView>(R.id.iv_divide_line)
            divideLine.visibility = View.VISIBLE
        } else {
            val lineBottom = itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
            lineBottom.visibility = View.INVISIBLE
            val divideLine = itemView.findViewById<ImageView>(R.id.iv_divide_line)
            divideLine.visibility = View.INVISIBLE
        }

        val itemName = itemView.findViewById<MarqueeTextView>(R.id.tv_item_name)
        itemName.text = itemBean.examinationPointContent

        when (type) {
            TYPE_COLLECT -> {
                val totalCountTxt = itemView.findViewById<TextView>(R.id.tv_total_count)
                // The count is shown as the number followed by the unit suffix. TYPE_ERROR below
                // does the same with the wrong-question count.
                totalCountTxt.text = "${itemBean.collectionQstNum}题"
            }
            TYPE_ERROR -> {
                val totalCountTxt = itemView.findViewById<TextView>(R.id.tv_total_count)
                totalCountTxt.text = "${itemBean.wrongQstNum}题"
            }
            else -> {}
        }

        // Expanded rows get the category_sub icon and collapsed rows get category_plus. Levels
        // outside 0 to 3 keep the icon and connector heights left by the view's previous bind.
        if (itemBean.expanded) {
            when (itemBean.level) {
                0 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_sub)
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_sub)
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_sub)
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_sub)
                    setPointLevel(3, itemHolder)
                }
            }
        } else {
            when (itemBean.level) {
                0 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_plus)
                    setPointLevel(0, itemHolder)
                }
                1 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_plus)
                    setPointLevel(1, itemHolder)
                }
                2 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_plus)
                    setPointLevel(2, itemHolder)
                }
                3 -> {
                    val ivChooseState = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                    ivChooseState.setImageResource(R.mipmap.category_plus)
                    setPointLevel(3, itemHolder)
                }
            }
        }

        // The toggle listener is attached only when childCategory is non-null and non-empty, and
        // the click also checks hasChild, so both must agree for a tap to expand or collapse. Leaf
        // rows get the category_point icon, replacing the icon chosen above.
        if (itemBean.childCategory != null && itemBean.childCategory.size > 0) {
            itemView.findViewById<LinearLayout>(R.id.ll_category_point_container).setOnClickListener(object :
                View.OnClickListener {
                // position is captured when the row is bound. The notifyItemRangeChanged calls
                // below rebind every later row, which refreshes their captured positions after
                // rows shift.
                override fun onClick(view: View) {
                    if (itemBean.hasChild) {
                        if (itemBean.expanded) {
                            itemBean.expanded = false
                            val img_arrow = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                            img_arrow.setImageResource(R.mipmap.category_plus)
                            // collapse: drop the following rows that are nested deeper than this one
                            val items: MutableList<ExamV2ExaminationPointListBean> =
                                ArrayList<ExamV2ExaminationPointListBean>()
                            // The rows that follow with a greater level form this row's visible
                            // subtree, and the first row at the same or a shallower level ends the
                            // scan. Example: levels [0,1,2,1,0], collapsing position 0 takes
                            // positions 1 to 3 and stops at position 4. Removed rows are marked
                            // collapsed, so a later expand shows only direct children.
                            for (i in position + 1 until itemCount) {
                                if (itemBean.level < getData(i).level) {
                                    getData(i).expanded = false
                                    items.add(getData(i))
                                } else {
                                    break
                                }
                            }
                            // Rows are removed from the data list before the adapter is notified,
                            // so the removed range is the items.size counted above, starting one
                            // past this row.
                            getAllData()!!.removeAll(items)
                            notifyItemRangeRemoved(position + 1, items.size)
                            // Every later row is rebound so its connector lines, divider and
                            // captured position match its new index.
                            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
                        } else {
                            itemBean.expanded = true
                            val img_arrow = itemView.findViewById<ImageView>(R.id.iv_chooseState)
                            img_arrow.setImageResource(R.mipmap.category_sub)
                            // expand: insert the direct children right after this row
                            getAllData()!!.addAll(position + 1, itemBean.childCategory)
                            notifyItemRangeInserted(position + 1, itemBean.childCategory.size)
                            notifyItemRangeChanged(position + 1, itemCount - (position + 1))
                        }
                        // Rebinds the tapped row itself, so its bottom line and divider match
                        // whether it is now the last row.
                        notifyItemChanged(position)
                    }
                }
            })
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_category_point_container).setOnClickListener(null)
            itemView.findViewById<ImageView>(R.id.iv_chooseState).setImageResource(R.mipmap.category_point)
        }

        // This listener is replaced on every bind so it reports the current bound position. It
        // does nothing while the base adapter's mOnItemClickListener is null.
        itemHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(position)
                }
            }
        })
    }

    /**
     * Gives both connector segments the same height, chosen by level: 0 uses x38, 1 uses x42, 2
     * uses x46 and 3 uses x52. Any other level leaves the heights unchanged. Dimensions are read
     * through Core's application context and truncated to whole pixels.
     */
    private fun setPointLevel(level: Int, itemHolder: ViewHolder) {
        val itemView: View = itemHolder.itemView
        when (level) {
            0 -> {
                val view1 = itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                val lp = view1.layoutParams
                // The layout params are changed and then set back on the view, which makes the new
                // height take effect.
                lp.height = Core.getApplicationContext().resources.getDimension(R.dimen.x38).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = lp
                val view2 = itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                val lp2 = view2.layoutParams
                lp2.height = Core.getApplicationContext().resources.getDimension(R.dimen.x38).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = lp2
            }
            1 -> {
                val view1 = itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                val lp = view1.layoutParams
                lp.height = Core.getApplicationContext().resources.getDimension(R.dimen.x42).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = lp
                val view2 = itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                val lp2 = view2.layoutParams
                lp2.height = Core.getApplicationContext().resources.getDimension(R.dimen.x42).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = lp2
            }
            2 -> {
                val view1 = itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                val lp = view1.layoutParams
                lp.height = Core.getApplicationContext().resources.getDimension(R.dimen.x46).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = lp
                val view2 = itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                val lp2 = view2.layoutParams
                lp2.height = Core.getApplicationContext().resources.getDimension(R.dimen.x46).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = lp2
            }
            3 -> {
                val view1 = itemView.findViewById<ImageView>(R.id.iv_point_line_top)
                val lp = view1.layoutParams
                lp.height = Core.getApplicationContext().resources.getDimension(R.dimen.x52).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_top).layoutParams = lp
                val view2 = itemView.findViewById<ImageView>(R.id.iv_point_line_bottom)
                val lp2 = view2.layoutParams
                lp2.height = Core.getApplicationContext().resources.getDimension(R.dimen.x52).toInt()
                itemView.findViewById<ImageView>(R.id.iv_point_line_bottom).layoutParams = lp2
            }
        }
    }

    /**
     * Every row inflates the same layout and viewType is ignored. Inflating against the parent
     * without attaching lets the row keep its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestCategoryAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_test_collection_record, parent, false)
        return ViewHolder(view)
    }

    /**
     * The holder caches no child views, so onBindViewHolder looks each one up with findViewById on
     * every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * These values are passed as the constructor's type argument to choose between the collected
     * and wrong question counts.
     */
    companion object {
        const val TYPE_COLLECT = 0
        const val TYPE_ERROR = 1
    }
}
