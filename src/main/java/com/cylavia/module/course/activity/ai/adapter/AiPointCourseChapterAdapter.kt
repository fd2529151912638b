/*
 * Binds chapter items from MyAiRobotSecondClassStrengBean into rows showing the chapter name,
 * styling each row as checked or unchecked from the item's isCheck flag. Rows are inflated from
 * item_item_ai_dialog_chapter, and each bind looks the views up by id rather than caching them in
 * the ViewHolder. A tap passes the bound item to the OnOnlinePointCourseItemClick listener. The
 * adapter itself never writes isCheck, so a caller that wants the highlight to move must update
 * the flags and refresh the list.
 */
package com.cylavia.module.course.activity.ai.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.MyAiRobotSecondClassStrengBean

class AiPointCourseChapterAdapter(
    context: Context,
) : BaseRecyclerViewAdapter<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean, AiPointCourseChapterAdapter.ViewHolder>(
    context
) {
    /**
     * Read when a row is tapped, not when it is bound, so assigning it after the list is shown
     * still takes effect; while it is null, taps do nothing.
     */
    var mOnOnlineItemClickListener: OnOnlinePointCourseItemClick? = null

    /** The adapter keeps its own listener type; the base class field is another one. */
    fun setMOnItemClickListener(listener: OnOnlinePointCourseItemClick?) {
        mOnOnlineItemClickListener = listener
    }
    /**
     * Both branches set the text colour, typeface, check icon and background, so a recycled row
     * that was once checked is fully reset when it is bound to an unchecked item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        // toString is called on the nullable name, so a null specializedSubjectName is shown as
        // the text null.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text =
            item.specializedSubjectName.toString()

        if(item.isCheck){
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name)
                .setTextColor(context.resources.getColor(R.color.ai_39))
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).setTypeface(Typeface.DEFAULT_BOLD)
            holder.itemView.findViewById<ImageView>(R.id.img_chapter).visibility = View.VISIBLE

            holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_chapter_bg).setBackgroundResource(
                R.drawable.ai_dialog_chapter_checked)
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name)
                .setTextColor(context.resources.getColor(R.color.TextLite))
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).setTypeface(Typeface.DEFAULT)
            holder.itemView.findViewById<ImageView>(R.id.img_chapter).visibility = View.GONE

            holder.itemView.findViewById<RelativeLayout>(R.id.rela_ai_chapter_bg).setBackgroundResource(
                R.drawable.ai_dialog_chapter_uncheck)
        }
        holder.itemView.setOnClickListener {
            mOnOnlineItemClickListener?.onOnlinePointCourseItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_item_ai_dialog_chapter, parent, false)
        return ViewHolder(view)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface OnOnlinePointCourseItemClick {
        fun onOnlinePointCourseItemClick(currentData: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean)

    }
}
