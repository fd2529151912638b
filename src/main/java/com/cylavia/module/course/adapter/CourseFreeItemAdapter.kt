/*
 * Lists free course lessons and highlights one selected row. Each row shows its chapter and
 * section index, its name and its teacher. currentP holds the selected position. Clicking a row
 * first reports the item through itemClicked, then moves currentP to that row and rebinds the
 * whole list, so the old highlight is cleared and the new one drawn.
 */
package com.cylavia.module.course.adapter

import android.content.Context
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.wang.avi.AVLoadingIndicatorView
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean

class CourseFreeItemAdapter(
    private val context: Context,
    private val dataSource: ArrayList<ChildKpointsBean>
) :
    RecyclerView.Adapter<CourseFreeItemAdapter.CourseFreeViewHolder>() {
    /**
     * An index into dataSource. It starts at 0, so the first row is highlighted until a click or
     * outside code changes it.
     */
    var currentP = 0
    var itemClicked: OnItemClicked? = null
    interface OnItemClicked {
        fun onItemClicked(itemBean: ChildKpointsBean)
    }

    /**
     * Looks up the views once, when the holder is created, so binds reuse them.
     */
    inner class CourseFreeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val chapterName: TextView
        val partName: TextView
        val teacherName: TextView
        val pView: View
        val imgPlayIcon: AVLoadingIndicatorView
        init {
            pView = itemView.findViewById(R.id.view_parent_id)
            chapterName = itemView.findViewById<TextView>(R.id.free_course_chapter_name)
            partName = itemView.findViewById<TextView>(R.id.free_course_part_name)
            teacherName = itemView.findViewById<TextView>(R.id.free_course_teacher_name)
            imgPlayIcon = itemView.findViewById<AVLoadingIndicatorView>(R.id.img_play_icon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseFreeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_item_course_free, null)
        return CourseFreeViewHolder(view)
    }

    override fun onBindViewHolder(itemHolder: CourseFreeViewHolder, position: Int) {
        val itemBean = dataSource?.get(position)
        // The selected row gets the play indicator, the selected background and text_blue titles.
        // Only the other branch sets fake bold to false; this branch leaves the paint's flag
        // unchanged.
        if(currentP==position){
            itemHolder.imgPlayIcon.visibility = View.VISIBLE
            itemHolder.pView.setBackgroundResource(R.drawable.bg_course_free_select)
            itemHolder.chapterName.setTextColor(ContextCompat.getColor(context!!,R.color.text_blue))
            itemHolder.partName.setTextColor(ContextCompat.getColor(context!!,R.color.text_blue))
        }else{
            itemHolder.imgPlayIcon.visibility = View.GONE
            itemHolder.pView.setBackgroundResource(R.drawable.bg_course_free_default)
            itemHolder.chapterName.setTextColor(ContextCompat.getColor(context!!,com.cylavia.core.R.color.grayPlusNew))
            itemHolder.partName.setTextColor(ContextCompat.getColor(context!!,com.cylavia.core.R.color.grayPlusNew))
            val paint1= itemHolder.chapterName.paint
            paint1.isFakeBoldText=false
            val paint2= itemHolder.partName.paint
            paint2.isFakeBoldText=false
        }
        if (itemBean != null) {
            // For example, parentIndex 2 and childIndex 3 give "第2章 第3节".
            itemHolder.chapterName.text = "第" + itemBean.parentIndex + "章" + " 第" + itemBean.childIndex + "节"
            itemHolder.partName.text = itemBean.name
            itemHolder.teacherName.text = itemBean.teacherName

            // The listener captures the position it was bound at. notifyDataSetChanged rebinds
            // every row so that both the old and the new selection redraw.
            itemHolder.itemView. setOnClickListener{
               itemClicked?.onItemClicked(itemBean!!)
                currentP = position
                notifyDataSetChanged()
            }


        }
    }

    override fun getItemCount(): Int {
        if (dataSource != null && dataSource != null) {
            return dataSource.size
        }
        return 0
    }


}
