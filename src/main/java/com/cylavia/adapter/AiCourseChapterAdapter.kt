package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean

/**
 * @Description:AI同步课程目录章节Adapter
 */

class AiCourseChapterAdapter(context: Context) :
    BaseRecyclerViewAdapter<ChildKpointsBean, AiCourseChapterAdapter.ViewHolder>(context) {

    interface OnOnlineCourseItemClickListener {
        fun onOnlineCourseItemClick(currentData: ChildKpointsBean)
    }

    private var mOnlineCourseItemClickListener: OnOnlineCourseItemClickListener? = null
    fun setMOnItemClickListener(listener: OnOnlineCourseItemClickListener?) { mOnlineCourseItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_ai_chapter,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentData = getData(position)

        // Both branches set a background, so a recycled row never keeps another row's checked
        // look.
        if (currentData.isAiChecked) {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_item)
                .setBackgroundResource(R.drawable.ai_item_chapter_checked)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.lin_ai_item)
                .setBackgroundResource(R.drawable.ai_item_chapter)
        }
        // The title reads "第N节 " followed by the name, where N is childIndex.
        holder.itemView.findViewById<TextView>(R.id.tv_buy_name).text =
            "第" + currentData.childIndex + "节 " + currentData.name;

        // The listener passes the bean bound here, so the callback gets this row's data rather
        // than a position.
        holder.itemView.setOnClickListener {
            mOnlineCourseItemClickListener?.onOnlineCourseItemClick(currentData)
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {};

}
