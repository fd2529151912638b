/*
 * Shows a list of TestModeBean options as tappable labels for a teacher comment picker. Each label
 * is drawn in the selected style when its mValue appears in the currentValues array given at
 * construction. Taps go to the itemClicked listener. The adapter never changes currentValues or
 * dataSource itself, so a new selection shows only after the owner updates them and the items are
 * rebound.
 */
package com.cylavia.testlib.ui.interview_start_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestModeBean

class TeacherCommentChooseAdapter(private val context: Context, private val currentValues: IntArray) : RecyclerView.Adapter<TeacherCommentChooseAdapter.ChoosePracticeTypeHolder>() {

    /**
     * While this is null, taps on labels are ignored.
     */
    var itemClicked: OnItemClicked? = null

    var dataSource: ArrayList<TestModeBean>? = null

    override fun onBindViewHolder(itemHolder: ChoosePracticeTypeHolder, position: Int) {
        val itemBean = dataSource?.get(position)
        itemBean?.run {
            itemHolder.mTvName.text = mName
            // Each bind does a linear search of currentValues; an empty array leaves every label
            // unselected.
            if (currentValues.contains(mValue)) {
                itemHolder.mTvName.setTextColor(context.resources.getColor(R.color.ColorMain))
                itemHolder.mTvName.setBackgroundResource(R.mipmap.comment_label_choose)
            } else {
                itemHolder.mTvName.setTextColor(context.resources.getColor(R.color.TextLite))
                itemHolder.mTvName.setBackgroundResource(R.drawable.choose_comment_item_bg)
            }
            itemHolder.mTvName.setOnClickListener {
                itemClicked?.onItemClicked(itemBean)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ChoosePracticeTypeHolder {
        // Inflating with a null parent means layout_ attributes on the item's root view are not
        // applied.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_choose_comment, null)
        return ChoosePracticeTypeHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null dataSource shows an empty list.
        return dataSource?.size ?: 0
    }

    inner class ChoosePracticeTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.tv_item_name)
    }

    interface OnItemClicked {
        fun onItemClicked(itemBean: TestModeBean)
    }
}
