/*
 * Binds the second level of the knowledge-point report. Each row shows a child point's name,
 * counts and accuracy. When newData has children for the row's pointId, the row also hosts a
 * third-level list backed by AiTestPointsthreeCategoryAdapter. The parent adapter creates one
 * instance per top-level row and passes it the same pointId-keyed newData map, which this adapter
 * forwards again to the third level. Each bind decides whether the row can expand, and tapping an
 * expandable row toggles its third-level list and expand icon.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem as AiRobotFirstBeanItem
import java.util.ArrayList
import java.util.HashMap

/**
 * Items arrive through setData from the parent adapter and are read back with getData. Unlike the
 * top level, this adapter takes no subjectId.
 */
class AiTestPointsTwoCategoryAdapter(
    context: Context?,
    var newData: HashMap<Int, ArrayList<AiRobotFirstBeanItem>>
) : BaseRecyclerViewAdapter<AiRobotFirstBeanItem,
    AiTestPointsTwoCategoryAdapter.KeyPointViewHolder>(context) {
    var mOnItemClickedListener: OnItemClickedListener? = null
    /**
     * Scratch list shared by all rows of this adapter. Each bind clears and refills it, so it
     * holds only the children of the row bound most recently.
     */
    var pointList = ArrayList<AiRobotFirstBeanItem>()
    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val data = getData(position)
        itemHolder.itemView.findViewById<TextView>(R.id.tv_test_content_two)
            .text = data.pointName

        // Only the last row gets INVISIBLE for the img_xuxian_two connector. INVISIBLE hides the
        // connector but keeps its layout space, unlike GONE.
        if (position != itemCount - 1) {
            itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian_two).visibility =
                View.VISIBLE
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian_two).visibility =
                View.INVISIBLE
        }

        // The labels join the raw counts and accuracy with fixed text before and after, so
        // accuracy is shown exactly as stored, without rounding.
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_total_num_two)
            .text = "共" + data.questionsAmount + "题"
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_right_num_two)
            .text = "答对" + data.correctNum + "题"
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_total_right)
            .text = "正确率" + data.accuracy + "%"

        // The third-level list gets the same setup as the top level's nested list on each bind:
        // change animations off, nested scrolling off and no focus in touch mode.
        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point).layoutManager =
            LinearLayoutManager(mContext)
        var simpleItemAnimator =
            itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point).itemAnimator as SimpleItemAnimator
        simpleItemAnimator?.supportsChangeAnimations = false
        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point)
            .setNestedScrollingEnabled(false)
        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point)
            .setFocusableInTouchMode(false)
        // When pointId has no entry in newData, pointList stays empty and the row is a leaf.
        pointList.clear()
        if (newData.containsKey(data.pointId)) {
            val pointItems = newData.get(data.pointId)!!
            pointList!!.addAll(pointItems)
        }

        // Rows with children get a third-level adapter, the ai_more icon and a click toggle. Rows
        // without get the wucengji2 icon, no click listener and a hidden third-level list.
        if (pointList != null && pointList!!.size > 0) {
            // A new third-level adapter is built on each bind and receives the same newData map,
            // so deeper levels can look up their own children.
            var keyPointthreeCategoryAdapter = AiTestPointsthreeCategoryAdapter(mContext, newData)
            keyPointthreeCategoryAdapter.setData(pointList)
            itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point)
                .setAdapter(keyPointthreeCategoryAdapter)
            itemHolder.itemView.findViewById<ImageView>(R.id.img_expand).background =
                mContext.resources.getDrawable(R.mipmap.ai_more)
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
                // The check reads this row's own children, not the shared pointList, which holds
                // the last bound row's.
                if (!newData.get(data.pointId).isNullOrEmpty()) {
                    // When the list is visible, the row collapses: the connector is shown and the
                    // ai_more icon is restored. When hidden, the row expands: the connector is
                    // hidden and the icon becomes ai_point_two.
                    if (itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point).visibility == View.VISIBLE) {
                        itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian_two).visibility =
                            View.VISIBLE
                        itemHolder.itemView.findViewById<ImageView>(R.id.img_expand).background =
                            mContext.resources.getDrawable(R.mipmap.ai_more)
                        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point).visibility =
                            View.GONE
                    } else {
                        itemHolder.itemView.findViewById<ImageView>(R.id.img_expand).background =
                            mContext.resources.getDrawable(R.mipmap.ai_point_two)
                        itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian_two).visibility =
                            View.GONE
                        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point).visibility =
                            View.VISIBLE
                    }

                }
            }
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.img_expand).background =
                mContext.resources.getDrawable(R.mipmap.wucengji2)
            // Holders are recycled, so clearing the listener stops a leaf row from inheriting the
            // toggle from a row that was bound earlier with children.
            itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener(null)
            itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.item_ai_test_three_lib_category_point).visibility =
                View.GONE
        }

    }

    /**
     * Inflates item_ai_test_two_lib_category_point without attaching it. The row must contain
     * every id looked up in onBindViewHolder, including ll_item, img_expand and the third-level
     * list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_ai_test_two_lib_category_point, parent, false
        )
        return KeyPointViewHolder(view)
    }

    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String)
    }

    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
