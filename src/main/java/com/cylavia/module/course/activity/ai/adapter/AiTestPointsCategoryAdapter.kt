/*
 * Binds the top level of a knowledge-point report list. Each row shows one point's name, question
 * count, correct count and accuracy, with an icon chosen by accuracy, and hosts a nested
 * RecyclerView driven by AiTestPointsTwoCategoryAdapter. The shared newData map, keyed by pointId,
 * supplies each point's children. The same map is handed down to the nested adapter so it can look
 * up deeper levels. A nonzero subjectId makes each nested list start shown on bind, and tapping a
 * row with children toggles that list and its expand icon.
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
 * Items come from the base adapter's data and are read with getData. newData and subjectId are
 * public vars that are read only while binding, so changing them affects rows bound afterwards.
 */
class AiTestPointsCategoryAdapter(
    context: Context?,
    var newData: HashMap<Int, ArrayList<AiRobotFirstBeanItem>>,
    var subjectId: Int
) : BaseRecyclerViewAdapter<AiRobotFirstBeanItem,
    AiTestPointsCategoryAdapter.KeyPointViewHolder>(context) {

    var mOnItemClickedListener: OnItemClickedListener? = null

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val data = getData(position)
            itemHolder.itemView.findViewById<TextView>(R.id.tv_test_content)
                .text = data.pointName
        // Every row except the last shows the view_view separator, so nothing hangs below the
        // final row; img_xuxian is hidden in both branches.
        if (position != itemCount - 1) {
            itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian).visibility = View.GONE
            itemHolder.itemView.findViewById<View>(R.id.view_view).visibility = View.VISIBLE
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian).visibility = View.GONE
            itemHolder.itemView.findViewById<View>(R.id.view_view).visibility = View.GONE
        }
        // Icon by accuracy: at least 80, at least 60, otherwise failing
        if (data.accuracy != null && data.accuracy.toDouble() >= 80) {
            itemHolder.itemView.findViewById<ImageView>(R.id.img_touxiang).background =
                mContext.resources.getDrawable(R.mipmap.touxiang)
        } else if (data.accuracy != null && data.accuracy.toDouble() < 80 && data.accuracy.toDouble() >= 60) {
            // Example: an accuracy of 75 becomes 75.0, fails the first test and lands here, giving
            // the jige icon.
            itemHolder.itemView.findViewById<ImageView>(R.id.img_touxiang).background =
                mContext.resources.getDrawable(R.mipmap.jige)
        } else if (data.accuracy != null && data.accuracy.toDouble() < 60) {
            itemHolder.itemView.findViewById<ImageView>(R.id.img_touxiang).background =
                mContext.resources.getDrawable(R.mipmap.bujige)
        }else{
            // A null accuracy reaches this branch and gets the same bujige icon as a score under
            // 60.
            itemHolder.itemView.findViewById<ImageView>(R.id.img_touxiang).background =
                mContext.resources.getDrawable(R.mipmap.bujige)
        }
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_total_num)
            .text = "共" + data.questionsAmount + "题"
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_right_num)
            .text = "答对" + data.correctNum + "题"
        itemHolder.itemView.findViewById<TextView>(R.id.tv_zhengquelv)
            .text = "正确率" + data.accuracy + "%"
        // subjectId sets only the initial state on bind: nonzero shows the child list, zero hides
        // it. The click handler below toggles from whichever state this sets.
        if (subjectId != 0) {
            itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two).visibility =
                View.VISIBLE
        } else {
            itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two).visibility =
                View.GONE
        }
        // The nested list is configured again on each bind. Change animations are off so rebinding
        // children does not cross-fade, nested scrolling is off so the outer list does the
        // scrolling, and it takes no focus in touch mode.
        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two).layoutManager =
            LinearLayoutManager(mContext)
        var simpleItemAnimator =
            itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two).itemAnimator as SimpleItemAnimator
        simpleItemAnimator?.supportsChangeAnimations = false
        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two)
            .setNestedScrollingEnabled(false)
        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two)
            .setFocusableInTouchMode(false)
        // Copies this point's children from newData into a new list stored on the item itself, so
        // the click handler can test data.pointList without another lookup. When pointId has no
        // entry, pointList keeps whatever value the item already had.
        if (newData.containsKey(data.pointId)) {
            val pointItems = newData.get(data.pointId)!!
            data.pointList = ArrayList()
            data.pointList!!.addAll(pointItems)
        }
        // A new child adapter is built on each bind and receives the whole newData map, which it
        // uses to find grandchildren by pointId.
        var keyPointCategoryAdapter = AiTestPointsTwoCategoryAdapter(mContext, newData)
        keyPointCategoryAdapter.setData(data.pointList)
        itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two).setAdapter(
            keyPointCategoryAdapter
        )
        // The listener closes over this bind's data, holder and child adapter. A tap on a row
        // whose pointList is null or empty does nothing. Passing the data to the adapter again
        // before toggling refreshes the child list from data.pointList.
        itemHolder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {

            if (data.pointList != null && data.pointList!!.size > 0) {
                keyPointCategoryAdapter.setData(data.pointList)
                // An expanded row collapses and shows the show_right icon; a collapsed row expands
                // and shows show_down. img_xuxian stays hidden either way.
                if (itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two).visibility == View.VISIBLE) {
                    itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian).visibility =
                        View.GONE
                    itemHolder.itemView.findViewById<ImageView>(R.id.img_expand).background =
                        mContext.resources.getDrawable(R.mipmap.show_right)
                    itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two)
                        .visibility = View.GONE
                } else {
                    itemHolder.itemView.findViewById<ImageView>(R.id.img_expand).background =
                        mContext.resources.getDrawable(R.mipmap.show_down)
                    itemHolder.itemView.findViewById<ImageView>(R.id.img_xuxian).visibility =
                        View.GONE
                    itemHolder.itemView.findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_two)
                        .visibility = View.VISIBLE
                }

            }
        }
    }

    /**
     * Inflates item_ai_test_lib_category_point without attaching it, because the RecyclerView adds
     * the row itself. The layout must contain every id looked up in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_ai_test_lib_category_point, parent, false
        )
        return KeyPointViewHolder(view)
    }

    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String)
    }

    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
