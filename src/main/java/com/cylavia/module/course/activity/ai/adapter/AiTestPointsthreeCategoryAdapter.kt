/*
 * Shows each knowledge point as a row with its question count, correct count, accuracy and name,
 * and nests a list of that point's children under it. On each bind the children are looked up in
 * newData by the row's pointId, copied into pointList and handed to a new
 * AiTestFourPointsCategoryAdapter. Tapping a row that has children toggles the nested list between
 * shown and gone. The expand icon changes with it, and the img_xuxian_three image is shown or
 * hidden the opposite way. A row without children gets a different icon and ignores taps.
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

/**
 * Rows come from the base adapter's data through getData, while newData maps a pointId to that
 * point's children. newData is read on every bind and again on every tap, so changes to it show up
 * the next time a row is bound or tapped.
 */
class AiTestPointsthreeCategoryAdapter(
    context: Context?,
    var newData: HashMap<Int, java.util.ArrayList<AiRobotFirstBeanItem>>
) :
    BaseRecyclerViewAdapter<AiRobotFirstBeanItem,
            AiTestPointsthreeCategoryAdapter.KeyPointViewHolder>(context) {
    /**
     * Shared by every row, not per row. A row whose pointId is missing from newData gets an
     * empty list.
     */
    var pointList = ArrayList<AiRobotFirstBeanItem?>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.item_ai_test_three_lib_category_point, parent, false)
        return KeyPointViewHolder(itemView)
    }

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val data: AiRobotFirstBeanItem = getData(position)

        // Only the last row hides img_xuxian_three. Holders are recycled, so the else branch must
        // make it visible again for every other row.
        if (position == itemCount - 1) {
            itemHolder.itemView.findViewById<ImageView?>(R.id.img_xuxian_three)
                .setVisibility(View.INVISIBLE)
        } else {
            itemHolder.itemView.findViewById<ImageView?>(R.id.img_xuxian_three)
                .setVisibility(View.VISIBLE)
        }

        // The labels are built by plain concatenation. For example, questionsAmount 20, correctNum
        // 15 and accuracy 75 give "共20题", "答对15题" and "正确率75%".
        itemHolder.itemView.findViewById<TextView?>(R.id.tv_ai_total_num_two)
            .setText("共" + data.questionsAmount + "题")
        itemHolder.itemView.findViewById<TextView?>(R.id.tv_ai_right_num_two)
            .setText("答对" + data.correctNum + "题")
        itemHolder.itemView.findViewById<TextView?>(R.id.tv_ai_total_right)
            .setText("正确率" + data.accuracy + "%")
        itemHolder.itemView.findViewById<TextView?>(R.id.tv_test_content_three).setText(data.pointName)

        // The nested list is set up again on every bind. The cast below assumes its item animator
        // is a SimpleItemAnimator; a null animator would make the cast throw.
        itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
                .setLayoutManager(LinearLayoutManager(mContext));
              var itemAnimator = itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
            .getItemAnimator()
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Nested scrolling and touch focus are turned off on the inner list, so it does not scroll
        // or take focus on its own.
        itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
            .setNestedScrollingEnabled(false);
        itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
            .setFocusableInTouchMode(false);

        // Clearing first stops a row with no entry in newData from inheriting the previously bound
        // row's children.
        pointList.clear()
        if (newData.containsKey(data.pointId)) {
           val pointItem = newData.get(data.pointId)
            pointList.clear()
            // If the key maps to an empty list, pointList stays empty and the row takes the leaf
            // branch below.
            pointList.addAll(pointItem!!)
        }
        // An empty child list gets the leaf icon, no click handler and a hidden nested list.
        if(pointList.size > 0) {
            // A new child adapter is built for each bind, so the nested list shows this row's
            // children and not those of the row the holder showed before.
            var enterAdapter = AiTestFourPointsCategoryAdapter(mContext)
            enterAdapter.setData(pointList)
            itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
                    .setAdapter(enterAdapter)
            itemHolder.itemView.findViewById<LinearLayout?>(R.id.ll_item).setOnClickListener {
                // This reads this row's own children when clicked, not the shared pointList, which
                // holds the last bound row's.
                if (!newData.get(data.pointId).isNullOrEmpty()) {
                    // The nested list's current visibility is the only expand state. Tapping reads
                    // it and flips it.
                    if (itemHolder.itemView.findViewById<NoScrollRecyclerView>(
                                    R.id.item_ai_test_tfour_lib_category_point)
                            .getVisibility() == View.VISIBLE) {
                        itemHolder.itemView.findViewById<ImageView?>(R.id.img_expand)
                            .setBackground(mContext.resources.getDrawable(R.mipmap.show_two_right))
                        itemHolder.itemView.findViewById<ImageView?>(R.id.img_xuxian_three).setVisibility(View.VISIBLE)
                        itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
                            .setVisibility(View.GONE)
                    } else {
                        itemHolder.itemView.findViewById<ImageView?>(R.id.img_expand)
                            .setBackground(mContext.resources.getDrawable(R.mipmap.ai_test_3))
                        itemHolder.itemView.findViewById<ImageView?>(R.id.img_xuxian_three).setVisibility(View.GONE)
                        itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
                            .setVisibility(View.VISIBLE)
                    }
                }
            }
        }else{
            // Clearing the listener stops a recycled holder from keeping the toggle of a row that
            // had children.
            itemHolder.itemView.findViewById<ImageView?>(R.id.img_expand)
                .setBackground(mContext.resources.getDrawable(R.mipmap.wucengji))
            itemHolder.itemView.findViewById<LinearLayout?>(R.id.ll_item).setOnClickListener(null)
            itemHolder.itemView.findViewById<NoScrollRecyclerView?>(R.id.item_ai_test_tfour_lib_category_point)
                .setVisibility(View.GONE)
        }
    }

    /**
     * Holds no cached views, so every bind finds views by id.
     */
    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String?)
    }

    var mOnItemClickedListener: OnItemClickedListener? = null

}
