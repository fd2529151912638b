/*
 * Shows one row per knowledge point of a report, with the point name, the question count, the
 * number answered correctly and the accuracy. Rows are read through getData from
 * BaseRecyclerViewAdapter.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.AiRobotFirstReportBean

class AiTestFourPointsCategoryAdapter(context: Context) : BaseRecyclerViewAdapter<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem, AiTestFourPointsCategoryAdapter.KeyPointViewHolder>(context) {
    var mOnItemClickedListener: OnItemClickedListener? = null

    override fun onBindViewHolder(itemHolder: KeyPointViewHolder, position: Int) {
        val node = getData(position)
        itemHolder.itemView.findViewById<TextView>(R.id.tv_test_content_four).text = node.pointName
        // For example, questionsAmount 10, correctNum 7 and accuracy 70 give "共10题", "答对7题" and
        // "正确率70%". The accuracy is printed as given, followed by "%".
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_total_num_two).text = "共" + node.questionsAmount + "题"
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_right_num_two).text = "答对" + node.correctNum + "题"
        itemHolder.itemView.findViewById<TextView>(R.id.tv_ai_total_right).text = "正确率" + node.accuracy + "%"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyPointViewHolder {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself.
        return KeyPointViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ai_test_four_lib_category_point, parent, false))
    }

    interface OnItemClickedListener {
        fun onItemClicked(pointId: Int, pointName: String)
    }

    /**
     * Only wraps itemView; the row's views are looked up again on each bind.
     */
    class KeyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
