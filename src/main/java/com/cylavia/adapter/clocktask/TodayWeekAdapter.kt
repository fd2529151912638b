/*
 * Shows clock tasks in a RecyclerView using the same row layout and styling rules as the daily
 * task list, but the time is always shown. onBindViewHolder reads the bean at each position from
 * the base adapter. It writes the name, the completion count and the time, then picks the
 * finished, locked or default look. In this adapter isLock affects only the icons and colours. Row
 * taps go to the inherited item listener; taps on the completion text go to the registered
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
 * Changing isLock affects only rows bound after the change.
 */
class TodayWeekAdapter(context: Context, var isLock: Boolean) :
    BaseRecyclerViewAdapter<ClockTaskListBean, TodayWeekAdapter.ViewHolder>(context) {
    /**
     * Holds one listener, read when the tap happens; when it is null, taps on tv_task_finish are
     * ignored.
     */
    private var mOnItemViewClickListener: OnItemViewClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tbean: ClockTaskListBean = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_task_name).setText(tbean.subtaskName)
        holder.itemView.findViewById<TextView>(R.id.tv_task_finish).setText("已有" + tbean.completedNumToday + "人完成")
        // Visibility is set on every bind, because this adapter never hides the time.
        holder.itemView.findViewById<TextView>(R.id.tv_task_time).visibility = View.VISIBLE
        // If taskEndTime is null or empty, only the start is shown; for example, start "ABCDEfgh"
        // with no end shows "fgh". taskStartTime is cut in both branches, so it must always hold
        // at least 5 characters.
        if (!TextUtils.isEmpty(tbean.taskEndTime)) {
            holder.itemView.findViewById<TextView>(R.id.tv_task_time)
                .setText(tbean.taskStartTime.substring(5, tbean.taskStartTime.length) + " ~ " + tbean.taskEndTime.substring(5, tbean.taskEndTime.length))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_task_time)
                .setText(tbean.taskStartTime.substring(5, tbean.taskStartTime.length))
        }
        // Clears any lock image left by an earlier bind of this recycled view. Only the locked
        // branch below sets an image; the others set backgrounds.
        holder.itemView.findViewById<ImageView>(R.id.img_check).setImageDrawable(null)
        // Completion wins over the lock state. The check compares with the string "1", so null and
        // every other value fall through.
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
            // Not complete and locked: unClockStatus "0" gives the greyed icons with the lock
            // image, and any other value gives the default look.
            if (tbean.unClockStatus == "0") {
                holder.itemView.findViewById<ImageView>(R.id.img_task)
                    .setBackgroundResource(R.mipmap.daka_finish)
                holder.itemView.findViewById<ImageView>(R.id.img_task_img)
                    .setBackgroundResource(R.mipmap.rank_zaixian)
                holder.itemView.findViewById<TextView>(R.id.tv_task_name)
                    .setTextColor(context.getResources().getColor(R.color.greyP))
                holder.itemView.findViewById<TextView>(R.id.tv_task_finish)
                    .setTextColor(context.getResources().getColor(com.nzh.common.R.color.c_font_3))
                // setImageResource is used here, while every other branch calls
                // setBackgroundResource on img_check, so the image is cleared at the start of
                // every bind.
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
        // The lambda keeps the position from this bind, and a rebind replaces it.
        holder.itemView.findViewById<TextView>(R.id.tv_task_finish).setOnClickListener {
            mOnItemViewClickListener?.onToClockRecordClick(position)
        }
        // Taps on tv_task_finish are consumed by that view's own listener, so only taps elsewhere
        // on the row reach the inherited onItemClickListener.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(
                position
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without attaching, so RecyclerView adds the row while parent still provides the
        // layout params.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_today_task, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {  // 添加构造函数，传递View给ViewHolder
    }

    /**
     * Separate callback for the completion text, so callers can tell that tap apart from a tap on
     * the whole row.
     */
    interface OnItemViewClickListener {
        fun onToClockRecordClick(position: Int)
    }

    fun setOnItemViewClickListener(listen: OnItemViewClickListener) {
        mOnItemViewClickListener = listen
    }
}
