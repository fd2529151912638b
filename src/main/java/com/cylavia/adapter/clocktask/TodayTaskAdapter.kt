/*
 * Fills each row of a RecyclerView with one clock task: the task name, the number who finished it
 * today, an optional time range, and icons and text colours. onCreateViewHolder inflates
 * item_today_task and onBindViewHolder reads the bean at the row's position from the base adapter.
 * The row takes one of three looks. A completed task always gets the finished look; a locked
 * adapter gives the lock look when unClockStatus is "0"; every other row gets the default look. A
 * tap on the row goes to the inherited item listener, and a tap on the completion text goes to
 * OnItemViewClickListener.
 */
package com.cylavia.adapter.clocktask

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.clock.ClockDetailCouseBean.ClockTaskListBean

/**
 * isLock is read on every bind, so changing it restyles only rows bound afterwards. Rows already
 * on screen keep their old look until they are rebound.
 */
class TodayTaskAdapter(context: Context, var isLock: Boolean) :
    BaseRecyclerViewAdapter<ClockTaskListBean, TodayTaskAdapter.ViewHolder>(
        context
    ) {
    /**
     * Holds at most one listener, and it is read when the tap happens, so setting it after rows
     * are shown still works. While it is null, taps on tv_task_finish do nothing.
     */
    private var mOnItemViewClickListener: OnItemViewClickListener? = null

    /**
     * Every branch below sets both text colours and the img_task and img_task_img backgrounds, so
     * none of those carry over from a recycled row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tbean: ClockTaskListBean = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_task_name).setText(tbean.subtaskName)
        // The count is joined into the string as it is, so a null value would show as the text
        // "null".
        holder.itemView.findViewById<TextView>(R.id.tv_task_finish).setText("已有" + tbean.completedNumToday + "人完成")
        // tv_task_time is made visible here and hidden when this check fails, so a recycled row
        // does not keep its old time. Both time strings drop their first 5
        // characters, and each must hold at least 5 or substring throws.
        if (!isLock && !TextUtils.isEmpty(tbean.taskEndTime)) {
            holder.itemView.findViewById<TextView>(R.id.tv_task_time).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_task_time)
                .setText(tbean.taskStartTime.substring(5, tbean.taskStartTime.length) + " ~ " + tbean.taskEndTime.substring(5, tbean.taskEndTime.length))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_task_time).visibility = View.GONE
        }
        holder.itemView.findViewById<ImageView>(R.id.img_check).setImageDrawable(null)
        // Completion is tested before isLock, so a finished task looks finished even in a locked
        // adapter. Any value other than the string "1", null included, falls through to the next
        // check.
        if (tbean.completeStatus == "1") {
            holder.itemView.findViewById<ImageView>(R.id.img_task)
                .setBackgroundResource(R.mipmap.daka_finish)
            holder.itemView.findViewById<ImageView>(R.id.img_task_img)
                .setBackgroundResource(R.mipmap.rank_zaixian)
            holder.itemView.findViewById<TextView>(R.id.tv_task_name)
                .setTextColor(context.getResources().getColor(R.color.greyP))
            holder.itemView.findViewById<TextView>(R.id.tv_task_finish)
                .setTextColor(context.getResources().getColor(com.nzh.common.R.color.c_font_3))
            holder.itemView.findViewById<ImageView>(R.id.img_check)
                .setBackgroundResource(R.mipmap.rank_finish)
        } else if (isLock) {
            // For example, completeStatus "0" with unClockStatus "0" gets the greyed finished
            // icons plus the lock image. With unClockStatus "1" the row looks the same as an
            // unlocked one.
            if (tbean.unClockStatus == "0") {
                holder.itemView.findViewById<ImageView>(R.id.img_task)
                    .setBackgroundResource(R.mipmap.daka_finish)
                holder.itemView.findViewById<ImageView>(R.id.img_task_img)
                    .setBackgroundResource(R.mipmap.rank_zaixian)
                holder.itemView.findViewById<TextView>(R.id.tv_task_name)
                    .setTextColor(context.getResources().getColor(R.color.greyP))
                holder.itemView.findViewById<TextView>(R.id.tv_task_finish)
                    .setTextColor(context.getResources().getColor(com.nzh.common.R.color.c_font_3))
                // This sets the image, while the other branches set the background of img_check;
                // the image is cleared before the branches so a recycled view does not keep it.
                holder.itemView.findViewById<ImageView>(R.id.img_check)
                    .setImageResource(R.mipmap.course_lock)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.img_check)
                    .setBackgroundResource(R.mipmap.rank_yuan)
                holder.itemView.findViewById<ImageView>(R.id.img_task)
                    .setBackgroundResource(R.mipmap.daka)
                holder.itemView.findViewById<ImageView>(R.id.img_task_img)
                    .setBackgroundResource(R.mipmap.rank_zaixian)
                holder.itemView.findViewById<TextView>(R.id.tv_task_name)
                    .setTextColor(context.getResources().getColor(com.nzh.common.R.color.c_font_1))
                holder.itemView.findViewById<TextView>(R.id.tv_task_finish)
                    .setTextColor(context.getResources().getColor(com.nzh.common.R.color.c_font_3))
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_check)
                .setBackgroundResource(R.mipmap.rank_yuan)
            holder.itemView.findViewById<ImageView>(R.id.img_task)
                .setBackgroundResource(R.mipmap.daka)
            holder.itemView.findViewById<ImageView>(R.id.img_task_img)
                .setBackgroundResource(R.mipmap.rank_zaixian)
            holder.itemView.findViewById<TextView>(R.id.tv_task_name)
                .setTextColor(context.getResources().getColor(com.nzh.common.R.color.c_font_1))
            holder.itemView.findViewById<TextView>(R.id.tv_task_finish)
                .setTextColor(context.getResources().getColor(com.nzh.common.R.color.c_font_3))
        }
        // Each bind replaces the previous listener, and the position passed is the one captured
        // when this row was bound.
        holder.itemView.findViewById<TextView>(R.id.tv_task_finish).setOnClickListener {
            mOnItemViewClickListener?.onToClockRecordClick(position)
        }
        // Because tv_task_finish has its own listener, taps on that text are handled there and do
        // not reach this row listener.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(
                position
            )
        }
    }

    /**
     * attachToRoot is false, so RecyclerView attaches the row itself while parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView = LayoutInflater.from(context).inflate(R.layout.item_today_task, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {  // 添加构造函数，传递View给ViewHolder
    }


    interface OnItemViewClickListener {
        fun onToClockRecordClick(position: Int)
    }

    fun setOnItemViewClickListener(listen: OnItemViewClickListener) {
        mOnItemViewClickListener = listen
    }
}
