/*
 * Lists TeacherBean entries with avatar, name, star rating, numeric score and a career text that
 * folds at three lines. The expanded state lives in each item's isShow flag. Binding sets maxLines
 * from that flag, then waits for layout to decide whether to show the arrow and which way it
 * points. Tapping the arrow flips isShow, tells the listener and rebinds the row. Tapping the row
 * hands the item to the same listener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CircleImageView2 as CircleImageView
import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class TeacherAdapter(context: Context?) :
    BaseRecyclerViewAdapter<TeacherDetailsBean.TeacherBean, TeacherAdapter.ViewHolder>(
        context
    ) {
    /**
     * Receives both row clicks and fold changes; when it is null both events are dropped.
     */
    var mOnOfflineCourseItemClickListener: OnCourseItemClickListener? = null

    /**
     * onCourseItemClick gets the tapped item; onCourseItemOpenOrCloseChange gets the new isShow
     * value after the arrow is tapped.
     */
    interface OnCourseItemClickListener {
        fun onCourseItemClick(data: TeacherDetailsBean.TeacherBean)
        fun onCourseItemOpenOrCloseChange(isOpen: Boolean)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TeacherAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_teacher, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TeacherAdapter.ViewHolder, position: Int) {
        val data = getData(position)
        // The divider is hidden only on the last row, and reset to visible on others because views
        // are recycled.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.iv_divide_line).visibility =
                View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
        val content =
            holder.itemView.findViewById<TextView>(R.id.tv_content)
        // 99999 works as "no limit" when expanded; collapsed rows show three lines.
        content.maxLines = if (data.isShow) 99999 else 3
        content.text = data.career
        // The TextView's layout is only built after measuring, so the ellipsis check is posted to
        // run after the next layout pass.
        content.post {
            val layout = content.layout
            if (layout != null) {
                // Counts ellipsized characters on the last shown line; above zero means the
                // collapsed text was cut, so the arrow is needed.
                val ellipsisCount = layout.getEllipsisCount(content.lineCount - 1)
                if (ellipsisCount > 0) { // 已经显示不下  需要折叠
                    holder.itemView.findViewById<View>(R.id.iv_show_more).visibility =
                        View.VISIBLE
                    if (data.isShow) {
                        (holder.itemView.findViewById<View>(R.id.iv_show_more) as ImageView).setImageResource(
                            R.mipmap.arrow_gray_up
                        )
                    } else {
                        (holder.itemView.findViewById<View>(R.id.iv_show_more) as ImageView).setImageResource(
                            R.mipmap.arrow_gray_down
                        )
                    }
                } else { // 全部显示 无折叠
                    // With no ellipsis, three or fewer lines means the text fits and needs no
                    // arrow. More than three lines means the row is expanded, so the up arrow
                    // offers to collapse it.
                    if (content.lineCount <= 3) {
                        holder.itemView.findViewById<View>(R.id.iv_show_more).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<View>(R.id.iv_show_more).visibility =
                            View.VISIBLE
                        (holder.itemView.findViewById<View>(R.id.iv_show_more) as ImageView).setImageResource(
                            R.mipmap.arrow_gray_up
                        )
                    }
                }
            } else {
                // Without a layout the fold state cannot be measured, so the full text is shown
                // and the arrow hidden.
                holder.itemView.findViewById<View>(R.id.iv_show_more).visibility = View.GONE
                (holder.itemView.findViewById<View>(R.id.tv_content) as TextView).maxLines =
                    99999
            }
        }
        // A null or blank picPath shows the logo image; otherwise the formatted URL loads with the
        // default head as placeholder.
        if (data.picPath == null || data.picPath.isBlank()) {
            Glide.with(context)
                .load(R.mipmap.logo_share)
                .dontAnimate()
                .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head))
        } else {
            Glide.with(context)
                .load(ImageUtils.formatImageUrl(data.picPath))
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = data.name
        // 格式化评分结果
        val tempRating: Float =
            if (data.score == 0.0f) 0.0f else CommonUtils.formatDecimal(data.score.toInt() / 2.0f + 0.5f, 1)
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_comment_rating)
            .setRating(tempRating)
        // The text shows the raw score to one decimal, not the converted star value.
        holder.itemView.findViewById<TextView>(R.id.tv_comment_score).text =
            CommonUtils.formatDecimal(data.score, 1).toString()
        (holder.itemView.findViewById<View>(R.id.iv_show_more) as ImageView).setOnClickListener {
            // The flag is stored on the data item, so the state survives recycling and later binds
            // read it back.
            data.isShow = !data.isShow
            if (mOnOfflineCourseItemClickListener != null) {
                mOnOfflineCourseItemClickListener!!.onCourseItemOpenOrCloseChange(data.isShow)
            }
            if (data.isShow) {
                (holder.itemView.findViewById<View>(R.id.tv_content) as TextView).maxLines =
                    99999
            } else {
                (holder.itemView.findViewById<View>(R.id.tv_content) as TextView).maxLines =
                    3
            }
            // Rebinding reruns the posted check, which updates the arrow icon for the new line
            // limit.
            notifyItemChanged(position)
        }
        // Passes the item itself rather than its position.
        holder.itemView.setOnClickListener {
            if (mOnOfflineCourseItemClickListener != null) {
                mOnOfflineCourseItemClickListener!!.onCourseItemClick(data)
            }
        }
    }
}
