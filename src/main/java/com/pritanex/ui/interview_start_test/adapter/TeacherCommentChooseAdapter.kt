/*
 * Shows each TestModeBean in dataSource as a text label and forwards label clicks to itemClicked.
 * Labels whose mValue appears in currentValues, fixed at construction, get the main colour and the
 * chosen background; all others get the plain style.
 */
package com.pritanex.ui.interview_start_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.TestModeBean
import com.cylavia.academy.R

class TeacherCommentChooseAdapter(
    private val context: Context,
    private val currentValues: IntArray
) :
    RecyclerView.Adapter<TeacherCommentChooseAdapter.ChoosePracticeTypeHolder>() {

    /**
     * The default setter does not notify the RecyclerView, so after assigning, the caller must
     * trigger a refresh.
     */
    var dataSource: ArrayList<TestModeBean>? = null
    var itemClicked: OnItemClicked? = null

    override fun onBindViewHolder(itemHolder: ChoosePracticeTypeHolder, position: Int) {
        val itemBean = dataSource?.get(position)

        if (itemBean != null) {
            itemHolder.mTvName.text = itemBean.mName

            //选择状态
            if (currentValues.contains(itemBean.mValue)) {
                itemHolder.mTvName.setTextColor(context.resources.getColor(com.nzh.repository.R.color.ColorMain))
                itemHolder.mTvName.setBackgroundResource(R.mipmap.comment_label_choose)
            } else {
                itemHolder.mTvName.setTextColor(context.resources.getColor(R.color.TextLite))
                itemHolder.mTvName.setBackgroundResource(R.drawable.choose_comment_item_bg)
            }

            // The listener is replaced on every bind, so a recycled holder always reports the bean
            // it currently shows.
            itemHolder.mTvName.setOnClickListener {
                itemClicked?.onItemClicked(itemBean)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoosePracticeTypeHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_choose_comment, null)
        return ChoosePracticeTypeHolder(itemView)
    }

    /**
     * A null dataSource counts as an empty list.
     */
    override fun getItemCount(): Int = if (dataSource == null || dataSource == null) 0 else dataSource!!.size

    inner class ChoosePracticeTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName = itemView.findViewById<TextView>(R.id.tv_item_name)
    }

    interface OnItemClicked {
        fun onItemClicked(itemBean: TestModeBean)
    }
}
